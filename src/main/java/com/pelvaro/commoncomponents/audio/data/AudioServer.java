/*
 * Holds an audio server's name, IP address and port list, all set once by the constructor and
 * returned as given through the IAudioServer getters.
 */
package com.pelvaro.commoncomponents.audio.data;

import com.pelvaro.commoncomponents.audio.data.api.IAudioServer;

import java.util.List;

public class AudioServer implements IAudioServer {

    private String _name;
    private String _ipAddress;
    private List<Integer> _ports;

    public AudioServer(String name, String ipAddress, List<Integer> ports)
    {
        _name = name;
        _ipAddress = ipAddress;
        _ports = ports;
    }

    @Override
    public String getIpAddress()
    {
        return _ipAddress;
    }

    @Override
    public String getName()
    {
        return _name;
    }

    @Override
    public List<Integer> getPortList()
    {
        // Returns the very list passed to the constructor, not a copy.
        return _ports;
    }
}
