/*
 * Wraps caller-supplied JSON parameters and turns them into SessionParameters. Construction has
 * global side effects: it installs those parameters as the shared SessionParameters instance and
 * marks the in-session model as not a legacy session. The most recently constructed ApiParameters
 * therefore defines the shared state.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.universal.gotomeeting.models.InSessionModel;
import com.pelvaro.commoncomponents.utils.session.SessionParameters;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API for passing parameter objects to the Citrix Common Components SDK
 */
public class ApiParameters {

    //======================================================================
    /* DATA MEMBERS */

    public final JSONObject jsonParams;

    private SessionParameters _sessionParameters;

    //======================================================================
    /* PUBLIC INTERFACE */

    /**
     * Constructor
     */
    public ApiParameters(JSONObject jsonParams)
            throws JSONException,
            ApiException {
        this.jsonParams = jsonParams;

        // If this throws JSONException or ApiException, the shared instance and the legacy flag
        // below are left unchanged.
        _sessionParameters = new SessionParameters(this.jsonParams);

        // Make these parameters the shared SessionParameters instance
        SessionParameters._instance = _sessionParameters;

        InSessionModel.getInSessionModel().setIsLegacySession(false);
    }

    public void initLogging() {

    }

    public SessionParameters getSessionParameters() {
        return _sessionParameters;
    }

    //======================================================================
    /* PRIVATE UTILITIES */

    private final void _consoleLog(boolean err, String msg) {

    }
}
