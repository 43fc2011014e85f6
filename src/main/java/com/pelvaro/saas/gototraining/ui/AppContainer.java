package com.pelvaro.saas.gototraining.ui;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * An indirection which allows controlling the root container used for each activity.
 */
public interface AppContainer {
    /** The root {@link ViewGroup} into which the activity should place its contents. */
    ViewGroup get(Activity activity);

    /** Lets go of the activity whose container was last handed out. */
    void dispose();

    /** An {@link AppContainer} which returns the normal activity content view. */
    AppContainer DEFAULT = new AppContainer() {
        @Override
        public ViewGroup get(Activity activity) {
            return (ViewGroup) activity.findViewById(android.R.id.content);
        }

        @Override
        public void dispose() {
        }
    };
}
