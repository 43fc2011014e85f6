package com.seltaren.universal.ui.fragments;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.pelvaro.saas.gotowebinar.R;

import unnamed.EventDispatcher2;
import unnamed.EventField;
import unnamed.EventType;
import unnamed.LabsFeature;
import unnamed.LabsPreferences;
import unnamed.LicenseManager;
import unnamed.SettingsFactory;

/**
 * PreferenceFragment for the Labs features and the Labs opt-in switch.
 */
public class LabsFragment extends PreferenceFragment implements
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, CompoundButton.OnCheckedChangeListener {

    private Switch optInSwitch;

    /**
     * Shows the preview of a Labs feature if it has one that was not seen yet.
     * @param feature the Labs feature.
     */
    private void showPreviewIfNeeded(LabsFeature feature) {
        if (feature.isPreviewRequired() && !LabsPreferences.hasSeenPreview(feature)) {
            new LabsFeaturePreviewFragment(feature).show(getFragmentManager(), "LABS_PREVIEW_TAG");
            LabsPreferences.markPreviewSeen(LabsFeature.DIALOUT);
        }
    }

    /**
     * Disables the dialout Labs preference if dialout is not available.
     */
    private void updateDialoutPreference() {
        CheckBoxPreference dialoutPref = (CheckBoxPreference)findPreference(LabsFeature.DIALOUT.getKey());
        if (!LicenseManager.getInstance().isDialoutEnabled()) {
            dialoutPref.setChecked(false);
            dialoutPref.setEnabled(false);
            dialoutPref.setSummary(R.string.Labs_Feature_Permanently_Unavailable);
        }
    }

    /**
     * Turns the opt-in switch off.
     */
    public void resetOptInSwitch() {
        optInSwitch.setChecked(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        EventDispatcher2.dispatch(EventDispatcher2.builder(EventType.LABS_OPTIN)
                    .put(EventField.OPTED_IN, (isChecked ? "True" : "False")));

        LabsPreferences.setOptedIn(isChecked);

        // Disable any additional interaction when the Labs master switch is off. Re-enable them
        // when it's back on.
        getPreferenceScreen().setEnabled(isChecked);

        if (isChecked) {
            // If the user has accepted the Labs terms already don't show them again.
            // Otherwise, display a dialog with Accept/Decline buttons.
            if (!LabsPreferences.hasAcceptedTerms()) {
                new LabsTermsFragment().show(getFragmentManager(), "LABS_TERMS_TAG");
            }
        }

        updateDialoutPreference();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
        setRetainInstance(true);

        // Keep these preferences in the Labs preferences file.
        getPreferenceManager().setSharedPreferencesName(LabsPreferences.getPreferencesName());
        getPreferenceManager().setSharedPreferencesMode(Context.MODE_PRIVATE);

        addPreferencesFromResource(R.xml.labs_preferences);

        // The feedback preference opens the feedback dialog when clicked.
        Preference feedbackPref = findPreference("LABS_FEEDBACK");
        feedbackPref.setOnPreferenceClickListener(this);

        // Listen for changes to fire specific labs feature events.
        Preference dialoutPref = findPreference(LabsFeature.DIALOUT.getKey());
        dialoutPref.setOnPreferenceChangeListener(this);

        updateDialoutPreference();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.labs_actionbar_menu, menu);
        optInSwitch = (Switch)menu.findItem(R.id.action_labs_opt_in).getActionView().findViewById(R.id.LabsOptIn);

        // Set the action bar's opt in switch to the same state as the labs preference.
        boolean isOptedIn = LabsPreferences.isOptedIn();
        optInSwitch.setChecked(isOptedIn);
        optInSwitch.setOnCheckedChangeListener(this);
        // Enable or disable the preference screen explicitly to match the switch.
        getPreferenceScreen().setEnabled(isOptedIn);
        updateDialoutPreference();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Boolean value = (Boolean)newValue;
        if (LabsFeature.DIALOUT.getKey().equals(preference.getKey())) {
            EventDispatcher2.dispatch(EventDispatcher2.builder(EventType.LABS_DIALOUT)
                       .put(EventField.ON, value ? "True" : "False"));

            if (value) {
                showPreviewIfNeeded(LabsFeature.DIALOUT);
            }
        }

        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        boolean handled = true;
        if ("LABS_FEEDBACK".equals(preference.getKey())) {
            // Show the feedback dialog.
            LabsFeedbackDialogFragment feedbackFragment = new LabsFeedbackDialogFragment();
            int style = DialogFragment.STYLE_NO_FRAME;
            int theme = SettingsFactory.getInstance().isTablet() ? android.R.style.Theme_Holo_Light_Dialog_NoActionBar :
                                                                   android.R.style.Theme_Holo_Light_NoActionBar;
            feedbackFragment.setStyle(style, theme);
            feedbackFragment.show(getFragmentManager(), "LABS_FEEDBACK_TAG");

            EventDispatcher2.dispatch(EventDispatcher2.builder(EventType.LABS_FEEDBACK)
                    .put(EventField.SOURCE, "Labs"));
        } else {
            handled = false;
        }

        return handled;
    }
}
