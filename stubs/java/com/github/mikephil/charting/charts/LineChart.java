/*
 * Stand-in for MPAndroidChart v2 (com.github.PhilJay:MPAndroidChart, served only by JitPack, which is not reachable
 * here): the part of its API the app calls, for the attentiveness line chart. Only what the app calls.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/** Draws each data set as a line, the x range from moveViewTo's position back over the visible range. */
public class LineChart extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float lastX;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDescription(String description) { this.description = description; }
    public void setViewPortOffsets(float left, float top, float right, float bottom) { setPadding((int) left, (int) top, (int) right, (int) bottom); }
    public void setDrawGridBackground(boolean enabled) { }
    public void setTouchEnabled(boolean enabled) { setClickable(enabled); }
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void animateY(int durationMillis) { invalidate(); }
    public Legend getLegend() { return legend; }
    public XAxis getXAxis() { return xAxis; }
    public YAxis getAxisLeft() { return axisLeft; }
    public YAxis getAxisRight() { return axisRight; }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public void setVisibleXRangeMaximum(float range) {
        visibleXRangeMaximum = range;
    }

    public void moveViewTo(float xIndex, float yValue, YAxis.AxisDependency axis) {
        lastX = xIndex;
        invalidate();
    }

    public void notifyDataSetChanged() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) return;
        float min = Float.isNaN(axisLeft.getAxisMinValue()) ? 0f : axisLeft.getAxisMinValue();
        float max = Float.isNaN(axisLeft.getAxisMaxValue()) ? Math.max(data.getYMax(), 1f) : axisLeft.getAxisMaxValue();
        float range = Math.min(visibleXRangeMaximum, Math.max(lastX, 1f));
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            Path path = new Path();
            for (int e = 0; e < set.getEntryCount(); e++) {
                float x = getPaddingLeft() + (set.getEntryForIndex(e).getXIndex() - (lastX - range)) / range * width;
                float y = getPaddingTop() + (1f - (set.getEntryForIndex(e).getVal() - min) / (max - min)) * height;
                if (e == 0) path.moveTo(x, y); else path.lineTo(x, y);
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, paint);
        }
    }
}
