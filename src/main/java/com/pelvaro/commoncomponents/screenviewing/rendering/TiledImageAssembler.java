/*
 * Builds the remote screen image from tiled frames. Each observed TiledImageInfo first goes
 * through size-change handling: it picks a power-of-two downscale factor that memory allows, then
 * resizes the shared bitmap and the per-tile buffers. The frame's non-blank tiles are then
 * decompressed, downscaled if needed, and drawn into the bitmap while its lock is held. Tiles
 * listed in the previous frame are kept in a sorted map, and tiles matching one of them are
 * skipped. After each frame a "screenImageUpdated" event carries the bitmap, a weakly held
 * listener is asked to render, and failures are reported as "errorOccurred" events.
 */
package com.pelvaro.commoncomponents.screenviewing.rendering;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.pelvaro.commoncomponents.jni.ImageScalerJNI;
import com.pelvaro.commoncomponents.jni.SMPCDecompressor;
import com.pelvaro.commoncomponents.universal.util.IObservable;
import com.pelvaro.commoncomponents.universal.util.IObserver;
import com.pelvaro.commoncomponents.utils.Log;
import com.pelvaro.commoncomponents.utils.Memory;
import com.pelvaro.commoncomponents.utils.events.EventEmitter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.TreeMap;

public class TiledImageAssembler implements IObserver<TiledImageInfo> {
    /**
     * Both callbacks run on the thread that delivers frames to updateObserver, since they are
     * invoked directly from it.
     */
    public interface IListener
    {
        public void onTriggerRender();
        public void onRemoteScreenSizeChanged(int oldActualWidth, final int oldActualHeight,
                                                    	final int newActualWidth, final int newActualHeight,
                                                    	final int newRenderedWidth, final int newRenderedHeight);
    }

    /**
     * Held weakly so the assembler does not keep the listener alive; getListener returns null once
     * it has been collected or unregistered.
     */
    private WeakReference<IListener> _listenerRef;

    /**
     * Size of the remote screen in the last frame; it starts at 0, so the first frame with any
     * nonzero size is treated as a screen size change.
     */
    private int _actualRemoteScreenWidth;
    private int _actualRemoteScreenHeight;

    /**
     * Remote size divided by _scaleFactor, which is the actual size of the shared bitmap.
     */
    private int _scaledRemoteScreenWidth;
    private int _scaledRemoteScreenHeight;

    /**
     * Tile size from the last frame, compared against every frame to detect tile size changes.
     */
    private int _actualRemoteTileWidth;
    private int _actualRemoteTileHeight;

    /**
     * Tile size after scaling; used as the grid step when placing a tile by its column and row in
     * the bitmap.
     */
    private int _scaledRemoteTileWidth;
    private int _scaledRemoteTileHeight;

    /**
     * Set to true only after tile setup in handleSizeChanges. Cleared when no scale factor fits or
     * decompression runs out of memory. While false, frames still update sizes but draw nothing.
     */
    private boolean _processTiles = false;

    private SharedBitmap _screenBitmap = new SharedBitmap();
    /**
     * Divisor applied to screen and tile sizes; the chosen values are powers of two from 1 up to
     * MAX_SCALE_FACTOR.
     */
    private int _scaleFactor = 1;  // Default to full size

    /**
     * Used as a sorted set of the tiles listed in the most recent frame; the values are always
     * null.
     */
    private TreeMap<TileInfo, Object> _loadedTilesMap = new TreeMap<TileInfo, Object>();

    private SMPCDecompressor _tileDecompressor = new SMPCDecompressor();
    private ImageScalerJNI _imageScaler = new ImageScalerJNI();

    /**
     * Reused for every tile to avoid allocations; the source rect holds the drawn width and
     * height, and the destination is that rect moved to the tile's grid position.
     */
    private Rect _tileSourceRect = new Rect();
    private Rect _tileDestinationRect = new Rect();

    /**
     * The decompressed buffer is sized for one full tile; the scaled buffer exists only when
     * _scaleFactor is not 1.
     */
    private int[] _decompressedTileBuffer = null;
    private int[] _scaledTileBuffer = null;

    private static final int SCALE_FACTOR_NONE    = 1;
    private static final int SCALE_FACTOR_2       = 2;

