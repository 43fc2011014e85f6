package com.pelvaro.commoncomponents.audio.data;

/**
 * This class represents different audio modes that the comm server accepts.
 */
public class AudioMode {

    /**
     * device's earpiece
     */
    public static final int EARPIECE =  1;
    
    /**
     * bluetooth device
     */
    public static final int BLUETOOTH = 2;
    /**
     * wired headset
     */
    public static final int WIRED_HEADSET = 4;
    /**
     * device's speaker
     */
    public static final int SPEAKER = 8;
    
    /**
     * Each mode is a distinct bit, so modes can be combined with OR. ALL_MODES is 1|2|4|8 = 15.
     */
    public static final int ALL_MODES = BLUETOOTH | WIRED_HEADSET | SPEAKER | EARPIECE;
}
