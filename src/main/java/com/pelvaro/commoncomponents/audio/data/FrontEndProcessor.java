/*
 * Holds a front end processor's IP address and port list as passed to the constructor.
 * MCCAudioInfo keeps only the first processor's address and its first port.
 */
package com.pelvaro.commoncomponents.audio.data;

import com.pelvaro.commoncomponents.audio.data.api.IFrontEndProcessor;

import java.util.List;

public class FrontEndProcessor implements IFrontEndProcessor {

    String _ipAddress;
    List<Integer> _ports;

    public FrontEndProcessor(String ipAddress, List<Integer> ports)
    {
        _ipAddress = ipAddress;
        _ports = ports;
    }

    @Override
    public String getIpAddress(){ return _ipAddress; }

    @Override
    public List<Integer> getPortList(){ return _ports; };


}
