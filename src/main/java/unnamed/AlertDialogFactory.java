package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Builds an alert dialog from string resources (see {@link DialogFactory} for the types).
 */
public class AlertDialogFactory {

    public static AlertDialog.Builder createBuilder(Context context, int type, DialogInterface.OnClickListener listener,
                                                    int titleId, int messageId) {
        return DialogFactory.createDialog(context, type, listener, titleId, messageId);
    }
}
