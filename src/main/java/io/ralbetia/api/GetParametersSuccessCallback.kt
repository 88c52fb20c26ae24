/*
 * Splits the response into one PServerParameters built from the "regional" object and a list of
 * PTerritoryParameters built from the "locals" array. It then delivers both to the success
 * handler.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters
import org.json.JSONObject

internal class GetParametersSuccessCallback(
    private val success: (PServerParameters, ArrayList<PTerritoryParameters>) -> Unit
) : (JSONObject) -> Unit {
  override fun invoke(jsonResponse: JSONObject) {

    // Any missing key or wrong value type makes the getter throw before the success handler runs,
    // so the handler never receives partial results.
    val jsonServerParameters = jsonResponse.getJSONObject("regional")
    val serverParameters = PServerParameters(jsonServerParameters)

    val jsonTerritoriesParameters = jsonResponse.getJSONArray("locals")
    val territoriesParameters = arrayListOf<PTerritoryParameters>()
    for (i in 0 until jsonTerritoriesParameters.length()) {

      // Each element of "locals" must be a JSON object. List order follows the array, so index i
      // in the result matches index i in the response.
      val jsonTerritoryParameters = jsonTerritoriesParameters[i] as JSONObject
      val territoryParameters = PTerritoryParameters(jsonTerritoryParameters)
      territoriesParameters.add(territoryParameters)
    }

    success.invoke(serverParameters, territoriesParameters)
  }
}
