/*
 * Holds the state of one video push: its info object, the player URL and an in-progress flag. Each
 * is kept by a plain setter and getter with no checks or links between them.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.saas.gototraining.model.api.IVideoPushModel;

public class VideoPushModel implements IVideoPushModel {
    private VideoPushInfo videoPushInfo;
    private String videoPushPlayerUrl;
    private boolean isVideoPushInProgress;

    @Override
    public void dispose() {
        videoPushInfo = null;
        videoPushPlayerUrl = null;
        isVideoPushInProgress = false;
    }

    @Override
    public boolean isVideoPushInProgress() {
        return isVideoPushInProgress;
    }

    @Override
    public void setVideoPushInProgress(boolean videoPushInProgress) {
        isVideoPushInProgress = videoPushInProgress;
    }

    @Override
    public String getVideoPushPlayerUrl() {
        return videoPushPlayerUrl;
    }

    @Override
    public void setVideoPushPlayerUrl(String videoPushPlayerUrl) {
        this.videoPushPlayerUrl = videoPushPlayerUrl;
    }

    @Override
    public VideoPushInfo getVideoPushInfo() {
        return videoPushInfo;
    }

    @Override
    public void setVideoPushInfo(VideoPushInfo videoPushInfo) {
        this.videoPushInfo = videoPushInfo;
    }
}
