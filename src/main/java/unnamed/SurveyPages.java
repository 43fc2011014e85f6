package unnamed;

import android.content.DialogInterface;
import android.net.Uri;
import android.view.KeyEvent;

import com.seltaren.android.gotomeeting.G2MApplication;

/**
 * The survey pages' paths and queries (from the configured survey URLs) and the listeners of their progress dialogs.
 */
public class SurveyPages {

    /** The post-meeting survey's path on the feedback server. */
    public static String getSurveyPath() {
        return Uri.parse(ServerSettings.getInstance().getTnpsSurveyUrl()).getEncodedPath();
    }

    public static String getSurveyQuery() {
        return "?" + Uri.parse(ServerSettings.getInstance().getTnpsSurveyUrl()).getEncodedQuery();
    }

    /** The Labs survey's path and query. */
    public static String getFeedbackQuery() {
        Uri survey = Uri.parse(ServerSettings.getInstance().getLabsSurveyUrl());
        return survey.getEncodedPath() + "?" + survey.getEncodedQuery();
    }

    /** Canceling the survey's progress gives up on the survey and returns to the start screen. */
    public static class CancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            G2MApplication.restartApp();
        }
    }

    /** The back key closes the feedback progress. */
    public static class ProgressListener implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                UiHelper.dismissProgress();
                return true;
            }
            return false;
        }
    }
}
