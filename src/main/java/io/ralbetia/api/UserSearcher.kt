/*
 * Runs a node search on the input text through Ralbetia.api.searchNodes and copies each returned
 * PNode's json, in list order, into one JSONArray under the key "results", then calls the
 * callback's onSuccess with null second. Failures go to a CallbackErrorHandler built on the same
 * callback.
 */
package io.ralbetia.api

import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia
import io.ralbetia.models.backend.PNode
import org.json.JSONArray
import org.json.JSONObject

internal object UserSearcher : (String, RalbetiaRestClientCallback) -> Unit {
    override fun invoke(input: String, callback: RalbetiaRestClientCallback) {
        // the optional search parameters keep their defaults
        Ralbetia.api.searchNodes(
            input,
            success = { result: ArrayList<PNode> ->
                val jsonResult = JSONObject()
                val jsonArrayResult = JSONArray()
                for (node in result) {
                    // An empty result list still produces {"results":[]} rather than skipping
                    // onSuccess.
                    jsonArrayResult.put(node.json)
                }
                jsonResult.put("results", jsonArrayResult)
                callback.onSuccess(jsonResult, null)
            },
            failure = CallbackErrorHandler(callback)
        )
    }
}
