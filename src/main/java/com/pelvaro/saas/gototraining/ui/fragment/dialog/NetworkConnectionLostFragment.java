/*
 * Shows a blocking reconnecting dialog while the network connection is lost, offering only a
 * button that lets the user leave. The host activity must implement ReconnectDialogListener, and
 * the button calls its onReconnectingLeaveSelected.
 */
package com.pelvaro.saas.gototraining.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.pelvaro.saas.gototraining.R;

public class NetworkConnectionLostFragment extends DialogFragment {
    private ReconnectDialogListener listener;
    private LayoutInflater inflater;

    public static NetworkConnectionLostFragment newInstance() {
        return new NetworkConnectionLostFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (ReconnectDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement " + ReconnectDialogListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflater is captured here because onCreate runs before onCreateDialog, which needs
        // it to build the custom view.
        inflater = getActivity().getLayoutInflater();
        // Not cancelable, so the back key does not close it and the leave button is the only way
        // out.
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.reconnect_dialog_title))
            .setPositiveButton(R.string.reconnect_dialog_cancel_text,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            listener.onReconnectingLeaveSelected();
                        }
                    });
        // Inflated with a null root because the dialog supplies the parent when it shows the view.
        View view = inflater.inflate(R.layout.fragment_reconnect_dialog, null);
        builder.setView(view);
        return builder.create();
    }

    public interface ReconnectDialogListener {
        void onReconnectingLeaveSelected();
    }
}
