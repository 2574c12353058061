// Stand-in for the CrystalRangeSeekbar library (not served by any registry): only the members SouqPrimo calls,
// a bar with two thumbs whose whole-number range is reported to the listeners while dragging and on release.
package com.crystal.crystalrangeseekbar.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarFinalValueListener;

public class CrystalRangeSeekbar extends View {

    private float minValue = 0;
    private float maxValue = 100;
    private float minStartValue = minValue;
    private float maxStartValue = maxValue;
    private float selectedMinValue = minValue;
    private float selectedMaxValue = maxValue;
    private boolean draggingMin;
    private final float thumbRadius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener;
    private OnRangeSeekbarFinalValueListener onRangeSeekbarFinalValueListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = 12 * getResources().getDisplayMetrics().density;
        // the library's min_value / max_value layout attributes
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            // Only min_value and max_value are read, matched by attribute name alone; the library
            // also reads attributes such as steps, a gap, start values and bar and thumb colours,
            // which this stub ignores and replaces with fixed grey drawing.
            if ("min_value".equals(attrs.getAttributeName(i))) {
                minValue = minStartValue = selectedMinValue = Float.parseFloat(attrs.getAttributeValue(i));
            } else if ("max_value".equals(attrs.getAttributeName(i))) {
                maxValue = maxStartValue = selectedMaxValue = Float.parseFloat(attrs.getAttributeValue(i));
            }
        }
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    public void apply() {
        selectedMinValue = Math.max(minValue, Math.min(minStartValue, maxValue));
        selectedMaxValue = Math.max(selectedMinValue, Math.min(maxStartValue, maxValue));
        invalidate();
        notifyValueChanged();
    }

    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener onRangeSeekbarChangeListener) {
        this.onRangeSeekbarChangeListener = onRangeSeekbarChangeListener;
    }

    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener onRangeSeekbarFinalValueListener) {
        this.onRangeSeekbarFinalValueListener = onRangeSeekbarFinalValueListener;
    }

    private void notifyValueChanged() {
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(Math.round(selectedMinValue), Math.round(selectedMaxValue));
        }
    }

    private float xOf(float value) {
        float width = getWidth() - 2 * thumbRadius;
        return thumbRadius + (maxValue > minValue ? (value - minValue) / (maxValue - minValue) * width : 0);
    }

    private float valueAt(float x) {
        float width = getWidth() - 2 * thumbRadius;
        float fraction = width > 0 ? (x - thumbRadius) / width : 0;
        return minValue + Math.max(0, Math.min(1, fraction)) * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (2 * thumbRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        paint.setStrokeWidth(thumbRadius / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(thumbRadius, y, getWidth() - thumbRadius, y, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawLine(xOf(selectedMinValue), y, xOf(selectedMaxValue), y, paint);
        canvas.drawCircle(xOf(selectedMinValue), y, thumbRadius, paint);
        canvas.drawCircle(xOf(selectedMaxValue), y, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingMin = event.getX() < (xOf(selectedMinValue) + xOf(selectedMaxValue)) / 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through: the touched thumb moves to the touch point
            case MotionEvent.ACTION_MOVE:
                float value = valueAt(event.getX());
                if (draggingMin) {
                    selectedMinValue = Math.min(value, selectedMaxValue);
                } else {
                    selectedMaxValue = Math.max(value, selectedMinValue);
                }
                invalidate();
                notifyValueChanged();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (onRangeSeekbarFinalValueListener != null) {
                    onRangeSeekbarFinalValueListener.finalValue(Math.round(selectedMinValue), Math.round(selectedMaxValue));
                }
                break;
        }
        return true;
    }
}