    /**
     * Candidates double from 1, so 1, 2 and 4 can be chosen; a candidate of 8 makes
     * calculateScaleFactor give up.
     */
    private static final int MAX_SCALE_FACTOR = 4;

    private final EventEmitter _emitter;
    private Canvas _screenBitmapCanvas;

    public TiledImageAssembler(final EventEmitter emitter) {
        _emitter = emitter;
        // The canvas is cached and must be fetched again whenever the bitmap is resized.
        _screenBitmapCanvas = _screenBitmap.getCanvas();
    }

    private synchronized IListener getListener()
    {
        IListener l = null;
        if ( _listenerRef != null )
        {
            l = _listenerRef.get();
        }
        return l;
    }

    public synchronized void registerListener(IListener listener)
    {
        _listenerRef = new WeakReference<TiledImageAssembler.IListener>( listener );
    }

    public synchronized void unregisterListener()
    {
        _listenerRef = null;
    }

    public SharedBitmap getScreenBitmap() {
        return _screenBitmap;
    }

    @Override
    public void updateObserver(final IObservable<TiledImageInfo> observable, final TiledImageInfo data) {
        processFrame(data);

        final IListener listener = getListener();
        if (listener != null) {
            listener.onTriggerRender();
        }
    }

    /**
     *  Calculates the maximum scale factor which can be used, expressed as a power of two.
     *
     * @param remoteWidth_px - width of the remote screen in pixels
     * @param remoteHeight_px - height of the remote screen in pixels
     * @param proposedMinScaleFactor - smallest scale factor to try
     * @return the first scale factor whose bitmap allocation is recommended
     * @throws OutOfMemoryError if the scale factor would exceed the scale limit
     */
    private int calculateScaleFactor(int remoteWidth_px, int remoteHeight_px, final int proposedMinScaleFactor) throws OutOfMemoryError {
        // Recursion ends here: each retry doubles the candidate, so at most three sizes are tried
        // before this throws.
        if (proposedMinScaleFactor > MAX_SCALE_FACTOR) {
            Log.info("TiledImageAssembler::calculateScaleFactor - Proposed scale factor exceeds scale limit, giving up.");
            final OutOfMemoryError e = new OutOfMemoryError("Proposed scale factor exceeds scale limit.");
            _emitter.trigger("errorOccurred", e);
            throw e;
        }

        final int sizeScaledX = remoteWidth_px / proposedMinScaleFactor;
        final int sizeScaledY = remoteHeight_px / proposedMinScaleFactor;
        Log.info(String.format("TiledImageAssembler::calculateScaleFactor - Trying %dx%d @ %dx (~%.2fMB)...",
                remoteWidth_px, remoteHeight_px, proposedMinScaleFactor,
                Memory.getBitmapSizeBytes(sizeScaledX, sizeScaledY, Bitmap.Config.ARGB_8888) / (float)(1024 * 1024)));
        Memory.logCurrentStats();

        int scaleFactor = proposedMinScaleFactor;
        // Example: a 2560x1600 screen is tried at 1; if Memory rejects that ARGB_8888 size,
        // 1280x800 at 2 is tried, then 640x400 at 4, and a fourth rejection reaches the limit
        // check with 8.
        if (!Memory.bitmapAllocRecommended(sizeScaledX, sizeScaledY, Bitmap.Config.ARGB_8888)) {
            Log.info("TiledImageAssembler::calculateScaleFactor - Proposed scale factor exceeds recommended memory threshold, trying again...");
            scaleFactor = calculateScaleFactor(remoteWidth_px, remoteHeight_px, proposedMinScaleFactor * 2);
        }

        return scaleFactor;
    }

