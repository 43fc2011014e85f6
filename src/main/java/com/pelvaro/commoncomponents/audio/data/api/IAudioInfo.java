package com.pelvaro.commoncomponents.audio.data.api;

import java.util.List;

/**
 * Audio session parameters for joining. Boolean and Integer getters return null when a value is
 * absent, so unboxing them without a check throws NullPointerException.
 */
public interface IAudioInfo {
	/**
	 * Role granted by the access code used to join the session.
	 */
	public enum AccessCodeType { LISTENER,MODERATOR,SPEAKER };

	/**
	 * Retrieves if Disabling UDP transport was enabled
	 *
	 * @return Disable UDP enabled, if present or null.
	 */
	public abstract Boolean isDisableUdp();

	/**
	 * Retrieve the Type Of Audio Interface this object provides.
	 *
	 * @return Audio Interface for this Object.
	 */
	public abstract String getAudioType();

	/**
	 * Retrieves if Discontinuous Transmission feature was enabled
	 *
	 * @return DTX feature enabled, if present or null.
	 */
	public abstract Boolean isDiscontinuousTransmission();

	/**
	 * Retrieves Real Time Update if present
	 *
	 * @return Real Time Update enabled, if present or null.
	 */
	public abstract Boolean isRealTimeUpdatesEnabled();

	/**
	 * Retrieves Active Speaker Update if present
	 *
	 * @return Active Speaker Update enabled, if present or null.
	 */
	public abstract Boolean isActiveSpeakerUpdatesEnabled();

	/**
	 * Retrieves the User Access Code to Be used to join the Audio Session.
	 *
	 * @return access code, if available.
	 */

	public abstract String getAccessCode();
	/**
	 * Retrieves the User Access Code Type to Be used to join the Audio Session.
	 *
	 * @return User Access Code Type.
	 */
	public abstract AccessCodeType getAccessCodeType();

	/**
	 * This is the only setter in the interface, so access code type is the one field callers can
	 * change after creation.
	 */
	public void setAccessCodeType(AccessCodeType accessCodeType);

	/**
	 * Retrieves the (non MCC Audio path) ITF Billing Id to join the Audio Session.
	 *
	 * @return ITF Billing Id.
	 */
	public abstract String getItfBillingId();

	/**
	 * Retrieves the Audio Pin number, if present, or null otherwise. Used for
	 * authentication.
	 *
	 * @return audio pin or null.
	 */
	public abstract Integer getAudioPin();

	/**
	 * Retrieves the VoIP ticket.
	 *
	 * @return VoIP ticket.
	 */
	public abstract String getVoipTicket();

	/**
	 * Retrieves a list of audio server addresses
	 *
	 * @return a list of audio server addresses.
	 */
	public List<IAudioServer> getAudioServerList();

	/**
	 * Retrieves a list of Phone Numbers available
	 *
	 * @return a list of Phone Numbers
	 */
	public List<IPhoneNumber> getPhoneNumbers();

	/**
	 * Retrieves a list of Codecs supported.
	 *
	 * @return a list of Codecs supported.
	 */
	public List<ICodec> getCodecList();

	/**
	 * Retrieves a list of Front End Processors either FEP, VCB or both
	 *
	 * @return a list of Front End Processors either FEP, VCB or both
	 */
	public List<IFrontEndProcessor> getFrontEndProcessorList();

	/**
	 * Retrieves the Custom Audio Info if present.
	 *
	 * @return Custom Audio Info if present or null
	 */
	public String getCustomAudioInfo();
}
