/*
 * Stores whether the attentiveness graph is shown, enabled by default, together with the chart
 * LineData to draw, which is null until set. The setter keeps the caller's LineData reference, so
 * later changes to that object show through the getter.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.saas.gototraining.model.api.IAttentivenessModel;
import com.github.mikephil.charting.data.LineData;

public class AttentivenessModel implements IAttentivenessModel {

    private boolean attentivenessGraphEnabled = true;
    private LineData attentivenessLineData;

    /**
     * @inheritDoc
     */
    @Override
    public boolean attentivenessGraphEnabled() {
        return attentivenessGraphEnabled;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void enableAttentivenessGraph(boolean enabled) {
        attentivenessGraphEnabled = enabled;
    }

    /**
     * @inheritDoc
     */
    @Override
    public LineData getAttentivenessLineData() {
        return attentivenessLineData;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setAttentivenessLineData(LineData attentivenessLineData) {
        this.attentivenessLineData = attentivenessLineData;
    }
}
