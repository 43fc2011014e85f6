package com.pelvaro.saas.gototraining.delegate.api;

import android.content.Context;

import com.pelvaro.video.VideoStream;
import com.pelvaro.video.VideoSurfaceView;

/**
 * This interface provides access to the implementation of the video feature
 */
public interface IVideoDelegate extends ISessionFeatureDelegate {
	/**
	 * Explicitly connects to the VSP and starts publishing the webcam feed to all viewers in the session.
	 */
	void connect();

	/**
	 * Explicitly disconnects from the VSP stops publishing the webcam feed to all viewers in the session.
	 */
	void disconnect();

	/**
	 * Creates a new surface view to render a video feed.
	 * The resulting surface view accepts any frame resolution. Scaling of the video can be set using {@link com.pelvaro.video.VideoSurfaceView#setScaleType(com.pelvaro.video.VideoSurfaceView.ScaleType)}
	 * If {@code targetStream} is set, {@link IVideoDelegate} will render a preview of webcam feed in real time
	 * For optimal performance and efficiency {@link IVideoDelegate} expects the passed {@link VideoStream} to be in a fully ready state (the {@link com.pelvaro.video.VideoStream.Listener} has fired)
	 * {@link IVideoDelegate} will own this resource after passing it in and it can only be disposed by calling {@link #dispose()}
	 * Once this method is called {@link IVideoDelegate} will manage the life cycle of the newly created {@link VideoSurfaceView}
	 *
	 * @param activityContext Activity context
	 * @param targetStream    {@link VideoStream} with type {@link com.pelvaro.video.VideoStream.Type#LOCAL} to render the webcam preview. Note: Video MUST be connected for this stream
	 * @return A configured {@link VideoSurfaceView} object
	 */
	VideoSurfaceView createSurfaceView(Context activityContext, VideoStream targetStream);

	/**
	 * Releases the VideoStream passed to createSurfaceView, which the delegate owns from then on;
	 * callers must not dispose that stream themselves.
	 */
	void dispose();

	/**
	 * Each of these four calls tells the delegate about one change to the webcam feed view:
	 * resized, moved, disabled or re-enabled.
	 */
	void onWebcamFeedResized();

	void onWebcamFeedMoved();

	void onWebcamFeedDisabled();

	void onWebcamFeedReenabled();
}
