/*
 * A single stored capture: the full screenshot, its thumbnail and timestamp, with a way to remove
 * it; each call may fail with an IOException.
 */
package com.pelvaro.commoncomponents.screensummary.api;

import android.graphics.Bitmap;

import java.io.IOException;

public interface ISnapshot {

	/** These methods may be blocking. */
	public void screenshot(Bitmap toCopyTo) throws IOException;
	public Bitmap screenshot() throws IOException;
	public void thumbnail(Bitmap toCopyTo) throws IOException;
	public Bitmap thumbnail() throws IOException;
	public long timestampMs() throws IOException;
	public void delete() throws IOException;
}
