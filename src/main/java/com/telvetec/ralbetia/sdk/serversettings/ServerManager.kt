/*
 * Keeps track of which backend server the app talks to, persisting both the chosen server and a
 * per-server token map through ServerPrefs. Saved servers are stored as preference entries whose
 * key is the server's JSON (name, domain, plus type only for DefaultServer) and whose value is a
 * JSON object of tokens; every lookup re-parses these entries, so prefs are the source of truth
 * and the in-memory activeServer is a cache. Startup should go through initActiveServer (or
 * setActiveServer) before initServersList, deleteCustomToken or getActiveServerName, which
 * dereference activeServer with !!. setServer ties things together by rewriting the saved entry,
 * restoring its token into user data and reinitialising the SDK.
 */
package com.telvetec.ralbetia.sdk.serversettings

import android.content.Context
import com.telvetec.ralbetia.sdk.RalbetiaSDK
import com.telvetec.ralbetia.sdk.User
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientManager
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientRequest
import com.telvetec.ralbetia.sdk.serversettings.objects.CustomServer
import com.telvetec.ralbetia.sdk.serversettings.objects.DefaultServer
import com.telvetec.ralbetia.sdk.serversettings.objects.Server
import io.ralbetia.Ralbetia
import org.json.JSONObject
import java.util.LinkedList

object ServerManager {

    /**
     * Passed to User.UserPreferences.saveUser alongside a token when setToken restores a server's
     * token.
     */
    private const val KEY_SERVER_MANAGER = "save-from-server-manager"

    /**
     * In-memory cache of the current server; set by setActiveServer and refreshed from prefs only
     * by getActiveServer, so getActiveServerName and initServersList may see a stale value if
     * prefs change elsewhere.
     */
    private var activeServer: Server? = null

    /**
     * Prefixed only to DefaultServer addresses by formatDomain; custom domains are used exactly as
     * stored.
     */
    val scheme: String
        get() {
            return "https://"
        }

    /**
     * Builds a new list on each read, in the order TEST, PROD, TRAINING; these are the only type
     * values activeServerPref accepts as valid.
     */
    val typeList: List<String>
        get() {
            val list = ArrayList<String>()
            list.add(DefaultServer.Type.TEST.value)
            list.add(DefaultServer.Type.PROD.value)
            list.add(DefaultServer.Type.TRAINING.value)
            return list
        }

