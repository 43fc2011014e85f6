/*
 * Keeps one summary as a directory on disk: title.txt and start_time.txt hold the title and start
 * time, and snapshots/ holds one subdirectory per snapshot named by its timestamp in milliseconds.
 * Only the path and handle are held in memory, so every getter reads the files again. create
 * builds the layout, load checks it and repairs each snapshot, and the static validateAndFix
 * deletes a summary directory that lacks a required part.
 */
package com.pelvaro.commoncomponents.screensummary.impl;

import android.graphics.Bitmap;

import com.pelvaro.commoncomponents.screensummary.api.ISnapshot;
import com.pelvaro.commoncomponents.screensummary.api.ISummary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;

public class Summary implements ISummary {

	private static String LOG_TAG = Summary.class.getName();
	
	private long _handle;
	private String _pathToSummaryDir;

	private final static String kTitleFilename = "/title.txt";
	private final static String kStartTimeFilename = "/start_time.txt";
	private final static String kEndTimeFilename = "/end_time.txt";
	private final static String kSnapshotsDirname = "/snapshots";

	static protected Summary load(String pathToSummaryDir, long handle)
			throws IOException {
		Summary s = new Summary(pathToSummaryDir, handle);
		validate(pathToSummaryDir);
		s.validateAndFixSnapshots();
		return s;
	}

	static protected Summary create(long handle, String title,
			long startTimeTimestampMs, String pathToSummaryDir)
			throws IOException {
		Summary s = new Summary(pathToSummaryDir, handle);
		File summaryDir = new File(pathToSummaryDir);
		// mkdirs also creates the summary directory itself; if writing either text file fails, the
		// partly built directory is deleted before the exception is rethrown.
		new File(pathToSummaryDir + kSnapshotsDirname).mkdirs();
		try {
			Common.saveString(title, pathToSummaryDir + kTitleFilename);
			Common.saveString(Long.toString(startTimeTimestampMs),
					pathToSummaryDir + kStartTimeFilename);
		} catch (IOException e) {
			Common.deleteDir(summaryDir);
			throw e;
		}
		return s;
	}

	static protected void validateAndFix(String pathToSummaryDir) {
		try {
			// Only a FileNotFoundException from validate, meaning a missing part, removes the
			// whole directory.
			validate(pathToSummaryDir);
		} catch (FileNotFoundException e) {
			Common.deleteDir(new File(pathToSummaryDir));
		}
	}

	@Override
	public long handle() {
		return _handle;
	}

	@Override
	public String title() throws IOException {
		return Common.loadString(_pathToSummaryDir + kTitleFilename);
	}

	@Override
	public void setTitle(String newTitle) throws IOException {
		Common.saveString(newTitle, _pathToSummaryDir + kTitleFilename);
	}

	@Override
	public long startTime() throws IOException {
		String str = Common.loadString(_pathToSummaryDir + kStartTimeFilename);
		return Long.parseLong(str);
	}

	@Override
	public synchronized int numSnapshots() throws IOException {
		File summaryDir = new File(_pathToSummaryDir + kSnapshotsDirname);
		String[] snapshotDirs = summaryDir.list();
		// File.list returns null when the directory is missing or cannot be read.
		if (snapshotDirs == null)
			throw new FileNotFoundException(_pathToSummaryDir);
		return snapshotDirs.length;
	}

	private long[] sortedSnapshotHandles() throws IOException {
		File summaryDir = new File(_pathToSummaryDir + kSnapshotsDirname);
		String[] snapshotDirs = summaryDir.list();
		if (snapshotDirs == null)
			throw new FileNotFoundException(_pathToSummaryDir + kSnapshotsDirname);

		// get the long values of the file names
		// since they are numbers, not all prefixes
		long[] snapshotHandles = new long[snapshotDirs.length];
		// Every entry name must parse as a long or NumberFormatException is thrown. Example: as
		// text "10000" sorts before "9000", but numerically 9000 comes first, so snapshots come
		// out in time order.
		for (int i = 0; i < snapshotDirs.length; i++)
			snapshotHandles[i] = Long.parseLong(snapshotDirs[i]);

		// sort them numerically
		Arrays.sort(snapshotHandles);
		return snapshotHandles;
	}

	@Override
	public synchronized ISnapshot snapshot(int index) throws IOException {
		// Lists and sorts the directory on each call; an index outside 0 to count-1 throws
		// ArrayIndexOutOfBoundsException.
		return Snapshot.load(_pathToSummaryDir + kSnapshotsDirname + "/"
				+ String.valueOf(sortedSnapshotHandles()[index]));
	}

	@Override
	public synchronized ISnapshot[] snapshots() throws IOException {
		long[] snapshotHandles = sortedSnapshotHandles();
		Snapshot[] snapshots = new Snapshot[snapshotHandles.length];
		for (int i = 0; i < snapshotHandles.length; i++)
			snapshots[i] = Snapshot.load(_pathToSummaryDir + kSnapshotsDirname
					+ "/" + String.valueOf(snapshotHandles[i]));
		return snapshots;
	}

	// stores the snapshot in a directory named after its timestamp
	public synchronized ISnapshot addSnapshot(byte[] screenshotPNG,
			Bitmap thumbnail, long timestampMs) throws IOException {
		// The directory name is the timestamp, which sortedSnapshotHandles later parses and sorts
		// on.
		return Snapshot.create(screenshotPNG, thumbnail, timestampMs,
				_pathToSummaryDir + kSnapshotsDirname + "/"
						+ String.valueOf(timestampMs));
	}

	@Override
	public synchronized void delete() {
		Common.deleteDir(new File(_pathToSummaryDir));
	}

	private Summary(String pathToSummaryDir, long handle) {
		_handle = handle;
		_pathToSummaryDir = pathToSummaryDir;
	}

	private static void validate(String pathToSummaryDir)
			throws FileNotFoundException {
		// Checks in order and throws naming the first missing path: the summary directory, title,
		// start time, then snapshots directory.
		if (!new File(pathToSummaryDir).exists())
			throw new FileNotFoundException(pathToSummaryDir);
		if (!new File(pathToSummaryDir + kTitleFilename).exists())
			throw new FileNotFoundException(pathToSummaryDir + kTitleFilename);
		if (!new File(pathToSummaryDir + kStartTimeFilename).exists())
			throw new FileNotFoundException(pathToSummaryDir
					+ kStartTimeFilename);
		if (!new File(pathToSummaryDir + kSnapshotsDirname).exists())
			throw new FileNotFoundException(pathToSummaryDir
					+ kSnapshotsDirname);
	}

	private void validateAndFixSnapshots() {
		File summaryDir = new File(_pathToSummaryDir + kSnapshotsDirname);
		String[] snapshotDirs = summaryDir.list();
		// Each entry of snapshots/ goes to Snapshot.validateAndFix; load calls this only after
		// validate has confirmed the snapshots directory exists.
		for (String s : snapshotDirs)
			Snapshot.validateAndFix(_pathToSummaryDir + kSnapshotsDirname + "/"
					+ s);
	}
}
