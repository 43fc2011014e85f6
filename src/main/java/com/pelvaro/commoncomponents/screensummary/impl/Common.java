package com.pelvaro.commoncomponents.screensummary.impl;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Handles saving/loading/deleting files on the Android filesystem. You must call init on
 * this class before any other function. 
 */
public class Common {
	private static Application _app = null;
	private final static String _nameSuffix = "'s Screencap Recorder";

	private static String LOG_TAG = Common.class.getName();

	public static void init(Application app) {
		_app = app;
	}

	public static String nameSuffix() {
		return _nameSuffix;
	}

	/**
	 * @return The path to the the directory in which the application should
	 *         save-data. All data is stored in PRIVATE mode - meaning no other
	 *         apps can access this data for either reading or writing.
	 */
	public static String storageDir() {
		// _app is null until init() runs, so this throws NullPointerException before that.
		File rootDir = _app.getDir("revuu", Context.MODE_PRIVATE);
		return rootDir.getAbsolutePath();
	}

	/**
	 * Depth-first, because File.delete fails on a non-empty directory. Delete failures are
	 * ignored.
	 */
	public static void deleteDir(File dir) {
		if (dir.isDirectory()) {
			for (String child : dir.list()) {
				deleteDir(new File(dir, child));
			}
		}
		dir.delete();
	}

	public static void savePng(Bitmap bitmap, String toFile) throws IOException {
		File file = new File(toFile);
		// An existing file is overwritten, with only a warning logged.
		if (file.exists())
			Log.w(LOG_TAG, "File already exists! -- " + toFile);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// PNG is lossless, so the quality value 90 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		} finally {
			out.close();
		}
	}
	
	public static void saveByteArray(byte[] arr, String toFile) throws IOException {
		File file = new File(toFile);
		if (file.exists())
			Log.w(LOG_TAG, "File already exists! -- " + toFile);
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(arr);
		} finally {
			out.close();
		}
	}

	/**
	 * Tries to load the PNG from disk, retrying with increasing sample sizes
	 * when running out of memory.
	 * 
	 * @param fromFile
	 *            The absolute path to the png.
	 * @return A new Bitmap, or null if the file could not be decoded
	 */
	public static Bitmap loadPng(String fromFile) throws IOException {
		Bitmap bitmap;
		try {
			// Each retry decodes at a smaller scale, 2, 4 and then 8 times down per side. For
			// example, 1920x1080 at 4 becomes 480x270. A failure at 8 lets the OutOfMemoryError
			// propagate.
			bitmap = BitmapFactory.decodeFile(fromFile);
		} catch (OutOfMemoryError oome) {
			BitmapFactory.Options op = new BitmapFactory.Options();
			op.inSampleSize = 2;
			try {
				bitmap = BitmapFactory.decodeFile(fromFile, op);
			} catch (OutOfMemoryError oome1) {
				op.inSampleSize = 4;
				try {
					bitmap = BitmapFactory.decodeFile(fromFile, op);
				} catch (OutOfMemoryError oome2) {
					op.inSampleSize = 8;
					bitmap = BitmapFactory.decodeFile(fromFile, op);
				}
			}
		}

		return bitmap;
	}

	public static Bitmap createThumbnail(Bitmap bitmap, int thumbnailHeightPx) {
		// The width follows the source aspect ratio. For example, 1280x800 at 100 px high gives
		// 160x100.
		float aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
		int dstWidth = (int) (thumbnailHeightPx * aspectRatio);
		int dstHeight = thumbnailHeightPx;
		Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, dstWidth, dstHeight);
		return thumbnail;
	}

	public static void saveString(String strToSave, String toFile) throws IOException {
		File file = new File(toFile);
		if (file.exists())
			Log.w(LOG_TAG, "File already exists! -- " + toFile);
		FileOutputStream out = new FileOutputStream(file);
		try {
			// getBytes uses the platform default charset, and loadString decodes with the same
			// default.
			out.write(strToSave.getBytes());
		}
		finally {
			out.close();
		}
	}
	
	public static String loadString(String fromFile) throws IOException {
		File file = new File(fromFile);
		// Reads the whole file into memory at once
		int length = (int) file.length();
		byte[] bytes = new byte[length];

		FileInputStream in = new FileInputStream(file);
		try {
			in.read(bytes);
		} finally {
			in.close();
		}

		return new String(bytes);
	}
}
