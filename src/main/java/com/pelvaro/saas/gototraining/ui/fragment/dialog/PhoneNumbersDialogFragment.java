/*
 * Shows the dial-in details for joining session audio by phone and hands the chosen number, with
 * the access code and PIN appended, to the host activity. onCreate injects the fields through the
 * activity's ISessionUi. onCreateDialog reads the AudioInfo from IWebinarInfo, shows its access
 * code and PIN, and lists the numbers left after foreign toll-free ones are removed. When the list
 * adapter reports a selection, onPhoneNumberSelected dismisses the dialog, requires a cellular
 * connection, starts PSTN audio unless it is already waiting, and passes the dial string on. The
 * activity must implement both AudioActionTakenListener and ISessionUi.
 */
package com.pelvaro.saas.gototraining.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.delegate.api.IAudioDelegate;
import com.pelvaro.saas.gototraining.model.AudioOption;
import com.pelvaro.saas.gototraining.model.api.IAudioModel;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.AudioInfo;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.PhoneNumber;
import com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils;
import com.pelvaro.saas.gototraining.ui.adapter.PhoneNumbersAdapter;
import com.pelvaro.saas.gototraining.ui.api.ISessionUi;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PhoneNumbersDialogFragment extends DialogFragment
        implements PhoneNumbersAdapter.ItemSelectionListener {

    @Inject
    public IAudioDelegate audioDelegate;
    @Inject
    public IAudioModel audioModel;
    @Inject
    public INetworkUtils networkUtils;
    @Inject
    public IParticipantModel participantModel;
    @Inject
    IWebinarInfo webinarInfo;

    /**
     * Set in onCreateDialog and read again when a number is chosen, so a selection relies on the
     * dialog having been built.
     */
    private AudioInfo audioInfo;
    private AlertDialog phoneNumbersDialog;
    private AudioActionTakenListener listener;

    public static PhoneNumbersDialogFragment newInstance() {
        PhoneNumbersDialogFragment fragment = new PhoneNumbersDialogFragment();
        // Retained across configuration changes, and onDestroyView checks this flag.
        fragment.setRetainInstance(true);
        return fragment;
    }

    public PhoneNumbersDialogFragment() {
    }

    public interface AudioActionTakenListener {
        void onPhoneNumberSelected(String audioInfo);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (AudioActionTakenListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement " + AudioActionTakenListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here, after onAttach, because getActivity must return the host to cast
        // it to ISessionUi. onCreateDialog later depends on the injected webinarInfo and
        // networkUtils.
        inject(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogContent = getActivity().getLayoutInflater().inflate(R.layout.dialog_audio, null);
        TextView accessCode = (TextView) dialogContent.findViewById(R.id.access_code_text);
        TextView audioPin = (TextView) dialogContent.findViewById(R.id.audio_pin_text);
        RecyclerView phoneNumbersList = (RecyclerView) dialogContent.findViewById(R.id.phone_numbers_list);

        // Populate data into the dialog
        audioInfo = webinarInfo.getAudioInfo();
        accessCode.setText(String.format(
                getString(R.string.audio_access_code), audioInfo.getAccessCode()));
        audioPin.setText(String.format(
                getString(R.string.audio_pin), audioInfo.getAudioPin()));

        List<PhoneNumber> phoneNumberList = removeForeignTollFreeNumbers(audioInfo.getPhoneNumberList());

        PhoneNumbersAdapter phoneNumbersAdapter = new PhoneNumbersAdapter(
                getActivity().getApplicationContext(), phoneNumberList, this, networkUtils);
        phoneNumbersList.setAdapter(phoneNumbersAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        phoneNumbersList.setLayoutManager(layoutManager);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
        dialogBuilder.setView(dialogContent);
        phoneNumbersDialog = dialogBuilder.create();
        return phoneNumbersDialog;
    }

    @Override
    public void onDestroyView() {
        Dialog dialog = getDialog();
        // Keep a retained dialog from being dismissed when its view is destroyed
        if (dialog != null && getRetainInstance()) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Casts the host activity to ISessionUi, so a host that does not implement it fails with a
     * ClassCastException.
     */
    public void inject(Object target) {
        ((ISessionUi) getActivity()).inject(target);
    }

    @Override
    public void onPhoneNumberSelected(PhoneNumber phoneNumberDetails) {
        // Dismissed before any checks, so the dialog closes even when no call follows.
        phoneNumbersDialog.dismiss();
        // Without a cellular connection the user only sees a toast: audio is not connected and the
        // listener is not called.
        if (!networkUtils.hasCellularConnection()) {
            Toast.makeText(getActivity(), R.string.no_cellular_network, Toast.LENGTH_SHORT).show();
        } else {
            // Skips connectAudio when the audio state is already PSTN_WAITING, so choosing a
            // number while PSTN audio is waiting does not request it again.
            if (!audioModel.getAudioState().equals(IAudioModel.AudioState.PSTN_WAITING)) {
                audioDelegate.connectAudio(AudioOption.PSTN);
            }
            if (listener != null) {
                listener.onPhoneNumberSelected(getFormattedPhoneNumber(phoneNumberDetails));
            }
        }
    }

    private List<PhoneNumber> removeForeignTollFreeNumbers(List<PhoneNumber> phoneNumberList) {
        List<PhoneNumber> tollFreeNumbersWithinCountryList = new ArrayList<>();
        // Keeps every toll number, and keeps a toll-free number only when its country code matches
        // the network country, ignoring case. With network country "us", a toll number for "FR"
        // stays, a toll-free "FR" number is dropped, and a toll-free "US" number stays.
        for (PhoneNumber number : phoneNumberList) {
            // Skip toll-free numbers of other countries than the network's
            if (!number.isTollFree() || networkUtils.getNetworkCountryCode().
                    equalsIgnoreCase(number.getCountryCode())) {
                tollFreeNumbersWithinCountryList.add(number);
            }
        }
        return tollFreeNumbersWithinCountryList;
    }

    private String getFormattedPhoneNumber(PhoneNumber phoneNumberDetails) {
        Integer audioPin = audioInfo.getAudioPin();
        // Dashes are removed so that only digits are appended, for example "123-456-789" becomes
        // "123456789".
        String accessCode = audioInfo.getAccessCode().replace("-", "");
        String phoneNumber = phoneNumberDetails.getNumber();
        if (audioPin != null) {
            // Pause, then dial the access code followed by the three-digit audio PIN
            String userId = String.format("%03d", audioPin);
            phoneNumber += ",," + accessCode + userId;
        } else {
            // Pause, then dial the access code followed by an encoded #
            phoneNumber += ",," + accessCode + "%23";
        }
        return phoneNumber;
    }
}
