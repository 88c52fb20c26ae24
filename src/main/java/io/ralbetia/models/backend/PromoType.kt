/*
 * Lists the two promotion kinds, each with a string form equal to its constant name.
 */
package io.ralbetia.models.backend

import io.ralbetia.models.frontend.StringRepresentable

enum class PromoType : StringRepresentable {
    PERCENTAGE {
        override val stringValue: String = "PERCENTAGE"
    },
    SUBTRACTION {
        override val stringValue: String = "SUBTRACTION"
    };
}
