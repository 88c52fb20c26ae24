/*
 * Wraps Google Maps web services for place autocomplete, place-id and address geocoding, and
 * walking directions. Each public request method builds a URL from its arguments plus the key,
 * zone and country stored by init, setZone and setCountry, so those setters should be called
 * first. It sends the URL through PRestBuilder.initCall, then reads the response body and posts
 * JSON parsing to a Handler created on the calling thread. Directions responses are turned into
 * LatLng paths by decodePolyline, which implements Google's encoded polyline format.
 */
package io.ralbetia.utils

import android.os.Handler

import com.google.android.gms.maps.model.LatLng

import io.ralbetia.api.PRestBuilder
import io.ralbetia.api.PRestBuilder.HTTPVerb
import io.ralbetia.managers.log.Logger
import io.ralbetia.managers.log.RestAPICallLogger
import io.ralbetia.models.backend.PPosition
import io.ralbetia.services.PositionType

import java.io.IOException
import java.lang.ref.WeakReference
import java.net.URLEncoder

import okhttp3.Call
import okhttp3.Response

import org.json.JSONException
import org.json.JSONObject

/**
 * use this class to call Google API within the SDK
 * you need to call init(apiKey: String)
 * for some call like autocomplete you may want to call setZone(latitude: Double, longitude: Double)
 */
class GoogleAPI(logger: RestAPICallLogger? = null) {
    internal val TAG = GoogleAPI::class.java.simpleName
    private val GOOGLE_API_ROOT_PATH = "https://maps.googleapis.com/maps/api/"
    private val GOOGLE_PLACE_API_AUTOCOMPLETE_PATH = "place/autocomplete/"
    private val GOOGLE_DIRECTION_PATH = "directions/"
    private val GOOGLE_PLACE_DETAILS_PATH = "place/details/"
    private val GOOGLE_GEOCODE_API_PATH = "geocode/"
    private val UNICODE = "utf8"
    /**
     * Passed straight to PRestBuilder.initCall as the request timeout for every call here.
     */
    private val TIMEOUT = 1000L

    /**
     * Stays empty until init is called; it is read each time a URL is built.
     */
    private var googleAPIKey : String = ""
    /**
     * Together with defaultLng, this biases only autocomplete; both are 0.0 until setZone is
     * called.
     */
    private var defaultLat : Double = 0.0
    private var defaultLng : Double = 0.0
    /**
     * Sent only as the autocomplete components filter, so an empty value leaves the filter blank.
     */
    private var countryCode : String = ""

    /**
     * Held weakly so this object does not keep the logger alive; only performWalkDirections uses
     * it.
     */
    private var APILogger : WeakReference<RestAPICallLogger>? = null

    init {
        if (logger != null) {
            APILogger = WeakReference(logger)
        }
    }

    fun init(apiKey: String) {
        googleAPIKey = apiKey
    }

    fun setZone(lat: Double, lng: Double) {
        defaultLat = lat
        defaultLng = lng
    }

    fun setCountry(countryCode: String) {
        this.countryCode = countryCode
    }

