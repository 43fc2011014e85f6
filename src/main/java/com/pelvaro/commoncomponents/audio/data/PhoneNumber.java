package com.pelvaro.commoncomponents.audio.data;

import com.pelvaro.commoncomponents.audio.data.api.IPhoneNumber;

/**
 * This class implements {@link com.pelvaro.commoncomponents.audio.data.api.IPhoneNumber}
 * and holds phone number allocated for a session
 */
public class PhoneNumber implements IPhoneNumber {

    private String _number;
    private String _countryCode;

    /**
     * The number comes first and the country code second. The country code later fills the phone
     * info "description" field.
     */
    public PhoneNumber(String phoneNumber, String countryCode)
    {
        _number = phoneNumber;
        _countryCode = countryCode;
    }

    @Override
    public String getNumber()
    {
        return _number;
    }

    @Override
    public String getCountryCode()
    {
        return _countryCode;
    }
}
