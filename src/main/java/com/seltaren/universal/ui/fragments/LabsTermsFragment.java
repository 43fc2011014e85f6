/*
 * Shows the Labs terms in a dialog with accept and decline buttons. Accepting stores acceptance in
 * LabsPreferences and dispatches LABS_TERMS with ACCEPTED "True". Declining, whether by the
 * decline button or by cancelling the dialog, notifies the host's TermsListener and dispatches
 * "False". The host activity must implement TermsListener, which onAttach enforces.
 */
package com.seltaren.universal.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvaro.saas.gotowebinar.R;

import unnamed.EventDispatcher2;
import unnamed.EventField;
import unnamed.EventType;
import unnamed.LabsPreferences;
import unnamed.SettingsFactory;

/**
 * Displays the Labs terms with accept and decline buttons.
 */
public class LabsTermsFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Set in onAttach; called on decline or cancel, never on accept.
     */
    private TermsListener listener;

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow the fragment to respond to the terms being declined.
     */
    public interface TermsListener {
        /**
         * Called after the terms are declined.
         */
        void onTermsDeclined();
    }

    public LabsTermsFragment() {
        super();
        // The style is set in the constructor so it is in place before show() creates the dialog;
        // tablets get the dialog theme, other devices the full-screen theme without an action bar.
        setStyle(DialogFragment.STYLE_NO_FRAME,
                SettingsFactory.getInstance().isTablet() ? android.R.style.Theme_Holo_Light_Dialog_NoActionBar :
                                                           android.R.style.Theme_Holo_Light_NoActionBar);
    }

    /**
     * Informs listener that the terms were declined.
     */
    private void declineTerms() {
        // onAttach throws unless it can set listener, so null here means onAttach has not run yet.
        if (listener != null) {
            listener.onTermsDeclined();
        }

        EventDispatcher2.dispatch(EventDispatcher2.builder(EventType.LABS_TERMS)
                .put(EventField.ACCEPTED, "False"));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof TermsListener)) {
            throw new IllegalStateException("Activity should implement LabsTermsListener.");
        }
        listener = (TermsListener)activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling, for example with Back, counts as declining, since touches outside are
        // ignored (see onCreateView).
        declineTerms();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.LabsTermsDeclinedButton:
            // dismiss() does not call onCancel, so the decline is reported once.
            declineTerms();
            dismiss();
            break;
        case R.id.LabsTermsAcceptedButton:
            // User accepted Labs terms, save this fact in labs settings
            LabsPreferences.acceptTerms();
            dismiss();
            // The host listener is not told of acceptance; the accepted state lives only in
            // LabsPreferences.
            EventDispatcher2.dispatch(EventDispatcher2.builder(EventType.LABS_TERMS)
                    .put(EventField.ACCEPTED, "True"));
            break;
        default:
            break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps the dialog fragment across configuration changes; onAttach
        // rebinds listener to the new activity.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.labs_terms_fragment, container, false);
        rootView.findViewById(R.id.LabsTermsAcceptedButton).setOnClickListener(this);
        rootView.findViewById(R.id.LabsTermsDeclinedButton).setOnClickListener(this);

        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }

        return rootView;
    }
}
