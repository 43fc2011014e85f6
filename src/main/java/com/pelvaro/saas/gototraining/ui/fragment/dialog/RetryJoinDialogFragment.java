/*
 * Offers to retry joining after a failure, showing a network message or a service-unavailable
 * message depending on an error code passed in through the arguments bundle. The host activity
 * must implement ErrorDialogActionListener: Retry calls onRetrySelected, while Close, back or an
 * outside tap all end in onDialogCanceled through onCancel.
 */
package com.pelvaro.saas.gototraining.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.pelvaro.saas.gototraining.R;

public class RetryJoinDialogFragment extends DialogFragment {
  private static final String ERROR_CODE = "error_code";
  /**
   * Callers pass NETWORK_ERROR or INTERNAL_ERROR to newInstance, but only NETWORK_ERROR is
   * matched, so any other code gets the unavailable message.
   */
  public static final String NETWORK_ERROR = "network_error";
  public static final String INTERNAL_ERROR = "internal_error";
  private ErrorDialogActionListener listener;
  private String errorCode;

  public static RetryJoinDialogFragment newInstance(String errorType) {
    RetryJoinDialogFragment retryJoinDialogFragment = new RetryJoinDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putString(ERROR_CODE, errorType);
    retryJoinDialogFragment.setArguments(bundle);
    return retryJoinDialogFragment;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      // Fails at attach time with a message naming the interface if the host does not implement
      // it.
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
      errorCode = getArguments().getString(ERROR_CODE);
    }
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    RetryJoinDialogOnClickListener retryJoinDialogOnClickListener = new RetryJoinDialogOnClickListener();
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setCancelable(true);
    // For example, "network_error" shows the network message, while "internal_error" falls to the
    // else branch.
    if (errorCode.equals(NETWORK_ERROR)) {
      builder.setMessage(getString(R.string.message_network_not_available_dialog));
    } else {
      builder.setMessage(getString(R.string.message_g2w_temporarily_unavailable));
    }
    builder.setPositiveButton(getString(R.string.action_retry), retryJoinDialogOnClickListener);
    builder.setNegativeButton(getString(R.string.action_close), retryJoinDialogOnClickListener);
    return builder.create();
  }

  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (listener != null) {
      listener.onDialogCanceled();
    }
  }

  public interface ErrorDialogActionListener {
    void onRetrySelected();

    void onDialogCanceled();
  }

  private class RetryJoinDialogOnClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
      switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
          // Only the listener is told here and the dialog is not cancelled, so onDialogCanceled
          // does not run for a retry.
          listener.onRetrySelected();
          break;
        case DialogInterface.BUTTON_NEGATIVE:
        default:
          // Cancelling routes through onCancel, so Close reports onDialogCanceled just as a back
          // press does.
          dialog.cancel();
          break;
      }
    }
  }
}
