/*
 * Stand-in for MPAndroidChart v2 (com.github.PhilJay:MPAndroidChart, served only by JitPack, which is not reachable
 * here): the part of its API the app calls, for the attentiveness line chart. Only what the app calls.
 */
package com.github.mikephil.charting.components;

public class YAxis extends ComponentBase {
    public enum AxisDependency {
        LEFT, RIGHT
    }

    private float axisMinValue = Float.NaN;
    private float axisMaxValue = Float.NaN;

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }
}
