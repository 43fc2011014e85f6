package com.seltaren.universal.ui.activities;

import android.os.Bundle;

import com.seltaren.universal.ui.fragments.ApplicationSettingsFragment;

/**
 * The settings screen of the home screen: it shows the settings page.
 */
public class ApplicationSettingsActivity extends BetterActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new ApplicationSettingsFragment()).commit();
        }
    }
}
