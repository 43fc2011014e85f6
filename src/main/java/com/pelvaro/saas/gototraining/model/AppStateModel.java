/*
 * Holds app-wide state: the current AppState, which starts at NONE, and the webinar id last typed
 * into the manual join dialog, which is null until first set. @Singleton marks the class for one
 * shared instance from the injector, and its accessors are not synchronized.
 */
package com.pelvaro.saas.gototraining.model;

import com.pelvaro.saas.gototraining.model.api.IAppStateModel;

import javax.inject.Singleton;

@Singleton
public class AppStateModel implements IAppStateModel {
    // App state
    AppState appState = AppState.NONE;

    // Webinar ID from the last manually typed join webinar dialog
    private String lastManualJoinWebinarId;


    /**
     * @inheritDoc
     */
    @Override
    public AppState getAppState() {

        return appState;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setAppState(AppState appState) {

        this.appState = appState;
    }
    

    /**
     * @inheritDoc
     */
    @Override
    public String getLastManualJoinWebinarId() {

        return lastManualJoinWebinarId;
    }

    /**
     * @inheritDoc
     */
    @Override
    public void setLastManualJoinWebinarId(String webinarId) {

        lastManualJoinWebinarId = webinarId;
    }
}
