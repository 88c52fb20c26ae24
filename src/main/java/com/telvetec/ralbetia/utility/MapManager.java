package com.telvetec.ralbetia.utility;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dot;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import io.ralbetia.utils.Toolbox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws lines and markers on a map and keeps them by tag, so a caller can redraw or remove one
 * group without touching the others. Positions are given as flat lists of latitude, longitude
 * pairs.
 */
public class MapManager {

    private static final String STYLE_DOT = "dot";
    private static final int LINE_WIDTH_DP = 4;
    private static final int DOT_GAP_DP = 6;

    private final GoogleMap mMap;
    private final Activity mActivity;
    /**
     * Lines and markers are kept in separate maps, so one tag can name a line and a marker group
     * at the same time.
     */
    private final Map<String, Polyline> mLines = new HashMap<>();
    private final Map<String, List<Marker>> mMarkers = new HashMap<>();

    public MapManager(GoogleMap map, Activity activity) {
        mMap = map;
        mActivity = activity;
    }

    /**
     * A straight line between two positions, dotted for the "dot" style and solid otherwise. It
     * replaces any line kept under the same tag.
     */
    public void displayItinerary(double fromLatitude, double fromLongitude, double toLatitude, double toLongitude,
                                 String style, @ColorRes int color, String tag) {
        final PolylineOptions options = lineOptions(color, Arrays.asList(
                new LatLng(fromLatitude, fromLongitude),
                new LatLng(toLatitude, toLongitude)));
        if (STYLE_DOT.equals(style)) {
            // The gap is 6 dp in pixels. Each Dot is as wide as the line, 4 dp.
            options.pattern(Arrays.asList(new Dot(), new Gap(dpToPx(DOT_GAP_DP))));
        }
        addLine(tag, options);
    }

    /**
     * A solid line through the positions, in order. It replaces any line kept under the same tag.
     */
    public void displayLine(@ColorRes int color, String tag, Double... latLngs) {
        // An odd last value is dropped, and fewer than two values give a line with no points.
        addLine(tag, lineOptions(color, toLatLngs(latLngs)));
    }

    public void removeLine(String tag) {
        // An unknown tag does nothing.
        final Polyline line = mLines.remove(tag);
        if (line != null) {
            line.remove();
        }
    }

    /**
     * One marker per position, all with the same icon, title and snippet, kept under the tag. A
     * color of 0 keeps the icon's own colours.
     */
    public void displayMarkers(Activity activity, String tag, @DrawableRes int icon, @ColorRes int color,
                               @StringRes int title, String snippet, Double... latLngs) {
        // The given activity only resolves the title; icons and colours use the activity passed to
        // the constructor.
        final String titleText = activity.getString(title);
        for (LatLng latLng : toLatLngs(latLngs)) {
            addMarker(tag, latLng, icon, color, titleText, snippet);
        }
    }

    public void removeMarkers(String tag) {
        final List<Marker> markers = mMarkers.remove(tag);
        if (markers != null) {
            for (Marker marker : markers) {
                marker.remove();
            }
        }
    }

    /**
     * Replaces the markers kept under the tag with a single one.
     */
    public void updateMarker(String tag, LatLng latLng, @DrawableRes int icon, @ColorRes int color, String title, String snippet) {
        // Removing first leaves the tag holding only the new marker, even if it held several
        // before.
        removeMarkers(tag);
        addMarker(tag, latLng, icon, color, title, snippet);
    }

    /**
     * Adds a marker to those kept under the tag. A color of 0 keeps the icon's own colours.
     */
    public Marker addMarker(String tag, LatLng latLng, @DrawableRes int icon, @ColorRes int color, String title, String snippet) {
        final Marker marker = mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(markerIcon(icon, color))
                .title(title)
                .snippet(snippet));
        // The list for a tag is created with its first marker. Markers added later are appended,
        // and earlier ones stay on the map.
        List<Marker> markers = mMarkers.get(tag);
        if (markers == null) {
            markers = new ArrayList<>();
            mMarkers.put(tag, markers);
        }
        markers.add(marker);
        return marker;
    }

    private void addLine(String tag, PolylineOptions options) {
        // The old polyline is taken off the map before the new one is drawn, so a tag never shows
        // two lines.
        removeLine(tag);
        mLines.put(tag, mMap.addPolyline(options));
    }

    private PolylineOptions lineOptions(@ColorRes int color, List<LatLng> latLngs) {
        return new PolylineOptions()
                .addAll(latLngs)
                .color(ContextCompat.getColor(mActivity, color))
                .width(dpToPx(LINE_WIDTH_DP));
    }

    /**
     * Pairs the values two by two, for example {1, 2, 3, 4} gives (1, 2) and (3, 4).
     */
    private static List<LatLng> toLatLngs(Double... latLngs) {
        final List<LatLng> list = new ArrayList<>();
        // The bound i + 1 < length drops an unpaired tail: {1, 2, 3} gives only (1, 2).
        for (int i = 0; i + 1 < latLngs.length; i += 2) {
            list.add(new LatLng(latLngs[i], latLngs[i + 1]));
        }
        return list;
    }

    private BitmapDescriptor markerIcon(@DrawableRes int icon, @ColorRes int color) {
        final Drawable drawable = color == 0
                ? ContextCompat.getDrawable(mActivity, icon)
                : Toolbox.Companion.tint(mActivity, icon, color);
        // The bitmap takes the drawable's intrinsic size, and ARGB_8888 keeps the transparency
        // around the icon.
        final Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    private float dpToPx(int dp) {
        // For example, 4 dp gives 12 px at density 3.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mActivity.getResources().getDisplayMetrics());
    }
}
