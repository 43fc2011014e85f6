package com.pelvaro.saas.gototraining.model;

/**
 * Options for the join flow of the webinar session.
 */
public class JoinOptions {
    /**
     * If the audio should be muted upon joining the webinar
     */
    private boolean muteUponJoin;

    /**
     * The audio option in join options
     */
    private AudioOption audioOption;

    /**
     * Default constructor of {@link JoinOptions} instances.
     * Sets mutedUponJoin to true and sets audioOption to VOIP.
     */
    public JoinOptions() {
        // Defaults are audio muted on join and VOIP audio.
        muteUponJoin = true;
        audioOption = AudioOption.VOIP;
    }

    /**
     * Constructs a {@link JoinOptions} object based on specified parameters
     * @param muteUponJoin Should the audio be muted when joining the session
     * @param audioOption The audio option to use
     */
    public JoinOptions(final boolean muteUponJoin, final AudioOption audioOption) {
        // Both values are stored as given, so audioOption may be null if the caller passes null.
        this.muteUponJoin = muteUponJoin;
        this.audioOption = audioOption;
    }

    /**
     * Checks if the audio should be muted upon joining the session
     * @return boolean - True if the audio should be muted upon joining the session, false otherwise
     */
    public boolean isMuteUponJoin() {
        return muteUponJoin;
    }

    /**
     * Set the audio muted state of the session upon joining
     * @param muteUponJoin True if the audio should be muted upon joining, false otherwise
     */
    public void setMuteUponJoin(final boolean muteUponJoin) {
        this.muteUponJoin = muteUponJoin;
    }

    /**
     * Gets the audio option that will be used during the session
     * @return AudioOption - The specified audio option
     */
    public AudioOption getAudioOption() {
        return audioOption;
    }

    /**
     * Sets the audio option that will be used during the session
     * @param audioOption The audio option that will be used during the session
     */
    public void setAudioOption(final AudioOption audioOption) {
        // No null check; a null audio option is kept as is.
        this.audioOption = audioOption;
    }
}
