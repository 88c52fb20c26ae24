package com.telvetec.ralbetia.sdk.serversettings

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.telvetec.ralbetia.sdk.RalbetiaSDK
import com.telvetec.ralbetia.sdk.serversettings.objects.Server

/**
 * Custom servers are stored with the Gson JSON of the Server as the preference key and its tokens
 * as the value.
 */
class ServerPrefs {
    private val KEY_SERVER_SETTINGS: String = "server-settings-prefs"
    private val KEY_SERVER_ACTIVE: String = "server-settings-active"

    private val KEY_ACTIVE: String = "active-server"

    companion object {
        val instance: ServerPrefs = ServerPrefs()
    }

    /**
     * Requires RalbetiaSDK to have a context before any call.
     */
    fun getCustomServerPrefs(): SharedPreferences = RalbetiaSDK.getContext().getSharedPreferences(KEY_SERVER_SETTINGS, Context.MODE_PRIVATE)
    private fun getActiveServerPref() = RalbetiaSDK.getContext().getSharedPreferences(KEY_SERVER_ACTIVE, Context.MODE_PRIVATE)

    fun saveActiveServer(server: Server) {
        val editor = this.getActiveServerPref().edit()
        val json = Gson().toJson(server)
        editor.putString(KEY_ACTIVE, json)
        editor.apply()
    }

    /**
     * Returns the raw stored JSON string or null, not a parsed Server.
     */
    fun getActiveServer() = getActiveServerPref().all[KEY_ACTIVE]

    fun clearActiveServer() {
        val editor = this.getActiveServerPref().edit()
        // Clears the whole active-server file, not just KEY_ACTIVE.
        editor.clear()
        editor.apply()
    }

    /**
     * Saves a custom server configuration
     * @param server the server to save
     * @param tokens the tokens to pass to the server settings [Server]
     */
    fun saveServer(server: Server, tokens: HashMap<String, String>?) {
        val editor = this.getCustomServerPrefs().edit()
        val gson = Gson()
        // Lookup and deletion depend on identical serialization, so any change to Server's fields
        // orphans saved entries.
        val key = gson.toJson(server)
        val value = gson.toJson(tokens)
        editor.putString(key, value)
        editor.apply()
    }

    /**
     * Removes a custom server from list
     * @param key the [Server] configuration to delete
     */
    fun deleteCustomServer(key: Server) {
        val editor = this.getCustomServerPrefs().edit()
        // Must serialize exactly as in saveServer, or the entry is not found and nothing is
        // removed.
        val k = Gson().toJson(key)
        editor.remove(k)
        editor.apply()
    }
}
