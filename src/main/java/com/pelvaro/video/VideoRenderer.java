/*
 * Implements GLSurfaceView.Renderer by forwarding each GL callback to native code. A renderer
 * given a stream constructs the native side for that stream and records its id. One given null
 * uses the mock_ native counterparts for construction and for every callback. The choice is fixed
 * at construction in _useMockRenderer.
 */
package com.pelvaro.video;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class VideoRenderer implements GLSurfaceView.Renderer {
    private boolean _useMockRenderer = true;
    /**
     * Stays -1 when no stream is given, and that is the id setVideoRenderCallback then passes to
     * native code.
     */
    private long _streamId = -1;

    public VideoRenderer(IVideoStream videoStream) throws CitrixApiException {
        if (videoStream != null) {
            _useMockRenderer = false;
            construct_native(videoStream);
            _streamId = videoStream.getStreamId();
        } else {
            mock_construct_native();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!_useMockRenderer) {
            onDrawFrame_native(gl);
        } else {
            mock_onDrawFrame_native(gl);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (_useMockRenderer) {
            mock_onSurfaceChanged_native(gl, width, height);
        } else {
            onSurfaceChanged_native(gl, width, height);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        if (_useMockRenderer) {
            mock_onSurfaceCreated_native(gl, config);
        } else {
            onSurfaceCreated_native(gl, config);
        }
    }

    /**
     * Registers the callback against the stream id recorded at construction, without checking
     * _useMockRenderer.
     */
    public void setVideoRenderCallback(IVideoRendererCallback videoRendererCallback)
            throws CitrixApiException {
        setVideoRendererCallback_native(_streamId, videoRendererCallback);
    }

    /**
     * dispose_native is called on both paths, including renderers built without a stream.
     */
    public void dispose() throws CitrixApiException {
        dispose_native();
    }

    private native void construct_native(IVideoStream videoStream);

    private native void dispose_native() throws CitrixApiException;

    private native void onSurfaceCreated_native(GL10 gl, EGLConfig config);

    private native void onSurfaceChanged_native(GL10 gl, int width, int height);

    private native void onDrawFrame_native(GL10 gl);

    private native void setVideoRendererCallback_native(long streamId, IVideoRendererCallback callback)
            throws CitrixApiException;

    private native void mock_construct_native();

    private native void mock_onSurfaceCreated_native(GL10 gl, EGLConfig config);

    private native void mock_onSurfaceChanged_native(GL10 gl, int width, int height);

    private native void mock_onDrawFrame_native(GL10 gl);
}
