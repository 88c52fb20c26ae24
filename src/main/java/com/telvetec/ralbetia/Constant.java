package com.telvetec.ralbetia;

import com.google.android.gms.maps.model.LatLng;

public class Constant {
    /**
     * Where a map's camera starts before the positions of the ride are drawn and framed.
     */
    public static final LatLng DEFAULT_MAP_LATLNG = new LatLng(48.8566, 2.3522);
}
