/*
 * Stand-in for AndroidPdfViewer's PDFView (com.github.barteksc.pdfviewer), whose PDF renderer is a
 * native library that can't load here: only the members this app calls. It opens the file or the
 * asset, counts its pages, and shows a plain page with the document's name and page count.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mName = "";
    private int mPages;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName, () -> getContext().getAssets().open(assetName));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file.getName(), () -> new FileInputStream(file));
    }

    interface Source {
        InputStream open() throws IOException;
    }

    /** What to show; load() opens it. */
    public class Configurator {
        private final String name;
        private final Source source;

        Configurator(String name, Source source) {
            this.name = name;
            this.source = source;
        }

        /**
         * Reads the whole source synchronously on the calling thread, unlike the library's load,
         * which decodes in the background. A missing source only changes the shown name.
         */
        public void load() {
            mName = name;
            mPages = 0;
            try (InputStream in = source.open()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) > 0; ) bytes.write(b, 0, n);
                // Pages are counted by matching page objects in the raw bytes rather than by
                // rendering the PDF. Pages inside compressed object streams are not counted.
                Matcher m = Pattern.compile("/Type\\s*/Page(?!s)").matcher(new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1));
                while (m.find()) mPages++;
            } catch (IOException e) {
                mName = name + " (not found)";
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        canvas.drawColor(Color.LTGRAY);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(16 * d, 16 * d, getWidth() - 16 * d, getHeight() - 16 * d, mPaint);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextSize(14 * d);
        canvas.drawText(mName, 28 * d, 44 * d, mPaint);
        canvas.drawText(mPages + (mPages == 1 ? " page" : " pages"), 28 * d, 66 * d, mPaint);
    }
}
