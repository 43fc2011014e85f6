/*
 * Holds one registrant as Gson fills it from JSON, each field bound to the key named in its
 * SerializedName annotation; only some of the fields have getters.
 */
package com.pelvaro.saas.gototraining.networking.data.join.attendee;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegistrantDetails implements Serializable {

    @SerializedName("registrationDate")
    private String registrationDate;

    @SerializedName("joinUrl")
    private String joinUrl;

    @SerializedName("email")
    private String email;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("status")
    private String status;

    @SerializedName("attendeeId")
    private String attendeeId;

    @SerializedName("registrantKey")
    private String registrantKey;

    public String getRegistrantKey() {
        return registrantKey;
    }

    public String getEmail() {
        return email;
    }

    public String getStatus() {
        return status;
    }

    public String getFullName() {
        // Joins the two name parts with a single space; if either key was absent, Java string
        // concatenation writes that part as the text null.
        return firstName + " " + lastName;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

}
