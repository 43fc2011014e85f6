/*
 * Shows why joining a session failed and tells the host activity when the user closes or cancels
 * the dialog. newInstance stores an error code in the arguments, onCreate reads it back, and
 * onCreateDialog maps it to one of three messages with a single Close button. Both the Close
 * button and cancelling go through dialogCanceled, which calls the activity's
 * ErrorDialogActionListener when one is attached.
 */
package com.pelvaro.saas.gototraining.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.pelvaro.saas.gototraining.R;

public class JoinFailedDialogFragment extends DialogFragment {
    public static final String REGISTRANT_NOT_FOUND_ERROR = "registrant_not_found";
    public static final String WEBINAR_NOT_FOUND_ERROR = "webinar_not_found";
    public static final String DUPLICATE_ATTENDEE_ERROR = "duplicate_attendee_error";
    private static final String ERROR_CODE = "error_code";
    private ErrorDialogActionListener listener;

    private String errorCode;

    public JoinFailedDialogFragment() {
        // Required empty public constructor
    }

    public interface ErrorDialogActionListener {
        void onDialogCanceled();
    }

    public static JoinFailedDialogFragment newInstance(String errorCode) {
        JoinFailedDialogFragment fragment = new JoinFailedDialogFragment();
        Bundle args = new Bundle();
        args.putString(ERROR_CODE, errorCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, errorCode stays null, which still yields the registrant-not-found
        // message.
        if (getArguments() != null) {
            errorCode = getArguments().getString(ERROR_CODE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity must implement ErrorDialogActionListener; otherwise attaching fails with a
        // ClassCastException naming the activity and the interface.
        try {
            listener = (ErrorDialogActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement " + ErrorDialogActionListener.class.getName());
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        JoinFailureDialogClickListener joinFailureDialogOnClickListener = new JoinFailureDialogClickListener();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Codes are compared by value with the constant first, so a null code is safe to compare.
        // WEBINAR_NOT_FOUND_ERROR and DUPLICATE_ATTENDEE_ERROR get their own messages, while
        // REGISTRANT_NOT_FOUND_ERROR, any other string and null all fall through to the
        // registrant-not-found message. For example, newInstance("duplicate_attendee_error") shows
        // the duplicate attendee text.
        if (WEBINAR_NOT_FOUND_ERROR.equals(errorCode)) {
            builder.setMessage(getString(R.string.webinar_not_found_error_message));
        } else if (JoinFailedDialogFragment.DUPLICATE_ATTENDEE_ERROR.equals(errorCode)) {
            builder.setMessage(getString(R.string.duplicate_attendee_error));
        } else {
            builder.setMessage(getString(R.string.message_registrant_not_found));
        }
        builder.setPositiveButton(R.string.action_close, joinFailureDialogOnClickListener);
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, for example with the back key, reports the same event as the Close button.
        dialogCanceled();
    }

    private class JoinFailureDialogClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Only the positive (Close) button is wired, and this check ignores any other button
            // index.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                dialogCanceled();
            }
        }
    }

    private void dialogCanceled() {
        if (listener != null) {
            listener.onDialogCanceled();
        }
    }
}
