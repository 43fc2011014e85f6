/*
 * Holds four audio Mode values (private, toll-free, toll and VoIP) as plain mutable fields, each
 * with a getter and setter. Nothing here checks or defaults them, so an unset mode reads as null.
 */
package com.seltaren.universal.networking.rest.meeting.audio;

public class Modes
{
	private Mode _privateMode;
	private Mode _tollFreeMode;
	private Mode _tollMode;
	private Mode _voipMode;
	
	public Mode getPrivateMode()
    {
		return _privateMode;
    }
	public Mode getTollFreeMode()
    {
		return _tollFreeMode;
    }
	public Mode getTollMode()
    {
		return _tollMode;
    }
	public Mode getVoipMode()
    {
		return _voipMode;
    }
	
	public void setPrivateMode(Mode mode)
    {
		this._privateMode = mode;
    }
	public void setTollFreeMode(Mode mode)
    {
		this._tollFreeMode = mode;
    }
	public void setTollMode(Mode mode)
    {
		this._tollMode = mode;
    }
	public void setVoipMode(Mode mode)
    {
		this._voipMode = mode;
    }
}
