/*
 * Stand-in for Google Maps (play-services-maps), which needs Google Play services, a host program
 * that is not here: only the members this app calls. The map is a plain placeholder that shows
 * the markers at their coordinates, and its snapshot is that picture.
 */
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/** The map of one MapView: its markers and camera, drawn by that view. */
public final class GoogleMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    final List<MarkerOptions> markers = new ArrayList<>();
    LatLng target;
    OnMapClickListener clickListener;

    GoogleMap(MapView view) { this.view = view; }

    public Marker addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
        return null;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) target = update.target;
        view.invalidate();
    }

    public void setOnMapClickListener(OnMapClickListener listener) { clickListener = listener; }

    public UiSettings getUiSettings() { return new UiSettings(); }

    /** The picture the view shows now. */
    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        view.post(() -> callback.onSnapshotReady(bitmap));
    }
}
