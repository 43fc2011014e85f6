package unnamed;

import android.os.Message;

/**
 * Receives the controller's messages; returns true when the message was handled.
 */
public interface ActivityCallback {
    boolean handleMessage(Message message);
}
