package unnamed;

import android.graphics.Bitmap;
import android.graphics.Rect;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The shared screen as an image: the bitmap, its bounds and the presenter's cursor. Drawing locks it while the
 * screen is updated.
 */
public class TileSource {

    private final ReentrantLock lock = new ReentrantLock();
    private Bitmap bitmap;
    private int cursorX;
    private int cursorY;

    /** Waits for the screen update to finish; an interrupt gives up the wait. */
    public void lock() throws InterruptedException { lock.lockInterruptibly(); }
    public void unlock() { lock.unlock(); }

    public boolean hasImage() {
        return bitmap != null;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void getBounds(Rect rect) {
        if (bitmap == null) {
            rect.setEmpty();
        } else {
            rect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
    }

    public int getCursorX() { return cursorX; }
    public int getCursorY() { return cursorY; }
}
