package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Shows the screens' dialogs, one at a time: a new dialog replaces the one showing, and none is shown over a closing
 * screen.
 */
public class DialogManager {

    private static final DialogManager INSTANCE = new DialogManager();

    private Dialog current;

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public synchronized void showDialog(Dialog dialog, Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (current != null && current != dialog && current.isShowing()) {
            current.dismiss();
        }
        current = dialog;
        dialog.show();
    }

    public void show(Dialog dialog, Activity activity) {
        showDialog(dialog, activity);
    }

    public void show(AlertDialog.Builder builder, Activity activity) {
        showDialog(builder.create(), activity);
    }

    public void showBuilder(AlertDialog.Builder builder, Activity activity) {
        show(builder, activity);
    }

    public void showFromBuilder(AlertDialog.Builder builder, Activity activity) {
        show(builder, activity);
    }

    public synchronized void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (current == dialog) {
            current = null;
        }
    }
}
