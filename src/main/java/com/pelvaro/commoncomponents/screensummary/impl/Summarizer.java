/*
 * Turns a stream of screen updates into a series of saved snapshots for one summary. A caller
 * reports screen and tile sizes through onSizeChanged, then passes each update's changed tiles and
 * screenshot to onScreenUpdated, which keeps a copy of the latest screenshot, adds the tiles to an
 * accumulated set and records the time of significant activity. The object's own thread, started
 * at creation, polls every 100 ms; once enough of the screen has changed and the timing rules are
 * met, it writes the screenshot as a PNG snapshot and notifies the listener. The screenshot, the
 * tile set and the timestamps are shared by both sides and guarded by _lock.
 */
package com.pelvaro.commoncomponents.screensummary.impl;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.util.Log;

import com.pelvaro.commoncomponents.screensummary.api.ISnapshot;
import com.pelvaro.commoncomponents.screensummary.api.ISummarizer;
import com.pelvaro.commoncomponents.screensummary.api.ISummary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.locks.ReentrantLock;

public class Summarizer extends Thread implements ISummarizer {

	/**
	 * A snapshot needs at least 40% of the screen changed since the last one and at least 2000 ms
	 * since it, then either more than 4000 ms without activity or more than 30000 ms since the
	 * last snapshot; one update counts as activity when it changes at least 3% of the screen.
	 */
	private final static int MS_OF_NO_ACTIVITY_BEFORE_SNAPSHOT = 4000;
	private final static double MIN_PERCENT_SCREEN_CHANGED_BEFORE_SNAPSHOT = 40.0;
	private final static double ACTIVITY_THRESHOLD_PERCENT_SCREEN_CHANGED = 3.0;

	private final static int MIN_SNAPSHOT_INTERVAL_MS = 2000;
	private final static int MAX_SNAPSHOT_INTERVAL_MS = 30000;

	private static String LOG_TAG = Summarizer.class.getName();
	private static boolean _alreadyCreated = false;

	private long _timeOfLastActivity = 0, _timeOfLastSnapshot = 0;
	private Bitmap _screenShot;
	/**
	 * Being a set, a tile changed many times between snapshots is counted only once in the
	 * accumulated percentage.
	 */
	private HashSet<Point> _changedTiles; // (row,column) of the changed tiles

	private Summary _summary;
	private StoredSummaries _storedSummaries;
	private IListener _listener;
	private IThumbnailMaker _thumbnailMaker;

	// Screen size information
	private int _screenWidth = -1;
	private int _screenHeight = -1;
	private int _tileWidth = -1;
	private int _tileHeight = -1;
	private int _numRegularTileRows = -1; // never includes last partial row
	private int _numRegularTileColumns = -1; // never includes last partial
												// column
	private double _percentOfScreenPerRegularTile = 0;
	/**
	 * Percent of the screen covered by one partial tile, set in onSizeChanged and read by
	 * percentScreenChanged(int, int).
	 */
	private double _percentOfScreenPerLastRowTile = 0;
	private double _percentOfScreenPerLastColumnTile = 0;
	private double _percentOfScreenPerLastRowAndColumnTile = 0;

	/**
	 * Guards _screenShot, _changedTiles and both timestamps, which are written by the caller of
	 * onScreenUpdated and read by the snapshotting thread.
	 */
	private ReentrantLock _lock = new ReentrantLock();

	private Summarizer() {
	}

	static public boolean getCreated() {
		return _alreadyCreated;
	}

	/***
	 * Creates a Summarizer with a new Summary for the given meeting and starts
	 * its snapshotting thread.
	 */
	static public ISummarizer createSummarizer(String meetingTitle,
			IThumbnailMaker thumbnailMaker) throws IOException {
		Summarizer s = new Summarizer();
		s.init(meetingTitle, thumbnailMaker);
		return s;
	}

