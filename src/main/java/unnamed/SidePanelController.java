package unnamed;

import android.support.v4.app.Fragment;

import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.universal.ui.fragments.HallwayFragment;
import com.seltaren.universal.ui.fragments.ScreenSharingFragment;

/**
 * The in-session screen's body and side panel: the hallway while the user waits, the shared screen once in the
 * meeting; the screen leaves full-screen while the side panel is open.
 */
public class SidePanelController {

    public interface Listener {
        void setFullscreen(boolean fullscreen);
        boolean isActionBarHidden();
    }

    private Listener listener;
    private Fragment body;
    private boolean panelOpen;
    private boolean wasFullscreen;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Fragment getBodyFragment() {
        boolean hallway = G2MApplication.getAppState() == G2MApplication.AppState.Hallway;
        if (hallway && !(body instanceof HallwayFragment)) {
            body = new HallwayFragment();
        } else if (!hallway && !(body instanceof ScreenSharingFragment)) {
            body = new ScreenSharingFragment();
        }
        return body;
    }

    public void setPanelOpen(boolean open) {
        if (open == panelOpen) {
            return;
        }
        panelOpen = open;
        if (listener != null) {
            if (open) {
                wasFullscreen = listener.isActionBarHidden();
                listener.setFullscreen(false);
            } else if (wasFullscreen) {
                listener.setFullscreen(true);
            }
        }
    }

    /** Remembers the panel state when the screen goes away. */
    public void saveState() {
        wasFullscreen = listener != null && listener.isActionBarHidden();
    }

    public void detach() {
        listener = null;
    }

    public void release() {
        body = null;
        panelOpen = false;
    }
}
