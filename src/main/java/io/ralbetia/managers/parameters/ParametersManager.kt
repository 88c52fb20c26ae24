package io.ralbetia.managers.parameters

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientManager
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestErrorCode
import com.telvetec.ralbetia.sdk.http.json.model.JSONPopup
import com.telvetec.ralbetia.sdk.http.json.model.error.JSONError
import io.ralbetia.Ralbetia
import io.ralbetia.interfaces.TerritoryListenerDelegate
import io.ralbetia.models.backend.parameters.PServerParameters
import io.ralbetia.models.backend.parameters.PTerritoryParameters
import io.ralbetia.models.frontend.TerritoryListenerGroup
import io.ralbetia.utils.hasMultipleItems
import io.ralbetia.utils.unWrapNullable
import org.json.JSONArray
import org.json.JSONObject

object ParametersManager {

    private lateinit var storage: ParametersDelegate
    private var territoryListener: TerritoryListenerDelegate? = null
    private var appParameters: PServerParameters = PServerParameters()
    private var territoryParameterList: ArrayList<PTerritoryParameters> = ArrayList()
    private var currentTerritoryParameters = PTerritoryParameters()
    private val TAG: String = ParametersManager::class.java.simpleName

    /**
     * Must run before setCurrentTerritoryParams or fetch, which use storage.
     */
    fun init(storage: ParametersDelegate) {
        this.storage = storage
    }

    /**
     * Simple property wrapping an instance of {@link PServerParameters} as per the configuration
     * retrieved from the API
     */
    val serverParameters: PServerParameters
        get() {
            return appParameters
        }


    /**
     * Same as {@link ParametersManager#appParameters} but for territorial parameters ({@link PTerritoryParameters})
     */
    val territoryParameters: ArrayList<PTerritoryParameters>
        get() {
            return territoryParameterList
        }

    /**
     * Boolean indicating if the current server configuration is a multi-territorial or not
     */
    val isMultiTerritory: Boolean
        get() {
            return territoryParameterList.hasMultipleItems()
        }

    val isAccessEnabled: Boolean
        get() {
            return currentTerritoryParameters.extras?.access?.isEnable.unWrapNullable()
        }

    fun hasToSetCurrentTerritory(): Boolean {
        // Only multi-territory setups need a choice, and only while no territory key is set.
        return isMultiTerritory && currentTerritoryParameters.isTerritoryKeyNull()
    }

    val currentTerritoryParams: PTerritoryParameters
        get() = currentTerritoryParameters

    val currentTerritoryInfoServiceParam: String?
        get() = currentTerritoryParameters.zoneInfos.serviceInfoURL?.let {
            // An empty URL is reported as null, the same as a missing one.
            if (it.isNotEmpty()) it else null
        }

    val currentTerritoryInfoZoneParam: String?
        get() = currentTerritoryParameters.zoneInfos.zoneInfoURL?.let {
            if (it.isNotEmpty()) it else null
        }

    fun clearCurrentTerritoryParams() {
        currentTerritoryParameters = PTerritoryParameters()
    }

    fun setCurrentTerritoryParams(territoryKey: String?) {
        // A null key leaves the current territory as it is; an unknown key does the same, with
        // nothing saved or notified.
        if (territoryKey == null) {
            return
        }
        for (element in territoryParameterList) {
            // A territory matches on its key or on its area name; the first match wins.
            if (element.territoryKey == territoryKey || element.geography.areaName == territoryKey) {
                currentTerritoryParameters = element
                storage.saveCurrentTerritoryParameters(element.json)
                RalbetiaRestClientManager.setServerTerritory(currentTerritoryParameters.territoryKey)
                // The map zone is moved to the territory's default coordinates before listeners
                // are told of the change.
                Ralbetia.googleAPI.setZone(currentTerritoryParameters.geography.defaultLat, currentTerritoryParameters.geography.defaultLng)
                territoryListener?.onTerritoryChange()
                break
            }
        }
    }

    /**
     * Retrieves all parameters from the server.
     * It then sets the appParameters and territoryParameterList props with the returned params.
     * Optionally restrict available territory list to the one specified by restrictedTerritoryKey
     * @param  restrictedTerritoryKey Optional String. Territory to be restricted to, if any.
     * @param  success Function. Callback to execute from API success.
     *         Provides  params retrieves from the server as parameters.
     * @param  failure Function. Callback to execute from API failure.
     *         Provides errorMessage and errorCode as parameters.
     */
    fun fetch(restrictedTerritoryKey: String? = null,
              success: (params: PServerParameters, territoryParams: ArrayList<PTerritoryParameters>) -> Unit,
              failure: (errorMessage: String, errorCode: Int) -> Unit) {
        Ralbetia.api.getParameters({ regionalParams, territoriesParams ->
            // save global app params
            storage.saveParameters(regionalParams.json)
            setAppParameters(regionalParams)
            // save territorial app params
            setTerritoryParameters(territoriesParams)
            // Restriction runs before the single-territory check, so a restricted list of one
            // becomes the current territory.
            restrictedTerritoryKey?.let { restrictToTerritoryParams(it) }
            // logic to handle automatic setting of territory list
            // if the api returns only one territory, set it as the default
            autoSetTerritoryParamsIfSingle()
            // The callback gets the full server lists, even when the stored territory list was
            // restricted.
            success(regionalParams, territoriesParams)
        }, { error, code ->
            failure(error, code)
        })
    }

    /**
     * Calls the world wide web to check for application parameters settings (old SDK request).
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
     * Setter to prop territoryParameterList.
     */
    fun setTerritoryParameters(territoryParams: ArrayList<PTerritoryParameters>) {
        // The old list is cleared, unless it is the list being passed in, and then replaced by
        // the caller's list, which is kept by reference, not copied.
        if (territoryParams !== territoryParameterList) territoryParameterList.clear()
        territoryParameterList = territoryParams
    }

    fun setTerritorySubscribers(vararg subscribers: TerritoryListenerDelegate) {
        // Replaces any earlier subscribers; all given delegates are wrapped in one group.
        territoryListener = TerritoryListenerGroup(* subscribers)
    }

    fun setAppParameters(param: PServerParameters) {
        appParameters = param
    }

    private fun setAppParameters(jsonParameters: JSONObject?) {
        jsonParameters?.let { appParameters = PServerParameters(jsonParameters) }
    }

    private fun setTerritoryParameters(jsonTerritoriesParameters: JSONArray?) {
        jsonTerritoriesParameters?.let {
            territoryParameterList.clear()
            for (i in 0 until jsonTerritoriesParameters.length()) {
                // Each element must be a JSONObject; any other type throws ClassCastException.
                val pointer = jsonTerritoriesParameters.get(i) as JSONObject
                territoryParameterList.add(PTerritoryParameters(pointer))
            }
        }
    }

    private fun setCurrentTerritoryParameters(param: PTerritoryParameters) {
        currentTerritoryParameters = param
    }

    internal fun autoSetTerritoryParamsIfSingle() {
        // Runs for zero or one territory; an empty list leaves the current territory as it is.
        if (territoryParameterList.size < 2) {
            setCurrentTerritoryParams(territoryParameterList.firstOrNull()?.territoryKey)
        }
    }

    fun restrictToTerritoryParams(forKey: String) {
        // Keeps only the first territory whose key matches; if none matches, the list becomes
        // empty.
        territoryParameterList = ArrayList(territoryParameterList
                .filter { it.territoryKey == forKey }.take(1))
    }
}
