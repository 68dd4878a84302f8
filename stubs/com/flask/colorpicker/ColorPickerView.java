/*
 * Stand-in for the colorpicker library, which no registry here serves: a colour wheel of swatches,
 * hues around it and saturation growing outwards, `density` hues to a ring. A touch picks the
 * nearest swatch; the picked colour is ringed.
 */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {

    /**
     * WHEEL_TYPE holds only FLOWER in this stub, unlike the colorpicker library, whose enum also
     * has CIRCLE; no member here takes a wheel type, so the wheel is always drawn the same way.
     */
    public enum WHEEL_TYPE { FLOWER }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint marker = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private OnColorSelectedListener listener;

    public ColorPickerView(Context context) {
        super(context);
        marker.setStyle(Paint.Style.STROKE);
        marker.setStrokeWidth(4);
        marker.setColor(Color.BLACK);
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.listener = listener;
    }

    private int rings() {
        return Math.max(1, density / 3);
    }

    private float cellRadius() {
        return Math.min(getWidth(), getHeight()) / 2f / (2 * rings() + 1);
    }

    /** ring 0 is the white centre; ring r holds density hues at saturation r / rings. */
    private int colorAt(int ring, int hue) {
        return Color.HSVToColor(new float[]{360f * hue / density, (float) ring / rings(), 1f});
    }

    private float[] centreOf(int ring, int hue) {
        double angle = 2 * Math.PI * hue / density;
        float distance = ring * 2 * cellRadius();
        return new float[]{getWidth() / 2f + (float) (distance * Math.cos(angle)),
                getHeight() / 2f + (float) (distance * Math.sin(angle))};
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = cellRadius();
        for (int ring = 0; ring <= rings(); ring++) {
            for (int hue = 0; hue < (ring == 0 ? 1 : density); hue++) {
                float[] c = centreOf(ring, hue);
                int color = colorAt(ring, hue);
                paint.setColor(color);
                canvas.drawCircle(c[0], c[1], radius * 0.9f, paint);
                if ((color | 0xFF000000) == (selectedColor | 0xFF000000)) {
                    canvas.drawCircle(c[0], c[1], radius * 0.9f, marker);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN && event.getAction() != MotionEvent.ACTION_MOVE) {
            return true;
        }
        int best = selectedColor;
        double bestDistance = Double.MAX_VALUE;
        for (int ring = 0; ring <= rings(); ring++) {
            for (int hue = 0; hue < (ring == 0 ? 1 : density); hue++) {
                float[] c = centreOf(ring, hue);
                double distance = Math.hypot(c[0] - event.getX(), c[1] - event.getY());
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = colorAt(ring, hue);
                }
            }
        }
        if (best != selectedColor) {
            selectedColor = best;
            invalidate();
            if (listener != null) listener.onColorSelected(best);
        }
        return true;
    }
}
