package com.telvetec.ralbetia.utility;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse geocodes a position off the main thread and gives the first address line back on the
 * main thread, with the caller's tag, so the caller can drop answers to older requests. The
 * address is null when the geocoder finds none or cannot be reached.
 */
public class GetAddressFromLatLng extends AsyncTask<Void, Void, String> {

    public interface GetAddressFromLatLngListener {
        void onAddressFound(long tag, String address);
    }

    private final Context mContext;
    private final long mTag;
    private final LatLng mLatLng;
    private final GetAddressFromLatLngListener mListener;

    public GetAddressFromLatLng(Context context, long tag, LatLng latLng, GetAddressFromLatLngListener listener) {
        // The application context is kept, so a slow answer does not keep a screen alive.
        mContext = context.getApplicationContext();
        mTag = tag;
        mLatLng = latLng;
        mListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            // Addresses come in the device's default language, and at most one result is asked
            // for.
            final List<Address> addresses = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(mLatLng.latitude, mLatLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            // A geocoder that cannot be reached ends as a null address, not as an error.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String address) {
        // This runs on the main thread. The tag lets the listener ignore answers to requests it
        // has replaced.
        mListener.onAddressFound(mTag, address);
    }
}
