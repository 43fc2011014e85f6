/*
 * Shows one video stream in a floating box inside a full-size frame, picking the stream from the
 * video model and creating its surface through the video delegate. Stream changes from
 * videoStreamAdded, handleSpeakers and videoStreamRemoved run on the UI thread. They swap the
 * surface view inside the inner layout and derive the box height from the stream's aspect ratio at
 * a fixed base width. The box can be dragged, pinch-scaled and toggled to full screen by double
 * tap, and adjustSizeAndLocation keeps it inside this view after currentHeight or scaleFactor
 * changes. The current stream id, scale factor and last touch point are static, so every instance
 * shares them; a stream id of 0 means nothing is shown.
 */
package com.pelvaro.saas.gototraining.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvaro.saas.gototraining.delegate.api.IVideoDelegate;
import com.pelvaro.saas.gototraining.model.api.IVideoModel;
import com.pelvaro.video.EVideoStreamRotation;
import com.pelvaro.video.VideoStream;
import com.pelvaro.video.VideoSurfaceView;

import java.util.HashMap;
import java.util.List;

@SuppressWarnings("UnusedDeclaration")
public class HDFacesContainerView extends FrameLayout {
    private static final String TAG = HDFacesContainerView.class.getName();
    /**
     * While dragging, a new edge position closer than this many pixels to a border snaps onto that
     * border.
     */
    private static final float STICKY_BOARDER_DISTANCE = 10;

    /**
     * Position of the tracked pointer at the end of the previous consumed touch event; ACTION_MOVE
     * measures its drag delta from here.
     */
    private static PointF primaryFloatPoint;
    /**
     * Multiplier on the base width and height; pinching keeps it at 0.75 or more and
     * adjustScaleFactor caps it to what fits in this view.
     */
    private static float scaleFactor = 1.0f;
    /**
     * Id of the stream shown in the box, or 0 when none is shown, in which case touches are
     * ignored.
     */
    private static long currentVideoStreamId;

    private IVideoDelegate videoDelegate;
    private IVideoModel videoModel;
    private FrameLayout hdFacesStreamLayout;
    private ScaleGestureDetector scaleDetector;
    /**
     * Unscaled box height, derived as base width divided by aspect ratio, e.g. 400 / (16/9) = 225.
     */
    private float currentHeight;
    private final float currentWidth = 400;
    private GestureDetector gestureDetector;

    /**
     * Gesture state carried across touch events: PAN drags the box, ZOOM feeds events to the scale
     * detector.
     */
    private enum Action {
        NONE, PAN, ZOOM
    }

    private Action currentAction = Action.NONE;

    /**
     * Constructor
     */
    public HDFacesContainerView(Context context) {
        super(context);
        initialize(context);
    }

    /**
     * Constructor
     */
    public HDFacesContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Constructor
     */
    public HDFacesContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * Constructor
     *
     * @param context compatible context
     * @param videoDelegate video delegate instance
     * @param videoModel video model instance
     */
    public HDFacesContainerView(Context context, IVideoDelegate videoDelegate, IVideoModel videoModel) {
        super(context);
        // Only this constructor sets the delegate and model; with the other constructors
        // onSizeChanged returns early.
        this.videoDelegate = videoDelegate;
        this.videoModel = videoModel;
        initialize(context);
    }

