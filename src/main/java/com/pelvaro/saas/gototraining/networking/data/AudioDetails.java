package com.pelvaro.saas.gototraining.networking.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A wrapper class for the audio information in the join response
 */
public class AudioDetails {
    /**
     * Gson fills these fields by the keys named here. Keys missing from the response leave object
     * fields null.
     */
    @SerializedName("audioType")
    private String audioType;

    @SerializedName("accessCode")
    private String accessCode;

    @SerializedName("conferenceId")
    private String conferenceId;

    @SerializedName("connectionParameters")
    private ConnectionParameters connectionParameters;

    @SerializedName("phoneNumbers")
    private List<PhoneNumberDetails> phoneNumbers;

    @SerializedName("privateMessage")
    private String privateMessage;

    /**
     * Get the audio type
     * @return The audio type
     */
    public String getAudioType() {
        return audioType;
    }

    /**
     * Get the access code
     * @return The access code
     */
    public String getAccessCode() {
        return accessCode;
    }

    /**
     * Get the conference identifier
     * @return The conference identifier
     */
    public String getConferenceId() {
        return conferenceId;
    }

    /**
     * Get the audio PIN
     *
     * @return The audio PIN
     */
    public Integer getAudioPin() {
        // Requires "connectionParameters" in the response, or this dereference fails. The result
        // is an Integer and is null when "audioPin" is absent.
        return connectionParameters.audioPin;
    }

    /**
     * Get a private message from the audio connection
     * @return The private message from the audio connection
     */
    public String getPrivateMessage() {
        return privateMessage;
    }

    /**
     * Get the phone number details for dial-in audio connections
     * @return Phone number details for dial-in audio connections
     */
    public List<PhoneNumberDetails> getPhoneNumbers() {
        return phoneNumbers;
    }

    /**
     * A wrapper class for the connection parameters received
     * from the audio information in the join response
     */
    public static class ConnectionParameters {
        /**
         * Boxed, so an absent PIN stays null rather than becoming 0.
         */
        @SerializedName("audioPin")
        private Integer audioPin;
    }

    /**
     * A wrapper class for the phone number details of the audio
     * information in the join response
     */
    public static class PhoneNumberDetails {
        @SerializedName("country")
        private String country;

        @SerializedName("displayNumber")
        private String displayNumber;

        /**
         * Filled from the "e164Number" key, not "rawNumber".
         */
        @SerializedName("e164Number")
        private String rawNumber;

        /**
         * A primitive, so an absent key reads as false.
         */
        @SerializedName("tollFree")
        private boolean tollFree;

        /**
         * Get the country code of the phone number
         * @return The country code of the phone number
         */
        public String getCountry() {
            return country;
        }

        /**
         * Get the phone number displayed to the user
         * @return The phone number displayed to the user
         */
        public String getDisplayNumber() {
            return displayNumber;
        }

        /**
         * Get the formatted phone number
         * @return The formatted phone number
         */
        public String getRawNumber() {
            return rawNumber;
        }

        /**
         * @return True if the phone number is a toll free number, false otherwise.
         */
        public boolean isTollFree() {
            return tollFree;
        }
    }
}
