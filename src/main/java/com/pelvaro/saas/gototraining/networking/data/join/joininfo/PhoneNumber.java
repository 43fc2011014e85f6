/*
 * One dial-in number from the audio section, adapted to IPhoneNumber; getNumber returns the E.164
 * form, not the display form.
 */
package com.pelvaro.saas.gototraining.networking.data.join.joininfo;

import com.pelvaro.commoncomponents.audio.data.api.IPhoneNumber;
import com.google.gson.annotations.SerializedName;

public class PhoneNumber implements IPhoneNumber {
    @SerializedName("e164Number")
    private String e164Number;

    @SerializedName("country")
    private String countryCode;

    @SerializedName("tollFree")
    private Boolean tollFree;

    @SerializedName("displayNumber")
    private String displayNumber;

    @Override
    public String getCountryCode() {
        return countryCode;
    }

    public boolean isTollFree() {
        // Reads the boxed flag without unboxing it, so a missing tollFree key counts as false
        // instead of throwing.
        return Boolean.TRUE.equals(tollFree);
    }

    @Override
    public String getNumber() {
        return e164Number;
    }
}
