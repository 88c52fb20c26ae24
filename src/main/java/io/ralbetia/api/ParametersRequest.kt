/*
 * Fetches the Ralbetia parameters and passes them to a REST client callback as one JSON object.
 * The server parameters go under "regional", and each territory's parameters go under "locals" in
 * list order. Failures go to a CallbackErrorHandler on the same callback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters
import org.json.JSONArray
import org.json.JSONObject

/**
 * Object used to implement the REST API version of the functionality that retrieves the Ralbetia parameters.
 */
internal object ParametersRequest : (RalbetiaRestClientCallback) -> Unit {
    override fun invoke(callback: RalbetiaRestClientCallback) {
        Ralbetia.api.getParameters(
            { serverParameters: PServerParameters, territoryParameters: ArrayList<PTerritoryParameters> ->
                val responseData = JSONObject()

                val regionalJSON = serverParameters.json
                // An empty territory list still gives "locals" as an empty array.
                val localsJSON = JSONArray()
                territoryParameters.forEach { territoryParameter ->
                    localsJSON.put(territoryParameter.json)
                }

                responseData.put("regional", regionalJSON)
                responseData.put("locals", localsJSON)

                // The second argument is null because no popup comes with the parameters.
                callback.onSuccess(responseData, null)
            },
            CallbackErrorHandler(callback)
        )
    }
}
