/*
 * Exposes the current activity participant map from an HtmlActivityManager and shares its emitter,
 * so callers can subscribe to activity start and end event names.
 */
package com.pelvaro.commoncomponents.api;

import com.pelvaro.commoncomponents.htmlactivity.ActivityParticipantInfo;
import com.pelvaro.commoncomponents.htmlactivity.HtmlActivityManager;

import java.util.Map;

public class HtmlActivity extends EventSubscriber implements IHtmlActivity {
    private HtmlActivityManager _htmlActivityManager;

    public HtmlActivity(HtmlActivityManager htmlActivityManager) {
        _htmlActivityManager = htmlActivityManager;
        _emitter = _htmlActivityManager._emitter;
    }

    @Override
    public Map<Integer, ActivityParticipantInfo> getMyActivityParticipantInfoMap() {
        // The map is keyed by participant id, as IHtmlActivity documents, and comes straight from
        // the manager.
        return _htmlActivityManager.getMyActivityParticipantInfoMap();
    }
}
