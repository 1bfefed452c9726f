package com.github.pengrad.mapscaleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for com.github.pengrad's MapScaleView (not served here): a scale bar for a Web Mercator
 * map of 256 dp tiles. update picks the longest round distance (1, 2 or 5 times a power of ten)
 * that fits the view's width at that zoom and latitude, in m/km or ft/mi, and draws it; its text is
 * also the view's content description.
 */
public class MapScaleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean miles;
    private String text = "";
    private float barLength;

    public MapScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3);
    }

    public void metersOnly() {
        miles = false;
    }

    public void milesOnly() {
        miles = true;
    }

    public void setTextSize(float textSize) {
        paint.setTextSize(textSize);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void update(float zoom, double latitude) {
        float density = getResources().getDisplayMetrics().density;
        double metresPerPixel = 156543.03392 * Math.cos(Math.toRadians(latitude)) / Math.pow(2, zoom) / density;
        double maxMetres = metresPerPixel * (getWidth() > 0 ? getWidth() : 100 * density);
        double unit = miles ? 0.3048 : 1;
        String unitName = miles ? "ft" : "m";
        double bigUnit = miles ? 1609.344 : 1000;
        if (maxMetres >= bigUnit) {
            unit = bigUnit;
            unitName = miles ? "mi" : "km";
        }
        double max = maxMetres / unit;
        double round = Math.pow(10, Math.floor(Math.log10(max)));
        if (5 * round <= max) {
            round *= 5;
        } else if (2 * round <= max) {
            round *= 2;
        }
        barLength = (float) (round * unit / metresPerPixel);
        text = (long) round + " " + unitName;
        setContentDescription(text);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() - paint.getStrokeWidth();
        canvas.drawLine(0, y, barLength, y, paint);
        canvas.drawText(text, 0, y - paint.getStrokeWidth() * 2, paint);
    }
}
