/*
 * Holds two boxed flags, selected and supported; both getters return null until the matching
 * setter is called.
 */
package com.seltaren.universal.networking.rest.meeting.audio;

public class Mode {
    private Boolean _selected;
    private Boolean _supported;

    public Boolean getSelected() {
        return _selected;
    }

    public Boolean isSupported() {
        return _supported;
    }

    public void setSelected(Boolean selected) {
        this._selected = selected;
    }

    public void setSupported(Boolean supported) {
        this._supported = supported;
    }

}
