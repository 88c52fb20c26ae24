package io.ralbetia.models.backend

/**
 * A customer's booking: the same model as [PBooking], under the name the booking map of
 * PAPIManager.validateBookingFreeForMultidate uses.
 */
typealias PCustomerBooking = PBooking
