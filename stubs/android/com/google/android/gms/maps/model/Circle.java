// Stand-in for Google Play services' Circle: a circle (radius in metres) kept in memory by the
// stand-in GoogleMap.
package com.google.android.gms.maps.model;

public final class Circle {
    private double radius;

    public Circle(CircleOptions options) {
        radius = options.radius;
    }

    public void setCenter(LatLng center) {
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setFillColor(int fillColor) {
    }

    public void setStrokeWidth(float strokeWidth) {
    }
}
