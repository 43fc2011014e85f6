package unnamed;

import android.app.Activity;

import com.pelvaro.saas.gotowebinar.R;

/**
 * Tells the user that someone already joined the webinar with the same registration.
 */
public class DuplicateAttendeeDialog {

    public void show(Activity activity) {
        DialogManager.getInstance().show(DialogFactory.createDialog(activity, DialogFactory.TYPE_ERROR, null,
                R.string.Unable_To_Join_Webinar_Title, R.string.Webinar_Duplicate_Attendee_Message), activity);
    }
}
