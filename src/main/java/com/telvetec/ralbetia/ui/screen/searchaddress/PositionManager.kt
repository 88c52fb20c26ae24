package com.telvetec.ralbetia.ui.screen.searchaddress

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.telvetec.ralbetia.R
import com.telvetec.ralbetia.sdk.utility.Utils
import com.telvetec.ralbetia.utility.AlertHelper
import java.io.IOException
import java.util.Locale

class PositionManager {

    companion object {

        private const val REQUEST_CODE_PERMISSION_LOCATION = 1

        private var fineLocationPermission = Manifest.permission.ACCESS_FINE_LOCATION

        @SuppressLint("MissingPermission")
        fun locate(context: Context, callback: PositionCallback) {
            val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

            val listener = object : LocationListener {

                // Called for the first fresh fix from the single-update requests; the remaining
                // requests are then cancelled so the result is reported once.
                override fun onLocationChanged(loc: Location) {
                    locationManager.removeUpdates(this)
                    callback.onSuccessGettingPosition(loc)
                }

                override fun onProviderEnabled(provider: String) {}

                override fun onProviderDisabled(provider: String) {}

                override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {}
            }

            //make a call for update and get last known location
            locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, Looper.myLooper())

            // Read right after requesting a fresh fix, so a cached network location is reported at
            // once and the pending request is then cancelled.
            val loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)

            //get location from network, if get location failed, try gps
            if (loc == null) {
                //request update from gps
                locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, listener, Looper.myLooper())

                //get a last known gps location
                val gpsloc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                // Failure is reported only when neither provider has a cached fix; pending
                // updates are cancelled before either result is reported.
                locationManager.removeUpdates(listener)
                if (gpsloc != null) {
                    callback.onSuccessGettingPosition(gpsloc)
                } else {
                    callback.onFailedGettingPosition()
                }
            } else {
                locationManager.removeUpdates(listener)
                callback.onSuccessGettingPosition(loc)
            }
        }

        /**
         * Returns true only when permission is held and location is enabled; otherwise it starts
         * the permission request or shows the settings alert and returns false.
         */
        fun requestPositionPermissions(context: Activity): Boolean {
            // Compares against -1 rather than PERMISSION_GRANTED; PERMISSION_DENIED is -1, so any
            // other result counts as granted.
            val isGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != -1
            if (!isGranted) {
                ActivityCompat.requestPermissions(context, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), REQUEST_CODE_PERMISSION_LOCATION)
            } else if (!Utils.isLocationEnabled(context)) {
                AlertHelper.showAlertEnableLocationInSettings(context, null)
            } else {
                return true
            }
            return false
        }

        private fun isPermissionGranted(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(context, fineLocationPermission) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Never throws on lookup failure; an I/O error or an empty result yields the localized
         * error message instead of an address.
         */
        fun getAddressFromLocation(context: Context, location: Location): String {
            val geocoder = Geocoder(context, Locale.getDefault())

            var addresses: List<Address> = mutableListOf()

            try {
                // the geocoder may return null when no match or backend is available
                addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1) ?: mutableListOf()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return if (addresses.isEmpty()) {
                context.resources.getString(R.string.dialog_geolocation_error_message)
            } else {
                // Only the first line of the first match is used, since at most one result is
                // requested.
                addresses[0].getAddressLine(0)
            }
        }
    }
}
