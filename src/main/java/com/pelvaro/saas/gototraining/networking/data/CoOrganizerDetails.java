/*
 * Gson-mapped co-organizer presented through IStaffMemberDetails, with its name and role derived
 * from raw fields.
 */
package com.pelvaro.saas.gototraining.networking.data;

import com.pelvaro.saas.gototraining.networking.data.api.IStaffMemberDetails;
import com.google.gson.annotations.SerializedName;

public class CoOrganizerDetails implements IStaffMemberDetails{
    /**
     * This is a primitive, so a missing external key reads as false and the role becomes
     * INTERNAL_COORGANIZER.
     */
    @SerializedName("external")
    private boolean external;
    public boolean isExternal(){ return external; }
    @SerializedName("givenName")
    private String givenName;
    @SerializedName("surname")
    private String surname;
    @SerializedName("email")
    private String email;
    @SerializedName("joinLink")
    private String joinLink;
    /**
     * Joins the two name parts with a space. A missing part appears as the text null, so givenName
     * Lee with no surname gives "Lee null".
     */
    @Override
    public String getName() { return givenName + " " + surname; }
    @Override
    public String getEmail() { return email; }
    @Override
    public Role getRole() { return isExternal() ? Role.EXTERNAL_COORGANIZER : Role.INTERNAL_COORGANIZER; }
    @SerializedName("organizerKey")
    private Long organizerKey;
    /**
     * The key comes from organizerKey.
     */
    @Override
    public Long getKey() { return organizerKey; }
    @Override
    public String getJoinLink() { return joinLink; }
}
