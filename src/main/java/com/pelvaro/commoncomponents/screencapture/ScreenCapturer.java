/*
 * Wraps the platform MediaProjection API. From a granted permission result it creates a
 * projection, then an ImageReader and a virtual display sized to the real display, mirroring the
 * screen onto the reader's surface. getLatestBitmap converts the newest image into a Bitmap.
 * Reader and display setup is posted to the main looper, so until it runs, and after any failure,
 * getLatestBitmap returns null.
 */
package com.pelvaro.commoncomponents.screencapture;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;

import com.pelvaro.commoncomponents.MCC;
import com.pelvaro.commoncomponents.utils.Log;

/**
 * Requires API 21, the level that provides MediaProjection.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCapturer {

    private MediaProjection _mediaProjection;
    private VirtualDisplay _mVirtualDisplay;
    private final Context _context;
    private ImageReader _imageReader;
    private int _screenCaptureResultCode;
    private Intent _screenCaptureResultData;

    public ScreenCapturer(int screenCaptureResultCode, Intent screenCaptureResultData) {
        _screenCaptureResultCode = screenCaptureResultCode;
        _screenCaptureResultData = screenCaptureResultData;
        _context = MCC.getAppContext();
    }

    /**
     * Throws when the permission result is missing; the projection is made once and kept until
     * stop, while the reader and display are rebuilt on every call.
     */
    public synchronized void start() {
        if(_screenCaptureResultCode == 0 || _screenCaptureResultData == null) {
            throw new RuntimeException( "start() called when _screenCaptureResultCode = " 
                                      + _screenCaptureResultCode + " (Expected Non-Zero) and _screenCaptureResultData = " 
                                      + _screenCaptureResultData + " (Expected Not-Null)");
        }

        if (_mediaProjection == null) {
            setUpMediaProjection(_screenCaptureResultCode, _screenCaptureResultData);
        }
        setUpImageReaderAndVirtualDisplay();
    }   

    /**
     * Releases the display before stopping the projection.
     */
    public synchronized void stop() {
        if (_mVirtualDisplay != null) {
            _mVirtualDisplay.release();
            _mVirtualDisplay = null;
        }
        if (_mediaProjection != null) {
            _mediaProjection.stop();
            _mediaProjection = null;
        }
    }

    /**
     * Rebuilds the reader and display at the display's current real size, for example after a
     * rotation swaps width and height.
     */
    public void resetScreenDimensions() {
        setUpImageReaderAndVirtualDisplay();
    }

    public synchronized Bitmap getLatestBitmap() {

        Bitmap bitmap = null;

        try {
            // Any exception, including one from a reader not yet created, is swallowed and yields
            // null.
            bitmap = ImageUtil.imageToBitmap(_imageReader.acquireLatestImage());
        } catch (Exception ex) {}

        return bitmap;
    }

    private void setUpMediaProjection(int screenCaptureResultCode, Intent screenCaptureResultData) {
        MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)
                _context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        
        _mediaProjection = mediaProjectionManager.getMediaProjection(screenCaptureResultCode, screenCaptureResultData);
    }

    /**
     * Runs on the main looper and locks this object, so it cannot overlap start, stop or
     * getLatestBitmap.
     */
    private void setUpImageReaderAndVirtualDisplay() {
        // (re)create the image reader and virtual display on the main looper
        Handler h = new Handler(_context.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ScreenCapturer.this) {
                    // If stop ran before the posted work, the projection is null and nothing is
                    // created.
                    if (_mediaProjection != null) {
                        WindowManager windowManager = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
                        Display display = windowManager.getDefaultDisplay();
                        Point size = new Point();
                        // getRealSize reports the full physical size in the current orientation,
                        // so width and height swap after a rotation.
                        display.getRealSize(size);
                        int rotation = display.getRotation();

                        final int width = size.x;
                        final int height = size.y;
                        final int density = _context.getResources().getDisplayMetrics().densityDpi;
                        final int flags = DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR;

                        /*
                         Release any resources, if created prior.
                         */
                        if (_imageReader != null) {
                            // The old reader and display are released before new ones are created,
                            // so only one pair is live at a time.
                            _imageReader.close();
                            _imageReader = null;
                        }

                        if (_mVirtualDisplay != null) {
                            _mVirtualDisplay.release();
                            _mVirtualDisplay = null;
                        }

                        // Holds at most two RGBA images, so acquireLatestImage can drop an older
                        // frame and return the newest.
                        _imageReader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
                        Log.debug("Inside setUpImageReaderAndVirtualDisplay: Width,Height,Rotation - " + width + "," + height + "," + rotation);
                        // AUTO_MIRROR shows the default display's content on the reader's surface;
                        // no callback or handler is registered.
                        _mVirtualDisplay = _mediaProjection.createVirtualDisplay("screencapture",
                                                                                 width,
                                                                                 height,
                                                                                 density,
                                                                                 flags,
                                                                                 _imageReader.getSurface(),
                                                                                 null,
                                                                                 null);

                    }
                }
            }
        });
    }
}
