package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The one progress dialog the screens show while they wait.
 */
public class ProgressDialogHelper {

    private static ProgressDialog dialog;
    private static Activity owner;

    /** Closes a progress dialog left over from another screen before this one shows its own. */
    public static synchronized void prepare(Activity activity) {
        if (owner != activity) {
            dismiss();
        }
        owner = activity;
    }

    public static synchronized void show(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelListener != null);
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
    }

    static synchronized void setOnKeyListener(DialogInterface.OnKeyListener listener) {
        if (dialog != null) {
            dialog.setOnKeyListener(listener);
        }
    }

    static synchronized void setTitle(String title) {
        if (dialog != null) {
            dialog.setTitle(title);
        }
    }

    static synchronized void hide() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    public static synchronized void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
