/*
 * Turns a map of servers to boolean flags into RecyclerView rows, using the map's keys as rows in
 * iteration order. Each row is bound through ServerSettingsViewHolder, switched to active mode
 * when its name matches ServerManager's active server, and shown as logged in when a token exists.
 * updateServerList replaces the copied lists and redraws every row.
 */
package com.telvetec.ralbetia.ui.screen.serversettings

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.sdk.serversettings.ServerManager
import com.telvetec.ralbetia.sdk.serversettings.objects.Server

class ServerSettingsAdapter(private var serverList: MutableMap<Server, Boolean>, val context: Context): RecyclerView.Adapter<ServerSettingsViewHolder>() {

    /**
     * Keys and values are copied once in the map's iteration order, so index i pairs a server with
     * its flag. Later changes to the map are not seen until updateServerList.
     */
    private var serversList = ArrayList(serverList.keys)
    private var serversTokens= ArrayList(serverList.values)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServerSettingsViewHolder {
        val cellForServerSettings = LayoutInflater.from(context).inflate(R.layout.cell_server_setting, parent, false)
        return ServerSettingsViewHolder(cellForServerSettings)
    }

    override fun onBindViewHolder(holder: ServerSettingsViewHolder, position: Int) {
        holder.bindView(serversList[position])

        if (serversList[position].name == ServerManager.initActiveServer("default-server.example", "start").name) {
            holder.enableActiveMode()
        }

        // The logged-in state comes from ServerManager.getToken, not from the map's boolean.
        holder.showLogInUser(ServerManager.getToken(serversList[position]) != null)
    }

    override fun getItemCount(): Int {
        return serversList.size
    }

    fun updateServerList(updatedServerList: MutableMap<Server, Boolean>) {
        serversList = ArrayList(updatedServerList.keys)
        serversTokens= ArrayList(updatedServerList.values)
        // notifyDataSetChanged rebinds every visible row against the new lists.
        notifyDataSetChanged()
    }
}
