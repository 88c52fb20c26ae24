/*
 * Reports a device location to the backend through Ralbetia.api.updateDriverLocation, sending
 * latitude, longitude, bearing and accuracy as strings plus the current time formatted by
 * RalbetiaApiForJava.FORMAT_DATE_ZZZZZ. Its success handler turns the reply into JSON for the
 * caller's RalbetiaRestClientCallback.
 */
package io.ralbetia.api

import android.location.Location
import com.telvetec.ralbetia.sdk.http.client.RalbetiaRestClientCallback
import io.ralbetia.Ralbetia
import java.util.Date
import org.json.JSONObject

internal object DriverLocationUpdater : (Location, Long?, RalbetiaRestClientCallback) -> Unit {
    override fun invoke(location: Location, time: Long?, callback: RalbetiaRestClientCallback) {
        Ralbetia.api.updateDriverLocation(
            location.latitude.toString(),
            location.longitude.toString(),
            RalbetiaApiForJava.FORMAT_DATE_ZZZZZ.format(Date()),
            location.bearing.toString(),
            location.accuracy.toString(),
            { locationSendingFrequency: Int, message: String ->
                val jsonResult = JSONObject()
                jsonResult.put("location_sending_frequency", locationSendingFrequency)
                jsonResult.put("message", message)
                // The result holds just the two keys above, e.g.
                // {"location_sending_frequency":30,"message":"ok"}, and null goes as the second
                // argument.
                callback.onSuccess(jsonResult, null)
            },
            { error: String, code: Int -> }
        )
    }
}
