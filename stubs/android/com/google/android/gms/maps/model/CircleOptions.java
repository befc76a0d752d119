// Stand-in for Google Play services' CircleOptions: what GoogleMap.addCircle puts on the map.
package com.google.android.gms.maps.model;

public final class CircleOptions {
    double radius;

    public CircleOptions center(LatLng center) {
        return this;
    }

    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }
}