    /**
     * Builds a fresh list of 32 built-in servers that all share one type, falling back to TEST
     * when the caller passes null; a new list is built on each call, so setting the type on one
     * entry never affects later calls.
     */
    private fun setDefaultServerList(defaultBuildType: String?): LinkedList<DefaultServer> {
        val type = defaultBuildType ?: DefaultServer.Type.TEST.value

        val defaultServerList = LinkedList<DefaultServer>()

        defaultServerList.add(DefaultServer("Service 01", "service01." + "example", type))
        defaultServerList.add(DefaultServer("Service 02", "service02." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 03", "service03." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 04", "service04." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 05", "service05." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 06", "service06." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 07", "service07." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 08", "service08." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 09", "service09." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 10", "service10." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 11", "service11." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 12", "service12." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 13", "service13." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 14", "service14." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 15", "service15." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 16", "service16." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 17", "service17." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 18", "service18." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 19", "service19." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 20", "service20." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 21", "service21." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 22", "service22." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 23", "service23." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 24", "service24." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 25", "service25." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 26", "service26." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 27", "service27." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 28", "service28." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 29", "service29." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 30", "service30." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 31", "service31." + "transit.example", type))
        defaultServerList.add(DefaultServer("Service 32", "service32." + "transit.example", type))
        return defaultServerList
    }

    /**
     * Returns the built-in servers that are not already represented among the saved servers, so
     * initServersList does not list them twice.
     */
    private fun initDefaultServerList(defaultBuildType: String): LinkedList<DefaultServer> {
        val defaultServerList = setDefaultServerList(defaultBuildType)
        val savedServerList = initSavedServersList()

        // Default servers that are already saved are left out of the list
        val serverToRemove = ArrayList<Server>()

        if (savedServerList.isNotEmpty()) {
            // Only saved DefaultServer entries are compared; a saved CustomServer never hides a
            // built-in one.
            for ((key, _) in savedServerList) {
                (key as? DefaultServer)?.let {
                    for (i in defaultServerList.indices) {
                        // Matches either on equal names or when the saved name contains the
                        // built-in domain as a substring.
                        if (key.name == defaultServerList[i].name || key.name.contains(defaultServerList[i].domain)) {
                            serverToRemove.add(defaultServerList[i])
                        }
                    }
                }
            }
        }

        // Removal is done after the scan so the indexed loop above never walks a list that is
        // shrinking.
        if (serverToRemove.isNotEmpty()) {
            for (device in serverToRemove) {
                defaultServerList.remove(device)
            }
        }

        return defaultServerList
    }

    /**
     * Each entry maps a server JSON string to its token JSON; initSavedServersList is the only
     * reader that turns these into objects.
     */
    private val savedServers: Map<String, *>
        get() {
            return ServerPrefs.instance.getCustomServerPrefs().all
        }

    /**
     * Parses every saved entry into a Server and its token map; the presence of a "type" field is
     * what makes an entry a DefaultServer rather than a CustomServer. Malformed JSON in a key or
     * value makes JSONObject throw, and a token value that is not a string fails the cast below.
     */
    private fun initSavedServersList(): HashMap<Server, HashMap<String, String>> {
        val serverHashMap = HashMap<Server, HashMap<String, String>>()
        for ((key, value) in savedServers) {
            val jsonServer = JSONObject(key)
            val server: Server
            if (jsonServer.has("type")) {
                val name = jsonServer.getString("name")
                val domain = jsonServer.getString("domain")
                val type = jsonServer.getString("type")
                server = DefaultServer(name, domain, type)
            } else {
                val name = jsonServer.getString("name")
                val domain = jsonServer.getString("domain")
                server = CustomServer(name, domain)
            }

            val hashMap: HashMap<String, String>?
            if (value.toString() != "{}") {
                hashMap = HashMap<String, String>()
                val token = value.toString()
                val jsonToken = JSONObject(token)
                val iter = jsonToken.keys()
                while (iter.hasNext()) {
                    val key = iter.next()
                    val value = jsonToken.get(key) as String
                    hashMap[key] = value
                }
            } else {
                hashMap = HashMap<String, String>()
            }
            serverHashMap[server] = hashMap
        }
        return serverHashMap
    }

    fun formatDomain(server: Server): String {
        if (server is DefaultServer) {
            return scheme + server.type + "." + server.domain
        } else {
            return server.domain
        }
    }

    /**
     * Updates memory first, then clears and rewrites the persisted active server so prefs hold
     * exactly one entry.
     */
    fun setActiveServer(activeServer: Server) {
        this.activeServer = activeServer
        ServerPrefs.instance.clearActiveServer()
        ServerPrefs.instance.saveActiveServer(activeServer)
    }

    /**
     * Falls back to index 0 when no built-in domain equals the given one, and if several matched,
     * the last one would win. The chosen entry gets the requested type, is made active and
     * returned.
     */
    fun initDefaultActiveServer(domain: String, type: String): DefaultServer {
        val defaultServerList = setDefaultServerList(null)
        var index = 0
        for (i in defaultServerList.indices) {
            if (defaultServerList[i].domain == domain) {
                index = i
            }
        }
        defaultServerList[index].type = type
        setActiveServer(defaultServerList[index])
        return defaultServerList[index]
    }

    /**
     * Reads the persisted active server; it returns null when nothing is stored and also when a
     * stored DefaultServer carries a type outside typeList. Entries without a type become a
     * CustomServer.
     */
    private val activeServerPref: Server?
        get() {
            var activeServerTyped: Server? = null

            // The stored value is cast to String, so a non-string value would throw here instead
            // of returning null.
            val activeServerJSONString = ServerPrefs.instance.getActiveServer() as String?
            if (activeServerJSONString != null) {
                val activeServerJSON = JSONObject(activeServerJSONString)
                if (activeServerJSON.has("type")) {
                    val type = activeServerJSON.getString("type")
                    // An unknown type invalidates the stored server
                    if (type == DefaultServer.Type.TEST.value || type == DefaultServer.Type.PROD.value || type == DefaultServer.Type.TRAINING.value) {
                        val name = activeServerJSON.getString("name")
                        val domain = activeServerJSON.getString("domain")
                        activeServerTyped = DefaultServer(name, domain, type)
                    } else {
                        return null
                    }
                } else {
                    val name = activeServerJSON.getString("name")
                    val domain = activeServerJSON.getString("domain")
                    activeServerTyped = CustomServer(name, domain)
                }
            }
            return activeServerTyped
        }

    /**
     * Looks for a saved entry whose name equals the persisted active server's name and returns the
     * saved copy, whose domain and type may differ from the pref. With no persisted active server
     * no name matches and the result is null.
     */
    private val activeServerFromSavedServers: Server?
        get() {
            val serversHashmap = initSavedServersList()
            var server: Server? = null
            val activeServerPref = activeServerPref
            for ((key, _) in serversHashmap) {
                if (key.name == activeServerPref?.name) {
                    server = key
                }
            }
            return server
        }

    /**
     * Prefers the saved entry, so its token-bearing key identity is used, and falls back to the
     * bare persisted active server.
     */
    val customActiveServer: Server?
        get() {
            var server: Server? = activeServerFromSavedServers
            if (server == null) {
                server = activeServerPref
            }
            return server
        }

    /**
     * Three-step fallback: a saved server matching the persisted active name, then the persisted
     * active server itself, then the built-in server for the given domain and type. Each step
     * re-saves the result through setActiveServer so memory and prefs agree.
     */
    fun initActiveServer(defaultDomainIfNeeded: String, defaultTypeIfNeeded: String): Server {
        val activeServerFromServersHashMap = activeServerFromSavedServers
        if (activeServerFromServersHashMap != null) {
            setActiveServer(activeServerFromServersHashMap)
            return activeServerFromServersHashMap
        }

        val activeServerPref = activeServerPref
        if (activeServerPref != null) {
            setActiveServer(activeServerPref)
            return activeServerPref
        }

        val serverInBuildConfig = initDefaultActiveServer(defaultDomainIfNeeded, defaultTypeIfNeeded)
        return serverInBuildConfig
    }

    /**
     * Refreshes the cache from prefs when a valid active server is stored; otherwise returns
     * whatever was last set in memory, which can still be null.
     */
    fun getActiveServer(): Server? {
        val activeServerPref = activeServerPref
        if (activeServerPref != null) {
            activeServer = activeServerPref
        }
        return activeServer
    }

    /**
     * Builds an ordered map of server to a has-token flag for display: active server first, then
     * saved servers, then remaining built-ins with false. Throws if activeServer is still null, so
     * an active server must be set first.
     */
    fun initServersList(defaultBuildType: String): LinkedHashMap<Server, Boolean> {
        val savedServerList = initSavedServersList()
        val defaultServerList = initDefaultServerList(defaultBuildType)
        val finalList = LinkedHashMap<Server, Boolean>()
        // For the active server the flag comes from getToken, which matches tokens by type or
        // domain, while saved servers below use only a non-empty token map.
        finalList[activeServer!!] = getToken(activeServer!!) != null

        if (savedServerList.isNotEmpty()) {
            for (serv in savedServerList) {
                // Entries with the active server's name are skipped so the active entry keeps its
                // first position and its flag.
                if (serv.key.name != activeServer!!.name) {
                    finalList[serv.key] = serv.value.isNotEmpty()
                }
            }
        }
        for (serv in defaultServerList) {
            if (serv.name != activeServer!!.name) {
                finalList[serv] = false
            }
        }
        return finalList
    }

    fun saveServer(server: Server, tokens: HashMap<String, String>?) {
        ServerPrefs.instance.saveServer(server, tokens)
    }

    fun deleteCustomServer(key: Server) {
        ServerPrefs.instance.deleteCustomServer(key)
    }

    /**
     * The pref key is the server's JSON, so a changed domain or type means deleting the old key
     * and saving the new server with the same tokens. Iteration runs over a parsed snapshot, so
     * deleting prefs does not disturb the loop.
     */
    private fun updateServer(server: Server) {
        val serverList = initSavedServersList()
        for ((key, value) in serverList) {
            if (key.name == server.name) {
                deleteCustomServer(key)
                if (value.isNotEmpty()) {
                    saveServer(server, value)
                } else {
                    saveServer(server, HashMap())
                }
            }
        }
    }

    /**
     * Tokens are keyed by type for a DefaultServer and by domain for a CustomServer. When a saved
     * entry has the same name its existing token map is reused, so other tokens are kept. A
     * DefaultServer always ends up with its type mapped to the token; a CustomServer gets the
     * token only if a saved entry of the same name exists, otherwise it is saved with an empty
     * map.
     */
    fun storeToken(server: Server, token: String) {
        val serverList = initSavedServersList()
        var hashMap = HashMap<String, String>()
        if (serverList.isNotEmpty()) {
            for ((key, value) in serverList) {
                if (key.name == server.name) {
                    hashMap = value
                    if (server is DefaultServer) {
                        hashMap[server.type] = token
                    } else {
                        hashMap[server.domain] = token
                    }
                } else {
                    if (server is DefaultServer) {
                        hashMap[server.type] = token
                    }
                }
            }
        } else {
            if (server is DefaultServer) {
                hashMap[server.type] = token
            }
        }
        saveServer(server, hashMap)
    }

    /**
     * Removes the token belonging to the active server from its saved entry and saves the rest
     * back. The active server is read from prefs first, and the !! throws if none is set while
     * saved servers exist.
     */
    fun deleteCustomToken() {
        var tmpHashMap: HashMap<String, String>
        val serverList = initSavedServersList()
        val activeServer = getActiveServer()
        var keyToDelete: String = ""
        for ((key, value) in serverList) {
            // Works on a copy so the removal below never modifies the map being iterated.
            tmpHashMap = HashMap(value)
            if (activeServer!!.name == key.name) {
                if (activeServer is DefaultServer) {
                    for ((key) in tmpHashMap) {
                        // Substring match on the type, mirroring getToken; if several keys match,
                        // the last one found is removed.
                        if (key.contains(activeServer.type)) {
                            keyToDelete = key
                        }
                    }
                } else {
                    for ((key) in tmpHashMap) {
                        if (key == activeServer.domain) {
                            keyToDelete = key
                        }
                    }
                }
                tmpHashMap.remove(keyToDelete)
                saveServer(activeServer, tmpHashMap)
            }
        }
    }

    /**
     * Points the REST client at the candidate server only long enough to issue the service-zones
     * request, then restores the previous URL. The restore happens as soon as getServiceZones
     * returns, not when the callback fires.
     */
    fun testServerResponse(server: Server, callback: RalbetiaRestClientCallback) {
        val formerServerUrl = RalbetiaRestClientManager.getServerUrl()
        RalbetiaRestClientManager.setServerSettings(formatDomain(server))
        RalbetiaRestClientRequest.getServiceZones(callback)
        resetActiveServer(formerServerUrl)
    }

    /**
     * Rewrites the saved entry first so a changed domain or type is stored before the token
     * lookup. If a token exists it replaces the current user data. The server is only activated
     * and the SDK reinitialised with the new domain when the app is already launched.
     */
    fun setServer(context: Context, server: Server, appIsLaunched: Boolean) {
        updateServer(server)

        val activeToken = getToken(server)

        if (activeToken != null) {
            setToken(activeToken)
        }

        if (appIsLaunched) {
            // formatDomain already returns the raw domain for non-default servers, so both
            // branches give the same result for a CustomServer.
            val domain = if (server is CustomServer) server.domain else formatDomain(server)

            // Persisted before the SDK and Ralbetia.serverUrl are pointed at the new domain.
            setActiveServer(server)

            RalbetiaSDK.initialize(context, RalbetiaSDK.getUserType(), domain, false)
            Ralbetia.serverUrl = domain
        }
    }

    /**
     * Clears the existing user data before saving, so only this token remains stored.
     */
    private fun setToken(activeToken: String) {
        User.UserPreferences.getInstance().clearUserData()
        User.UserPreferences.getInstance().saveUser(activeToken, KEY_SERVER_MANAGER)
    }

    /**
     * Returns the token of the saved entry with the same name: for a DefaultServer the key must
     * contain its type as a substring, for a CustomServer it must equal its domain. Returns null
     * when no saved entry or key matches, and if several match, the last one in iteration order
     * wins.
     */
    fun getToken(activeServer: Server): String? {
        val tokenHashMap = initSavedServersList()
        var token: String? = null
        for ((key, value) in tokenHashMap) {
            if (activeServer is DefaultServer) {
                if (activeServer.name == key.name) {
                    for ((key) in HashMap(value)) {
                        if (key.contains(activeServer.type)) {
                            token = value[key]
                        }
                    }
                }
            } else {
                if (activeServer.name == key.name) {
                    for ((key) in HashMap(value)) {
                        if (key == activeServer.domain) {
                            token = value[key]
                        }
                    }
                }
            }
        }
        return token
    }

    /**
     * True exactly when getToken finds a token, so the same type or domain matching rules apply.
     */
    fun hasToken(server: Server): Boolean {
        val activeToken = getToken(server)
        return if (activeToken != null) {
            true
        } else {
            false
        }
    }

    private fun resetActiveServer(serverUrl: String) {
        RalbetiaRestClientManager.setServerUrl(serverUrl)
    }

    /**
     * Reads only the in-memory cache, not prefs. A DefaultServer named "Service 02" with type t
     * gives "Service 02 T", using the uppercased type. A CustomServer gives just its name, and a
     * null active server throws here.
     */
    fun getActiveServerName(): String {
        val server = activeServer
        return if (server is DefaultServer) {
            server.name + " " + server.type.toUpperCase()
        } else {
            activeServer!!.name
        }
    }
}
