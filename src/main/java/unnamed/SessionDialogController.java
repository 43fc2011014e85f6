package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.universal.miscellaneous.IG2MController;

/**
 * The meeting password prompt: asks for the password (again when it was wrong), rejoins with it, and says so when
 * too many attempts failed.
 */
public class SessionDialogController {

    private final Activity activity;
    private final SessionInfo session;
    private AlertDialog dialog;

    public SessionDialogController(Activity activity, SessionInfo session) {
        this.activity = activity;
        this.session = session;
    }

    /** Prompts for the password: 16 = it is required, 17 = the last one was wrong. */
    public void update(int message) {
        dismiss();
        final EditText password = new EditText(activity);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(session != null && session.getSubject() != null ? session.getSubject()
                        : activity.getString(com.pelvaro.saas.gotowebinar.R.string.G2W_Session_Title))
                .setMessage(message == IG2MController.MEETING_PASSWORD_INVALID ? com.pelvaro.saas.gotowebinar.R.string.Meeting_Password_Invalid
                        : com.pelvaro.saas.gotowebinar.R.string.Meeting_Password_Required)
                .setView(password)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        MeetingManager.getSession().setPassword(password.getText().toString());
                        G2MApplication.getInstance().connect(ConnectionManager.ConnectionSource.MANUAL);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        G2MApplication.getInstance().doOperation(1);
                    }
                });
        dialog = builder.create();
        DialogManager.getInstance().showDialog(dialog, activity);
    }

    /** Too many wrong passwords: says so; the join is over. */
    public void show() {
        dismiss();
        dialog = DialogFactory.createDialog(activity, DialogFactory.TYPE_ERROR, null,
                activity.getString(com.pelvaro.saas.gotowebinar.R.string.Unable_To_Join_Session_Title),
                activity.getString(com.pelvaro.saas.gotowebinar.R.string.Join_Failed_Message)).create();
        DialogManager.getInstance().showDialog(dialog, activity);
    }

    public void dismiss() {
        if (dialog != null) {
            DialogManager.getInstance().dismissDialog(dialog);
            dialog = null;
        }
    }
}
