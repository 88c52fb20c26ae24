package io.ralbetia.managers.parameters

import org.json.JSONObject

/**
 * Persistence for server and territory parameters, as JSON; ParametersManager calls the save
 * methods whenever it receives or selects them.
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
