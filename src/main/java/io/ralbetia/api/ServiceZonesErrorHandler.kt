package io.ralbetia.api

/**
 * Rest service zones error handler, ignores the error.
 */
private object ServiceZonesErrorHandler : (String, Int) -> Unit {
    /**
     * The failure is dropped, so the callback never receives any error.
     */
    override fun invoke(message: String, statusCode: Int) {}
}
