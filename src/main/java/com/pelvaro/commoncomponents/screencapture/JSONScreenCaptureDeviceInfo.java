package com.pelvaro.commoncomponents.screencapture;

public class JSONScreenCaptureDeviceInfo implements IDeviceInfo
{
    private final static String DEVICE_NAME = android.os.Build.MANUFACTURER + " "
            + android.os.Build.MODEL;
    
    @Override
    public String getDeviceName() { return DEVICE_NAME; }   
}
