package com.seltaren.universal.networking.rest.meeting.audio;

/**
 * A voice gateway: its name and address.
 */
public class VGW {

    private String _ip;

    private String _name;

    public String getIp() {
        return _ip;
    }

    public String getName() {
        return _name;
    }

    public void setIp(String ip) {
        _ip = ip;
    }

    public void setName(String name) {
        _name = name;
    }
}
