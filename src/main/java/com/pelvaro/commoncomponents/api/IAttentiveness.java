package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.attentiveness.data.IAttentivenessData;

import java.util.Map;

public interface IAttentiveness {

    /**
     * Sets Attentiveness to TRUE
     */
    void setAttentive();

    /**
     * Sets Attentiveness to FALSE
     */
    void setInattentive();

    /**
     * The map is keyed by Integer and built entirely by the attentiveness manager.
     */
    Map<Integer, IAttentivenessData> getAllAttentivenessData();
}
