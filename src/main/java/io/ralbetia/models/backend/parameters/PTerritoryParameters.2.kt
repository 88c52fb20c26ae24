package io.ralbetia.models.backend.parameters

import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Two dates match when they format to the same day string in the default time zone, so times
 * within that calendar day are ignored.
 */
fun Date.isSameDay(from:Date):Boolean {
    val sdf = SimpleDateFormat("dd/MM/yyyy")
    return sdf.format(this) == sdf.format(from)
}
fun compareDateDays(from:Date, to:Date):Boolean {
    val sdf = SimpleDateFormat("dd/MM/yyyy")
    val fromString = sdf.format(from)
    val toString = sdf.format(to)
    return fromString == toString
}
fun List<Date>.containsDay(of: Date): Boolean {
    this.forEach {
        if (it.isSameDay(of))
            return true
    }
    return false
}
fun compareDays(between: List<Date>, and: Date): Boolean {
    between.forEach {
        if (compareDateDays(it, and))
            return true
    }
    return false
}
fun List<Date>.futuresOnly(): List<Date> {
    val result = mutableListOf<Date>()
    this.forEach {
        // Compares full timestamps, so a date earlier today is dropped.
        if (it >= Date())
            result.add(it)
    }
    return result
}
fun excludePastDays(from: List<Date>): List<Date> {
    val result = mutableListOf<Date>()
    from.forEach {
        // Keeps any date less than one whole day away in either direction, so a date a few hours
        // in the past is kept too.
        if (getDaysDifference(Date(), it) >= 0)
            result.add(it)
    }
    return result
}
// Absolute number of whole days between the two dates
fun getDaysDifference(date1: Date, date2: Date): Long {
    val diff = Math.abs(date2.time - date1.time)
    return TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
}
