package com.pelvaro.commoncomponents.audio.utils;

/**
 * Values are bit flags and may be ORed. ALL_MODES is 0x1|0x2|0x4|0x8 = 0xF.
 */
public class AudioMode {
    // Audio output modes as bit flags
    public final static int EARPIECE = 0x1;           //Earpiece
    public final static int BLUETOOTH = 0x2;          //Bluetooth
    public final static int WIRED_HEADSET = 0x4;      //Wired Headset
    public final static int SPEAKER = 0x8;            //Speaker output
    public final static int ALL_MODES = 0xF;          //All modes
}
