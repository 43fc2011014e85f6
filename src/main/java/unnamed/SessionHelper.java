package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.seltaren.universal.miscellaneous.IG2MController;

/**
 * Clears what a failed or ended join left, and shows the errors that end a join (a newer app version is needed).
 */
public class SessionHelper {

    /** What an error message carries: its title, text and, for an update, where to get it. */
    public static class ErrorDetails {
        private final String title;
        private final String message;
        private final String url;

        public ErrorDetails(String title, String message, String url) {
            this.title = title;
            this.message = message;
            this.url = url;
        }
    }

    public static void clearSession() {
        MeetingManager.getSession().setMeetingId(null);
        MeetingManager.getSession().setPassword(null);
        UserRole.getInstance().setFirstOrganizer(false);
        ConnectionNotifier.getInstance().clear();
    }

    public static void handleError(final Activity activity, int message, final ErrorDetails details) {
        if (details == null) {
            return;
        }
        AlertDialog.Builder builder = DialogFactory.createDialog(activity, DialogFactory.TYPE_ERROR, null, details.title,
                details.message);
        if ((message == IG2MController.NEW_EP_AVAILABLE || message == IG2MController.NEW_EP_AVAILABLE_FORCE_UPGRADE)
                && details.url != null) {
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(details.url)));
                }
            });
        }
        DialogManager.getInstance().show(builder, activity);
    }
}
