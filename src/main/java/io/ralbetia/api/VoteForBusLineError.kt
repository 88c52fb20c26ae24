package io.ralbetia.api

/**
 * Failures are swallowed, so the caller's callback gets no call at all.
 */
internal object VoteForBusLineError :
    (String, Int) -> Unit {
    override fun invoke(errorMessage: String, errorCode: Int) {
        // right now  - no callback for error
    }
}
