/*
 * Stand-in for the BoxedVertical slider library, which no registry here serves: a vertical slider
 * view with only the members the app calls. A drag sets the value, in steps between 0 and max, from
 * where the finger is (top is max), draws the filled share and reports start, changes and stop.
 */
package abak.tr.com.boxedverticalseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BoxedVertical extends View {

    public interface OnValuesChangeListener {
        void onPointsChanged(BoxedVertical boxedVertical, int points);

        void onStartTrackingTouch(BoxedVertical boxedVertical);

        void onStopTrackingTouch(BoxedVertical boxedVertical);
    }

    private int max = 100;
    private int step = 1;
    private int value;
    private OnValuesChangeListener listener;
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final Path clip = new Path();

    public BoxedVertical(Context context) {
        this(context, null);
    }

    public BoxedVertical(Context context, AttributeSet attrs) {
        super(context, attrs);
        backPaint.setColor(Color.parseColor("#80333333"));
        fillPaint.setColor(Color.parseColor("#F0FBFBFB"));
    }

    public void setMax(int max) {
        this.max = Math.max(1, max);
        setValue(value);
    }

    public void setStep(int step) {
        this.step = Math.max(1, step);
    }

    /** Sets the value without reporting it, as the app does when it reads the system's level. */
    public void setValue(int points) {
        value = Math.max(0, Math.min(max, points));
        invalidate();
    }

    public int getValue() {
        return value;
    }

    public void setOnBoxedPointsChangeListener(OnValuesChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getWidth() / 5f;
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        canvas.drawRect(bounds, backPaint);
        canvas.drawRect(0, getHeight() * (1f - (float) value / max), getWidth(), getHeight(), fillPaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                updateFromTouch(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                updateFromTouch(event.getY());
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        return false;
    }

    private void updateFromTouch(float y) {
        int height = Math.max(1, getHeight());
        float share = Math.max(0f, Math.min(1f, (height - y) / height));
        int points = Math.round(share * max / step) * step;
        points = Math.min(max, points);
        if (points == value) return;
        value = points;
        invalidate();
        if (listener != null) listener.onPointsChanged(this, value);
    }
}
