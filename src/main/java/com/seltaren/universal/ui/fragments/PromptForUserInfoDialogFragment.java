package com.seltaren.universal.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import com.pelvaro.saas.gotowebinar.R;

import unnamed.AnalyticsTracker;
import unnamed.PreferenceStore;

/**
 * Asks a user who joined without a name for it, on the first join.
 */
public class PromptForUserInfoDialogFragment extends DialogFragment {

    public static void trackEvent(String action) {
        AnalyticsTracker.getInstance().track(new AnalyticsTracker.EventBuilder().setCategory("PromptForUserInfo")
                .setAction(action).build(), null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText email = new EditText(getActivity());
        email.setHint(R.string.Email_Required);
        email.setText(PreferenceStore.getSavedEmail());
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.Personal_Info_Title)
                .setView(email)
                .setPositiveButton(R.string.Ok_Button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PreferenceStore.saveEmail(email.getText().toString());
                        trackEvent("Saved");
                    }
                })
                .setNegativeButton(R.string.Cancel_Button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        trackEvent("Canceled");
                    }
                })
                .create();
    }
}
