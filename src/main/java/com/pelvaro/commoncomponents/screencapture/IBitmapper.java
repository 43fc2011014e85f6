package com.pelvaro.commoncomponents.screencapture;

import android.graphics.Bitmap;

import com.pelvaro.commoncomponents.screencapture.aidl.IVendorService;

public interface IBitmapper
{
    IVendorService getVendorService();

    Bitmap getBitmap();

    void setSize(int width, int height);

    void dispose();

}
