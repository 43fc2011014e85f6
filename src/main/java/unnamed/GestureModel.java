package unnamed;

import android.graphics.Bitmap;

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

    /** A new screen image arrived: show it. A change of size moves the viewport. */
    void onScreenUpdate(Bitmap image, int cursorX, int cursorY) {
        boolean resized = !screenImage.hasImage() || screenImage.getBitmap().getWidth() != image.getWidth()
                || screenImage.getBitmap().getHeight() != image.getHeight();
        screenImage.update(image, cursorX, cursorY);
        if (listener != null) {
            if (resized) {
                listener.onViewportChanged(0, 0, 0, 0, image.getWidth(), image.getHeight());
            }
            listener.onRedrawRequested();
        }
    }
}