    /**
     * perform autocomplete on google API
     * you can bias the result by specifying a country and a default coordinates pair
     * @param input the string that you want to complete
     */
    fun performAutocomplete(input: String, success: (results: ArrayList<PPosition>) -> Unit, failure: (error: String) -> Unit ){
        // Captures the current zone, country and key at call time, so later setter calls do not
        // affect a request already in flight.
        val url = buildGoogleAutocompleteAPIUrl(input)
        var resultsList : ArrayList<PPosition>? = null
        // Handler() binds to the current thread's Looper, so this must run on a Looper thread;
        // parsing, success and JSON failures are posted there.
        val handler = Handler()
        PRestBuilder.initCall(HTTPVerb.GET, url, null, null, TIMEOUT, object: okhttp3.Callback{
            override fun onFailure(call: Call, e: IOException) { failure(e.toString()) }
            override fun onResponse(call: Call, response: Response) {
                val stringResponse = response.body!!.string()
                handler.post {
                    try {
                        val jsonResponse = JSONObject(stringResponse)
                        val jsonArray = jsonResponse.getJSONArray("predictions")
                        // Sized to the number of predictions; an empty predictions array yields an
                        // empty list passed to success.
                        resultsList = ArrayList(jsonArray.length())
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            // Read but not stored; getString still throws JSONException if a
                            // prediction lacks this key, which fails the whole batch.
                            val jsonObjectTypes = jsonObject.getString("types")
                            val jsonObjectId = jsonObject.getString("place_id")
                            val jsonObjectDescription = jsonObject.getString("description")
                            // Each prediction becomes a GOOGLE-typed PPosition carrying only its
                            // address text and place id, without coordinates, which
                            // getPlaceCoordinatesFromPlaceId can resolve later.
                            val pposition = PPosition(JSONObject().apply {
                                put("position_type", PositionType.GOOGLE)
                                put("address", jsonObjectDescription)
                                put("place_id", jsonObjectId)
                            })
                            resultsList!!.add(pposition)
                        }
                        success(resultsList!!)
                    } catch (e : JSONException) { failure(e.toString()) }
                }
            }
        })
    }

    fun getPlaceCoordinatesFromPlaceId(googlePlaceId: String, success: (lat: Double, lng: Double) -> Unit, failure: (error: String) -> Unit ) {

        val url = buildGooglePlaceDetailsAPIUrl(googlePlaceId)
        val handler = Handler()
        PRestBuilder.initCall(HTTPVerb.GET, url, null, null, TIMEOUT, object :okhttp3.Callback{
            override fun onFailure(call: Call, e: IOException) { failure(e.toString()) }
            override fun onResponse(call: Call, response: Response) {
                val stringResponse = response.body!!.string()
                handler.post {
                    try {
                        val jsonObject = JSONObject(stringResponse)
                        // Any status other than OK, such as a zero-results reply, is reported as a
                        // failure rather than a JSON error.
                        if (jsonObject.getString("status") == "OK") {
                            val geometry = jsonObject.getJSONObject("result").getJSONObject("geometry")
                            val location = geometry.getJSONObject("location")
                            val resLat = location.getDouble("lat")
                            val resLng = location.getDouble("lng")
                            success(resLat, resLng)
                        } else { failure("Can't find coordinate") }
                    } catch (e : JSONException) { failure(e.toString()) }
                }
            }

        })
    }

    fun getPlaceCoordinatesFromAddress(address: String, success: (lat: Double, lng: Double) -> Unit, failure: (error: String) -> Unit ) {

        val url = buildGoogleGeocodeAPIUrl(address)
        val handler = Handler()
        PRestBuilder.initCall(HTTPVerb.GET, url, null,null, TIMEOUT,object :okhttp3.Callback{
            override fun onFailure(call: Call, e: IOException) { failure(e.toString()) }
            override fun onResponse(call: Call, response: Response) {
                val stringResponse = response.body!!.string()
                handler.post {
                    try {
                        val jsonObject = JSONObject(stringResponse)
                        if (jsonObject.getString("status") == "OK") {
                            // Only the first geocoding match is used; further results are ignored.
                            val geometry = jsonObject.getJSONArray("results").getJSONObject(0).getJSONObject("geometry")
                            val location = geometry.getJSONObject("location")
                            val resLat = location.getDouble("lat")
                            val resLng = location.getDouble("lng")
                            success(resLat, resLng)
                        } else { failure("Can't find coordinate") }
                    } catch (e : JSONException) { failure(e.toString()) }
                }
            }
        })
    }

    /**
     * use google DirectionsAPI to get a path between two points(displayed as LatLng)
     */
    fun performWalkDirections(origin: LatLng, destination: LatLng, success: (result : List<LatLng>) -> Unit, failure: (error : String) -> Unit) {

        val url = buildGoogleDirectionAPIUrl(origin.latitude, origin.longitude, destination.latitude, destination.longitude)
        // Shared by every step decoded below, so the final list is all routes, legs and steps
        // concatenated in response order.
        val resultDecodedPolyline = ArrayList<LatLng>()

        val handler = Handler()

        //log the API call
        APILogger?.get()?.APICall(HTTPVerb.GET.name, url ,null)

        PRestBuilder.initCall(
            HTTPVerb.GET,
            url,
            null,
            null,
            TIMEOUT,
            object : okhttp3.Callback {
                override fun onFailure(call: Call, e: IOException) {
                    Logger.v(TAG,"Google DirectionsAPI : failure to perform directions")
                    failure(e.toString())
                }

                override fun onResponse(call: Call, response: Response) {
                    val stringResponse = response.body!!.string()
                    handler.post {
                        try {
                            val jsonResponse = JSONObject(stringResponse)
                            Logger.v(TAG, "Google DirectionsAPI : Success retrieve directions")
                            val jsonRoutes = jsonResponse.getJSONArray("routes")
                            for (i in 0 until jsonRoutes.length()) {
                                val jsonLegs = (jsonRoutes.get(i) as JSONObject).getJSONArray("legs")
                                for (j in 0 until jsonLegs.length()) {
                                    val jsonSteps = (jsonLegs.get(j) as JSONObject).getJSONArray("steps")
                                    for (k in 0 until jsonSteps.length()) {
                                        // Each step's polyline is decoded on its own from a zero
                                        // origin and appended to the shared list.
                                        val jsonPolyline = (jsonSteps.get(k) as JSONObject).get("polyline") as JSONObject
                                        val jsonPoints = jsonPolyline.get("points") as String
                                        decodePolyline(resultDecodedPolyline, jsonPoints)
                                    }
                                }
                            }
                            // Called once with the whole path after every step is decoded; a
                            // response without routes is reported as failure.
                            if (jsonRoutes.length() == 0) {
                                failure("Can't find directions")
                            } else {
                                success(resultDecodedPolyline)
                            }
                        } catch (e : JSONException) {failure(e.toString())
                        }
                    }
                }

            }
        )
    }

    /**
     * decode an encoded polyline string and append its points to inOut
     */
    internal fun decodePolyline(inOut: MutableList<LatLng>, encodedPoints: String) {
        // Reads variable-length values where each character minus 63 gives a 5-bit chunk plus a
        // continuation bit (32); one latitude delta and then one longitude delta form each point.
        var len = encodedPoints.length
        var index = 0
        // Running totals in units of 1e-5 degrees; each decoded value is a delta from the previous
        // point in the same string.
        var lat = 0
        var lng = 0

        while (index < len) {
            var result = 0
            var shift = 0
            var b = 0

            do {
                // For example, a character with code 100 gives b = 37, contributing chunk 5 and,
                // since 37 >= 32, another chunk follows.
                b = encodedPoints[index++].code - 63
                // Parsed as (b and 31) shl (5 * shift), so chunks are stacked least significant
                // first, five bits each.
                result = result or (b and 31 shl 5 * shift)
                shift++
            } while (b >= 32)

            // The low bit carries the sign. For example, result 4 gives +2, and result 3 gives (3
            // shr 1).inv() = -2.
            val dlat = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lat += dlat

            shift = 0
            result = 0

            do {
                b = encodedPoints[index++].code - 63
                result = result or (b and 31 shl 5 * shift)
                shift++
            } while (b >= 32)

            val dlng = if (result and 1 != 0) (result shr 1).inv() else result shr 1
            lng += dlng

            // Scales back to degrees; for example, lat 3850000 becomes 38.5.
            inOut.add(LatLng(lat / 100000.0, lng / 100000.0))
        }
    }

    /**
     * url to autocomplete on google API
     */
    private fun buildGoogleAutocompleteAPIUrl(input: String): String {
        // Fixes the bias radius at 300 around the zone. Only the input text is URL-encoded; the
        // key and country are inserted as they are.
        return GOOGLE_API_ROOT_PATH + GOOGLE_PLACE_API_AUTOCOMPLETE_PATH + "json?location=" + defaultLat + "," + defaultLng + "&radius=300&components=country:" + countryCode + "&key=" + googleAPIKey +"&input=" + URLEncoder.encode(input, UNICODE)
    }

    /**
     * url to request Google DirectionsAPI
     */
    private fun buildGoogleDirectionAPIUrl(originLat: Double, originLng: Double, destinationLat: Double, destinationLng: Double): String {
        // Coordinates are inserted using Kotlin's Double-to-string form and walking mode is fixed,
        // so performWalkDirections always requests pedestrian routes.
        return "$GOOGLE_API_ROOT_PATH$GOOGLE_DIRECTION_PATH" +
                "json?origin="+originLat+","+originLng+"&destination="+destinationLat+","+destinationLng+"&mode=walking" +
                "&sensor=false&units=metric" +
                "&key=$googleAPIKey"
    }

    /**
     * url to request Google PlaceDetailsAPI
     */
    private fun buildGooglePlaceDetailsAPIUrl(googlePlaceId: String): String {
        // The place id is inserted without URL encoding, unlike the address and autocomplete
        // input.
        return "$GOOGLE_API_ROOT_PATH${GOOGLE_PLACE_DETAILS_PATH}json?placeid=$googlePlaceId&key=$googleAPIKey"
    }

    /**
     * url to get LatLng pair from and address
     */
    private fun buildGoogleGeocodeAPIUrl(address: String): String {
        // The address is encoded with the same charset as the autocomplete input before being used
        // as the geocode query.
        return "$GOOGLE_API_ROOT_PATH" + "$GOOGLE_GEOCODE_API_PATH" + "json?address=${URLEncoder.encode(address, UNICODE)}&key=$googleAPIKey"
    }
}
