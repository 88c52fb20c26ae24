/*
 * Reports whether the device has an active cellular, Wi-Fi or Ethernet network. It uses
 * NetworkCapabilities on API 23 and up and NetworkInfo types below that. Each read of isConnected
 * queries the connectivity service again.
 */
package io.ralbetia.managers.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

import io.ralbetia.R

class NetworkManager(val context: Context) {

    val NO_NETWORK_MESSAGE: String = context.getString(R.string.message_internet_error_default)
    val NO_NETWORK_CODE = -6662

    val isConnected: Boolean
        get() {
            val connMgr: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            // activeNetwork and getNetworkCapabilities need API 23 (M).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // No active network, or no capabilities for it, counts as offline.
                val nw = connMgr.activeNetwork ?: return false
                val actNw = connMgr.getNetworkCapabilities(nw) ?: return false

                // A network with only some other transport, such as Bluetooth, gives false.
                return if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) true
                else if (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) true
                else actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            } else {
                val networkInfo = connMgr.activeNetworkInfo
                if (networkInfo != null) {
                    val type = networkInfo.type
                    return if (type == ConnectivityManager.TYPE_MOBILE) true
                    else type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET
                }
            }
            // Reached on older APIs when there is no active NetworkInfo.
            return false
        }
}
