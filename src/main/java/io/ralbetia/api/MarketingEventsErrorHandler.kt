package io.ralbetia.api

/**
 * Marketing event rest call error handler, ignores the error.
 */
private object MarketingEventsErrorHandler : (String, Int) -> Unit {
    /**
     * The failure is dropped, so the callback never receives any error.
     */
    override fun invoke(message: String, statusCode: Int) {}
}
