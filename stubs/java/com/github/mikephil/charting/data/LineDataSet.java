/*
 * Stand-in for MPAndroidChart v2 (com.github.PhilJay:MPAndroidChart, served only by JitPack, which is not reachable
 * here): the part of its API the app calls, for the attentiveness line chart. Only what the app calls.
 */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int color = 0xFF000000;
    private float lineWidth = 1f;
    private boolean drawCubic;
    private float cubicIntensity;
    private boolean drawFilled;
    private float circleRadius;
    private boolean drawCircles = true;
    private int circleColorHole;
    private int circleColor;
    private boolean drawValues = true;
    private Drawable fillDrawable;
    private int fillColor;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries == null ? new ArrayList<Entry>() : entries;
        this.label = label;
    }

    void addEntry(Entry entry) {
        entries.add(entry);
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    public void setDrawCubic(boolean drawCubic) { this.drawCubic = drawCubic; }
    public void setCubicIntensity(float cubicIntensity) { this.cubicIntensity = cubicIntensity; }
    public void setDrawFilled(boolean drawFilled) { this.drawFilled = drawFilled; }
    public void setLineWidth(float lineWidth) { this.lineWidth = lineWidth; }
    public void setCircleRadius(float circleRadius) { this.circleRadius = circleRadius; }
    public void setDrawCircles(boolean drawCircles) { this.drawCircles = drawCircles; }
    public void setCircleColorHole(int circleColorHole) { this.circleColorHole = circleColorHole; }
    public void setCircleColor(int circleColor) { this.circleColor = circleColor; }
    public void setColor(int color) { this.color = color; }
    public void setDrawValues(boolean drawValues) { this.drawValues = drawValues; }
    public void setFillDrawable(Drawable fillDrawable) { this.fillDrawable = fillDrawable; }
    public void setFillColor(int fillColor) { this.fillColor = fillColor; }
}
