/*
 * Keeps summaries on disk as subdirectories of a summaries folder under the app storage directory,
 * each named by its numeric handle, which is also its creation time in milliseconds. get() lazily
 * builds the single instance: it creates the folder, checks that it is a directory and passes
 * every entry to Summary.validateAndFix. Each listing call reads the folder again, and the
 * synchronized instance methods take turns on the one instance. Common.init must run before get(),
 * because the storage path comes from the application.
 */
package com.pelvaro.commoncomponents.screensummary.impl;

import android.util.Log;

import com.pelvaro.commoncomponents.screensummary.api.IStoredSummaries;
import com.pelvaro.commoncomponents.screensummary.api.ISummary;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class StoredSummaries implements IStoredSummaries {

	private final static String kSummariesDirname = "/summaries";

	private static String LOG_TAG = StoredSummaries.class.getName();
	
	private static StoredSummaries _summaries = null;
	
	private String _pathToDir;
	

	@Override
	public synchronized int numSummaries() throws IOException {
		File myDir = new File(_pathToDir);
		// list() gives null when the path is not a readable directory, and that becomes
		// FileNotFoundException; the count includes every entry, including those that later fail
		// to load.
		String[] summaries = myDir.list();
		if (summaries == null)
			throw new FileNotFoundException(_pathToDir);
		return summaries.length;
	}

	@Override
	public synchronized ISummary[] summaries() throws IOException {
		File myDir = new File(_pathToDir);
		String[] summariesDirs = myDir.list();
		if (summariesDirs == null)
			throw new FileNotFoundException(_pathToDir);

		long[] summaryHandles = new long[summariesDirs.length];
		// Every entry name must parse as a decimal long.
		for (int i = 0; i < summariesDirs.length; i++)
			summaryHandles[i] = Long.parseLong(summariesDirs[i]);
		// Ascending order puts the oldest first, e.g. handles 1700 and 1500 come back as 1500,
		// 1700.
		Arrays.sort(summaryHandles);

		ArrayList<Summary> summaries = new ArrayList<Summary>(summaryHandles.length);
		for (int i = 0; i < summaryHandles.length; i++) {
			// A summary that fails to load is skipped, so the array can be shorter than
			// numSummaries().
			try {
				summaries.add(Summary.load(_pathToDir + "/" + String.valueOf(summaryHandles[i]), summaryHandles[i]));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return summaries.toArray(new Summary[0]);
	}

	@Override
	public synchronized ISummary summaryFromHandle(long handle)
			throws IOException {
		// No existence check here; success depends only on Summary.load for that directory.
		return Summary.load(_pathToDir + "/" + String.valueOf(handle), handle);
	}

	@Override
	public synchronized void delete() {
		// Removes everything and then recreates the empty folder, so later listing calls still
		// find a directory.
		Common.deleteDir(new File(_pathToDir));

		File StoredSummariesDir = new File(_pathToDir);
		StoredSummariesDir.mkdirs();
	}

	/**
	 * Locks on the class; only the first call builds and validates the instance.
	 */
	public static synchronized StoredSummaries get() throws IOException {
		if (_summaries == null) {
			StoredSummaries s = new StoredSummaries(Common.storageDir() + kSummariesDirname);
			s.validate();
			s.validateAndFixStoredSummaries();
			_summaries = s;
		}
		return _summaries;
	}

	protected Summary addSummary(String meetingTitle, long timestampMs)
			throws IOException 
	{
		validate();
		// The handle and the directory name are both timestampMs, so two summaries created in the
		// same millisecond map to the same directory.
		return Summary.create(timestampMs, meetingTitle, timestampMs, _pathToDir + "/"
				                                          + String.valueOf(timestampMs));
	}

	private StoredSummaries(String pathToDir) 
	{
		_pathToDir = pathToDir;
		File StoredSummariesDir = new File(pathToDir);
		StoredSummariesDir.mkdirs();
		Log.d(LOG_TAG, "Root dir for summaries: " + _pathToDir);
	}

	private void validate() throws IOException {
		File StoredSummariesDir = new File(_pathToDir);
		// False both when the path is missing and when it is a plain file.
		if (!StoredSummariesDir.isDirectory())
			throw new FileNotFoundException(_pathToDir);
	}

	/**
	 * Deletes all corrupt summaries.
	 */
	private void validateAndFixStoredSummaries() {
		File myDir = new File(_pathToDir);
		String[] summaries = myDir.list();
		if (summaries != null) {
			for (String summary : summaries) {
				Summary.validateAndFix(_pathToDir + "/" + summary);
			}
		}
	}


}
