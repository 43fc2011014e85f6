package unnamed;

/**
 * Hands the shared screen's updates to the screen views registered for them.
 */
public class ScreenViewManager {

    private static final ScreenViewManager INSTANCE = new ScreenViewManager();

    private final ListenerList<GestureModel> views = new ListenerList<GestureModel>();

    public static ScreenViewManager getInstance() {
        return INSTANCE;
    }

    public void register(GestureModel view) {
        views.add(view);
    }

    public void unregister(GestureModel view) {
        views.remove(view);
    }
}
