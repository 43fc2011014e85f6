/*
 * Contract for the session's audio settings and status: the chosen option, audio type, mute state,
 * mute-on-join flag and connection state. AudioType pairs each constant with a string value used
 * for lookup, AudioState lists connection phases, and AudioConnectionError names connect failures.
 */
package com.pelvaro.saas.gototraining.model.api;

import com.pelvaro.commoncomponents.api.IAudio;
import com.pelvaro.saas.gototraining.model.AudioOption;

public interface IAudioModel {
    enum AudioType {
        VOIP_ONLY("voip"),
        PSTN_ONLY("pstn"),
        VOIP_AND_PSTN("voipAndPstn"),
        PRIVATE("private");

        private final String type;

        AudioType(final String type) {
            this.type = type;
        }

        public String getValue() {
            return type;
        }

        /**
         * Matches against the string value, not the constant name, ignoring case, so "VOIPANDPSTN"
         * gives VOIP_AND_PSTN. An unknown string or null matches nothing and throws
         * IllegalArgumentException.
         */
        public static AudioType getEnum(final String name) {
            for (final AudioType value : AudioType.values()) {
                if (value.getValue().equalsIgnoreCase(name)) {
                    return value;
                }
            }
            throw new IllegalArgumentException();
        }
    }

    enum AudioState {
        CONNECTED_VOIP,
        CONNECTED_PSTN,
        PSTN_WAITING,
        CONNECTING,
        DISCONNECTING,
        NO_NETWORK_CONNECTION,
        DISCONNECTED
    }

    enum AudioConnectionError {
        VOIP_CONNECT_FAILED_PHONE_IN_USE
    }

    AudioOption getAudioOption();

    void setAudioOption(AudioOption audioOption);

    AudioType getAudioType();

    void setAudioType(AudioType audioType);

    IAudio.MuteState getMuteState();

    void setMuteState(IAudio.MuteState muteState);

    boolean isMuteUponJoin();

    void setMuteUponJoin(boolean muteUponJoin);

    AudioState getAudioState();
    void setAudioState(AudioState audioState);
}
