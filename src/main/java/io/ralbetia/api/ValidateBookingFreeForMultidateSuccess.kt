/*
 * Records a successful validation as true under the proposition's pickup time in the results map;
 * the booking and message are ignored.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PBooking
import io.ralbetia.models.backend.PProposition
import java.util.Date

class ValidateBookingFreeForMultidateSuccess(private val results: HashMap<Date, Any>, private val proposition: PProposition,
                                             private val bookingMap: HashMap<*, *>, private val ready: (results: HashMap<Date, Any>) -> Unit)
    : (PBooking, String?) -> Unit {

    override fun invoke(booking: PBooking, message: String?) {

        results[proposition.pickupTime] = true
        // With three entries in bookingMap, ready runs only once a third distinct pickup time is
        // recorded, not before.
        if (results.size == bookingMap.size) {
            ready(results)
        }
    }
}
