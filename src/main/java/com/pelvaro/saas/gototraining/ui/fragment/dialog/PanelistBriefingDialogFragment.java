package com.pelvaro.saas.gototraining.ui.fragment.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.pelvaro.saas.gototraining.R;

/**
 * Tells a panelist what they can do in session; mentions screen sharing where the device supports it.
 */
public class PanelistBriefingDialogFragment extends DialogFragment {
    private static final String SCREEN_CAPTURE_SUPPORTED = "screen_capture_supported";

    public static PanelistBriefingDialogFragment newInstance(boolean screenCaptureSupported) {
        PanelistBriefingDialogFragment fragment = new PanelistBriefingDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean(SCREEN_CAPTURE_SUPPORTED, screenCaptureSupported);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        boolean screenCaptureSupported = getArguments().getBoolean(SCREEN_CAPTURE_SUPPORTED);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.panelist_briefing_title)
            .setMessage(screenCaptureSupported ? R.string.panelist_briefing_text_screen_capture : R.string.panelist_briefing_text)
            .setPositiveButton(R.string.got_it, null);
        return builder.create();
    }
}
