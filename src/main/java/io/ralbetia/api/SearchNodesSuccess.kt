/*
 * Turns the response's "results" array into PNode objects, in array order, and hands the finished
 * list to the callback.
 */
package io.ralbetia.api

import io.ralbetia.models.backend.PNode
import org.json.JSONObject

internal class SearchNodesSuccess(
        private val success: (ArrayList<PNode>) -> Unit) : (JSONObject) -> Unit {
    override fun invoke(nodeResponse: JSONObject) {
        val jsonNodes = nodeResponse.getJSONArray("results")

        val nodes = arrayListOf<PNode>()
        // An empty array gives an empty list; a non-object element fails the cast before the
        // callback runs.
        for (i in 0 until jsonNodes.length()) {
            val jsonNode = jsonNodes[i] as JSONObject
            nodes.add(PNode(jsonNode))
        }

        success(nodes)
    }
}
