/*
 * Stand-in for MPAndroidChart v2 (com.github.PhilJay:MPAndroidChart, served only by JitPack, which is not reachable
 * here): the part of its API the app calls, for the attentiveness line chart. Only what the app calls.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineData {
    private final List<String> xVals = new ArrayList<>();
    private final List<LineDataSet> dataSets = new ArrayList<>();
    private float yMax = -Float.MAX_VALUE;

    public void addDataSet(LineDataSet dataSet) {
        dataSets.add(dataSet);
        for (int i = 0; i < dataSet.getEntryCount(); i++) yMax = Math.max(yMax, dataSet.getEntryForIndex(i).getVal());
    }

    public ILineDataSet getDataSetByIndex(int index) {
        return index < dataSets.size() ? dataSets.get(index) : null;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    public void addXValue(String xVal) {
        xVals.add(xVal);
    }

    public int getXValCount() {
        return xVals.size();
    }

    public void addEntry(Entry entry, int dataSetIndex) {
        dataSets.get(dataSetIndex).addEntry(entry);
        yMax = Math.max(yMax, entry.getVal());
    }

    public float getYMax() {
        return dataSets.isEmpty() || yMax == -Float.MAX_VALUE ? 0f : yMax;
    }
}
