/*
 * Receives the screen and tile dimensions, then batches of updated compressed tiles together with
 * the full bitmap, and builds a summary from them. A listener is told about each new snapshot, and
 * thumbnails are made through a separate maker interface.
 */
package com.pelvaro.commoncomponents.screensummary.api;

import android.graphics.Bitmap;

import java.io.IOException;
import java.util.ArrayList;

public interface ISummarizer {

	public static interface IListener {
		public void onNewSnapshot(ISnapshot snapshot);
	}

	public static class TileInfo {

		public final int column, row;
		public final int compressedTileSizeBytes;

		/**
		 * Takes row before column, although the fields are declared column first.
		 */
		public TileInfo(int row, int column, int compressedTileSizeBytes) {
			this.compressedTileSizeBytes = compressedTileSizeBytes;
			this.row = row;
			this.column = column;
		}
	}

	public void onSizeChanged(int width, int height, int tileWidth,
			int tileHeight);

	public void onScreenUpdated(ArrayList<TileInfo> compressedTiles,
			Bitmap fullBitmap) throws IOException;
	public ISummary getSummary();
	public void setListener(IListener listener);
	
	public interface IThumbnailMaker {
		public Bitmap thumbnail(Bitmap bitmap);
	}
}
