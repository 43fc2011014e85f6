package com.seltaren.universal.ui.fragments;

import android.os.Bundle;
import android.view.View;

import com.pelvaro.saas.gotowebinar.R;

import roboguice.fragment.RoboFragment;

/**
 * Base of the settings pages: each page's view takes the settings background.
 */
public class BaseSettingsFragment extends RoboFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(getResources().getColor(R.color.settingsBackgroundColor));
    }
}
