/*
 * Stand-in for MPAndroidChart 3.0.x (com.github.PhilJay:MPAndroidChart), which no registry
 * serves here: only the members this app calls, written from its calls.
 */
package com.github.mikephil.charting.data;

/** One point: x, y and any data the caller attaches. */
public class Entry {
    private final float x, y;
    private final Object data;

    public Entry(float x, float y) { this(x, y, null); }
    public Entry(float x, float y, Object data) { this.x = x; this.y = y; this.data = data; }
    public float getX() { return x; }
    public float getY() { return y; }
    public Object getData() { return data; }
}
