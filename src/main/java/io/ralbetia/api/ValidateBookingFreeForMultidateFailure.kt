/*
 * Records a failed validation as false under the proposition's pickup time in the results map,
 * ignoring the error and code.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PProposition
import java.util.Date

class ValidateBookingFreeForMultidateFailure(private val results: HashMap<Date, Any>, private val proposition: PProposition,
                                             private val bookingMap: HashMap<*, *>, private val ready: (results: HashMap<Date, Any>) -> Unit)
    : (String, Int) -> Unit {

    override fun invoke(error: String, code: Int) {

        results[proposition.pickupTime] = false
        // Ready fires only when the number of distinct pickup times recorded equals bookingMap's
        // size.
        if (results.size == bookingMap.size) {
            ready(results)
        }
    }
}
