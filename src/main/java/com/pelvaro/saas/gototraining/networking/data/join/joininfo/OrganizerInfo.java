/*
 * Holds the organizer fields that Gson reads from the organizer section of the join response,
 * including both a key and a separate organizerKey; it declares no getters.
 */
package com.pelvaro.saas.gototraining.networking.data.join.joininfo;

import com.google.gson.annotations.SerializedName;

public class OrganizerInfo {
    @SerializedName("key")
    private String key;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("organizerKey")
    private String organizerKey;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("email")
    private String email;
}
