/*
 * Fills the chart pop-up for a highlighted point. A candle entry shows its high value. A plain
 * entry with no data shows its hour, the minute stored for that hour, and the radon reading in the
 * chosen unit. An entry that carries a list shows an event time and a label. The hour and minute
 * lists are matched by index, and the last minute found stays in a field between calls.
 */
package kr.fendenex.rd200pro.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.fendenex.rd200pro.R;

@SuppressLint("ViewConstructor")
public class MyMarkerView extends MarkerView {

    /**
     * Minute of the last matched hour; it is kept between calls, so when no hour in the list
     * equals x the previous minute is reused.
     */
    private int chartMinData;

    private final TextView tvContent;
    private final int refUnit;
    /**
     * Parallel to the minute list: the minute at index i belongs to the hour at index i here.
     */
    List<Long> arrayLongHourData;
    List<Byte> arrayMinData;

    public MyMarkerView(Context context, int layoutResource, int refUnit, List<Long> arrayLongHourData,
                        List<Byte> arrayMinData) {
        super(context, layoutResource);

        tvContent = findViewById(R.id.tvContent);
        this.refUnit = refUnit;
        this.arrayLongHourData = arrayLongHourData;
        this.arrayMinData = arrayMinData;
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        if (e instanceof CandleEntry) {
            CandleEntry ce = (CandleEntry) e;
            tvContent.setText(com.github.mikephil.charting.utils.Utils.formatNumber(ce.getHigh(), 0, true));
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy HH");
            // x holds local clock hours since the epoch, as Chart makes it, so the hour is
            // formatted in UTC; e.g. x = 2 gives 7,200,000 ms.
            formatter.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            long xVal = (long) e.getX();
            String log = "";

            if(e.getData() == null) {
                // The scan has no break, so when an hour appears twice the minute at the later
                // index wins.
                for (int i = 0; i < arrayLongHourData.size(); i++) {
                    if (xVal == arrayLongHourData.get(i)) {
                        chartMinData = arrayMinData.get(i);
                    }
                }

                String minuteInfo = String.format(Locale.getDefault(), ":%d", chartMinData);

                // Pads one-digit minutes, so 7 gives ":07" rather than ":7".
                if (chartMinData < 10) {
                    minuteInfo = String.format(Locale.getDefault(), ":0%d", chartMinData);
                }

                // Hours times 3,600,000 gives milliseconds, e.g. x = 24 gives 86,400,000 ms, which
                // formats as "01/02/1970 00".
                String hourInfo = formatter.format(new Date(xVal * 3600000L)) + minuteInfo;

                // A refUnit of 0 prints two decimals in pCi/ℓ; any other value prints a whole
                // number in Bq/m³.
                if (refUnit == 0) {
                    hourInfo += String.format(Locale.getDefault(), "\n%.2fpCi/\u2113", e.getY());
                } else {
                    hourInfo += String.format("\n%.0fBq/m\u00B3", e.getY());
                }
                log = hourInfo;
            }
             else {
                try {
                    // The list holds a "yyyy-MM-dd HH:mm:ss" string at index 0 and a code string
                    // at index 1; "1" is labelled Vibration and any other value Power Off, and a
                    // failed cast or parse leaves the text empty.
                    ArrayList info = (ArrayList) e.getData();
                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = format1.parse((String) info.get(0));
                    SimpleDateFormat format2 = new SimpleDateFormat("MM/dd/yyyy HH:mm");
                    String temp = format2.format(date);
                    String value = (String) info.get(1);
                    if (value.equals("1")) {
                        log = temp + "\nVibration";
                    } else {
                        log = temp + "\nPower Off";
                    }
                } catch (Exception e1) {
                }
            }
            tvContent.setText(log);
        }

        // this will perform necessary layouting
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so it sits centred
        // above the touched point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