    private void handleScreenSizeChange(int remoteWidth_px, int remoteHeight_px) throws OutOfMemoryError {

        // Integer division truncates, so a 1921-wide screen at factor 2 renders 960 wide.
        final int newRenderedWidth = remoteWidth_px / _scaleFactor;
        final int newRenderedHeight = remoteHeight_px / _scaleFactor;

        // Set up _screenBitmap and associated data structures...
        Log.info(String.format("TiledImageAssembler::handleScreenSizeChange - Using scale factor of %d, virtual remote screen size changing from (%dx%d) to (%dx%d).\n",
                _scaleFactor, _scaledRemoteScreenWidth, _scaledRemoteScreenHeight, newRenderedWidth, newRenderedHeight));

        // Factors above 2 take the Bitmap-based scaling branch in processTile.
        if (_scaleFactor > SCALE_FACTOR_2) {
            Log.warn(String.format("TiledImageAssembler::handleSizeChanges - Chose slow scaling factor of %d!",
                    _scaleFactor));
        }

        try {
            _screenBitmap.setSize(newRenderedWidth, newRenderedHeight);
            // Fetched again after resizing so that later tile drawing targets the resized bitmap.
            _screenBitmapCanvas = _screenBitmap.getCanvas();
        }  catch (OutOfMemoryError e) {
            _emitter.trigger("errorOccurred", e);
            Log.warn("TiledImageAssembler::handleScreenSizeChange - Failed to allocate bitmap; not enough memory: " + e.toString());
            // Rethrown so the retry loop in handleSizeChanges can double the factor; the scaled
            // sizes below stay at their old values.
            throw e;
        } catch (InterruptedException e) {
            _emitter.trigger("errorOccurred", e);
            Log.error("TiledImageAssembler::handleScreenSizeChange - Interrupted while waiting for lock (setSize)");
            // An interrupt becomes a RuntimeException, which the retry loop in handleSizeChanges
            // does not catch.
            throw new RuntimeException("TiledImageAssembler::handleScreenSizeChange - Interrupted while waiting for lock!");
        }

        _scaledRemoteScreenWidth = newRenderedWidth;
        _scaledRemoteScreenHeight = newRenderedHeight;
    }

    /**
     * Stores the new actual and scaled tile sizes and reallocates the tile buffers to match. For
     * example, a 64x64 tile gives a 4096-int decompression buffer, and at factor 2 a 1024-int
     * scaled buffer. Clearing the loaded map makes every tile draw again.
     */
    private void handleTileSizeChange(int remoteTileWidth_px, int remoteTileHeight_px) {

        int newTileWidth = remoteTileWidth_px / _scaleFactor;
        int newTileHeight = remoteTileHeight_px / _scaleFactor;
        Log.debug(String.format("TiledImageAssembler::handleSizeChanges - Actual tile size changed from (%dx%d) to (%dx%d); using scale factor of %d, virtual remote tile size changing from (%dx%d) to (%dx%d).\n",
                _actualRemoteTileWidth, _actualRemoteTileHeight, remoteTileWidth_px, remoteTileHeight_px, _scaleFactor, _scaledRemoteTileWidth, _scaledRemoteTileHeight,newTileWidth, newTileHeight));

        _actualRemoteTileWidth = remoteTileWidth_px;
        _actualRemoteTileHeight = remoteTileHeight_px;
        _scaledRemoteTileWidth = newTileWidth;
        _scaledRemoteTileHeight = newTileHeight;

        // Set up image buffers
        _decompressedTileBuffer = new int[_actualRemoteTileWidth * _actualRemoteTileHeight];

        if (_scaleFactor != SCALE_FACTOR_NONE) {
            _scaledTileBuffer = new int[(newTileWidth * newTileHeight)];
        } else {
            _scaledTileBuffer = null;
        }
        _loadedTilesMap.clear();
    }

