/*
 * Stores one date's ride lookup into a date-keyed map and calls ready once the map holds an entry
 * per date.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PProposition
import java.util.Date
import java.util.HashMap

internal class PAPIManagerGetRidesForMultidateSuccess constructor(
    private val results: HashMap<Date, Any>,
    private val date: Date,
    private val dates: List<Date>,
    private val ready: (results: HashMap<Date, Any>) -> Unit
) : (PBooking, List<PProposition>, String?) -> Unit {
    /**
     * Participate to ride listing
     * @param bookingInfo
     * @param propositions
     * @param message
     */
    override fun invoke(bookingInfo: PBooking, propositions: List<PProposition>, message: String?) {
        // The value is a three-item list of booking, propositions and a possibly null message,
        // unlike the Exception a failure stores.
        results[date] = arrayListOf(bookingInfo, propositions, message)

        if (results.count() == dates.count()) {
            this.ready(results)
        }
    }
}
