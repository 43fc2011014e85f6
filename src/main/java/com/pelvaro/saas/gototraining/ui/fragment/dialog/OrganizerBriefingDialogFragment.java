package com.pelvaro.saas.gototraining.ui.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.pelvaro.saas.gototraining.R;

/**
 * Tells an organizer who joined from the app what they can and cannot do from here.
 */
public class OrganizerBriefingDialogFragment extends DialogFragment {

    public static OrganizerBriefingDialogFragment newInstance() {
        return new OrganizerBriefingDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.organizer_briefing_title)
            .setMessage(R.string.organizer_briefing_text)
            .setPositiveButton(R.string.got_it, null);
        return builder.create();
    }
}
