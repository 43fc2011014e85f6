/*
 * Shows the session's audio connection state and lets the user pick the next audio action:
 * internet audio, dialing in by phone, or disconnecting. Dependencies arrive when the session
 * service binds. onServiceBound then draws the current state, and each AudioStateChangedEvent or
 * AudioErrorEvent from the bus redraws it through updateViews. A user choice disables the options,
 * shows a spinner and asks the audio delegate to connect or disconnect. The options come back only
 * when a later update reaches a settled state. A chosen phone number becomes a dial string for the
 * host activity, which must implement ItemSelectionListener.
 */
package com.pelvaro.saas.gototraining.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.delegate.api.IAudioDelegate;
import com.pelvaro.saas.gototraining.event.session.AudioErrorEvent;
import com.pelvaro.saas.gototraining.event.session.AudioStateChangedEvent;
import com.pelvaro.saas.gototraining.model.AudioOption;
import com.pelvaro.saas.gototraining.model.api.IAudioModel;
import com.pelvaro.saas.gototraining.model.api.IParticipantModel;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.AudioInfo;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.PhoneNumber;
import com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils;
import com.pelvaro.saas.gototraining.telemetry.polaris.FeatureUsePolarisEventBuilder;
import com.pelvaro.saas.gototraining.ui.adapter.AudioOptionAdapter;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class AudioFragment extends BaseSessionFeatureFragment implements
        AudioOptionAdapter.AudioOptionAdapterListener {

    /**
     * Shared empty option list, used before the first state update and for private audio.
     */
    private static final String NOT_CONNECTED_AUDIO_OPTIONS[] = {};

    private View contentLayout;
    private ProgressBar progressCircle;
    private ImageView audioConnectionStateIcon;
    private TextView audioConnectionStateText;
    private TextView audioIllustrationText;
    private LinearLayout blurLayout;
    private AudioOptionAdapter audioOptionAdapter;
    private ListView audioOptionListView;
    /**
     * Names of AudioOption constants in the same order as the list rows. The click handler maps a
     * row position back to a constant through this array, so it must match what the adapter was
     * last given.
     */
    private String[] audioOptions = NOT_CONNECTED_AUDIO_OPTIONS;
    /**
     * Refreshed from webinarInfo on every updateViews call. onDefaultPhoneNumberSelected reads the
     * pin and access code from it.
     */
    private AudioInfo audioInfo;
    private IAudioModel.AudioType audioType;
    /**
     * The host activity, cast in onAttach. It receives the built dial string and requests for more
     * numbers.
     */
    private ItemSelectionListener listener;

    /**
     * These fields are set when the base class's onServiceBound passes this fragment to the
     * session service's inject. They are not meant for use before that bind completes.
     */
    @Inject
    IAudioDelegate audioDelegate;
    @Inject
    IAudioModel audioModel;
    @Inject
    IWebinarInfo webinarInfo;
    @Inject
    INetworkUtils networkUtils;
    @Inject
    IParticipantModel participantModel;

    @Inject
    FeatureUsePolarisEventBuilder featureUsePolarisEventBuilder;

    /**
     * Implemented by the host activity. It is handed a ready dial string rather than a
     * PhoneNumber, and asked to show further numbers.
     */
    public interface ItemSelectionListener {
        void onDefaultPhoneNumberSelected(final String dialString);

        void onMorePhoneNumbersSelected();
    }

    /**
     * Retaining the instance keeps audioOptions, audioInfo and the listener across configuration
     * changes. Only the views are rebuilt in onCreateView.
     */
    public static AudioFragment newInstance() {
        AudioFragment fragment = new AudioFragment();

        /*
         * Indicate that we want the fragment instance to be retained across configuration changes.
         */
        fragment.setRetainInstance(true);

        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // super.onAttach already requires ISessionUi, so the host must implement both
            // interfaces. A failed cast is rethrown with a message naming the missing interface.
            listener = (ItemSelectionListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement " +
                ItemSelectionListener.class.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        contentLayout = inflater.inflate(R.layout.fragment_audio,
                container,
                false);

        progressCircle
                = (ProgressBar) contentLayout.findViewById(R.id.audio_progress_circle);
        audioConnectionStateIcon
                = (ImageView) contentLayout.findViewById(R.id.audio_connection_state_icon);
        audioConnectionStateText
                = (TextView) contentLayout.findViewById(R.id.audio_connection_state_text);
        audioIllustrationText
                = (TextView) contentLayout.findViewById(R.id.audio_illustration_text);
        blurLayout = (LinearLayout) contentLayout.findViewById(R.id.blur_layout);
        audioOptionListView = (ListView) contentLayout.findViewById(R.id.audio_option_list);

        // The adapter starts from whatever options and audio info this instance already holds,
        // which may be empty on first creation. updateViews pushes fresh values later. Passing
        // this as the listener routes phone-number row callbacks to the two methods below.
        audioOptionAdapter
            = new AudioOptionAdapter(getActivity(),
            R.layout.fragment_audio,
            audioOptions,
            audioInfo,
            networkUtils,
            this);
        audioOptionListView.setAdapter(audioOptionAdapter);
        audioOptionListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent,
                                            View view,
                                            int position,
                                            long id) {

                        // Disabling first stops a second tap from sending another request while
                        // one is pending. The list is re-enabled only when updateViews sees a
                        // settled state.
                        disableAudioOptions();
                        // The position indexes audioOptions, so this works only while that array
                        // matches the rows shown by the adapter.
                        final AudioOption audioOption
                                = AudioOption.valueOf(audioOptions[position]);
                        // Only VOIP and DISCONNECTED rows start an action here; phone-number
                        // choices reach this fragment through the adapter's listener callbacks.
                        switch (audioOption) {
                            case VOIP:
                                featureUsePolarisEventBuilder.sendFeatureUseEvent(FeatureUsePolarisEventBuilder.EventType.AUDIO_CHANGE, FeatureUsePolarisEventBuilder.EventState.VOIP);
                                audioConnectionStateText.setText(R.string.connecting_to_audio);
                                // The outcome is not returned here. It arrives later as a bus
                                // event that runs updateViews.
                                audioDelegate.connectAudio(AudioOption.VOIP);
                                break;
                            case DISCONNECTED:
                                featureUsePolarisEventBuilder.sendFeatureUseEvent(FeatureUsePolarisEventBuilder.EventType.AUDIO_CHANGE, FeatureUsePolarisEventBuilder.EventState.NONE);
                                audioConnectionStateText.setText(R.string.disconnecting_from_audio);
                                audioDelegate.disconnectAudio();
                                break;
                        }
                    }
                });

        return contentLayout;
    }

    @Override
    protected void onServiceBound() {
        // The base call injects the fields and registers on the bus, so audioModel is usable on
        // the next line.
        super.onServiceBound();

        // Draws the current state at once instead of waiting for the next bus event.
        updateViews(audioModel.getAudioState());
    }

    @Override
    public void onDefaultPhoneNumberSelected(final PhoneNumber defaultPhoneNumber) {
        // Recorded before the cellular check, so it is sent even when no call can be placed.
        featureUsePolarisEventBuilder.sendFeatureUseEvent(FeatureUsePolarisEventBuilder.EventType.AUDIO_CHANGE, FeatureUsePolarisEventBuilder.EventState.PSTN);
        // Without a cellular connection only a toast is shown; no connection is requested and no
        // dial string is built.
        if (!networkUtils.hasCellularConnection()) {
            Toast.makeText(getActivity(), R.string.no_cellular_network, Toast.LENGTH_SHORT).show();
        } else {
            // When the model is already waiting for a dial-in, no second PSTN request is sent. The
            // dial string is still rebuilt and handed to the host.
            if (audioModel.getAudioState() != IAudioModel.AudioState.PSTN_WAITING) {
                disableAudioOptions();
                audioDelegate.connectAudio(AudioOption.PSTN);
                audioConnectionStateText.setText(R.string.connecting_to_audio);
            }

            // Construct the dial string by appending the access code and the pin.
            // Without a pin, an encoded # is appended after the access code.
            final Integer audioPin = audioInfo.getAudioPin();
            // Dashes are removed, so an access code "12-34" becomes "1234".
            final String accessCode = audioInfo.getAccessCode().replace("-", "");
            String dialString = defaultPhoneNumber.getNumber();
            if (audioPin != null) {
                // The pin is zero-padded to at least three digits: 7 gives "007", and 1234 stays
                // "1234".
                final String audioPinString = String.format("%03d", audioPin);
                // Example: number "5550100", access code "12-34", pin 7 gives "5550100,,1234007".
                dialString += ",," + accessCode + audioPinString;
            } else {
                final String audioSuffix = "%23";
                // Example: number "5550100", access code "12-34" and no pin give
                // "5550100,,1234%23".
                dialString += ",," + accessCode + audioSuffix;
            }

            if (listener != null) {
                listener.onDefaultPhoneNumberSelected(dialString);
            }
        }
    }

    @Override
    public void onMorePhoneNumbersSelected() {
        // Forwards the adapter's request to the host activity without changing any state here.
        if (listener != null) {
            listener.onMorePhoneNumbersSelected();
        }
    }

    /**
     * Shows the spinner and disables the list and both phone-number rows. The rows are looked up
     * in the inflated layout each time and skipped when absent, so this works whichever rows the
     * adapter currently shows.
     */
    private void disableAudioOptions() {
        showProgress();
        audioOptionListView.setEnabled(false);
        LinearLayout defaultPhoneNumberLayout
            = (LinearLayout) contentLayout.findViewById(R.id.default_phone_number_layout);
        if (defaultPhoneNumberLayout != null) {
            defaultPhoneNumberLayout.setEnabled(false);
        }
        RelativeLayout morePhoneNumberLayout
            = (RelativeLayout) contentLayout.findViewById(R.id.more_phone_numbers_layout);
        if (morePhoneNumberLayout != null) {
            morePhoneNumberLayout.setEnabled(false);
        }
    }

    /**
     * Two passes. The first switch sets the illustration text from the audio type, and PRIVATE
     * stops there with a static message. The second switch sets the icon, text and option list
     * from the state. Transitional states return early, leaving the list disabled and the adapter
     * unchanged. Settled states fall through to refresh the adapter and re-enable the list.
     */
    private void updateViews(final IAudioModel.AudioState audioState) {
        // Audio info and type are re-read on every call, so a change in the webinar data shows up
        // on the next event.
        audioInfo = webinarInfo.getAudioInfo();
        audioType = audioModel.getAudioType();
        switch (audioType) {
            case VOIP_ONLY:
                audioIllustrationText.setText(R.string.voip_illustration_text);
                break;
            case PSTN_ONLY:
                audioIllustrationText.setText(R.string.pstn_illustration_text);
                break;
            case VOIP_AND_PSTN:
                audioIllustrationText.setText(R.string.voip_pstn_illustration_text);
                break;
            case PRIVATE:
                final String privateMessage = audioInfo.getPrivateMessage();
                // TextUtils.isEmpty is true for both null and "", so either case falls back to the
                // default text.
                String illustrationText = TextUtils.isEmpty(privateMessage)
                    ? getString(R.string.custom_illustration_text)
                    : privateMessage;
                audioIllustrationText.setText(illustrationText);

                // Show a static message
                audioOptions = NOT_CONNECTED_AUDIO_OPTIONS;
                audioConnectionStateText.setText(R.string.custom_audio_information);
                audioConnectionStateIcon.setImageResource(R.drawable.ic_custom_audio);
                hideProgress();
                return;
        }

        switch (audioState) {
            case CONNECTED_VOIP:
                audioConnectionStateIcon.setImageResource(R.drawable.ic_voip_selected);
                audioConnectionStateText.setText(R.string.connected_to_internet);
                // Example: CONNECTED_VOIP with VOIP_AND_PSTN offers [PSTN, DISCONNECTED]; with
                // VOIP_ONLY it offers only [DISCONNECTED].
                if (audioType == IAudioModel.AudioType.VOIP_ONLY) {
                    audioOptions = new String[] {
                        AudioOption.DISCONNECTED.toString()
                    };
                } else {
                    audioOptions = new String[] {
                        AudioOption.PSTN.toString(),
                        AudioOption.DISCONNECTED.toString()
                    };
                }
                break;
            case CONNECTED_PSTN:
                audioConnectionStateIcon.setImageResource(R.drawable.ic_pstn_selected);
                audioConnectionStateText.setText(R.string.connected_by_phone);
                if (audioType == IAudioModel.AudioType.PSTN_ONLY) {
                    audioOptions = new String[] {
                        AudioOption.DISCONNECTED.toString()
                    };
                } else {
                    audioOptions = new String[] {
                        AudioOption.VOIP.toString(),
                        AudioOption.DISCONNECTED.toString()
                    };
                }
                break;
            case PSTN_WAITING:
                audioConnectionStateText.setText(R.string.waiting_to_dial_in);
                audioConnectionStateIcon.setImageResource(R.drawable.ic_pstn_waiting);
                // While waiting for a dial-in, PSTN stays in the list. A PSTN_ONLY session offers
                // [PSTN]; otherwise the list is [VOIP, PSTN].
                if (audioType == IAudioModel.AudioType.PSTN_ONLY) {
                    audioOptions = new String[] {
                        AudioOption.PSTN.toString()
                    };
                } else {
                    audioOptions = new String[] {
                        AudioOption.VOIP.toString(),
                        AudioOption.PSTN.toString()
                    };
                }
                break;
            case DISCONNECTED:
                audioConnectionStateText.setText(R.string.not_connected_to_audio);
                audioConnectionStateIcon.setImageResource(R.drawable.ic_disconnected);
                // If the type matches none of these three branches, the previous option array is
                // kept.
                if (audioType == IAudioModel.AudioType.VOIP_ONLY) {
                    audioOptions = new String[] {
                        AudioOption.VOIP.toString()
                    };
                } else if (audioType == IAudioModel.AudioType.PSTN_ONLY) {
                    audioOptions = new String[] {
                        AudioOption.PSTN.toString()
                    };
                } else if (audioType == IAudioModel.AudioType.VOIP_AND_PSTN) {
                    audioOptions = new String[] {
                        AudioOption.VOIP.toString(),
                        AudioOption.PSTN.toString()
                    };
                }
                break;
            case NO_NETWORK_CONNECTION:
                // A selected option other than DISCONNECTED means audio was in use, so the
                // fragment shows a reconnecting message and stays disabled. Otherwise it
                // re-enables the existing options with a retry message. Either way the adapter is
                // not refreshed.
                if (!audioModel.getAudioOption().equals(AudioOption.DISCONNECTED)) {
                    audioConnectionStateText.setText(R.string.reconnecting_audio);
                    disableAudioOptions();
                } else {
                    audioConnectionStateText.setText(R.string.no_network_try_again);
                    audioConnectionStateIcon.setImageResource(R.drawable.ic_disconnected);
                    hideProgress();
                    audioOptionListView.setEnabled(true);
                }
                return;
            case CONNECTING:
                audioConnectionStateText.setText(R.string.connecting_to_audio);
                // The list stays disabled until a later event brings a settled state.
                disableAudioOptions();
                return;
            case DISCONNECTING:
                audioConnectionStateText.setText(R.string.disconnecting_from_audio);
                disableAudioOptions();
                return;
        }

        // Network utils and audio info are set before the option list, so the adapter has current
        // data when it receives the new rows.
        audioOptionAdapter.setNetworkInformation(networkUtils);
        audioOptionAdapter.setAudioInfo(audioInfo);
        audioOptionAdapter.setAudioOptionsList(audioOptions);
        hideProgress();
        audioOptionListView.setEnabled(true);
    }

    /**
     * INVISIBLE keeps the icon's layout space while the spinner shows. The blur overlay covers the
     * options until hideProgress sets it to GONE.
     */
    private void showProgress() {
        progressCircle.setVisibility(View.VISIBLE);
        audioConnectionStateIcon.setVisibility(View.INVISIBLE);
        blurLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        progressCircle.setVisibility(View.INVISIBLE);
        audioConnectionStateIcon.setVisibility(View.VISIBLE);
        blurLayout.setVisibility(View.GONE);
    }

    /**
     * Delivered only while the base class has this fragment registered on the bus, from service
     * bind until onStop.
     */
    @Subscribe
    public void onAudioStateChanged(final AudioStateChangedEvent event) {
        updateViews(event.getAudioState());
    }

    /**
     * Error events carry a state too, and redraw the view the same way.
     */
    @Subscribe
    public void onAudioErrorEvent(final AudioErrorEvent event) {
        updateViews(event.getAudioState());
    }
}