    /**
     * Screen changes are handled before tile changes, because the tile sizes depend on the scale
     * factor the screen step picks.
     */
    protected void handleSizeChanges(TiledImageInfo frame)
    {
        boolean bTileNeedsUpdate = false;

        if ((frame.getScreenWidth() != _actualRemoteScreenWidth) ||
                (frame.getScreenHeight() != _actualRemoteScreenHeight)) {
            final int oldActualRemoteScreenWidth = _actualRemoteScreenWidth;
            final int oldActualRemoteScreenHeight = _actualRemoteScreenHeight;

            Log.info(String.format("TiledImageAssembler::handleSizeChanges - Actual remote screen size changed from (%dx%d) to (%dx%d).\n",
                    oldActualRemoteScreenWidth, oldActualRemoteScreenHeight,
                    frame.getScreenWidth(), frame.getScreenHeight()));

            _actualRemoteScreenHeight = frame.getScreenHeight();
            _actualRemoteScreenWidth = frame.getScreenWidth();

            try {
                // The old bitmap is released and a collection is forced before the factor is
                // chosen, so the memory check sees that memory as free.
                _screenBitmap.recycle();
            }
            catch (InterruptedException e) {
                _emitter.trigger("errorOccurred", e);
                Log.warn("TiledImageAssembler::handleSizeChanges - Interrupted while recycling Bitmap");
            }
            Memory.forceHardGC();

            // Figure out what our new scale factor will be (if it's changed)
            int scaleFactorCandidate = SCALE_FACTOR_NONE;
            int oldScaleFactor = _scaleFactor;
            // Each retry starts from double the factor whose allocation failed;
            // calculateScaleFactor throws once past MAX_SCALE_FACTOR, which ends the loop through
            // the return below.
            while (true) {
                try {
                    _scaleFactor = calculateScaleFactor(_actualRemoteScreenWidth, _actualRemoteScreenHeight, scaleFactorCandidate);
                } catch (IllegalArgumentException | OutOfMemoryError e) {
                    _emitter.trigger("errorOccurred", e);
                    Log.warn("TiledImageAssembler::handleSizeChanges - Unable to get a usable scale factor!  Remote screen will not be shown.");
                    // Tile setup is skipped and tile drawing stays off; a later tile size change
                    // is what turns it back on.
                    _processTiles = false;
                    return;
                }

                try {
                    handleScreenSizeChange(frame.getScreenWidth(), frame.getScreenHeight());
                    break;
                } catch (OutOfMemoryError e) {
                    // The allocation failed despite the memory check; retry with a higher scale factor.
                    _emitter.trigger("errorOccurred", e);
                    Log.error(String.format("TiledImageAssembler::handleSizeChanges - Unexpectedly exceeded VM budget, retrying with higher scale factor...  (%s)", e.toString()));
                    scaleFactorCandidate = _scaleFactor * 2;
                }
            }

            Log.info("TiledImageAssembler::handleSizeChanges - Screen change complete, reporting new memory usage:");
            Memory.logCurrentStats();

            final IListener listener = getListener();
            if (listener != null)
            {
                listener.onRemoteScreenSizeChanged( oldActualRemoteScreenWidth, oldActualRemoteScreenHeight,
                        _actualRemoteScreenWidth, _actualRemoteScreenHeight,
                        _scaledRemoteScreenWidth, _scaledRemoteScreenHeight    );
            }

            // Since screen size changed, it's possible we have to recalculate a tile's size based on the
            // updated scale factor, so if our scale factor changed just recalculate tiles.
            if (oldScaleFactor != _scaleFactor) {
                bTileNeedsUpdate = true;
            }
            // The bitmap was reallocated blank, so every tile has to be drawn again.
            _loadedTilesMap.clear();
        }

        // Rerunning tile setup also sets _processTiles to true, so after a screen change with a
        // new factor, drawing resumes with correctly sized buffers.
        if (bTileNeedsUpdate ||
                (frame.getTileWidth() != _actualRemoteTileWidth) ||
                (frame.getTileHeight() != _actualRemoteTileHeight)) {
            handleTileSizeChange(frame.getTileWidth(), frame.getTileHeight());
            _processTiles = true;
        }
    }

    /**
     * Null frames are ignored entirely. When drawing is off, only the size handling runs.
     */
    protected void processFrame(final TiledImageInfo frame) {
        if (frame == null) {
            return;
        }

        handleSizeChanges(frame);

        if (_processTiles) {
            processTiles(frame);

            // Trigger redraw
            try {
                // The bitmap is locked again just to publish it with the event, so listeners
                // receive it in a consistent state.
                _screenBitmap.lock();
                _emitter.trigger("screenImageUpdated", _screenBitmap.get());
            } catch (InterruptedException e) {
                _emitter.trigger("errorOccurred", e);
                Log.error("TiledImageAssembler:processFrame unable to set lock on _screenBitmap", e);
            } finally {
                _screenBitmap.unlock();
            }
        }
    }

