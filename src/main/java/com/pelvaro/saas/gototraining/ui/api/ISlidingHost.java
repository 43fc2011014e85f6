/*
 * Lets a host receive a view to use as its drag view.
 */
package com.pelvaro.saas.gototraining.ui.api;

import android.view.View;

public interface ISlidingHost {
    void setDragView(View dragView);
}
