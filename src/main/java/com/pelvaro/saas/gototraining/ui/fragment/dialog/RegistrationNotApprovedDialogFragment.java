/*
 * Shows a cancelable alert telling the user that their registration is either denied or still
 * awaiting approval, with a send-email button and a close button. newInstance stores the denied
 * flag in the arguments bundle, onCreate reads it back, and onCreateDialog picks the message from
 * it. Button clicks and cancels are forwarded to the host activity, which onAttach requires to
 * implement ErrorDialogActionListener.
 */
package com.pelvaro.saas.gototraining.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.pelvaro.saas.gototraining.R;

public class RegistrationNotApprovedDialogFragment extends DialogFragment {
  private static final String REGISTRATION_DENIED = "registration_denied";
  private ErrorDialogActionListener listener;
  private boolean registrationDenied;

  /**
   * The flag goes into the arguments bundle rather than a field so the fragment framework can
   * restore it when it recreates the dialog, for example after rotation.
   */
  public static RegistrationNotApprovedDialogFragment newInstance(boolean registrationDenied) {
    RegistrationNotApprovedDialogFragment registrationNotApprovedDialogFragment = new RegistrationNotApprovedDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean(REGISTRATION_DENIED, registrationDenied);
    registrationNotApprovedDialogFragment.setArguments(bundle);
    return registrationNotApprovedDialogFragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // Casting here makes a host without the interface fail at attach time with a message naming
      // it, rather than later on the first click.
      listener = (ErrorDialogActionListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString()
          + " must implement " + ErrorDialogActionListener.class.getName());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      // Without arguments the flag keeps its default false, so the waiting message is shown.
      registrationDenied = getArguments().getBoolean(REGISTRATION_DENIED);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    RegistrationNotApprovedDialogOnClickListener registrationNotApprovedDialogOnClickListener =
        new RegistrationNotApprovedDialogOnClickListener();
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setCancelable(true);

    int messageResId = registrationDenied ? R.string.message_registration_denied_dialog
        : R.string.message_registration_waiting_dialog;
    builder.setMessage(messageResId);

    builder.setPositiveButton(R.string.action_send_email, registrationNotApprovedDialogOnClickListener);
    builder.setNegativeButton(R.string.action_close, registrationNotApprovedDialogOnClickListener);
    return builder.create();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (listener != null) {
      listener.onDialogCanceled();
    }
  }

  public interface ErrorDialogActionListener {
    void onEmailOrganizerSelected();

    void onDialogCanceled();
  }

  private class RegistrationNotApprovedDialogOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
          // The email choice dismisses rather than cancels, so onCancel and onDialogCanceled do
          // not also fire.
          listener.onEmailOrganizerSelected();
          dialog.dismiss();
          break;
        case DialogInterface.BUTTON_NEGATIVE:
        default:
          // Close and any other button cancel the dialog, which runs onCancel and reports
          // onDialogCanceled, the same path taken when the user backs out of this cancelable
          // dialog.
          dialog.cancel();
          break;
      }
    }
  }
}
