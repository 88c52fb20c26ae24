/*
 * Stateless helpers that turn Dates into text and build Dates from clock fields or from offsets to
 * now. Each call creates its own formatter or Calendar in the default locale and time zone, so
 * output follows device settings.
 */
package io.ralbetia.utils

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import org.joda.time.DateTime

class DateFormatter {
    companion object {

        fun formatForJSON(date: Date): String {
            val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ")
            return formatter.format(date)
        }
        fun formatDate(date: Date, format: Int): String {
            // format is a DateFormat style constant such as DateFormat.SHORT.
            val dateFormat = DateFormat.getDateInstance(format)
            return dateFormat.format(date)
        }
        fun formatTime(date: Date, format: Int): String {
            val dateFormat = DateFormat.getTimeInstance(format)
            return dateFormat.format(date)
        }
        fun formatDateWithoutYear(date: Date): String {
            val simpleDateFormat = SimpleDateFormat("dd/MM")
            return simpleDateFormat.format(date)
        }
        fun formatDateHourMinute(date: Date): String {
            val simpleDateFormat = SimpleDateFormat("HH:mm")
            return simpleDateFormat.format(date)
        }

        @Throws(ParseException::class)
        fun buildTime(hour: Int, minute: Int, xm: Int) : Date {
            val amPM: String = if (xm == 0) "AM" else "PM"
            var timeText = ""

            timeText += hour.toString()
            timeText += ":"
            timeText +=minute.toString()
            timeText +=" "
            timeText += amPM

            val format = SimpleDateFormat("h:mm a")
            val date = format.parse(timeText)
            return date

        }
        /**
         * Keeps today's date and the current seconds and milliseconds, replacing only hour and
         * minute.
         */
        fun buildTime(hour: Int, minute: Int) : Date {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            return calendar.time

        }

        /**
         * Adds duration units of type to now; forwardCurrentDate(90) is an hour and a half ahead,
         * and a negative duration goes back.
         */
        fun forwardCurrentDate(duration: Int, type: Int = Calendar.MINUTE): Date {
            val calendar = Calendar.getInstance()
            calendar.add(type, duration)
            return calendar.time
        }

        /**
         * The day comes from date and the hour, minute and second from time; the milliseconds of
         * date are kept.
         */
        fun formatDateWithTime(date: Date, time: Date): Date {

        val timeFormatted = DateTime(time)

        return DateTime(date).withHourOfDay(timeFormatted.hourOfDay)
                .withMinuteOfHour(timeFormatted.minuteOfHour)
                .withSecondOfMinute(timeFormatted.secondOfMinute).toDate()
    }
    }


}
