package com.pelvaro.commoncomponents.screenviewing.rendering;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Enables threads to lock access to the shared {@link Bitmap}.
 */
public class SharedBitmap {

    /**
     * Acquires the bitmap lock and tells whether the bitmap has been initialized.
     * @return {@code true} if the bitmap is ready; {@code false} otherwise or if interrupted.
     */
    public boolean isReady() {
        boolean returnValue = false;

        try {
            // Interruption while waiting makes this report false, the same as a bitmap that is not
            // ready.
            _lock.lockInterruptibly();
            try {
                returnValue = _isReady;
            }
            finally {
                _lock.unlock();
            }
        }
        catch (InterruptedException e) {
            returnValue = false;
        }

        return returnValue;
    }
    
    
    /**
     * Acquires the bitmap lock and stores the size of the bitmap in {@code rect}.
     * @param rect The rectangle to store the bitmap size in.
     * @throws NullPointerException The {@code rect} is null.
     */
    public void getSize(Rect rect) {
        if (rect == null) {
            throw new NullPointerException("The rect argument cannot be null.");
        }
        
        try {
            _lock.lockInterruptibly();
            try {
                // The bitmap is only dereferenced when ready; otherwise, or on interruption, the
                // caller gets an empty rect.
                if (_isReady) {
                    rect.set(0, 0, _bitmap.getWidth(), _bitmap.getHeight());
                }
                else {
                    rect.setEmpty();
                }
            }
            finally {
                _lock.unlock();
            }
        }
        catch (InterruptedException ex) {
            rect.setEmpty();
        }
    }
        
    /**
     * Frees the resources of the Shared Bitmap
     */
    public void recycle() throws InterruptedException
    {
    	_lock.lockInterruptibly();
        try {
        	// Cleared first, so a recycled or null bitmap is never reported as ready.
        	_isReady = false;
        	if (_bitmap != null)
        	{        
        		_bitmap.recycle();
        		_bitmap = null;
        	}        	
        }
        finally {
            _lock.unlock();
        }
    }
    
    
    /**
     * Sets the bitmap dimensions. This method recreates the bitmap and its canvas.
     * @param width The bitmap width.
     * @param height The bitmap height.
     * @throws InterruptedException Acquiring the lock has been interrupted.
     * @throws OutOfMemoryError The bitmap could not be initialized.
     */
    public void setSize(int width, int height) throws InterruptedException, OutOfMemoryError {
        _lock.lockInterruptibly();
        try {
        	// recycle() locks again; this works only because the lock is reentrant and each lock
        	// is matched by an unlock.
        	recycle();
        	_canvas = new Canvas();
        	// If this throws OutOfMemoryError, the bitmap is already null and _isReady stays
        	// false, so readers see "not ready".
        	_bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888 );
			_bitmap.eraseColor(Color.BLACK);
			_canvas.setBitmap(_bitmap);
        	// Set last, after the bitmap is filled with black and attached to the canvas, so ready
        	// always means fully built.
        	_isReady = true;
        }
        finally {
            _lock.unlock();
        }
        
    }

    /**
     * Locks this SharedBitmap in order to be able to use the Bitmap or its Canvas.
     * While the SharedBitmap is locked, any thread acquiring the lock will have to wait for it to be unlocked.
     * 
     * @throws InterruptedException if the lock is interrupted
     */
    public void lock() throws InterruptedException {	    	
        // Every successful call must be paired with unlock() on the same thread, typically in a
        // finally block.
        _lock.lockInterruptibly();
    }
    
    /**
     * Unlocks this SharedBitmap.
     */
    public void unlock() {
        // ReentrantLock throws IllegalMonitorStateException if the calling thread does not hold
        // the lock.
        _lock.unlock();
    }
    
    /**
     * Returns the Bitmap, only if the current thread already owns this SharedBitmap's lock, 
     * by calling {@link #lock()}.
     * 
     * @return The internal Bitmap.
     */
    public Bitmap get() {
        //This must not be called if the current thread does not own the SharedBitmap lock 
        if (!_lock.isHeldByCurrentThread()) {
            throw new IllegalMonitorStateException("The current thread does not hold the lock.");
        }
        
        // Null until setSize succeeds, and again after recycle().
        return _bitmap;
    }
    
    /**
     * Returns the Canvas, unless the current thread owns this SharedBitmap's lock, 
     * by calling {@link #lock()}.
     * 
     * @return The Canvas of the internal bitmap.
     */
    public Canvas getCanvas() {
        //This must not be called if the current thread owns the SharedBitmap lock.
    	if (_lock.isHeldByCurrentThread()) {
            throw new IllegalMonitorStateException("The current thread holds the lock but asked for the bitmap canvas.");
        }
        
        return _canvas;
    }
    
    /**
     * Stores the cursor's position in x.
     *
     * @param cursorPositionX
     *            cursor's position in x
     */
    public void setCursorPositionX(int cursorPositionX) {
        _cursorPositionX = cursorPositionX;
    }

    /**
     * Stores the cursor's position in y.
     *
     * @param cursorPositionY
     *            cursor's position in y
     */
    public void setCursorPositionY(int cursorPositionY) {
        _cursorPositionY = cursorPositionY;
    }


    /**
     * Returns the cursor's last known position in x.
     *
     * @return the cursor's last known position in x
     */
    public int getCursorPositionX() {
        return _cursorPositionX;
    }

    /**
     * Returns the cursor's last known position in y.
     *
     * @return the cursor's last known position in  y
     */
    public int getCursorPositionY() {
        return _cursorPositionY;
    }
    
    /**
     * Must stay reentrant: setSize holds it while calling recycle(), which acquires it again.
     */
    private ReentrantLock _lock = new ReentrantLock();
    private Bitmap _bitmap;
    private Canvas _canvas = new Canvas();
    private boolean _isReady;
    private int _cursorPositionX;
    private int _cursorPositionY;
    
}
