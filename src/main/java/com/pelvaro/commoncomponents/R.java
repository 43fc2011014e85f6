package com.pelvaro.commoncomponents;

public final class R {

    public static final class drawable {
        public static final int icon_cursor=0x7f020106;
    }
    public static final class raw {
        public static final int keystore_live=0x7f090001;
        public static final int keystore_properties=0x7f090002;
        public static final int keystore_test=0x7f090003;
        public static final int screen_capture_supported_devices=0x7f090004;
    }
    public static final class string {
        public static final int Audio_Toll_Free=0x7f0a0211;
        public static final int Actual_Size=0x7f0a01f4;
        public static final int Entire_Screen=0x7f0a01f5;
        public static final int Fill_Screen=0x7f0a01f6;
        public static final int unidentified_caller=0x7f0a0210;
    }
}
