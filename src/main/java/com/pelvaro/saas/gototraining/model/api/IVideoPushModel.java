/*
 * Contract, implemented by VideoPushModel, for a video push's info, player URL and in-progress
 * flag, with dispose to reset them.
 */
package com.pelvaro.saas.gototraining.model.api;

import com.pelvaro.saas.gototraining.model.VideoPushInfo;

public interface IVideoPushModel {
    boolean isVideoPushInProgress();

    void setVideoPushInProgress(boolean videoPushInProgress);

    String getVideoPushPlayerUrl();

    void setVideoPushPlayerUrl(String videoPushPlayerUrl);

    VideoPushInfo getVideoPushInfo();

    void setVideoPushInfo(VideoPushInfo videoPushInfo);

    void dispose();
}
