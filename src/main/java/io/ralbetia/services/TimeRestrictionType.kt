/*
 * Lists the two time constraints, departure or arrival, each tied to a string key that becomes a
 * display label through a Context.
 */
package io.ralbetia.services

import android.content.Context

import io.ralbetia.utils.getString

/**
 * Contient les contraintes horaires possibles (l'heure de départ ou l'heure d'arrivée)
 */
enum class TimeRestrictionType(val value: String) {

    DEPARTURE("LABEL_TIME_RESTRICTION_DEPARTURE"),
    ARRIVAL("LABEL_TIME_RESTRICTION_ARRIVAL"),
    ;

    companion object {
        /**
         * Labels follow declaration order, so index 0 is departure and index 1 arrival.
         */
        fun stringValues(context: Context): ArrayList<String> {
            val values  = ArrayList<String>()
            for (it in values()) {
                values.add(context.getString(it.value))
            }
            return values
        }
    }
}
