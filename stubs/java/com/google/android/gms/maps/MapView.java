/*
 * Stand-in for Google Maps (play-services-maps), which needs Google Play services, a host program
 * that is not here: only the members this app calls. The map is a plain placeholder that shows
 * the markers at their coordinates, and its snapshot is that picture.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Locale;

/** A plain map: a tinted area with each marker as a dot, labelled with its title and coordinates. */
public class MapView extends FrameLayout {
    private final GoogleMap map = new GoogleMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void onCreate(Bundle savedInstanceState) { }

    public void onResume() { }

    public void onPause() { }

    public void onDestroy() { }

    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && map.clickListener != null && map.target != null) {
            map.clickListener.onMapClick(map.target);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        canvas.drawColor(Color.rgb(0xE3, 0xEE, 0xD9));
        float y = getHeight() / 2f;
        for (MarkerOptions m : map.markers) {
            LatLng p = m.getPosition();
            paint.setColor(Color.rgb(0x2E, 0xAD, 0x4B));
            canvas.drawCircle(getWidth() / 2f, y, 8 * d, paint);
            paint.setColor(Color.DKGRAY);
            paint.setTextSize(12 * d);
            String label = String.format(Locale.US, "%s %.5f, %.5f", m.getTitle() == null ? "" : m.getTitle(), p.latitude, p.longitude);
            canvas.drawText(label.trim(), getWidth() / 2f + 12 * d, y + 4 * d, paint);
        }
    }
}