    /**
     * Holds the bitmap lock for the whole frame while it sets the cursor and draws each tile at
     * its column- and row-specific size. Once the lock is released, the loaded set is replaced by
     * every tile listed in this frame, whether it was drawn or skipped. If locking is interrupted,
     * it returns early and the previous set is kept.
     */
    private void processTiles(final TiledImageInfo frame) {
        ArrayList<TileInfo> tilesInThisUpdateList = new ArrayList<TileInfo>(_loadedTilesMap.size());
        ArrayList<TileInfo> tileList = frame.getTiles();
        final int len = tileList.size();
        try {
            _screenBitmap.lock();

            _screenBitmap.setCursorPositionX(frame.getCursorPositionX());
            _screenBitmap.setCursorPositionY(frame.getCursorPositionY());

            try {
                for (int index = 0; index < len; index++) {
                    final TileInfo tileUpdate = tileList.get(index);

                    // Edge tiles can be smaller: with a 1000-wide screen and 256-wide tiles,
                    // columns 0–2 are 256 wide and column 3 is 232.
                    final int compressedTileWidth = frame.getTileWidthForColumn(tileUpdate.getColumn());
                    final int compressedTileHeight = frame.getTileHeightForRow(tileUpdate.getRow());

                    // These are the padded dimensions of the decompressor's output; the aligned
                    // width is used below as the row stride of the decompressed buffer.
                    final int alignedCompressedTileWidth = SMPCDecompressor.getAlignedTileWidth(compressedTileWidth);
                    final int alignedCompressedTileHeight = SMPCDecompressor.getAlignedTileHeight(compressedTileHeight);

                    final int scaledTileWidth = compressedTileWidth / _scaleFactor;
                    final int scaledTileHeight = compressedTileHeight / _scaleFactor;

                    processTile(tileUpdate,
                                compressedTileWidth, compressedTileHeight,
                                alignedCompressedTileWidth, alignedCompressedTileHeight, 
                                scaledTileWidth, scaledTileHeight);

                    tilesInThisUpdateList.add(tileUpdate);
                }
            } finally {
                _screenBitmap.unlock();
            }
        } catch (InterruptedException e) {
            _emitter.trigger("errorOccurred", e);
            Log.error("TiledImageAssembler unable to set lock on _screenBitmap", e);
            return;
        }

        _loadedTilesMap.clear();
        int length = tilesInThisUpdateList.size();
        for (int index= 0; index < length; index++)
            _loadedTilesMap.put(tilesInThisUpdateList.get(index), null);
    }

