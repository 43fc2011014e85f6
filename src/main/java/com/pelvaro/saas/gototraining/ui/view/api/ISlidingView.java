package com.pelvaro.saas.gototraining.ui.view.api;

/**
 * Sliding up panel view API.
 */

public interface ISlidingView {
        /**
         * Callback for the panel's expanded state; onPanelCollapsed is its counterpart.
         */
        void onPanelExpanded();

        void onPanelCollapsed();
}
