/*
 * Lists passenger states, each with a string form. DROPPED_OFF maps to "DROPOFF", not to its
 * constant name.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.StringRepresentable

enum class PassengerStatus : StringRepresentable {
    INITIAL {
        override val stringValue: String = "INITIAL"
    },
    ONBOARD {
        override val stringValue: String = "ONBOARD"
    },
    DROPPED_OFF {
        override val stringValue: String = "DROPOFF"
    },
    CANCELED {
        override val stringValue: String = "CANCELED"
    };
}
