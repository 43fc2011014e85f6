/*
 * Contract for holding attentiveness chart line data and a flag that switches the attentiveness
 * graph on or off.
 */
package com.pelvaro.saas.gototraining.model.api;

import com.github.mikephil.charting.data.LineData;

public interface IAttentivenessModel {
    LineData getAttentivenessLineData();

    void setAttentivenessLineData(LineData attentivenessLineData);

    boolean attentivenessGraphEnabled();

    void enableAttentivenessGraph(boolean enabled);
}