    /**
     * Decompresses into the shared buffer and picks one of three paths. At factor 1 it draws
     * straight from that buffer using the aligned stride. At factor 2 the native scaler halves it
     * into the scaled buffer. At higher factors it goes through an unfiltered scaled Bitmap. The
     * result is drawn at column*_scaledRemoteTileWidth, row*_scaledRemoteTileHeight; for example,
     * column 3, row 1 with 128-pixel scaled tiles lands at (384,128).
     */
    private void processTile(final TileInfo tile,
    						 final int compressedTileWidth, final int compressedTileHeight,
    						 final int alignedCompressedTileWidth, final int alignedCompressedTileHeight,
    						 final int scaledTileWidth, final int scaledTileHeight) {
        // Skip blank tiles and tiles that are already drawn
        if (tile.isBlank() || _loadedTilesMap.containsKey(tile)) {
            return;
        }

        final int tileImageWithoutPadding[];

        // The buffer is null until the first tile setup, and again after dispose.
        if (_decompressedTileBuffer == null) {
            Log.debug(String.format("TiledImageAssembler::processTile( ?, %d, %d, %d, %d ) - Image buffer was unavailable",
                    compressedTileWidth, compressedTileHeight, scaledTileWidth, scaledTileHeight));
            return;
        }

        // Decompress the tile

        try {
            _tileDecompressor.decompress(_decompressedTileBuffer, tile.getData(),
            							 compressedTileWidth, compressedTileHeight);
        } catch (OutOfMemoryError e) {
            _emitter.trigger("errorOccurred", e);
            Log.error( "TiledImageAssembler::processTile - Ran out of memory!  Remote screen will not be shown.");
            try {
                _screenBitmap.recycle();
            } catch (InterruptedException ex) {
                _emitter.trigger("errorOccurred", ex);
                Log.info("TiledImageAssembler::processTile - Interrupted while waiting for lock (recycle)");
            }

            Memory.forceHardGC();

            // Stop rendering and report the error.
            final IListener listener = getListener();
            if (listener != null) {
                _emitter.trigger("errorOccurred", new OutOfMemoryError("TiledImageAssembler listener not null."));
            }
            _processTiles = false;
            return;

        } catch (Exception e) {
            _emitter.trigger("errorOccurred", e);
            Log.error("TiledImageAssembler.processTile()", e);
            Log.debug(String.format("TiledImageAssembler::processTile( ?, %d, %d, %d, %d ) - failed to decode tile: %s\n",
                    compressedTileWidth, compressedTileHeight, scaledTileWidth, scaledTileHeight, e.toString()));
            return;
        }

        // If necessary, scale the tile

        final int compressedTileStride;
        if (_scaleFactor == SCALE_FACTOR_NONE) {
            tileImageWithoutPadding = _decompressedTileBuffer;
            compressedTileStride = alignedCompressedTileWidth;

            _tileSourceRect.set(0, 0, compressedTileWidth, compressedTileHeight);
        } else if (_scaleFactor == SCALE_FACTOR_2) {
            // The scaler reads the padded dimensions, and its output rows are packed at the scaled
            // width, so that width is the stride.
            _imageScaler.downScaleBy2(_decompressedTileBuffer, alignedCompressedTileWidth, alignedCompressedTileHeight, _scaledTileBuffer);
            tileImageWithoutPadding = _scaledTileBuffer;
            compressedTileStride = scaledTileWidth;

            _tileSourceRect.set(0, 0, scaledTileWidth, scaledTileHeight);
        } else {
            final int finalWidth = compressedTileWidth / _scaleFactor;
            final int finalHeight = compressedTileHeight / _scaleFactor;

            // Use the slow path...
            final Bitmap fullSizeBmp = Bitmap.createBitmap(
                    _decompressedTileBuffer,
                    0,
                    alignedCompressedTileWidth,
                    compressedTileWidth,
                    compressedTileHeight,
                    Bitmap.Config.ARGB_8888
            );
            
            // Scaled with filtering off, then copied into the scaled buffer with packed rows of
            // finalWidth.
            final Bitmap bmp = Bitmap.createScaledBitmap(fullSizeBmp, finalWidth, finalHeight, false);
            fullSizeBmp.recycle();
            bmp.getPixels(_scaledTileBuffer, 0, finalWidth, 0, 0, finalWidth, finalHeight);
            
            tileImageWithoutPadding = _scaledTileBuffer;
            
            // Save source rect information for later
            _tileSourceRect.set(0, 0, finalWidth, finalHeight);
            
            compressedTileStride = finalWidth;
            bmp.recycle();
        }

        // Finally, draw the tile to the screen bitmap
        _tileDestinationRect.set(_tileSourceRect);
        // The grid step is the scaled full tile size, so smaller edge tiles still start at their
        // column's and row's offset.
        _tileDestinationRect.offsetTo(tile.getColumn() * _scaledRemoteTileWidth, tile.getRow() * _scaledRemoteTileHeight);
        // The false argument draws the pixels as opaque, ignoring their alpha channel.
        _screenBitmapCanvas.drawBitmap(tileImageWithoutPadding, 0,
                                       compressedTileStride,
                                       _tileDestinationRect.left, _tileDestinationRect.top,
                                       _tileDestinationRect.width(), _tileDestinationRect.height(),
                                       false, null);
    }

    public void dispose()
    {
        // The fields below are cleared only if recycle returns normally; if it is interrupted,
        // they keep their references.
        try {
            _screenBitmap.recycle();
            _screenBitmap = null;
            _screenBitmapCanvas = null;

            _decompressedTileBuffer = null;
            _scaledTileBuffer = null;
            _tileDecompressor = null;
            _imageScaler = null;
        } catch (InterruptedException e) {
            _emitter.trigger("errorOccurred", e);
            Log.info("TiledImageAssembler::dispose - Interrupted while waiting for lock (recycle)");
        }
    }
}
