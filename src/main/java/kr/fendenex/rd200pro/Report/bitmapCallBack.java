/*
 * Callback interface that returns a result bitmap together with an array of views.
 */
package kr.fendenex.rd200pro.Report;

import android.graphics.Bitmap;
import android.view.View;

public interface bitmapCallBack {
    void mapResultCallBack(Bitmap resultBmp, View[] imgViews);
}
