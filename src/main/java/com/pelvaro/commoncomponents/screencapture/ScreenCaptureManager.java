/*
 * Runs a background loop that pulls the newest frame from a ScreenCapturer and cuts it into a grid
 * of tile bitmaps. Each tile is compared with the same cell of the previous frame, and changed
 * tiles are JPEG-encoded and passed to a ScreenDeliverer, after any new screen size. authorize
 * must supply a permission result before start; start then builds the grid, the capturer, the
 * deliverer and the thread. The tile arrays, the changed-tile list and _tileCount are shared
 * between the capture thread and start/stop, which is why processScreen, start and stop are
 * synchronized on this object. A session listener pauses processing while the connection is lost.
 */
package com.pelvaro.commoncomponents.screencapture;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

import com.pelvaro.commoncomponents.MCC;
import com.pelvaro.commoncomponents.jni.SMPCDecompressor.ImageType;
import com.pelvaro.commoncomponents.session.mcs.MCSConnector;
import com.pelvaro.commoncomponents.session.mcs.MSessionListener;
import com.pelvaro.commoncomponents.universal.shared.smpc.JPEGBuilder;
import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;
import com.seltaren.foundation.utils.ECContainer;
import com.seltaren.platform.MCAPI.IMSession;
import com.seltaren.sharedlib.sharedsettings.ISharedSettingsMgr;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ScreenCaptureManager {

    /**
     * Emits "screenCaptureFailed" with the exception when the capture thread fails.
     */
    public final EventEmitter _emitter = new EventEmitter();
    private static final int IMAGE_QUALITY = 70;
    private DisplayInfo _screen;
    private Bitmap[][] _tiles; // during processing new tiles are stored here
    private Bitmap[][] _previousTiles; // previous tiles from last screen capture
    /**
     * Preallocated with one entry per grid cell; only the first _tileCount entries hold data for
     * the current frame.
     */
    private Tile[] _changedTiles;
    private int _tileCount = 0;
    private ScreenCapturer _screenCapturer;
    private ScreenDeliverer _screenDeliverer;
    private Context _context;
    private ISharedSettingsMgr _sharedSettingsMgr;
    private Thread _captureTask;
    protected volatile boolean _isCapturing;
    /**
     * Last DisplayInfo sent to the deliverer; null forces the next frame to resend the screen
     * size.
     */
    private DisplayInfo _lastScreen;
    private int _screenCaptureResultCode;
    private Intent _screenCaptureResultData;
    private MCSConnector _mcsConnector;
    private SessionListener _sessionListener;
    private IMSession _session;
    /**
     * Starting grid size used by start before any frame arrives; handleScreenRotation rebuilds the
     * grid once a frame of another size is seen.
     */
    public static final int DEFAULT_WIDTH = 1080;
    public static final int DEFAULT_HEIGHT = 720;
    private static final String APPS_GROUP = "AppsGroup";

    /**
     * Registers the session listener at construction, so dispose must be called to unregister it.
     */
    public ScreenCaptureManager(MCSConnector mcsConnector, ISharedSettingsMgr sharedSettingsMgr) {
        _context = MCC.getAppContext();
        _session = mcsConnector.getSession();
        _sharedSettingsMgr = sharedSettingsMgr;
        _mcsConnector = mcsConnector;
        _sessionListener = new SessionListener();
        _mcsConnector.registerListener(_sessionListener);
    }

    /**
     * Throws unless authorize supplied a usable result; a second call while already capturing does
     * nothing.
     */
    public synchronized void start() {
        if(isAuthorized() == false) {
            throw new RuntimeException("start screen capture called when not authorized to capture screen");
        }
        if (_isCapturing == false) {
            _isCapturing = true;
            publishScreenSharingAppsGroup(_isCapturing);
            initScreen(DEFAULT_WIDTH, DEFAULT_HEIGHT);
            // The capturer and deliverer must exist before the thread starts, because capture()
            // synchronizes on _screenDeliverer and processScreen reads from _screenCapturer.
            _screenCapturer = new ScreenCapturer(_screenCaptureResultCode, _screenCaptureResultData);
            _screenCapturer.start();
            _screenDeliverer = new ScreenDeliverer(_session);
            _screenDeliverer.start();

            _captureTask = new Thread() {
                public void run() {
                    try {
                        capture();
                    } catch (ScreenCaptureException e) {
                        _emitter.emitEvent("screenCaptureFailed", e);
                        e.printStackTrace();
                        Log.error("ScreenCapture: ScreenCaptureException!", e);
                    }
                }
            };

            _captureTask.start();
        }
    }

    /**
     * Clearing _captureTask makes isCurrentCaptureTask false, so the loop in capture() ends on its
     * next check; the thread is not joined, and it recycles the tile bitmaps itself on exit.
     */
    public synchronized void stop() {
        if (_isCapturing == true) {
            _isCapturing = false;
            publishScreenSharingAppsGroup(_isCapturing);
            _captureTask = null;
            if(_screenDeliverer != null) {
                _screenDeliverer.dispose();
            }
            if(_screenCapturer != null) {
                _screenCapturer.stop();
            }
        }
    }

    /**
     * Both a non-zero result code and non-null result data are required.
     */
    public boolean isAuthorized() {
        if(_screenCaptureResultCode != 0 && _screenCaptureResultData != null) {
            return true;
        }
        return false;
    }

    /**
     * Stores the permission result; it is read only when start creates a new ScreenCapturer.
     */
    public void authorize(int screenCaptureResultCode, Intent screenCaptureResultData) {
        _screenCaptureResultCode = screenCaptureResultCode;
        _screenCaptureResultData = screenCaptureResultData;
    }

    public void dispose() {
        Log.debug("ScreenCapture: dispose()");
        stop();
        _mcsConnector.unregisterListener(_sessionListener);
    }

    protected synchronized boolean isCapturing() {
        return _isCapturing;
    }

    /**
     * For 1080x720 this gives a 14x15 grid of 80x48 tiles, so 210 changed-tile slots are created,
     * each typed to match whether JPEG headers will be stripped.
     */
    private void initScreen(int width, int height) {
        _screen = new DisplayInfo(width, height, getRotation());

        //  allocate memory for storing tiles
        int[] dim = {_screen.getColumnCount(), _screen.getRowCount()};
        _tiles = new Bitmap[dim[0]][dim[1]];

        dim[0] = _screen.getColumnCount();
        dim[1] = _screen.getRowCount();
        _previousTiles = new Bitmap[dim[0]][dim[1]];

        // allocate memory for storing data bytes of changed tiles
        int changedTileCount = _screen.getColumnCount() * _screen.getRowCount();
        _changedTiles = new Tile[changedTileCount];

        for (int i = 0; i < changedTileCount; i++) {
            ImageType type = shouldRemoveTileHeader() ? ImageType.PURE_NATURAL_IMAGE :
                ImageType.PURE_NATURAL_IMAGE_WITH_HEADER;
            _changedTiles[i] = new Tile(type);
        }

        // Reset because the changed-tile array was just replaced.
        _tileCount = 0;
    }

    /**
     * Only the slots filled in the last frame hold data, so only those are cleared.
     */
    private void clearChangedTiles() {
        for (int i = 0; i < _tileCount; i++) {
            _changedTiles[i].setData(null);
        }
        _tileCount = 0;
    }

    /**
     * The last column takes whatever width remains: with 80-pixel tiles on a 1080-wide screen,
     * column 13 is 1080 - 80*13 = 40 pixels wide.
     */
    private int getTileWidth(int column) {
        int tileWidth = 0;

        if ((column + 1) == _screen.getColumnCount()) {
            tileWidth = _screen.getWidth() - (_screen.getTileWidth() * column);
        } else {
            tileWidth = _screen.getTileWidth();
        }

        return tileWidth;
    }

    /**
     * The last row takes the remaining height: 720 - 48*14 = 48, so at 720 high every row is full
     * height.
     */
    private int getTileHeight(int row) {
        int tileHeight = 0;

        if ((row + 1) == _screen.getRowCount()) {
            tileHeight = _screen.getHeight() - (_screen.getTileHeight() * row);
        } else {
            tileHeight = _screen.getTileHeight();
        }

        return tileHeight;
    }

    private void tileBitmap(Bitmap bitmap) {

        // Runs first because it may rebuild the grid to the bitmap's size, keeping every
        // createBitmap region inside the bitmap.
        handleScreenRotation(bitmap);

        for (int row = 0; row < _screen.getRowCount(); row++) {
            for (int column = 0; column < _screen.getColumnCount(); column++) {

                int tileWidth = getTileWidth (column);
                int tileHeight = getTileHeight (row);


                _tiles[column][row] = Bitmap.createBitmap(bitmap,
                                                          (_screen.getTileWidth() * column),
                                                          (_screen.getTileHeight() * row),
                                                          tileWidth,
                                                          tileHeight);
            }
        }
    }

    private void disposeBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Maps the display's Surface rotation constant to degrees; any other value yields 0.
     */
    private int getRotation() {
        WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
        int orientation = wm.getDefaultDisplay().getRotation();

        int rotationAngle = 0;

        switch (orientation) {
            case Surface.ROTATION_0:
                rotationAngle = 0;
                break;
            case Surface.ROTATION_90:
                rotationAngle = 90;
                break;
            case Surface.ROTATION_180:
                rotationAngle = 180;
                break;
            case Surface.ROTATION_270:
                rotationAngle = 270;
                break;
        }

        return rotationAngle;
    }

    // reset screen dimensions on rotation event.
    private void handleScreenRotation(Bitmap bitmap) {
        // handle screen rotation
        int curRotationAngle = getRotation();
        
        // check if rotation angle is changed.
        if(curRotationAngle != _screen.getRotation()){
            // Recreates the image reader and display for the new orientation; that work is posted
            // to the main looper, so this frame is still tiled at its own size.
            _screenCapturer.resetScreenDimensions();
            disposeBitmap();
            initScreen(bitmap.getWidth(), bitmap.getHeight());
        }
        
        // Also catches a size change without a rotation change; after the rotation branch the
        // sizes already match, so the grid is not rebuilt twice.
        if (_screen != null) {
            if (_screen.getWidth() != bitmap.getWidth() || _screen.getHeight() != bitmap.getHeight()) {
                disposeBitmap();
                initScreen(bitmap.getWidth(), bitmap.getHeight());
            }
        }
    }

    /**
     * Synchronized so start and stop cannot swap the capturer, deliverer or tile arrays while a
     * frame is being tiled and compared.
     */
    private synchronized void processScreen() {
        clearChangedTiles();

        if (isCapturing() == true) {
            Bitmap bitmap = _screenCapturer.getLatestBitmap();

            if (bitmap != null) {
                Log.debug("ScreenCapture: Processing Screen...");
                tileBitmap(bitmap);
                // The full frame is recycled once its tiles have been cut from it.
                disposeBitmap(bitmap);
                try {
                    for (int column = 0; column < _screen.getColumnCount(); column++) {
                        for (int row = 0; row < _screen.getRowCount(); row++) {

                            // On the first frame, or after a rebuild, the previous cell is null
                            // and sameAs returns false, so every tile is sent.
                            if (!_tiles[column][row].sameAs(_previousTiles[column][row])) {
                                ByteArrayOutputStream jpegBytes = new ByteArrayOutputStream();

                                _tiles[column][row].compress(Bitmap.CompressFormat.JPEG, IMAGE_QUALITY, jpegBytes);

                                byte[] data = jpegBytes.toByteArray();

                                // Below API 24 the headers are stripped, matching the
                                // PURE_NATURAL_IMAGE type chosen in initScreen.
                                if (shouldRemoveTileHeader()) {
                                    data = JPEGBuilder.removeHeaders(data);
                                }

                                _changedTiles[_tileCount].setColumn(column);
                                _changedTiles[_tileCount].setRow(row);
                                _changedTiles[_tileCount].setData(data);
                                _tileCount++;
                                } 

                            // Runs for changed and unchanged tiles alike, so each cell keeps
                            // exactly one older bitmap and the working slot is emptied for the
                            // next frame.
                            disposeBitmap(_previousTiles[column][row]);
                            _previousTiles[column][row] = _tiles[column][row];
                            _tiles[column][row] = null;
                        }
                    }
                } catch (IOException e) {
                    Log.error("ScreenCapturer.captureTiles() failed to remove JPEG Headers from JPEG byte stream", e);
                    // Drops every changed tile of this frame, so updateTiles sends nothing for it.
                    clearChangedTiles();
                }

                // The screen size is sent before the tiles so the receiver knows the grid before
                // placing them.
                updateScreenSize();
                updateTiles();
            }
        }
    }

    private void updateScreenSize() {
        if (isCapturing() && (_lastScreen == null || _lastScreen.equals(_screen) == false)) {
            _screenDeliverer.setScreenSize(_screen);
            _lastScreen = _screen;
        }
    }

    private void updateTiles() {
        if (isCapturing() == true) {
            for (int i = 0; i < _tileCount; i++) {
                _screenDeliverer.updateTile(_changedTiles[i]);
            }
            // sendUpdate is called only when at least one tile changed.
            if (_tileCount > 0) {
                _screenDeliverer.sendUpdate();
            }
        }
    }
    
    /**
     * Waits on the deliverer's monitor for up to getWaitTime() for its channel, fails if the
     * channel is still disabled, then loops until the deliverer forces a stop, capturing is turned
     * off, or a newer capture task replaces this thread.
     */
    private void capture() throws ScreenCaptureException {
        synchronized(_screenDeliverer) {
            if(_screenDeliverer.isChannelEnabled() == false) {
                try {
                    _screenDeliverer.wait(_screenDeliverer.getWaitTime());
                } catch (InterruptedException e) {
                    throw new ScreenCaptureException(
                        "ScreenCapture: gave up waiting: Screen Deliverer failed to subscribe to presenter channel.",
                        e);
                }
            }
        }

        if (_screenDeliverer.isChannelEnabled() == false) {
            throw new ScreenCaptureException("Screen Deliverer channel was not enabled.");
        }

        while (_screenDeliverer.forceStop() == false && isCapturing() == true && isCurrentCaptureTask()) {
            // Frames are skipped while the session is disconnected; the loop still spins with only
            // a yield between passes.
            if (_sessionListener.isConnected())
                processScreen();
            Thread.yield();
        }

        synchronized (this) {
            // Bitmaps are recycled only if no newer task has taken over, so an old thread cannot
            // free the tiles of a restarted capture.
            if (_captureTask == null || _captureTask == Thread.currentThread()) {
                disposeBitmap();
            }
        }
    }

    private synchronized boolean isCurrentCaptureTask() {
        return _captureTask == Thread.currentThread();
    }

    private void disposeBitmap() {
        if (_screen != null) {
            for (int column = 0; column < _screen.getColumnCount(); column++) {
                for (int row = 0; row < _screen.getRowCount(); row++) {
                    disposeBitmap(_tiles[column][row]);
                    disposeBitmap(_previousTiles[column][row]);
                }
            }
            // Forces the next frame to resend the screen size through updateScreenSize.
            _lastScreen = null;
        }
    }

    private void publishScreenSharingAppsGroup(boolean value) 
    {
        try 
        {
            ECContainer ecc = new ECContainer();
            ecc.setBool("ScreenSharingApp", value);

            // Failures are logged and not thrown, so start and stop continue even if the setting
            // cannot be published.
            _sharedSettingsMgr.updateSetting(APPS_GROUP, -1, ecc);
            
        } 
        catch (Exception e) 
        {
            Log.error("Error publishing ScreenSharingApp shared setting", e);
        }
    }

    private boolean shouldRemoveTileHeader() {
        boolean should = false;

        // Build.VERSION_CODES.NOUGAT ?
        if (Build.VERSION.SDK_INT < 24) {
            should = true;
        }

        return should;
    }
    
    /**
     * Starts as connected; its flag is read by the capture loop to pause processing while the
     * connection is lost.
     */
    private class SessionListener extends MSessionListener {

        private boolean isConnected = true;

        @Override
        public synchronized void connectionLost() {
            isConnected = false;
        }
        
        @Override
        public synchronized void reconnected() {
            isConnected = true;
        }
        
        public synchronized boolean isConnected() {
            return isConnected;
        }
    }
}
