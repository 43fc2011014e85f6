package com.pelvaro.standins.host;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The system's part of up navigation, which Robolectric leaves undone (its activity client answers navigateUpTo with
 * false and nothing happens). On a device the activity task manager finishes the activity and, its parent being below
 * it in the task with the standard launch mode, finishes that too and starts it anew with the up intent: here the up
 * intent is started and the activity finished. Everything else is Robolectric's own ShadowActivity.
 */
@Implements(Activity.class)
public class ShadowUpNavigation extends ShadowActivity {

    @RealObject private Activity activity;

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        activity.startActivity(upIntent);
        activity.finish();
        return true;
    }
}
