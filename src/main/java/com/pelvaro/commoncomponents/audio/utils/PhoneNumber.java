/*
 * Describes one dial-in number with its country code, display name and toll-free, default and
 * selected flags. Equality, ordering and toString all rest only on the country display name. Two
 * entries with different numbers but the same display name are equal, and sorting a list orders it
 * by that name.
 */
package com.pelvaro.commoncomponents.audio.utils;

public class PhoneNumber implements Comparable<PhoneNumber> {
    
    private String _countryCode;
    
    private String _countryDisplayName;
    
    private String _number;
    
    private Boolean _tollFree;

    private boolean _default;

    private boolean _selected;

    public String getCountryCode() {
        return _countryCode;
    }
    
    public void setCountryCode(String countryCode) {
        _countryCode = countryCode;
    }
    
    public String getCountryDisplayName() {
        return _countryDisplayName;
    }
    
    public void setCountryDisplayName(String countryDisplayName) {
        _countryDisplayName = countryDisplayName;
    }
    
    public String getNumber() {
        return _number;
    }
    
    public void setNumber(String number) {
        _number = number;
    }

    public boolean isTollFree() {
        // A null tollFree value reads as false.
        return Boolean.TRUE.equals(_tollFree);
    }
    
    public void setTollFree(Boolean tollFree) {
        _tollFree = tollFree;
    }
    
    public boolean isDefault() {
        return _default;
    }
 
    /**
     * Takes no argument and only ever sets true; nothing in this class clears the default flag
     * once it is set.
     */
    public void setDefault() {
        _default = true;
    }

    public boolean isSelected() {
        return _selected;
    }

    public void setSelected(boolean selected) {
        _selected = selected;
    }
    
    public String toString() {
        return getCountryDisplayName();
    }
    
    /**
     * Needs a non-null display name on this object; the number and flags play no part in the
     * comparison.
     */
    public boolean equals(Object object) {
        boolean ret = false;
        if (object != null && object instanceof PhoneNumber) {
            PhoneNumber other = (PhoneNumber) object;
            ret = getCountryDisplayName().equals(other.getCountryDisplayName());
        }
        return ret;
    }
    
    public int compareTo(PhoneNumber another) {
        // Case-sensitive lexicographic order of display names (for example "Austria" before
        // "Brazil"), consistent with equals.
        return getCountryDisplayName().compareTo(another.getCountryDisplayName());
    }
}
