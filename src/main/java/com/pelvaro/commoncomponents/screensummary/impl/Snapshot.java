package com.pelvaro.commoncomponents.screensummary.impl;

import android.graphics.Bitmap;
import android.util.Log;

import com.pelvaro.commoncomponents.screensummary.api.ISnapshot;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * A snapshot is a directory holding screenshot.png, thumbnail.png and timestamp.txt. Having all
 * three files present is what load and validateAndFix treat as valid.
 */
public class Snapshot implements ISnapshot 
{
	private final static String kScreenshotFilename = "/screenshot.png";
	private final static String kThumbnailFilename = "/thumbnail.png";
	private final static String kTimestampFilename = "/timestamp.txt";
	
	private static String LOG_TAG = Snapshot.class.getName();
	
	private String _pathToSnapshotDir;
	
	/**
	 * Loads a snapshot from disk. The method will validate that all required files exist.
	 * Missing files will result in a non-existent snapshot and an exception thrown.
	 * 
	 * @param pathToSnapshotDir
	 * @throws IOException If area not a snapshot (ie: missing files)
	 */
	protected static Snapshot load(String pathToSnapshotDir) throws IOException {
		Snapshot.validate(pathToSnapshotDir);
		Snapshot s = new Snapshot(pathToSnapshotDir);
		return s;
	}
	
	/** 
	 * Creates a snapshot. The resulting snapshot is guaranteed to be correct (ie: it will
	 * will be loaded via 'load' without exception)
	 * 
	 * @throws IOException  If the snapshot could not be created for any reason
	 * 					    (the snapshot directory is deleted again)
	 */
	protected static Snapshot create(byte[] screenshot,
									 Bitmap thumbnail,
			              		 	 long timestampMs,
			              		 	 String pathToSnapshotDir) throws IOException
	{
		// The object is returned only after all three writes succeed.
		Snapshot s = new Snapshot(pathToSnapshotDir);

		// Create directory
		File snapshotDir = new File(pathToSnapshotDir);
		// The result of mkdirs is not checked. If the directory is missing, the first write throws
		// and the cleanup below runs.
		snapshotDir.mkdirs();
		
		// Write data
		try {
			// The screenshot bytes are written as given. They are later read back through loadPng,
			// so they must already be image data that BitmapFactory can decode.
			Common.saveByteArray(screenshot, pathToSnapshotDir + kScreenshotFilename);
			Common.savePng(thumbnail, pathToSnapshotDir + kThumbnailFilename);
			Common.saveString(Long.toString(timestampMs), pathToSnapshotDir + kTimestampFilename);
		}
		catch (IOException e) {
			// Removes any partly written files so no incomplete snapshot remains, then rethrows
			// the original error.
			Common.deleteDir(snapshotDir);
			throw e;
		}
		
		return s;
	}
	
	/**
	 * If the snapshot is complete then the file system is not modified.
	 * Otherwise (ie: missing files), the snapshot is deleted.
	 */
	protected static void validateAndFix(String pathToSnapshotDir)  {
		try {
			Snapshot.validate(pathToSnapshotDir);
		}
		catch (FileNotFoundException e) {
			Log.w(LOG_TAG, "Found problem with a snapshot. Deleting it...", e);
			Common.deleteDir(new File(pathToSnapshotDir));
		}
	}

	// Incomplete snapshots should not exist... If you can construct one,
	// then all of the data must exist.
	private Snapshot(String pathToSnapshotDir) {
		_pathToSnapshotDir = pathToSnapshotDir;
	}
	
	@Override
	public void screenshot(Bitmap toCopyTo) throws IOException {
		// toCopyTo is not used; the image is only loaded
		Common.loadPng(_pathToSnapshotDir + kScreenshotFilename);
		
	}
	
	@Override
	public Bitmap screenshot() throws IOException {
		return Common.loadPng(_pathToSnapshotDir + kScreenshotFilename);
	}

	@Override
	public void thumbnail(Bitmap toCopyTo) throws IOException {
		// toCopyTo is not used; the image is only loaded
		Common.loadPng(_pathToSnapshotDir + kThumbnailFilename);
	}
	
	@Override
	public Bitmap thumbnail() throws IOException {
		return Common.loadPng(_pathToSnapshotDir + kThumbnailFilename);
	}

	@Override
	public long timestampMs() throws IOException {
		String str = Common.loadString(_pathToSnapshotDir + kTimestampFilename);
		// Throws NumberFormatException if the file does not hold a plain decimal long.
		return Long.parseLong(str);
	}

	@Override
	public void delete() throws IOException {
		Common.deleteDir(new File(_pathToSnapshotDir));
	}
	
	// Throws FileNotFoundException if something is missing
	private static void validate(String pathToSnapshotDir) throws FileNotFoundException {
		if (!new File(pathToSnapshotDir).exists())
			throw new FileNotFoundException(pathToSnapshotDir);
		if (!new File(pathToSnapshotDir + kScreenshotFilename).exists())
			throw new FileNotFoundException(pathToSnapshotDir + kScreenshotFilename);
		if (!new File(pathToSnapshotDir + kThumbnailFilename).exists())
			throw new FileNotFoundException(pathToSnapshotDir + kThumbnailFilename);
		if (!new File(pathToSnapshotDir + kTimestampFilename).exists())
			throw new FileNotFoundException(pathToSnapshotDir + kTimestampFilename);
	}
}
