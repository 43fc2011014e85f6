/*
 * Describes one dial-in number with its country and flags, and orders, compares and prints numbers
 * only by country display name, so a sorted list runs alphabetically by country.
 */
package com.seltaren.universal.networking.rest.meeting.audio;

public class PhoneNumber implements Comparable<PhoneNumber>
{
	private String _countryCode;
	private String _countryDisplayName;
	private boolean _default;
	private String _number;
	private boolean _selected;
	private Boolean _tollFree;

    @Override
    public int compareTo(PhoneNumber another) {return this.getCountryDisplayName().compareTo(another.getCountryDisplayName());}

    @Override
    public boolean equals(Object another) { return (another == null || !(another instanceof PhoneNumber)) ? false : this.getCountryDisplayName().equals(((PhoneNumber) another).getCountryDisplayName());}

    public String getCountryCode() {return _countryCode;}
	public String getCountryDisplayName() {return _countryDisplayName;}
	public String getNumber() {return _number;}
	public boolean isDefault() {return _default;}
	public boolean isSelected() {return _selected;}

    /**
     * The wrapper field stays null until set, and Boolean.TRUE.equals maps null and false alike to
     * false.
     */
    public boolean isTollFree() {return Boolean.TRUE.equals(_tollFree);}

    public void setCountryCode(String countryCode) {this._countryCode = countryCode;}
	public void setCountryDisplayName(String countryDisplayName) {this._countryDisplayName = countryDisplayName;}
	/**
	 * Can only turn the flag on; nothing in this class clears it.
	 */
	public void setDefault() {this._default = true;}
	public void setNumber(String number) {this._number = number;}
	public void setSelected(boolean selected) {this._selected = selected;}
	public void setTollFree(Boolean tollFree) {this._tollFree = tollFree;}

    @Override
    public String toString()
    {
        return getCountryDisplayName();
    }
}
