/*
 * Contract for the app's join lifecycle, NONE, JOINING or IN_SESSION, and the last manually joined
 * webinar ID.
 */
package com.pelvaro.saas.gototraining.model.api;

public interface IAppStateModel {
    enum AppState {
        NONE,
        JOINING,
        IN_SESSION
    }

    AppState getAppState();

    void setAppState(AppState appState);

    String getLastManualJoinWebinarId();

    void setLastManualJoinWebinarId(String lastManualJoinWebinarId);
}
