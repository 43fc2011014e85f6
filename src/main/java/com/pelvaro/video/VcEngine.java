/*
 * Drives a native video engine through JNI and feeds it camera frames captured on a dedicated
 * Looper thread. Connection, callbacks, stats and disposal forward straight to native methods.
 * Starting or resuming sharing first makes the native call, then starts a CameraThread, waits on
 * an Exchanger for its Handler and posts camera setup onto it. Each preview frame goes to
 * _onFrameCaptured with a rotation derived from the camera mount and display rotation, and its
 * buffer is handed back to the camera. SurfaceHolder callbacks restart or stop the preview on that
 * thread, while stopping or pausing releases the camera and quits the thread's Looper.
 */
package com.pelvaro.video;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Exchanger;

public final class VcEngine implements IVcEngine, SurfaceHolder.Callback {
	private static final String TAG = "VcEngine";
	/**
	 * Three preallocated buffers cycle between the camera and _onFrameCaptured, each handed back
	 * after its frame is processed.
	 */
	private static final int NUMBER_CAMERA_BUFFERS = 3;
	private static final int MAX_CAMERA_WIDTH = 640;

	/**
	 * Set by initiateCameraCapture; the orientation methods read _context, so they only work once
	 * capture has been initiated.
	 */
	private Context _context;
	private SurfaceView _previewView;
	private Camera _camera = null;
	private Camera.CameraInfo _info;
	private int _displayRotation;
	@SuppressWarnings("unused")
	private String _root = null;

	/**
	 * Both are created anew by each initiateCameraCapture and cleared by stopCameraCapture; a
	 * non-null handler means a camera thread's Looper is active.
	 */
	private CameraThread cameraThread;
	private Handler cameraThreadHandler;

	/**
	 * Builds the native engine from config; a null participantId is passed as an empty string
	 * rather than null.
	 */
	public VcEngine(IVcEngineCallbackHandler callbackHandler, VcEngineConfig config) throws CitrixApiException {
		String pId = config.participantId;
		if (pId == null) {
			pId = "";
		}
		construct_native(callbackHandler, config.maxCpuLoad, config.maxUpStream, config.maxDownStream, config.useLiveCert, pId);
	}

	public void connect(String clusterAddress, String conferenceId, String logonToken) throws CitrixApiException {
		connect_native(clusterAddress, conferenceId, logonToken);
	}

	public void disconnect() throws CitrixApiException {
		disconnect_native();
	}

	/**
	 * Thread whose only job is to own a Looper, so camera setup and preview callbacks run off the
	 * caller's thread; it loops until stopCameraCapture quits that Looper.
	 */
	private class CameraThread extends Thread {
		private Exchanger<Handler> handlerExchanger;

		public CameraThread(Exchanger<Handler> handlerExchanger) {
			this.handlerExchanger = handlerExchanger;
		}

		@Override
		public void run() {
			Looper.prepare();
			// The Handler must be created after Looper.prepare so it binds to this thread; the
			// exchange blocks until initiateCameraCapture takes it.
			exchange(handlerExchanger, new Handler());
			Looper.loop();
		}
	}

	private List<Frame> cameraFrames = new ArrayList<Frame>();

	/**
	 * One direct buffer of frameSize bytes whose backing array is registered with the camera as a
	 * callback buffer; timeStamp stays at -1 in this class.
	 */
	private static class Frame {
		public final int frameSize;
		public long timeStamp = -1;
		private final ByteBuffer buffer;

		Frame(int size) {
			frameSize = size;
			buffer = ByteBuffer.allocateDirect(size);
		}

		byte[] data() {
			return buffer.array();
		}
	};

	public void setVideoDestinationCallback(IVideoDestinationCallback callback) throws CitrixApiException {
		setVideoDestinationCallback_native(callback);
	}

	public void removeVideoDestinationCallback() throws CitrixApiException {
		removeVideoDestinationCallback_native();
	}

	public String getStatsForLogging() throws CitrixApiException {
		return getStatsForLogging_native();
	}

	public void startCameraSharing(Context context, SurfaceView previewView, int cameraId) throws CitrixApiException {
		// The native sharing call comes first, then capture is set up; resumeCameraSharing keeps
		// the same order.
		_startWebcamShareNative();
		initiateCameraCapture(context, previewView, cameraId);
	}

