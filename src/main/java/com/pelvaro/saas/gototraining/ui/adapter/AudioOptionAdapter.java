package com.pelvaro.saas.gototraining.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.model.AudioOption;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.AudioInfo;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.PhoneNumber;
import com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter for the audio options (computer audio, phone, disconnect). The phone option shows the phone number for the
 * network's country (else the first one) and a link to all phone numbers.
 */
public class AudioOptionAdapter extends ArrayAdapter<String> {

    public interface AudioOptionAdapterListener {
        void onDefaultPhoneNumberSelected(PhoneNumber defaultPhoneNumber);

        void onMorePhoneNumbersSelected();
    }

    private final LayoutInflater inflater;
    private final AudioOptionAdapterListener listener;
    private List<String> audioOptions;
    private AudioInfo audioInfo;
    private INetworkUtils networkUtils;

    public AudioOptionAdapter(Context context, int resource, String[] audioOptions, AudioInfo audioInfo,
                              INetworkUtils networkUtils, AudioOptionAdapterListener listener) {
        this(context, resource, new ArrayList<String>(Arrays.asList(audioOptions)), audioInfo, networkUtils, listener);
    }

    private AudioOptionAdapter(Context context, int resource, List<String> audioOptions, AudioInfo audioInfo,
                               INetworkUtils networkUtils, AudioOptionAdapterListener listener) {
        super(context, resource, audioOptions);
        this.inflater = LayoutInflater.from(context);
        this.audioOptions = audioOptions;
        this.audioInfo = audioInfo;
        this.networkUtils = networkUtils;
        this.listener = listener;
    }

    public void setNetworkInformation(INetworkUtils networkUtils) {
        this.networkUtils = networkUtils;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public void setAudioOptionsList(String[] audioOptions) {
        this.audioOptions.clear();
        this.audioOptions.addAll(Arrays.asList(audioOptions));
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = inflater.inflate(R.layout.row_layout_audio_option, parent, false);
        TextView optionText = (TextView) row.findViewById(R.id.audio_option_text);
        LinearLayout defaultPhoneNumberLayout = (LinearLayout) row.findViewById(R.id.default_phone_number_layout);
        RelativeLayout morePhoneNumbersLayout = (RelativeLayout) row.findViewById(R.id.more_phone_numbers_layout);

        AudioOption audioOption = AudioOption.valueOf(getItem(position));
        final PhoneNumber defaultPhoneNumber = audioOption == AudioOption.PSTN ? getDefaultPhoneNumber() : null;
        switch (audioOption) {
            case VOIP:
                optionText.setText(R.string.audio_option_voip);
                break;
            case PSTN:
                optionText.setText(R.string.audio_option_pstn);
                break;
            case DISCONNECTED:
                optionText.setText(R.string.audio_option_disconnect);
                break;
        }
        if (defaultPhoneNumber != null) {
            ((TextView) row.findViewById(R.id.default_phone_number_text)).setText(defaultPhoneNumber.getNumber());
            defaultPhoneNumberLayout.setVisibility(View.VISIBLE);
            morePhoneNumbersLayout.setVisibility(View.VISIBLE);
            defaultPhoneNumberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onDefaultPhoneNumberSelected(defaultPhoneNumber);
                }
            });
            morePhoneNumbersLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMorePhoneNumbersSelected();
                }
            });
        }
        return row;
    }

    private PhoneNumber getDefaultPhoneNumber() {
        if (audioInfo == null || audioInfo.getPhoneNumberList() == null || audioInfo.getPhoneNumberList().isEmpty()) {
            return null;
        }
        String networkCountryCode = networkUtils.getNetworkCountryCode();
        for (PhoneNumber phoneNumber : audioInfo.getPhoneNumberList()) {
            if (phoneNumber.getCountryCode() != null && phoneNumber.getCountryCode().equalsIgnoreCase(networkCountryCode)) {
                return phoneNumber;
            }
        }
        return audioInfo.getPhoneNumberList().get(0);
    }
}