    /**
     * Initialize view
     *
     * @param context {@link Context}
     */
    private void initialize(Context context) {
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.TOP));
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new DoubleTapDetector());
        hdFacesStreamLayout = new FrameLayout(context);
        hdFacesStreamLayout.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The box stays hidden until a stream is shown.
        hdFacesStreamLayout.setVisibility(GONE);
        addView(hdFacesStreamLayout);
    }

    @Override
    public synchronized void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (videoModel == null) {
            return;
        }
        // When the bounds change, the shown stream is added again so its size and position are
        // recomputed for the new bounds. If that stream is no longer in the map, the first one the
        // map yields is shown instead.
        HashMap<Long, VideoStream> videoStreamMap = videoModel.getVideoStreamMap();
        VideoStream videoStream = videoStreamMap.get(currentVideoStreamId);
        if (videoStream != null) {
            videoStreamAdded(videoStream);
        } else if (videoStreamMap.size() > 0) {
            videoStreamAdded(videoStreamMap.values().iterator().next());
        }
    }

    /**
     * Set the video stream to be viewed. Cannot be null.
     */
    public synchronized void videoStreamAdded(final VideoStream videoStream) {
        // Callers may be on any thread, so the work goes to the UI thread; runOnUiThread casts the
        // context, so this view must be created with an Activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    currentVideoStreamId = videoStream.getStreamId();
                    VideoSurfaceView videoSurfaceView = videoDelegate.createSurfaceView(getContext(), videoStream);
                    // New streams start at the top-right corner, e.g. width 1080 and scale 1 give
                    // x = 680.
                    currentHeight = currentWidth / videoStream.getAspectRatio();
                    hdFacesStreamLayout.setX(getWidth() - scaleFactor * currentWidth);
                    hdFacesStreamLayout.setY(0);
                    // On the UI thread Activity.runOnUiThread runs the inner runnable at once, so
                    // the size is applied before the surface view is added.
                    adjustSizeAndLocation();
                    hdFacesStreamLayout.removeAllViews();
                    hdFacesStreamLayout.addView(videoSurfaceView);
                    Log.d(TAG, "Video Stream Added: " + currentVideoStreamId);
                    show();
                } catch (Exception ex) {
                    Log.e(TAG, "Failed to add Video Stream." + ex);
                }
            }
        });
    }

    /**
     * Detach a video stream.
     *
     * @param videoStream the video stream
     */
    public synchronized void videoStreamRemoved(final VideoStream videoStream) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Removing a stream that is not the one shown has no effect.
                    if (currentVideoStreamId == videoStream.getStreamId()) {
                        hdFacesStreamLayout.removeAllViews();
                        Log.d(TAG, "Video Stream Removed: " + currentVideoStreamId);
                        // Resetting to 0 also turns off dragging and hit testing.
                        currentVideoStreamId = 0;
                        hide();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Failed to remove Video Stream." + e);
                }
            }
        });
    }

    /**
     * This updates the corresponding video stream's dimensions it will adjust the borders as
     * necessary to make sure the aspect ratio is preserved
     *
     * @param streamId the video stream id
     * @param width width image width
     * @param height image height
     */
    public void aspectRatioChanged(final long streamId, final int width, final int height) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (currentVideoStreamId == streamId) {
                    // Multiplying by 1.0f first avoids integer division, e.g. 640x480 gives 1.333
                    // and a base height of 400 / 1.333 = 300.
                    float aspectRatio = width * 1.0f / height * 1.0f;
                    Log.d(TAG, "Aspect Ratio Changed: " + streamId);
                    // A box whose bottom reaches this view's bottom stays anchored there. Its top
                    // is recomputed from the new scaled height, measured with the old layout
                    // height before the change.
                    boolean moveToBottom = (hdFacesStreamLayout.getY() + hdFacesStreamLayout.getHeight()) >= getHeight();
                    // apply the new aspect ratio
                    currentHeight = currentWidth / aspectRatio;
                    if (moveToBottom) {
                        hdFacesStreamLayout.setY(getHeight() - currentHeight * scaleFactor);
                    }
                    adjustSizeAndLocation();
                }
            }
        });
    }

    /**
     * Called when the corresponding video stream's rotation changes; nothing is adjusted.
     *
     * @param streamId the video stream id
     * @param rotation the new rotation
     */
    public void rotationChanged(long streamId, EVideoStreamRotation rotation) {
    }

    /**
     * Show the video stream layout
     */
    public synchronized void show() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hdFacesStreamLayout.setVisibility(VISIBLE);
            }
        });
        // bringToFront runs on the calling thread right away, while the visibility change is
        // queued for the UI thread.
        bringToFront();
    }

    /**
     * Hide the video stream layout
     */
    public synchronized void hide() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hdFacesStreamLayout.setVisibility(GONE);
            }
        });
    }

    /**
     * Handles the last few speakers. If a focus change is needed the HDFaces will be redirected.
     *
     * @param genesisIds a list of participant ids
     */
    public synchronized void handleSpeakers(List<Integer> genesisIds) {
        // The model is searched on the calling thread, before any UI work.
        final VideoStream videoStream = findVideoStream(genesisIds);
        if (videoStream != null) {
            long streamId = videoStream.getStreamId();
            // The id is updated right away, so a later call naming the same speaker before the UI
            // work runs does not swap again. Unlike videoStreamAdded, the box keeps its current
            // position and is only clamped.
            if (currentVideoStreamId != streamId) { // swap video stream
                currentVideoStreamId = streamId;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        VideoSurfaceView videoSurfaceView = videoDelegate.createSurfaceView(getContext(), videoStream);
                        hdFacesStreamLayout.removeAllViews();
                        currentHeight = currentWidth / videoStream.getAspectRatio();
                        adjustSizeAndLocation();
                        hdFacesStreamLayout.addView(videoSurfaceView);
                        show();
                    }
                });
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no stream or more than two fingers the event is not consumed, so it reaches views
        // underneath.
        if (currentVideoStreamId == 0 || event.getPointerCount() > 2)
            return false;
        // Double taps are handled first by DoubleTapDetector and consume the event.
        if (gestureDetector.onTouchEvent(event))
            return true;
        int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        // Index of the pointer that drives dragging; it changes only when one of two fingers
        // lifts.
        int primaryPointer = 0;
        // Only events that arrive once the state is ZOOM go to the scale detector, and the
        // delegate is told of a resize on each of them.
        if (currentAction == Action.ZOOM) { // check if resizing has done
            videoDelegate.onWebcamFeedResized();
            scaleDetector.onTouchEvent(event);
        }
        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only if the finger lands inside the box; otherwise the gesture is
                // not consumed.
                boolean onViewsubViewVideoSurface = isTouchOnVideoSurfaceView((int) event.getX(primaryPointer), (int) event.getY(primaryPointer));
                if (!onViewsubViewVideoSurface) {
                    currentAction = Action.NONE;
                    return false;
                }
                currentAction = Action.PAN;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the gesture returns false, so the final event is not marked as consumed.
                currentAction = Action.NONE;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                currentAction = Action.ZOOM;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, the other one keeps dragging: index 1 lifting
                // gives 0 and index 0 gives 1.
                primaryPointer = Math.abs(event.getActionIndex() - 1);
                currentAction = Action.PAN;
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentAction == Action.PAN) {
                    // The delta is measured from the point recorded at the end of the previous
                    // consumed event.
                    float translateX = event.getX(primaryPointer) - primaryFloatPoint.x;
                    float translateY = event.getY(primaryPointer) - primaryFloatPoint.y;

                    // calculate new positions for the view
                    float newX = hdFacesStreamLayout.getX() + translateX;
                    float newY = hdFacesStreamLayout.getY() + translateY;

                    // make the new view locations not exceed beyond the border
                    float maxPossibleX = getWidth() - hdFacesStreamLayout.getWidth();
                    // Example with width 1080 and box width 400, so the max is 680: newX 5 snaps
                    // to 0, newX 675 snaps to 680 and newX 300 is kept.
                    if (newX < STICKY_BOARDER_DISTANCE) {
                        hdFacesStreamLayout.setX(0);
                    } else if (newX > (maxPossibleX - STICKY_BOARDER_DISTANCE)) {
                        hdFacesStreamLayout.setX(maxPossibleX);
                    } else {
                        hdFacesStreamLayout.setX(newX);
                    }

                    // The vertical axis follows the same snapping rule against the height.
                    float maxPossibleY = getHeight() - hdFacesStreamLayout.getHeight();
                    if (newY < STICKY_BOARDER_DISTANCE) {
                        hdFacesStreamLayout.setY(0);
                    } else if (newY > (maxPossibleY - STICKY_BOARDER_DISTANCE)) {
                        hdFacesStreamLayout.setY(maxPossibleY);
                    } else {
                        hdFacesStreamLayout.setY(newY);
                    }

                    // The delegate is told after every drag step.
                    videoDelegate.onWebcamFeedMoved();
                }
                break;
        }
        // Recording the tracked pointer here means that after a finger lifts, the next move is
        // measured from the remaining finger and the box does not jump.
        primaryFloatPoint = new PointF(event.getX(primaryPointer), event.getY(primaryPointer));
        invalidate();
        return true;
    }

    /**
     * Show webcam feed in full screen mode
     */
    public void showFullScreen() {
        // adjustScaleFactor cuts this down to the largest factor that fits both dimensions. For
        // example, in a 1080x1920 view with a 400x225 base it becomes 2.7, since 225 * 2.7 = 607.5
        // still fits the height.
        scaleFactor = Float.MAX_VALUE; // Large enough value to make adjustScaleFactor set view to
        adjustScaleFactor(); // it's max possible height and width
        // The box moves left and up by half its growth so it grows around its old centre, but not
        // below 0; adjustSizeAndLocation then pulls it back inside the right and bottom edges.
        hdFacesStreamLayout.setX(Math.max(0, hdFacesStreamLayout.getX() - (((currentWidth * scaleFactor) - hdFacesStreamLayout.getWidth()) / 2)));
        hdFacesStreamLayout.setY(Math.max(0, hdFacesStreamLayout.getY() - (((currentHeight * scaleFactor) - hdFacesStreamLayout.getHeight()) / 2)));
        adjustSizeAndLocation();
    }

    /**
     * Show webcam feed in layout size
     */
    public void exitFullScreen() {
        // With the scale reset first, the box moves right and down by half of its shrink so it
        // keeps its centre.
        scaleFactor = 1.0f; // Reset to 1.0f scale factor
        hdFacesStreamLayout.setX(hdFacesStreamLayout.getX() + ((hdFacesStreamLayout.getWidth() - (currentWidth * scaleFactor)) / 2));
        hdFacesStreamLayout.setY(hdFacesStreamLayout.getY() + ((hdFacesStreamLayout.getHeight() - (currentHeight * scaleFactor)) / 2));
        adjustSizeAndLocation();
    }

    /**
     * Run runnable on ui thread
     */
    private void runOnUiThread(Runnable runnable) {
        ((Activity) getContext()).runOnUiThread(runnable);
    }

    /**
     * Check if the touch event is on the videoSurfaceView view
     */
    public boolean isTouchOnVideoSurfaceView(int x, int y) {
        // With no stream shown or the box detached, no touch counts as a hit.
        if (currentVideoStreamId == 0 || hdFacesStreamLayout.getParent() == null)
            return false;
        float cX = hdFacesStreamLayout.getX();
        float cY = hdFacesStreamLayout.getY();
        // Right and bottom edges count as inside.
        float distanceX = cX + hdFacesStreamLayout.getWidth();
        float distanceY = cY + hdFacesStreamLayout.getHeight();
        return (x >= cX && x <= distanceX && y >= cY && y <= distanceY);
    }

    /**
     * Scales the stream layout on pinch gestures
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The pinch factor multiplies the running scale; the upper limit is applied later in
            // adjustScaleFactor.
            scaleFactor *= detector.getScaleFactor();
            // Don't let the object get too small.
            scaleFactor = Math.max(.75f, scaleFactor);
            adjustSizeAndLocation();
            return true;
        }
    }

    private class DoubleTapDetector extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // flip between full screen and default screen
            if (hdFacesStreamLayout.getWidth() != getWidth() && hdFacesStreamLayout.getHeight() != getHeight()) {
                showFullScreen();
            } else {
                exitFullScreen();
            }
            // The delegate is told of the resize in both directions.
            videoDelegate.onWebcamFeedResized();
            return true;
        }
    }

    /**
     * Make sure scaled view doesn't exceed max available size
     */
    private void adjustScaleFactor() {
        // The width limit is applied first and the height limit may lower the factor further, so
        // the result fits both. Each check is skipped while that dimension is still 0 before
        // layout.
        if (((currentWidth * scaleFactor) > getWidth()) && getWidth() > 0) {
            scaleFactor = getWidth() / currentWidth;
        }
        if (((currentHeight * scaleFactor) > getHeight()) && getHeight() > 0) {
            scaleFactor = getHeight() / currentHeight;
        }
    }

    /**
     * Adjust view to be within available bounds
     */
    private void adjustSizeAndLocation() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adjustScaleFactor();

                // Casting to int truncates, so the applied size can be up to a pixel smaller than
                // these values.
                float newWidth = scaleFactor * currentWidth; // calculate the new width
                float newHeight = scaleFactor * currentHeight; // calculate the new height

                // apply the new scale and size
                LayoutParams hdFacesStreamLayoutParams = new LayoutParams((int) newWidth, (int) newHeight);
                hdFacesStreamLayout.setLayoutParams(hdFacesStreamLayoutParams);

                // make sure the view is still within view bounds
                if (hdFacesStreamLayout.getX() < 0) {
                    hdFacesStreamLayout.setX(0);
                } else if (hdFacesStreamLayout.getX() + newWidth > getWidth()) {
                    hdFacesStreamLayout.setX(getWidth() - newWidth);
                }

                if (hdFacesStreamLayout.getY() < 0) {
                    hdFacesStreamLayout.setY(0);
                } else if (hdFacesStreamLayout.getY() + newHeight > getHeight()) {
                    hdFacesStreamLayout.setY(getHeight() - newHeight);
                }
            }
        });
    }

    /**
     * Iterates Map of VideoStreams to find the first participant
     */
    private VideoStream findVideoStream(List<Integer> genesisIds) {
        // Participants are checked in list order, and the first one with any stream wins. A
        // display name is compared by Integer.valueOf, which throws NumberFormatException for a
        // non-numeric name. The method returns null for an empty list or when no name matches.
        VideoStream streamToBeReturned = null;
        outer:
        for (Integer uid : genesisIds) {
            for (VideoStream vs : videoModel.getVideoStreamMap().values()) {
                if (uid.equals(Integer.valueOf(vs.getUserInfo().getDisplayName()))) {
                    streamToBeReturned = vs;
                    break outer;
                }
            }
        }
        return streamToBeReturned;
    }

}
