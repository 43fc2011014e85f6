package com.pelvaro.saas.gototraining.networking.data;

import com.pelvaro.saas.gototraining.networking.data.api.IStaffMemberDetails;
import com.google.gson.annotations.SerializedName;

public class OrganizerDetails implements IStaffMemberDetails {
    @SerializedName("name")
    private String name;
    @Override
    public String getName() { return name; }

    @SerializedName("email")
    private String email;
    @Override
    public String getEmail() { return email; }

    @Override
    public Role getRole() { return Role.MAIN_ORGANIZER; }

    @SerializedName("joinLink")
    private String joinLink;
    @Override
    public String getJoinLink() { return joinLink; }

    @SerializedName("organizerKey")
    private Long organizerKey;
    @Override
    public Long getKey() { return organizerKey; }

    public OrganizerDetails(String name, String email, Long organizerKey) {
        this.name = name;
        this.email = email;
        this.organizerKey = organizerKey;
    }
}
