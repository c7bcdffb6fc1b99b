/*
 * Stand-in for Google Maps (play-services-maps), which needs Google Play services, a host program
 * that is not here: only the members this app calls. The map is a plain placeholder that shows
 * the markers at their coordinates, and its snapshot is that picture.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions title(String title) { this.title = title; return this; }
    public MarkerOptions icon(BitmapDescriptor icon) { return this; }
    public LatLng getPosition() { return position; }
    public String getTitle() { return title; }
}
