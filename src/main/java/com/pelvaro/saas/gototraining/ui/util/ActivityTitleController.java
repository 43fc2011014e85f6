package com.pelvaro.saas.gototraining.ui.util;

import com.pelvaro.saas.gototraining.ui.activity.BaseActivity;

/**
 * Holds the activity whose title the activity graph's users may set.
 */
public class ActivityTitleController {
    private final BaseActivity activity;

    public ActivityTitleController(BaseActivity activity) {
        this.activity = activity;
    }
}
