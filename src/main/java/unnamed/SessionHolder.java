package unnamed;

import android.content.Context;

/**
 * What is kept of the last session after it ended: its recording link, if the organizer recorded it.
 */
public class SessionHolder {

    private static final SessionHolder INSTANCE = new SessionHolder();

    public static SessionHolder getInstance() {
        return INSTANCE;
    }

    public String getRecordingUrl(Context context) {
        return context.getSharedPreferences("G2MSession", Context.MODE_PRIVATE).getString("recordingUrl", null);
    }
}
