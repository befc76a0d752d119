// Stand-in for Google Play services' Projection: the visible bounds of a Web-Mercator map
// (256 dp * 2^zoom for 360 degrees) whose padded view area is centred on the camera target.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final VisibleRegion visibleRegion;

    Projection(CameraPosition camera, double widthDp, double heightDp) {
        double world = 256 * Math.pow(2, camera.zoom);
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(camera.target.latitude))));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        // The target itself is always inside, whatever the rounding.
        double north = Math.max(camera.target.latitude, latitudeAt(y - heightDp / 2, world));
        double south = Math.min(camera.target.latitude, latitudeAt(y + heightDp / 2, world));
        double west = -180;
        double east = Math.nextDown(180.0);
        if (widthDp < world) {
            double halfSpan = widthDp / 2 / world * 360;
            west = camera.target.longitude - halfSpan;
            east = camera.target.longitude + halfSpan;
        }
        visibleRegion = new VisibleRegion(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)));
    }

    private static double latitudeAt(double y, double world) {
        y = Math.max(0, Math.min(world, y));
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
    }

    public VisibleRegion getVisibleRegion() {
        return visibleRegion;
    }
}
