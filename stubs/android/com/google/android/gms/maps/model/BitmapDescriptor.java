// Stand-in for Google Play services' BitmapDescriptor: a marker icon, which only a renderer draws.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
