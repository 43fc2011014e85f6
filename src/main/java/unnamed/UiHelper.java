package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

/**
 * Small UI tasks of the sign-in and feedback screens: the keyboard, buttons and the progress dialog.
 */
public class UiHelper {

    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void enableButton(Button button) {
        button.setEnabled(true);
    }

    public static void disableButton(Button button) {
        button.setEnabled(false);
    }

    public static void showProgress(Activity activity, String message, DialogInterface.OnKeyListener keyListener) {
        ProgressDialogHelper.prepare(activity);
        ProgressDialogHelper.show(activity, message, null);
        ProgressDialogHelper.setOnKeyListener(keyListener);
    }

    public static void dismissProgress() {
        ProgressDialogHelper.dismiss();
    }
}
