package com.pelvaro.video;

import android.content.Context;
import android.opengl.GLSurfaceView;

/**
 * The GL surface a video stream is rendered on by its {@link VideoRenderer}.
 */
public class VideoSurfaceView extends GLSurfaceView {
    private VideoRenderer _videoRenderer;

    public VideoSurfaceView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
    }

    public void setVideoRenderer(VideoRenderer videoRenderer) {
        _videoRenderer = videoRenderer;
        setRenderer(videoRenderer);
    }

    public void disposeVideoRenderer() throws CitrixApiException {
        if (_videoRenderer != null) {
            _videoRenderer.dispose();
            _videoRenderer = null;
        }
    }
}
