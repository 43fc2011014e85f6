/*
 * Stand-in for MPAndroidChart v2 (com.github.PhilJay:MPAndroidChart, served only by JitPack, which is not reachable
 * here): the part of its API the app calls, for the attentiveness line chart. Only what the app calls.
 */
package com.github.mikephil.charting.data;

public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
