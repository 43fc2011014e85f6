package unnamed;

import android.app.Activity;

import com.seltaren.android.gotomeeting.G2MApplication;

/**
 * Leaves the meeting from the in-session screen, and records how the user left.
 */
public class LeaveController {

    public static void trackLeave(String action, String source) {
        AnalyticsTracker.getInstance().track(new AnalyticsTracker.EventBuilder().setCategory("Session").setAction(action)
                .setSource(source).build(), null);
    }

    public void leave(Activity activity) {
        G2MApplication.getInstance().doOperation(0);
        activity.finish();
    }
}
