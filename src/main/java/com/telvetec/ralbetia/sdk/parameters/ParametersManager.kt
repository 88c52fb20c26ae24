package com.telvetec.ralbetia.sdk.parameters

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientManager
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters
import org.json.JSONArray
import org.json.JSONObject

/**
 * Process-wide holder; init must run before any fetch or territory selection, since storage is
 * lateinit and throws if used first.
 */
object ParametersManager {

    private val TAG = ParametersManager::class.java.simpleName

    private var appParameters = PServerParameters()
    private var territoryParameters = ArrayList<PTerritoryParameters>()
    private var currentTerritoryParameters = PTerritoryParameters()

    private lateinit var storage: ParametersDelegate

    fun init(storage: ParametersDelegate) {
        ParametersManager.storage = storage
    }

    val serverParameters: PServerParameters
        get() = this.appParameters

    fun getTerritoryParameters(): ArrayList<PTerritoryParameters> = this.territoryParameters

    val currentTerritoryParams: PTerritoryParameters
        get() = this.currentTerritoryParameters

    // Current Territory Setters
    fun clearCurrentTerritoryParams() {
        this.currentTerritoryParameters = PTerritoryParameters()
    }

    /**
     * Select the territory parameters and passing them to [RalbetiaRestClientManager] to set the parameters.
     *
     * @param territoryKey
     * The territory key. if null dev is responsible for settings the correct parameters
     * afterwards.
     */
    fun setCurrentTerritoryParams(territoryKey: String?) {
        // Matches either the territory key or the geography area name
        territoryKey?.let { key ->

            for (i in 0 until territoryParameters.size) {
                // If territory exist
                if (territoryParameters[i].getTerritoryKey() == key || territoryParameters[i].getGeography().areaName == key) {
                    val params = territoryParameters[i]

                    // Rebuilt from the matched entry's JSON, so later changes to the list entry do
                    // not reach the current territory.
                    this.currentTerritoryParameters = PTerritoryParameters(params.getJson())

                    // Save to storage
                    storage.saveCurrentTerritoryParameters(params.getJson())

                    // Runs once per match, so when several entries share the key or area name, the
                    // last match wins and its key goes to the REST client.
                    RalbetiaRestClientManager.setServerTerritory(currentTerritoryParameters.getTerritoryKey())
                }
            }
        }
    }

    // Network Communication
    /**
     * Calls the world wide web to check for application parameters settings.
     *
     * @param restrictedTerritoryKey a specific territory to restrict to
     * @param callback a [RalbetiaRestClientCallback]
     */
    fun fetch(restrictedTerritoryKey: String? = null, callback: RalbetiaRestClientCallback) {
        RalbetiaRestClientRequest.getParameters(object : RalbetiaRestClientCallback() {
            override fun onSuccess(response: JSONObject, popup: JSONPopup?) {
                // Raw response is persisted before parsing; a missing "regional" or "locals" key
                // then throws after saving, and callback.onSuccess is never reached.
                storage.saveParameters(response)


                //Server Parameters
                setAppParameters(response.getJSONObject("regional"))

                //Territory Specific
                setTerritoryParameters(response.getJSONArray("locals"))

                // If we have restriction territory
                restrictedTerritoryKey?.let { restrictToTerritoryParams(it) }

                // If one to one. Automatically set territory params without dev request.
                autoSetTerritoryParamsIfSingle()

                callback.onSuccess(response, popup)
            }

            override fun onFailed(code: RalbetiaRestErrorCode, error: String, serverResponse: JSONError?) {
                callback.onFailed(code, error, serverResponse)
            }

            override fun onAuthenticationFailed(error: JSONError) {
                callback.onAuthenticationFailed(error)
            }
        })
    }

    /**
     * If new version of sdk needed that communicates with new version of web
     * parameters structure set the latest models and use
     */
    fun setAppParameters(params: PServerParameters) {
        appParameters = params
    }

    /**
     * If new version of sdk needed that communicates with new version of web
     * parameters structure set the latest models and use
     */
    fun setTerritoryParameters(territoryParams: ArrayList<PTerritoryParameters>) {
        // Clears the old list object, which earlier callers of getTerritoryParameters may still
        // hold, unless it is the list being passed in, then adopts the caller's list by reference.
        if (territoryParams !== territoryParameters) territoryParameters.clear()
        territoryParameters = territoryParams
    }

    // Setters
    private fun setAppParameters(jsonParameters: JSONObject?) {
        jsonParameters?.let { appParameters = PServerParameters(jsonParameters) }
    }

    private fun setCurrentTerritoryParameters(jsonCurrentParams: JSONObject?) {
        jsonCurrentParams?.let {
            this.currentTerritoryParameters = PTerritoryParameters(jsonCurrentParams)
        }
    }

    private fun setTerritoryParameters(jsonTerritoriesParameters: JSONArray?) {
        jsonTerritoriesParameters?.let {
            territoryParameters.clear()
            for (i in 0 until jsonTerritoriesParameters.length()) {
                // Each element must be a JSONObject; any other type throws ClassCastException.
                val pointer = jsonTerritoriesParameters.get(i) as JSONObject
                territoryParameters.add(PTerritoryParameters(pointer))
            }
        }
    }

    /**
     * if single territory params set them
     */
    internal fun autoSetTerritoryParamsIfSingle() {
        // Zero or several territories leave the current selection untouched for the app to choose.
        if (territoryParameters.size == 1) {
            setCurrentTerritoryParams(territoryParameters.first().getTerritoryKey())
        }
    }

    /**
     * Use when need to strict only to one territory to avoid lists with only 1 variable
     * @param forKey territory key which we want to keep
     */
    fun restrictToTerritoryParams(forKey: String) {
        // The list becomes empty when no territory has this key; with duplicates,
        // only the first is kept.
        val collection = territoryParameters.filter { it.getTerritoryKey() == forKey }
        this.territoryParameters  = ArrayList(collection.take(1))
    }
}