	/**
	 * Frees the previous bitmap before copying the new one; returns false only when even an
	 * eighth-size copy cannot be allocated.
	 */
	private boolean updateScreenshot(Bitmap screenShot) {
		// try scaling by factors of 2 if there is a memory error
		try {
			if (_screenShot != null)
				_screenShot.recycle();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Error recycling bitmap", e);
		}

		try {
			// ARGB_4444 uses 16 bits per pixel; on OutOfMemoryError a scaled copy is tried at 1/2,
			// then 1/4, then 1/8 of each side, e.g. 1280x720 becomes 640x360, 320x180, then
			// 160x90.
			_screenShot = screenShot
					.copy(android.graphics.Bitmap.Config.ARGB_4444, false);
		} catch (OutOfMemoryError e) {
			try {
				_screenShot = Bitmap.createScaledBitmap(screenShot,
						screenShot.getWidth() / 2, screenShot.getHeight() / 2,
						false);
			} catch (OutOfMemoryError e2) {
				try {
					_screenShot = Bitmap.createScaledBitmap(screenShot,
							screenShot.getWidth() / 4,
							screenShot.getHeight() / 4, false);
				} catch (OutOfMemoryError e3) {
					try {
						_screenShot = Bitmap.createScaledBitmap(screenShot,
								screenShot.getWidth() / 8,
								screenShot.getHeight() / 8, false);
					} catch (OutOfMemoryError e4) {
						Log.e(LOG_TAG, "Unable to take a snapshot", e4);
						return false;
					}
				}
			}
		}
		return true;
	}

	private void updateChangedTiles(ArrayList<TileInfo> changedTiles) {
		int size = changedTiles.size();
		for (int i = 0; i < size; ++i) {
			TileInfo t = changedTiles.get(i);
			_changedTiles.add(new Point(t.row, t.column));
		}
	}

	/**
	 * Picks a regular tile's share, or the share of a tile in the partial last row, the partial
	 * last column, or their corner, by comparing the indices with the counts of whole rows and
	 * columns.
	 */
	private double percentScreenChanged(int tileRow, int tileColumn) {
		return (tileColumn < _numRegularTileColumns) ? ((tileRow < _numRegularTileRows) ? _percentOfScreenPerRegularTile
				: _percentOfScreenPerLastRowTile)
				: ((tileRow < _numRegularTileRows) ? _percentOfScreenPerLastColumnTile
						: _percentOfScreenPerLastRowAndColumnTile);
	}

	private double percentScreenChanged(ArrayList<TileInfo> changedTiles) {
		double change = 0;
		for (TileInfo t : changedTiles)
			change += percentScreenChanged(t.row, t.column);
		return change;
	}

	@Override
	public void onScreenUpdated(final ArrayList<TileInfo> changedTiles,
			Bitmap screenShot) throws IOException {
		// Tile shares exist only after onSizeChanged, so earlier updates cannot be measured and
		// are dropped.
		if (_tileWidth == -1) {
			Log.e(LOG_TAG,
					"onScreenUpdated() called before the screen and tile sizes are set");
			return;
		}

		long now = System.currentTimeMillis();
		int len = changedTiles.size();
		boolean someChange = (len > 0), thereWasActivity = true;
		if (someChange) {
			_lock.lock();
			try {
			// The screenshot and tiles are recorded even below the activity threshold, so small
			// changes still add up toward the 40% needed for a snapshot.
			updateScreenshot(screenShot);
			updateChangedTiles(changedTiles);
			double change = percentScreenChanged(changedTiles);
			// Example: at 0.585% per tile, five regular tiles give 2.93% and are not activity; six
			// give 3.51% and are.
			thereWasActivity = (change >= ACTIVITY_THRESHOLD_PERCENT_SCREEN_CHANGED);
			// Activity pushes back the quiet period run() waits for; after more than 30000 ms
			// without activity the snapshot clock restarts here, so the next snapshot waits at
			// least 2000 ms.
			if (thereWasActivity) {
				// if it was long since last activity, this is now the first
				// change
				if (now - _timeOfLastActivity > MAX_SNAPSHOT_INTERVAL_MS)
					_timeOfLastSnapshot = now;
				Log.d(LOG_TAG, "thereWasActivity -- D_tiles = " + len
						+ ". D_snapshot = "
						+ String.valueOf(now - _timeOfLastSnapshot)
						+ ". D_activity = "
						+ String.valueOf(now - _timeOfLastActivity)
						+ ". TotTiles = " + _changedTiles.size()
						+ ". percentChange = " + change);
				_timeOfLastActivity = now;
			} else
				Log.d(LOG_TAG, "someChange -- updated the screenshot! D_tiles = " + len
						+ ". D_snapshot = "
						+ String.valueOf(now - _timeOfLastSnapshot)
						+ ". D_activity = "
						+ String.valueOf(now - _timeOfLastActivity)
						+ ". TotTiles = " + _changedTiles.size()
						+ ". percentChange = " + change);
			} finally {
				_lock.unlock();
			}
		}
	}

