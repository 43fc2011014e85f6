package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.seltaren.android.gotomeeting.G2MApplication;

/**
 * The lost-connection dialog's answers: "try again" rejoins, "disconnect" (or back) leaves the meeting.
 */
public class ConnectionDialogListeners {

    public static class ButtonHandler implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                G2MApplication.getInstance().doOperation(11);
            } else {
                G2MApplication.getInstance().doOperation(0);
            }
        }
    }

    public static class BackKeyHandler implements DialogInterface.OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                dialog.dismiss();
                G2MApplication.getInstance().doOperation(0);
                return true;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        }
    }
}
