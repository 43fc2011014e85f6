package com.pelvaro.saas.gototraining.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.service.api.IJoinBinder;
import com.pelvaro.saas.gototraining.telemetry.polaris.PasswordTimePolarisEventBuilder;
import com.pelvaro.saas.gototraining.ui.api.IJoinUi;

import javax.inject.Inject;

/**
 * Asks for the webinar password and hands it to the join.
 */
public class PasswordRequestDialogFragment extends DialogFragment {
    @Inject
    IJoinBinder joinBinder;
    @Inject
    PasswordTimePolarisEventBuilder passwordTimePolarisEventBuilder;

    public static PasswordRequestDialogFragment newInstance() {
        return new PasswordRequestDialogFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof IJoinUi)) {
            throw new ClassCastException(activity.toString() + " must implement " + IJoinUi.class.getSimpleName());
        }
        ((IJoinUi) activity).inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_password_request, null);
        final EditText passwordEditText = (EditText) view.findViewById(R.id.password_edit_text);
        passwordTimePolarisEventBuilder.onPasswordDialogVisible();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.password_request_title)
            .setView(view)
            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    joinBinder.setPassword(passwordEditText.getText().toString());
                }
            })
            .setNegativeButton(R.string.action_close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        joinBinder.cancelJoin();
        getActivity().finish();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        passwordTimePolarisEventBuilder.onPasswordDialogDismissed();
        super.onDismiss(dialog);
    }
}
