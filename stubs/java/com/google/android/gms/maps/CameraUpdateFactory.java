/*
 * Stand-in for Google Maps (play-services-maps), which needs Google Play services, a host program
 * that is not here: only the members this app calls. The map is a plain placeholder that shows
 * the markers at their coordinates, and its snapshot is that picture.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) { return new CameraUpdate(latLng, -1); }
    public static CameraUpdate zoomTo(float zoom) { return new CameraUpdate(null, zoom); }
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) { return new CameraUpdate(latLng, zoom); }
}