	@Override
	public void onSizeChanged(int screenWidth, int screenHeight, int tileWidth,
			int tileHeight) {
		// Derived values are recomputed only when one of the four sizes differs.
		if (!((_screenWidth == screenWidth) && (_screenHeight == screenHeight)
				&& (_tileWidth == tileWidth) && (_tileHeight == tileHeight))) {
			// new screen or tile sizes -- set them
			_screenWidth = screenWidth;
			_screenHeight = screenHeight;
			_tileWidth = tileWidth;
			_tileHeight = tileHeight;

			// now calculate what we need
			_percentOfScreenPerRegularTile = (100.0 * _tileWidth * _tileHeight)
					/ _screenWidth / _screenHeight;
			// Example: a 1000x700 screen with 64x64 tiles gives 0.585% per regular tile, 15 whole
			// columns with 40 px left (fraction 0.625) and 10 whole rows with 60 px left (fraction
			// 0.9375), so a last-column tile is 0.366%, a last-row tile 0.549% and the corner tile
			// 0.343%.
			_numRegularTileColumns = _screenWidth / _tileWidth;
			_numRegularTileRows = _screenHeight / _tileHeight;
			double lastColumnTileFraction = ((double) _screenWidth / _tileWidth - _numRegularTileColumns);
			double lastRowTileFraction = ((double) _screenHeight / tileHeight - _numRegularTileRows);
			_percentOfScreenPerLastColumnTile = lastColumnTileFraction
					* _percentOfScreenPerRegularTile;
			_percentOfScreenPerLastRowTile = lastRowTileFraction
					* _percentOfScreenPerRegularTile;
			_percentOfScreenPerLastRowAndColumnTile = lastColumnTileFraction
					* lastRowTileFraction * _percentOfScreenPerRegularTile;

			Log.d(LOG_TAG, "onSizeChanged() -- screenWidth = " + screenWidth
					+ ". screenHeight = " + screenHeight + ". tileWidth = "
					+ tileWidth + ". tileHeight = " + tileHeight);
			Log.d(LOG_TAG,
					"onSizeChanged() -- numRegularTileRows = "
							+ _numRegularTileRows + ". numRegularTileColumns = "
							+ _numRegularTileColumns
							+ ". percentOfScreenPerRegularTile = "
							+ _percentOfScreenPerRegularTile
							+ ". percentOfScreenPerLastRowTile = "
							+ _percentOfScreenPerLastRowTile
							+ ". percentOfScreenPerLastColumnTile = "
							+ _percentOfScreenPerLastColumnTile
							+ ". percentOfScreenPerLastRowAndColumnTile = "
							+ _percentOfScreenPerLastRowAndColumnTile);
		}
	}

	@Override
	public ISummary getSummary() {
		return _summary;
	}
	
	private StoredSummaries getStoredSummaries() {
		return _storedSummaries;
	}

	@Override
	public synchronized void setListener(IListener listener) {
		_listener = listener;
	}

	private void init(String meetingTitle, IThumbnailMaker thumbnailMaker)
			throws IOException {
		long now = System.currentTimeMillis();
		_thumbnailMaker = thumbnailMaker;
		_storedSummaries = StoredSummaries.get();
		_summary = _storedSummaries.addSummary(meetingTitle, now);
		_timeOfLastActivity = now;
		// Backdates the last snapshot by 3999 ms, so the 2000 ms minimum interval is already met
		// at start; the first snapshot still needs 40% change and either more than 4000 ms of
		// quiet or more than 30000 ms since this backdated time.
		_timeOfLastSnapshot = _timeOfLastActivity
				- MS_OF_NO_ACTIVITY_BEFORE_SNAPSHOT + 1;
		_changedTiles = new HashSet<Point>();
		// Comes last because the thread reads the summary, the tile set and the timestamps as soon
		// as it runs.
		start();
	}

