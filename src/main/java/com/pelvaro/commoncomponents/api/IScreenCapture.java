/*
 * Screen capture control: authorize from an Android activity result, check isAuthorized, then
 * start, which may throw ApiException, and stop. It also declares ready and failed event names.
 */
package com.pelvaro.commoncomponents.api;

import android.content.Intent;

public interface IScreenCapture extends IEventSubscriber {
    public static final String screenCaptureFailed = "screenCaptureFailed";
    public static final String screenCaptureReady = "screenCaptureReady";

    public void start() throws ApiException;

    public void stop();

    public void authorize(int resultCode, Intent resultData);

    public boolean isAuthorized();
}
