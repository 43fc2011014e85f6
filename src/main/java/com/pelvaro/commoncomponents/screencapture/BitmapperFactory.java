package com.pelvaro.commoncomponents.screencapture;

import android.content.Context;

import com.pelvaro.commoncomponents.utils.IPromise;

public class BitmapperFactory
{
    static IPromise<IBitmapper> createBitmapper(Context context, final int deviceCfgResourceId) 
    {
       VendorServiceBitmapper vsb = new VendorServiceBitmapper(context, deviceCfgResourceId);
       return vsb.getPromise();
    }
}
