package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Records which screens the user saw, and sends them as one analytics event.
 */
public class ScreenTracker {

    private static final List<String> screens = new ArrayList<String>();

    public static synchronized void trackScreen(Activity activity) {
        screens.add(activity.getClass().getSimpleName());
    }

    /** The app came to the front on this screen. */
    public static synchronized void trackForeground(Activity activity) {
        screens.add(activity.getClass().getSimpleName() + ":foreground");
    }

    public static synchronized void flush() {
        if (!screens.isEmpty()) {
            AnalyticsTracker.getInstance().track(new AnalyticsTracker.EventBuilder().setCategory("Screens")
                    .setDetail(screens.toString()).build(), null);
            screens.clear();
        }
    }

    public static synchronized void clear() {
        screens.clear();
    }
}
