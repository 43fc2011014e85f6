/*
 * Holds the joining participant's identity from the participant section of the join response: key,
 * name, email, role token and role string, each filled by Gson from its annotated key.
 */
package com.pelvaro.saas.gototraining.networking.data.join.joininfo;

import com.google.gson.annotations.SerializedName;

public class ParticipantInfo {
    @SerializedName("key")
    private String key;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("roleToken")
    private String roleToken;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getRoleToken() {
        // Returned as parsed, so it is null when the roleToken key is absent.
        return roleToken;
    }

    @SerializedName("role")
    private String role;

}
