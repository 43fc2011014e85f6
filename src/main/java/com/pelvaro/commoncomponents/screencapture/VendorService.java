package com.pelvaro.commoncomponents.screencapture;

import android.os.IBinder;

import com.pelvaro.commoncomponents.screencapture.aidl.IVendorService;

public class VendorService
{
    public static IVendorService get(IBinder service)
    {
        return IVendorService.Stub.asInterface(service);
    }
}
