package unnamed;

import android.os.Binder;
import android.os.Handler;
import android.os.Message;

import com.google.inject.ProvidedBy;
import com.google.inject.Provider;

import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.universal.miscellaneous.G2MService;
import com.seltaren.universal.miscellaneous.IG2MController;

/**
 * The G2M session controller. It is the binder {@link G2MService} hands out; it posts the session's messages to the
 * registered handler (the current screen) while it is enabled, and moves the app's state on join and leave.
 */
@ProvidedBy(ControllerService.Instance.class)
public class ControllerService extends Binder implements IG2MController {

    /** The app's one controller: the one {@link G2MApplication} hands out is the one the injector binds. */
    public static class Instance implements Provider<ControllerService> {
        public static final ControllerService CONTROLLER = new ControllerService();

        @Override
        public ControllerService get() {
            return CONTROLLER;
        }
    }

    private Handler handler;
    private G2MService service;
    private boolean enabled = true;

    @Override
    public void setService(G2MService service) {
        this.service = service;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void intializationForJoinMeeting() {
        enabled = true;
        G2MApplication.setAppState(G2MApplication.AppState.Hallway);
    }

    @Override
    public void startServices() {
        if (service != null) {
            service.showForeground();
        }
        sendMessageToHandler(SERVICES_STARTED, null);
    }

    @Override
    public void leaveMeeting(boolean status) {
        if (service != null) {
            service.hideForeground();
        }
        G2MApplication.setAppState(status ? G2MApplication.AppState.PostMeeting : G2MApplication.AppState.PreMeeting);
        sendMessageToHandler(SESSION_SHUTDOWN, null);
    }

    @Override
    public void registerHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void unregisterHandler() {
        handler = null;
    }

    @Override
    public void sendMessageToHandler(int msgId, Object data) {
        Handler target = handler;
        if (enabled && target != null) {
            target.sendMessage(Message.obtain(target, msgId, data));
        }
    }

    @Override
    public void publishMyBusinessCard() {
        sendMessageToHandler(JOINED_SUCCEEDED, MeetingManager.getInstance().getUserName());
    }
}
