package com.pelvaro.saas.gototraining.networking.data;

import com.google.gson.annotations.SerializedName;

/**
 * A wrapper class for the registrant details received during a webinar broker join
 */
public class RegistrantDetails {
    /**
     * Several fields here have no getter and are only filled by Gson.
     */
    @SerializedName("registrantKey")
    private String registrantKey;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("attendeeId")
    private String attendeeId;

    @SerializedName("status")
    private String status;

    @SerializedName("joinUrl")
    private String joinUrl;

    @SerializedName("confirmationUrl")
    private String confirmationUrl;

    /**
     * Get the registration key
     * @return The registration key
     */
    public String getRegistrantKey() {
        return registrantKey;
    }

    /**
     * Get the registrant's email
     * @return The registrant's email
     */
    public String getEmail() {
        return email;
    }

    /**
     * Get the registration status
     * @return The registration status
     */
    public String getStatus() {
        return status;
    }

    /**
     * Get the full name of the registrant (first name + last name)
     * @return The full name of the registrant
     */
    public String getFullName() {
        // A missing part appears as the text "null", for example "Ada null".
        return firstName + " " + lastName;
    }

}
