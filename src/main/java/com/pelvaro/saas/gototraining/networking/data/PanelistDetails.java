/*
 * Gson-mapped panelist exposed through IStaffMemberDetails, with name, email, join link and key
 * read straight from the JSON.
 */
package com.pelvaro.saas.gototraining.networking.data;

import com.pelvaro.saas.gototraining.networking.data.api.IStaffMemberDetails;
import com.google.gson.annotations.SerializedName;

public class PanelistDetails implements IStaffMemberDetails{
    @SerializedName("name")
    private String name;
    @Override
    public String getName() { return name; }
    @SerializedName("email")
    private String email;
    @Override
    public String getEmail() { return email; }
    /**
     * The role is fixed at PANELIST whatever the payload contains.
     */
    @Override
    public Role getRole() { return Role.PANELIST; }
    @SerializedName("joinLink")
    private String joinLink;
    @Override
    public String getJoinLink() { return joinLink; }
    @SerializedName("panelistKey")
    private Long panelistKey;
    /**
     * The key is the panelistKey field, which is null when the JSON omits it.
     */
    @Override
    public Long getKey() { return panelistKey; }
}
