/*
 * Stores an Exception with the message under this date, discarding the code, and hands the map to
 * ready once every date has an entry.
 */
package io.ralbetia.api

import java.util.Date
import java.util.HashMap

internal class PAPIManagerGetRidesForMultidateFailure constructor(
    private val results: HashMap<Date, Any>,
    private val date: Date,
    private val dates: List<Date>,
    private val ready: (results: HashMap<Date, Any>) -> Unit
) : (String, Int) -> Unit {
    /**
     * Participate to get error on ride listing
     * @param message
     * @param code
     */
    override fun invoke(message: String, code: Int) {
        results[date] = Exception(message)

        // A second result for the same date overwrites rather than adds, so it never raises the
        // count.
        if (results.count() == dates.count()) {
            this.ready(results)
        }
    }
}
