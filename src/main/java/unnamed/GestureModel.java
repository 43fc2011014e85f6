package unnamed;

/**
 * The shared screen as the screen-viewing fragment shows it: the image, and a listener told to redraw when it changes.
 */
public class GestureModel {

    public interface Listener {
        void onRedrawRequested();
        void onShowToast(int stringId, int duration);
        void onViewportChanged(int sourceX, int sourceY, int viewportLeft, int viewportTop, int viewportRight, int viewportBottom);
    }

    private final TileSource screenImage = new TileSource();
    private Listener listener;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public TileSource getScreenImage() {
        return screenImage;
    }
}
