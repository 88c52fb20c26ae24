/*
 * Lists the three reservation tabs and maps each to its string resource label; fromOrdinal turns a
 * stored ordinal back into a constant.
 */
package com.telvetec.ralbetia.model;

import com.telvetec.ralbetia.R;

public enum ReservationType {

    NEXT, PAST, CANCELLED;

    public int getLabel() {

        if (this == NEXT) {
            return R.string.label_activity_myReservations_coming;

        } else if (this == PAST) {
            return R.string.label_activity_myReservations_passed;

        } else if (this == CANCELLED) {
            return R.string.label_activity_myReservations_canceled;
        }

        // Reached only by a constant with no branch above.
        return 0;
    }

    public static ReservationType fromOrdinal(int ordinal) {
        // An ordinal outside 0..2 throws ArrayIndexOutOfBoundsException, and reordering the
        // constants changes which one each stored ordinal maps to.
        return ReservationType.values()[ordinal];
    }
}
