package io.ralbetia.api

/**
 * Rest purchase credit condition error handler, ignores the error.
 */
private object PurchaseCreditConditionsErrorHandler : (String, Int) -> Unit {
    /**
     * The failure is dropped, so the callback never receives any error.
     */
    override fun invoke(message: String, statusCode: Int) {}
}
