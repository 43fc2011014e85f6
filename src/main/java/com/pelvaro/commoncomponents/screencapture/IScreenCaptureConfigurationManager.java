package com.pelvaro.commoncomponents.screencapture;

public interface IScreenCaptureConfigurationManager 
{
    String getServicePackage();
    String getServiceClass();
    String getServiceIntent();

    public static class DeviceNotFoundException extends Exception
    {
        public String getMessage()
        {
            return "Device does not match any name in configuration file.";
        }
    }
}
