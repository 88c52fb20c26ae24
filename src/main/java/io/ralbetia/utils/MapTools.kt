package io.ralbetia.utils

import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.maps.android.SphericalUtil

import io.ralbetia.R

class MapTools {
    companion object {

        /**
         * Generate the Polyline options from a list of Latitudes and Longitudes.
         *
         * @param latLngs List of Latitudes and Longitudes
         * @return the polyline result.
         */
        fun drawPolyline(latLngs: List<LatLng>): PolylineOptions {
            // Points are added in list order, so the line follows that order. An empty list gives
            // options with no points.
            val polylineOptions = PolylineOptions()

            latLngs.forEach {
                polylineOptions.add(it)
            }

            return polylineOptions
        }


        /**
         * Generate the curved Polyline options between two points.
         *
         * @param p1 start LatLng.
         * @param p2 end LatLng.
         * @return the polyline result.
         */
        fun drawCurvedPolyline(p1: LatLng, p2: LatLng): PolylineOptions {
            //Get distance and heading to points
            val distance = SphericalUtil.computeDistanceBetween(p1, p2)
            val heading = SphericalUtil.computeHeading(p1, p2)

            //Determine midpoint and perpendicular distance of bezier control point
            val midPoint = SphericalUtil.computeOffset(p1, distance * 0.5, heading)
            // The radius works out to 17/16 of the distance and the perpendicular offset to -15/16
            // of it. For 1000 m, that is 1062.5 m and -937.5 m. Since sqrt(500² + 937.5²) =
            // 1062.5, both p1 and p2 lie on the circle around midControl, so the arc meets both
            // endpoints.
            val radius = (1 + 16.0) * distance * 0.5 / (2 * 4.0)
            // The negative length puts midControl on the opposite side of heading + 90, which sets
            // the side the curve bows toward.
            val midPerpendicularLength = (1 - 16.0) * distance * 0.5 / (2 * 4.0)

            //Determine LatLng of bezier control point
            val midControl = SphericalUtil.computeOffset(midPoint, midPerpendicularLength, heading + 90.0)

            //Cycle through (n+1) points to draw polyline, 0 = "p1" and n = "p2"
            val n = 600
            val pathPoints = PolylineOptions()

            val rotation = SphericalUtil.computeHeading(midControl, p1)
            // The step is the angle swept per segment, taken as the signed difference of the two
            // headings wrapped into [-180, 180).
            val arcRange = ((SphericalUtil.computeHeading(midControl, p2) - rotation + 540.0) % 360.0 - 180.0) / n

            // The range is inclusive, giving n + 1 = 601 points, so arcHeading reaches the heading
            // toward p2 at i = n.
            for (i in 0..n) {  //draw polyline
                val arcHeading = (arcRange) * i + rotation
                pathPoints.add(SphericalUtil.computeOffset(midControl, radius, arcHeading))
            }
            return pathPoints
        }



        /**
         * Create a marker from the provided type, name and position.
         *
         * @param type MarkerType for the Latlng
         *                  DEPARTURE, ARRIVAL, PICKUP, DROPOFF, NODE, SELECTED_NODE
         * @param markerName name string representation.
         * @param markerLatLng the LatLng of the node.
         * @return A marker with the icon corresponding to the type.
         */
        fun createMarkerOptions(
            type: MarkerType,
            markerName: String,
            markerLatLng: LatLng
        ): MarkerOptions {
            return MarkerOptions().position(markerLatLng).title(markerName).icon(
                getMarkerIcon(
                    type
                )
            )
        }

        /**
         *  Gets the icon for marker from the passed the type.
         *  @param type type
         *  @return BitmapDescriptor the icon.
         */
        fun getMarkerIcon(type: MarkerType): BitmapDescriptor {
            // The when is exhaustive with no else branch, so a new MarkerType value will not
            // compile until it gets an icon here.
            val icon = when (type) {
                MarkerType.DEPARTURE -> R.drawable.dot_departure
                MarkerType.ARRIVAL -> R.drawable.dot_arrival
                MarkerType.PICKUP -> R.drawable.pin_pickup
                MarkerType.DROPOFF -> R.drawable.pin_dropoff
                MarkerType.NODE -> R.drawable.pin_node
                MarkerType.SELECTED_NODE -> R.drawable.pin_selected_node
            }

            return BitmapDescriptorFactory.fromResource(icon)
        }


        /**
         * Creates bounds which corresponds to all points.
         * @param latLngs   Vararg LatLng
         * @return the bound
         */
        fun getBounds(vararg latLngs: LatLng): LatLngBounds {
            val builder = LatLngBounds.Builder()
            latLngs.forEach {
                builder.include(it)
            }
            // LatLngBounds.Builder.build throws when nothing was included, so at least one point
            // must be passed.
            return builder.build()
        }
    }
}
