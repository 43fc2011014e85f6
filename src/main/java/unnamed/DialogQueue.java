package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.LinkedList;

/**
 * Shows dialogs in turn: each waits until the one before it is dismissed.
 */
public class DialogQueue {

    private static final DialogQueue INSTANCE = new DialogQueue();

    private final LinkedList<Dialog> waiting = new LinkedList<Dialog>();
    private Dialog showing;

    public static DialogQueue getInstance() {
        return INSTANCE;
    }

    public synchronized void show(Dialog dialog, Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        dialog.setOwnerActivity(activity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                showNext();
            }
        });
        waiting.add(dialog);
        if (showing == null) {
            showNext();
        }
    }

    private synchronized void showNext() {
        showing = waiting.poll();
        while (showing != null && showing.getOwnerActivity() != null
                && showing.getOwnerActivity().isFinishing()) {
            showing = waiting.poll();
        }
        if (showing != null) {
            showing.show();
        }
    }
}
