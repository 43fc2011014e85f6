package com.seltaren.universal.miscellaneous;

/**
 * The G2M session controller as the screens and {@link G2MService} see it: the commoncomponents controller
 * (messages, join, leave), bound to the service that keeps the app in the foreground, and switchable off.
 */
public interface IG2MController extends com.pelvaro.commoncomponents.universal.android.gotomeeting.IG2MController {

    void setService(G2MService service);

    void setEnabled(boolean enabled);
}
