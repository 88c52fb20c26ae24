package io.ralbetia.services

/**
 * Liste des méthodes d'une fonction de callback
 */
interface PRideInfoServiceDelegate {
    /**
     * Called after ride holds the new booking info.
     */
    fun didUpdateRideInfo()
    /**
     * Called with the error text and code from the API; no further poll is scheduled.
     */
    fun didFailedUpdate(error: String, code: Int)
}
