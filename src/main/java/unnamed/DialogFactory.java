package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds the app's alert dialogs. The type says which buttons the dialog gets:
 * 2 = a confirmation (the given button and Cancel), 3 and 4 = an error, 5 = a notice.
 */
public class DialogFactory {

    public static final int TYPE_CONFIRM = 2;
    public static final int TYPE_ERROR = 3;
    public static final int TYPE_ACCOUNT_ERROR = 4;
    public static final int TYPE_NOTICE = 5;

    public static AlertDialog.Builder createDialog(Context context, int type, DialogInterface.OnClickListener listener,
                                                   CharSequence title, CharSequence message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setIcon(type == TYPE_NOTICE ? android.R.drawable.ic_dialog_info : android.R.drawable.ic_dialog_alert);
        if (type == TYPE_CONFIRM) {
            builder.setPositiveButton(android.R.string.ok, listener);
            builder.setNegativeButton(android.R.string.cancel, listener);
        } else {
            builder.setNeutralButton(android.R.string.ok, listener);
        }
        return builder;
    }

    public static AlertDialog.Builder createDialog(Context context, int type, DialogInterface.OnClickListener listener,
                                                   int titleId, int messageId) {
        return createDialog(context, type, listener, context.getText(titleId), context.getText(messageId));
    }

    public static AlertDialog.Builder create(Context context, int type, DialogInterface.OnClickListener listener,
                                             int titleId, int messageId) {
        return createDialog(context, type, listener, titleId, messageId);
    }

    public static AlertDialog.Builder create(Context context, int type, DialogInterface.OnClickListener listener,
                                             CharSequence title, CharSequence message) {
        return createDialog(context, type, listener, title, message);
    }

    public static AlertDialog.Builder createWithText(Context context, int type, DialogInterface.OnClickListener listener,
                                                     CharSequence title, CharSequence message) {
        return createDialog(context, type, listener, title, message);
    }

    /** A dialog whose positive button carries the given label. */
    public static AlertDialog.Builder createWithButton(Context context, int type, int buttonId,
                                                       DialogInterface.OnClickListener listener, int titleId, int messageId) {
        AlertDialog.Builder builder = createDialog(context, type, listener, titleId, messageId);
        builder.setPositiveButton(buttonId, listener);
        return builder;
    }

    public static AlertDialog.Builder createConfirmDialog(Context context, int type, int buttonId,
                                                          DialogInterface.OnClickListener listener, int titleId, int messageId) {
        AlertDialog.Builder builder = createWithButton(context, type, buttonId, listener, titleId, messageId);
        builder.setNegativeButton(android.R.string.cancel, listener);
        return builder;
    }
}
