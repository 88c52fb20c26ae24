/*
 * Builds a PTerritoryParameters from the whole response object and hands it to success.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.parameters.PTerritoryParameters
import org.json.JSONObject

internal class PAPIManagerGetTerritoryParametersSuccess constructor(private val success: (territoryConfiguration: PTerritoryParameters) -> Unit) :
    (JSONObject) -> Unit {
    /**
     * Parse territory parameters response
     * @param response
     */
    fun onGetTerritoryParametersSuccess(response: JSONObject) {
        // The entire top-level response goes to the constructor, not a nested field.
        val territoryConfiguration = PTerritoryParameters(response)
        success(territoryConfiguration)
    }

    override fun invoke(p1: JSONObject) {
        onGetTerritoryParametersSuccess(p1)
    }

}