	/**
	 * Posting makes Camera.open run on the camera thread, so the camera's callbacks are delivered
	 * to that thread's Looper instead of the caller's.
	 */
	private void startCameraCaptureOnCameraThread(final int cameraId, final SurfaceHolder holder) {
		cameraThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				startCameraCapture(cameraId, holder);
			}
		});
	}

	/**
	 * Opens and configures the camera and registers buffers, then starts the preview only if the
	 * holder's surface is already valid; otherwise surfaceCreated starts it later. A failed open
	 * is logged and leaves _camera null, so the surface callbacks and stopCameraCapture skip it.
	 */
	private void startCameraCapture(int cameraId, SurfaceHolder holder) {
		Log.d(TAG, "Before camera open");
		try {
		  _camera = Camera.open(cameraId);
		}
		catch(Exception e) {
		  Log.e(TAG, "Camera open failed", e);
		  return;
		}

		
		Log.d(TAG, "After camera open");

		_info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, _info);

		_configureCamera(_camera);

		Log.d(TAG, "Before initialize capture");
		try {
			_initializeCapture(_camera);
		} catch (IOException e) {
			Log.d(TAG, e.getMessage());

		}

		Log.d(TAG, "After initialize capture");

		setDisplayOrientation();
		// Registering this engine lets surfaceCreated and surfaceDestroyed restart or stop the
		// preview as the surface comes and goes.
		holder.addCallback(this);
		if (holder.getSurface() != null && holder.getSurface().isValid()) {
			try {
				_camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
					@Override
					public void onPreviewFrame(byte[] data, Camera camera) {
						// Each frame goes to native code with the rotation at that moment, then
						// the same array is returned so the three buffers keep cycling; without
						// that the camera runs out of buffers and drops further frames.
						VcEngine.this._onFrameCaptured(data, data.length, getFrameRotation());
						camera.addCallbackBuffer(data);
					}
				});
				_camera.setPreviewDisplay(holder);
				_camera.startPreview();
			} catch (IOException e) {

			}

		}

		Log.d(TAG, "After Preview started");
	}

	/**
	 * Get the device orientation in degrees
	 * 
	 * @return the device orientation in degrees
	 */
	private int getDeviceOrientation() {
		int orientation;
		WindowManager wm = (WindowManager) _context.getSystemService(Context.WINDOW_SERVICE);
		// Maps the display's Surface.ROTATION_* constant to degrees; any unrecognised value counts
		// as 0.
		switch (wm.getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			orientation = 90;
			break;
		case Surface.ROTATION_180:
			orientation = 180;
			break;
		case Surface.ROTATION_270:
			orientation = 270;
			break;
		case Surface.ROTATION_0:
		default:
			orientation = 0;
			break;
		}
		return orientation;
	}

	/**
	 * To determine the platform device's frame rotation we must
	 * take into account the device's physical orientation and the camera
	 * orientation.
	 */
	private int getFrameRotation() {

		int deviceOrientation = getDeviceOrientation();

		int r ;
		
		// Front cameras, and back cameras in portrait, use (360 - (mount + device) % 360) % 360.
		// For example, a back camera mounted at 90 in portrait with the device at 0 gives 270, and
		// a front camera at 270 with the device at 90 gives 0. Back cameras in landscape use
		// (mount + 360 - device) % 360, so mount 90 with device 90 gives 0.
		if (_info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT || (_context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)) {
			r = (_info.orientation + deviceOrientation) % 360;
			r = (360 - r) % 360;
		} else {
			r = 360 - deviceOrientation;
			r = (_info.orientation + r) % 360;
		}
	
		return r;
	}

	/**
	 * Set the display orientation
	 */
	public void setDisplayOrientation() {

		int r;

		int deviceOrientation = getDeviceOrientation();

		// Front cameras use the mirrored form; back cameras take mount minus device, with the
		// added 360 keeping the result non-negative. For example, mount 90 with device 270 gives
		// (90 - 270 + 360) % 360 = 180.
		if (_info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			r = (_info.orientation + deviceOrientation) % 360;
			r = (360 - r) % 360;
		} else {
			r = (_info.orientation - deviceOrientation + 360) % 360;
		}
		
		_camera.setDisplayOrientation(r);
	}

	public void stopCameraSharing() throws CitrixApiException {
		_stopWebcamShareNative();
		stopCameraCapture();
	}

	/**
	 * Differs from stopCameraSharing only in its native call; capture is fully torn down either
	 * way, so resuming starts a new thread and reopens the camera.
	 */
	public void pauseCameraSharing() {
		_pauseWebcamShare();
		stopCameraCapture();
	}

	public void resumeCameraSharing(Context context, SurfaceView previewView, int cameraId) throws CitrixApiException {
		_resumeWebcamShare();
		initiateCameraCapture(context, previewView, cameraId);
	}

	/**
	 * Stores the context and view, and rejects camera ids at or above the device's camera count
	 * before any thread starts. It then blocks on the Exchanger until the new CameraThread hands
	 * back its Handler, which guarantees cameraThreadHandler is set before the setup Runnable is
	 * posted.
	 */
	private void initiateCameraCapture(Context context, SurfaceView previewView, int cameraId) throws CitrixApiException {
		_context = context;
		_previewView = previewView;

		if (cameraId >= Camera.getNumberOfCameras()) {
			throw new CitrixApiException("Invalid camera ID");
		}

		Exchanger<Handler> handlerExchanger = new Exchanger<Handler>();
		cameraThread = new CameraThread(handlerExchanger);
		cameraThread.start();
		cameraThreadHandler = exchange(handlerExchanger, null);

		startCameraCaptureOnCameraThread(cameraId, previewView.getHolder());
	}

	/**
	 * Detaches the surface callback so no restart follows, stops and releases the camera, then
	 * quits the camera thread's Looper so the thread ends. Each step is guarded, so a call when
	 * capture never started, or a second call, does nothing.
	 */
	private void stopCameraCapture() {
		if (_previewView != null) {
			_previewView.getHolder().removeCallback(this);
		}
		_previewView = null;
		if (_camera != null) {
			_camera.stopPreview();
			_camera.setPreviewCallback(null);
			try {
				_camera.setPreviewTexture(null);
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
			_camera.release();
		}
		_camera = null;
		if (cameraThreadHandler != null) {
			cameraThreadHandler.getLooper().quit();
			cameraThreadHandler = null;
		}
	}

	/**
	 * Requests a 320x240 YV12 preview and turns on stabilization where supported; the buffer size
	 * is read back from the camera afterwards.
	 */
	private void _configureCamera(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		parameters.setPreviewSize(320, 240);
		parameters.setPreviewFormat(ImageFormat.YV12);

		Log.d(TAG, "isVideoStabilizationSupported: " + parameters.isVideoStabilizationSupported());
		if (parameters.isVideoStabilizationSupported()) {
			parameters.setVideoStabilization(true);
		}

		camera.setParameters(parameters);
	}

	/**
	 * The frame size comes from the preview size actually set and YV12's 12 bits per pixel: 320 x
	 * 240 x 12 / 8 = 115200 bytes per buffer.
	 */
	private void _initializeCapture(Camera camera) throws IOException {
		final Camera.Parameters parameters = camera.getParameters();
		final Camera.Size size = parameters.getPreviewSize();

		final int frameSize = size.width * size.height * ImageFormat.getBitsPerPixel(ImageFormat.YV12) / 8;

		for (int i = 0; i < NUMBER_CAMERA_BUFFERS; ++i) {
			Frame frame = new Frame(frameSize);
			cameraFrames.add(frame);
			camera.addCallbackBuffer(frame.data());
		}
	}

	public void dispose() throws CitrixApiException {
		dispose_native();
	}

	/**
	 * JNI entry points from the vcenginejni library loaded by VcEngineFactory.initialize; calling
	 * any before that load throws UnsatisfiedLinkError.
	 */
	private native void construct_native(IVcEngineCallbackHandler callbackHandler, int maxCpuLoad, int maxUpStream, int maxDownStream, boolean useLivCert,
			String participantId) throws CitrixApiException;

	private native void dispose_native() throws CitrixApiException;

	private native void disconnect_native() throws CitrixApiException;

	private native void connect_native(String clusterAddress, String conferenceId, String logonToken) throws CitrixApiException;

	private native void setVideoDestinationCallback_native(IVideoDestinationCallback callback) throws CitrixApiException;

	private native void removeVideoDestinationCallback_native() throws CitrixApiException;

	private native String getStatsForLogging_native() throws CitrixApiException;

	private native void _startWebcamShareNative();

	private native void _onFrameCaptured(byte[] data, int bufferSize, int rotation);

	private native void _stopWebcamShareNative();

	private native void _pauseWebcamShare();

	private native void _resumeWebcamShare();

	@Override
	public synchronized void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/**
	 * When a camera is open, posts the preview restart to the camera thread and blocks on the
	 * Exchanger for the outcome, rethrowing any IOException wrapped in a RuntimeException.
	 */
	@Override
	public synchronized void surfaceCreated(final SurfaceHolder holder) {
		Log.d(TAG, "surfaceCreated");
		if (_camera != null && cameraThreadHandler != null) {
			final Exchanger<IOException> result = new Exchanger<IOException>();
			cameraThreadHandler.post(new Runnable() {
				@Override
				public void run() {
					setPreviewDisplayOnCameraThread(holder, result);
				}
			});
			IOException ex = exchange(result, null);
			if (ex != null) {
				throw new RuntimeException(ex);
			}
		}
	}

	/**
	 * Stops only the preview; the camera stays open so surfaceCreated can restart it.
	 */
	@Override
	public synchronized void surfaceDestroyed(SurfaceHolder holder) {
		Log.d(TAG, "surfaceDestroyed");
		if (_camera != null && cameraThreadHandler != null) {
			_camera.stopPreview();
		}
	}

	/**
	 * Reapplies orientation so that any rotation since capture started is used, then reattaches
	 * the surface and frame callback and restarts the preview. The success path and the
	 * IOException path each exchange once, releasing the waiting surfaceCreated.
	 */
	private void setPreviewDisplayOnCameraThread(SurfaceHolder holder, Exchanger<IOException> result) {
		try {
			setDisplayOrientation();
			_camera.setPreviewDisplay(holder);
			_camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					VcEngine.this._onFrameCaptured(data, data.length, getFrameRotation());
					camera.addCallbackBuffer(data);
				}
			});
			_camera.startPreview();
		} catch (IOException e) {
			exchange(result, e);
			return;
		}
		exchange(result, null);
	}

	/**
	 * Blocks until the other side also exchanges; an interruption is rethrown unchecked, so
	 * callers need no InterruptedException handling.
	 */
	private static <T> T exchange(Exchanger<T> exchanger, T value) {
		try {
			return exchanger.exchange(value);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
