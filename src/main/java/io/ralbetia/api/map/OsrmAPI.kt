/*
 * Fetches a walking route between two points from a public OSRM routing server and turns it into a
 * list of LatLng points. performWalkDirections builds a URL that lists each point longitude first,
 * as "lng,lat", and asks for step details. It logs the call through an optional, weakly held
 * logger and sends a GET through PRestBuilder. The response text is read on OkHttp's thread and
 * then parsed on the caller's Looper thread through a Handler. Each step's encoded geometry goes
 * to decodePolyline, which appends to one shared list, and success gets that list.
 */
package io.ralbetia.api.map

import android.os.Handler
import com.google.android.gms.maps.model.LatLng
import io.ralbetia.api.PRestBuilder
import io.ralbetia.managers.log.Logger
import io.ralbetia.managers.log.RestAPICallLogger
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.lang.ref.WeakReference

class OsrmAPI(logger : RestAPICallLogger? = null) {

    companion object {
        private val TAG = OsrmAPI::class.java.simpleName

        /**
         * One read timeout in milliseconds, shared by every instance.
         */
        private var TIMEOUT : Long = 1000

        private const val OSRM_API_ROOT_PATH = "https://routing.openstreetmap.de/"
        private const val OSRM_API_VERSION = "v1/"
        private const val OSRM_ROOTED_FOOT_PATH = "routed-foot/route/"
        private const val OSRM_API_MODE_WALKING = "walking/"
        private const val OSRM_API_MODE_DRIVING = "driving/"
    }

    /**
     * Weak, so this API does not keep the logger alive; once the logger is collected, get()
     * returns null and logging is skipped.
     */
    internal var APILogger : WeakReference<RestAPICallLogger>? = logger?.let { WeakReference(it) }

    /**
     * Perform call to OSRM HTTP API to get polyLine between two location
     * @param origin : LatLong representing the start
     * @param destination
     */
    fun performWalkDirections(origin: LatLng, destination: LatLng, success: (List<LatLng>) -> Unit, failure: (String) -> Unit) {
        //Build URL
        val urlString = buildOSRMDirectionAPIUrl(
            OSRM_API_MODE_WALKING, origin.latitude, origin.longitude,
            destination.latitude, destination.longitude)

        // Shared by all steps of all routes, so the points arrive in route, leg, step order as one
        // continuous list.
        val gmDirectionPath = ArrayList<LatLng>()
        // Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one, such as the main thread.
        val mainHandler = Handler()

        APILogger?.get()?.APICall(PRestBuilder.HTTPVerb.GET.name, urlString, null)
        PRestBuilder.initCall(PRestBuilder.HTTPVerb.GET, urlString, null, null, TIMEOUT,
            object : Callback {
                // Network failures reach failure directly on OkHttp's thread, not through
                // mainHandler.
                override fun onFailure(call: Call, e: IOException) {
                    Logger.v(TAG,"OSRM : failure to perform directions")
                    failure(e.toString())
                }

                override fun onResponse(call: Call, response: Response) {
                    // The body is read fully here, on the background thread, before posting.
                    val responseString = response.body!!.string()
                    mainHandler.post {
                        try {
                            val r = JSONObject(responseString)
                            Logger.v(TAG,"OSRM : Success retrieve directions")
                            APILogger?.get()?.successAPICall(PRestBuilder.HTTPVerb.GET.name, urlString, "", r)
                            // A missing routes, legs, steps or geometry key throws JSONException,
                            // which is reported through failure; an empty routes array gives
                            // success an empty list.
                            r.getJSONArray("routes").let {
                                for (i in 0 until it.length()) {
                                    it.get(i).let {
                                        val leg = it as JSONObject
                                        leg.getJSONArray("legs").let {
                                            for (j in 0 until it.length()) {
                                                it.get(j).let {
                                                    val legDetail = it as JSONObject
                                                    legDetail.getJSONArray("steps").let {
                                                        for (k in 0 until it.length()) {
                                                            it.get(k).let {
                                                                val step = it as JSONObject
                                                                decodePolyline(gmDirectionPath, (step.get("geometry") as String))
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // success fires once, after all steps, with the full path.
                            success(gmDirectionPath)
                        } catch (e: JSONException) {
                           failure(e.toString())
                        }
                    }
                }
            })
    }

    /**
     * Method to decode polyline points
     * */
    internal fun decodePolyline(inOut: MutableList<LatLng>, encoded: String) {
        // Reads the string as pairs of variable-length numbers, latitude then longitude, each a
        // difference from the previous point; lat and lng keep running totals in units of 1e-5
        // degrees.
        var index = 0
        val len = encoded.length
        var lat = 0
        var lng = 0

        while (index < len) {
            var b: Int
            var shift = 0
            var result = 0
            do {
                // Each character minus 63 gives a 6-bit chunk whose low five bits are data placed
                // shift bits up, and bit 0x20 means another chunk follows. For example 'B' is 66,
                // which gives 3; 3 has no continuation bit, so result is 3.
                b = encoded[index++].toInt() - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            // The lowest bit carries the sign: result 3 becomes (3 shr 1).inv() = -2, while result
            // 4 becomes 2.
            val dlat = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lat += dlat

            shift = 0
            result = 0
            do {
                b = encoded[index++].toInt() - 63
                result = result or (b and 0x1f shl shift)
                shift += 5
            } while (b >= 0x20)
            val dlng = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lng += dlng

            // Totals are scaled back to degrees, so a running lat of 3817900 gives 38.179.
            val latlng = LatLng(lat.toDouble() / 1E5, lng.toDouble() / 1E5)
            inOut.add(latlng)
        }
    }

    /**
     * Convert all informations to HTTP URL adapted for OSRM.
     * @param mode : travel mode path segment (walking or driving)
     * @param originLat
     * @param originLng
     * @param destinationLat
     * @param destinationLng
     * @return : a String representing the url.
     */
    private fun buildOSRMDirectionAPIUrl(mode : String,
                                         originLat: Double, originLng: Double,
                                         destinationLat: Double, destinationLng: Double) =
         OSRM_API_ROOT_PATH +
         OSRM_ROOTED_FOOT_PATH +
         OSRM_API_VERSION + mode + originLng.toString() + "," + originLat.toString() + ";" +
         destinationLng.toString() + "," + destinationLat.toString() + "?overview=false&alternatives=false&steps=true"

}
