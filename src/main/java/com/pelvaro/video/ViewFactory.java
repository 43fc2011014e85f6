/*
 * Builds a VideoRenderer for the stream, registers the renderer callback against its stream id,
 * and attaches the renderer to a new VideoSurfaceView; a null stream gives a renderer on the mock_
 * native path.
 */
package com.pelvaro.video;

import android.content.Context;

public final class ViewFactory {
    public static VideoSurfaceView create(Context context,
            IVideoStream videoStream, IVideoRendererCallback videoRendererCallback)
            throws CitrixApiException {
        VideoRenderer renderer = new VideoRenderer(videoStream);
        renderer.setVideoRenderCallback(videoRendererCallback);
        VideoSurfaceView videoSurfaceView = new VideoSurfaceView(context);
        videoSurfaceView.setVideoRenderer(renderer);
        return videoSurfaceView;
    }
}
