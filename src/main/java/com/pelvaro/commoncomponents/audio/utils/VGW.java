package com.pelvaro.commoncomponents.audio.utils;

/**
 * A voice gateway of the audio info: its address and name.
 */
public class VGW
{
	private String _ip;
	private String _name;

	public void setIp(String ip)
	{
		_ip = ip;
	}

	public void setName(String name)
	{
		_name = name;
	}
}