	/**
	 * Same sum as for one update but over the accumulated set, reading x as row and y as column.
	 */
	private double percentScreenChanged(HashSet<Point> changedTiles) {
		double change = 0;
		for (Point t : changedTiles)
			change += percentScreenChanged(t.x, t.y);
		return change;
	}

	@Override
	public void run() {
		while (true) {
			try {
				// The loop ends only when interrupted during this sleep; other exceptions are
				// logged and polling continues.
				Thread.sleep(100);
			} catch (InterruptedException e2) {
				Log.e(LOG_TAG, "Snapshotting Thread Interrupted", e2);
				return;
			}

			try {
				ByteArrayOutputStream snapshotToSave = new ByteArrayOutputStream();
				boolean haveSnapshotToSave = false;
				Bitmap thumbnail = null;
				_lock.lock();
				long now = System.currentTimeMillis();

				double change = percentScreenChanged(_changedTiles);
				boolean enoughChangeSinceLastSnapshot = (change >= MIN_PERCENT_SCREEN_CHANGED_BEFORE_SNAPSHOT);
				boolean enoughTimeSinceLastSnapshot = (now - _timeOfLastSnapshot) >= MIN_SNAPSHOT_INTERVAL_MS;
				// Example: 45% changed, 10 s since the last snapshot and the last activity 5 s ago
				// takes a snapshot; with activity 1 s ago it waits, unless more than 30 s have
				// passed since the last snapshot.
				if (enoughChangeSinceLastSnapshot && enoughTimeSinceLastSnapshot) {
					boolean waitedTooLongForSnapshot = (now
							- _timeOfLastSnapshot > MAX_SNAPSHOT_INTERVAL_MS);
					boolean stableForLongEnough = (now - _timeOfLastActivity > MS_OF_NO_ACTIVITY_BEFORE_SNAPSHOT);
					if (stableForLongEnough || waitedTooLongForSnapshot) {
                        if (stableForLongEnough)
                        	Log.d(LOG_TAG, "Summarizer.run() -- Taking snapshot since it has been stable for long enough");
                        if (waitedTooLongForSnapshot)
                        	Log.d(LOG_TAG, "Summarizer.run() -- Taking snapshot since it has been too long since the last snapshot");

						Log.d(LOG_TAG, "Summarizer.run() -- D_snapshot = " + String.valueOf(now - _timeOfLastSnapshot)
										+ ". D_activity = " + String.valueOf(now - _timeOfLastActivity)
										+ ". TotTiles = " + _changedTiles.size()
										+ ". percentChange = " + change);

						_timeOfLastSnapshot = now;
						// Clearing the set restarts the count toward the next snapshot.
						_changedTiles.clear();
						haveSnapshotToSave = true;
						// Thumbnail and PNG bytes are made under the lock because onScreenUpdated
						// recycles and replaces _screenShot under the same lock.
						thumbnail = _thumbnailMaker.thumbnail(_screenShot);
						_screenShot.compress(Bitmap.CompressFormat.PNG, 100,
								snapshotToSave);
						Log.d(LOG_TAG, "Summarizer.run() -- copied snapshot to save");
					}
				}
				_lock.unlock();

				// Saving and the listener callback run after unlocking, so disk writes do not
				// block onScreenUpdated; a failed save is only logged, and the cleared tiles are
				// not restored.
				if (haveSnapshotToSave) {
					try {
						ISnapshot s = _summary.addSnapshot(
								snapshotToSave.toByteArray(), thumbnail, now);
						Log.d(LOG_TAG, "Summarizer.run() -- saved snapshot to file");
						_listener.onNewSnapshot(s);
					} catch (IOException e) {
						Log.e(LOG_TAG, "Error saving snapshot", e);
					}
				}
			} catch (Exception e) {
				Log.e(LOG_TAG, "Some error in snapshotting thread", e);
				// Releases the lock only if a failure left it held by this thread.
				if (_lock.isHeldByCurrentThread())
					_lock.unlock();
			}
		}
	}
}
