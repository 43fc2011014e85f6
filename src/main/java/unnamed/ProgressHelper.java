package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageButton;

/**
 * Progress while joining or starting a meeting: the shared progress dialog, and the join button that is disabled
 * meanwhile.
 */
public class ProgressHelper {

    public static void attach(Activity activity) {
        ProgressDialogHelper.prepare(activity);
    }

    public static void show(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        ProgressDialogHelper.show(context, message, cancelListener);
    }

    public static void setTitle(String title) {
        ProgressDialogHelper.setTitle(title);
    }

    public static void hide() {
        ProgressDialogHelper.hide();
    }

    public static void dismiss() {
        ProgressDialogHelper.dismiss();
    }

    public static void enable(ImageButton button) {
        button.setEnabled(true);
        button.setAlpha(1f);
    }

    public static void disable(ImageButton button) {
        button.setEnabled(false);
        button.setAlpha(0.5f);
    }
}
