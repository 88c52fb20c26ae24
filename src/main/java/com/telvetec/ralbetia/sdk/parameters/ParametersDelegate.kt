package com.telvetec.ralbetia.sdk.parameters

import org.json.JSONObject

/**
 * A delegate for handling the application parameters.
 */
interface ParametersDelegate {

    /**
     * The application parameters as set previously.
     *
     * @return the last application parameters set using [saveParameters].
     */
    fun getParameters(): JSONObject?

    /**
     * Return current territory parameters previously set in [saveCurrentTerritoryParameters]
     *
     * @return the application current territory parameters.
     */
    fun getCurrentTerritoryParameters(): JSONObject?

    /**
     * Saves the application parameters.
     */
    fun saveParameters(jsonParameters: JSONObject)

    /**
     * Saves the application current territory parameters.
     */
    fun saveCurrentTerritoryParameters(jsonCurrentTerritoryParams: JSONObject)
}
