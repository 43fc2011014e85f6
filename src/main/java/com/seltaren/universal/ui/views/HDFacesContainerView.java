/*
 * Shows one live video at a time in a floating window that can be dragged, pinch-zoomed and
 * double-tapped, inside a full-size frame layout. The video library calls it when streams are
 * added or removed and when their aspect ratio changes. For each stream it builds a
 * VideoSurfaceView and stores the view and its aspect ratio under the stream id, and it swaps one
 * of these views into videoContainer, which also holds a close button drawn on top. The window
 * measures BASE_WIDTH*zoomScale by baseHeight*zoomScale, where baseHeight comes from the active
 * stream's aspect ratio, and updateLayout clamps both size and position to this view's bounds.
 * Most UI changes run through runOnUiThread2, so the view must be created with an Activity
 * context.
 */
package com.seltaren.universal.ui.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import com.pelvaro.saas.gotowebinar.R;
import com.pelvaro.video.EVideoStreamRotation;
import com.pelvaro.video.IVideoDestinationCallback;
import com.pelvaro.video.IVideoRendererCallback;
import com.pelvaro.video.VideoStream;
import com.pelvaro.video.VideoSurfaceView;
import com.pelvaro.video.ViewFactory;
import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.universal.models.VideoSessionModel;

import java.util.HashMap;
import java.util.List;

import unnamed.LogEntry;
import unnamed.MeetingSession2;
import unnamed.PreferenceStore;
import unnamed.SettingsFactory;
import unnamed.VideoStreamInfo;
import unnamed.VideoStreamManager;

public class HDFacesContainerView extends FrameLayout implements View.OnClickListener, IVideoDestinationCallback, IVideoRendererCallback {
    /**
     * Width in pixels of the video window at zoom 1; the height follows from the stream's aspect
     * ratio.
     */
    private static final float BASE_WIDTH = 400;
    /**
     * Multiplier applied to both window dimensions; onScale keeps it at 0.75 or more, and
     * clampZoom caps it so the window fits inside this view.
     */
    private float zoomScale = 1f;
    /**
     * Height at zoom 1 for the active stream, which is BASE_WIDTH divided by its aspect ratio, for
     * example 400 / (16/9) = 225.
     */
    private float baseHeight;

    /**
     * The single surface currently attached to videoContainer. When its stream goes away it is
     * detached and given id 0 rather than set to null, and videoStreamAdded treats id 0 as an
     * empty slot.
     */
    private VideoSurfaceView activeView;
    /**
     * Surfaces keyed by the library's stream id; a view's own id is a separate number, parsed from
     * the display name.
     */
    private HashMap<Long, VideoSurfaceView> videoViews = new HashMap<Long, VideoSurfaceView>();
    /**
     * Width-to-height ratio for each stream id, kept in step with videoViews; selectVideos reads
     * it to size the window when it switches views.
     */
    private HashMap<Long, Float> aspectRatios = new HashMap<Long, Float>();

    private FrameLayout videoContainer;
    private ImageButton closeButton;

    /**
     * Set in onTouchEvent: PAN after a press inside the window, ZOOM after a second finger goes
     * down, NONE on up, on cancel or on a press that misses the window.
     */
    private TouchMode touchMode = TouchMode.NONE;
    /**
     * Pointer position from the previous handled event; the offset of each pan move is measured
     * from it.
     */
    private PointF lastTouch;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;

    enum TouchMode {
        NONE, PAN, ZOOM;
    }

    public HDFacesContainerView(Context context) {
        super(context);

        initViews(context);
    }

    public HDFacesContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public HDFacesContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    /**
     * Builds the hidden window as a frame that holds only the close button, pinned top-right.
     * Video surfaces are added next to the button later, and the button is brought to the front
     * each time so it stays above the video.
     */
    private void initViews(Context context) {
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        gestureDetector = new GestureDetector(context, new DoubleTapListener());

        //--Setup the container...
        videoContainer = new FrameLayout(context);
        videoContainer.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The window stays hidden until show() is called, even after a video view has been added.
        videoContainer.setVisibility(GONE);
        //--Create the close button...
        closeButton = new ImageButton(context);
        closeButton.setVisibility(GONE);
        LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP|Gravity.RIGHT);
        buttonLayoutParams.setMargins(8, 8, 8, 8);
        closeButton.setLayoutParams(buttonLayoutParams);
        closeButton.setBackgroundResource(R.drawable.hdfaces_close_button);
        closeButton.setOnClickListener(this);
        videoContainer.addView(closeButton);

        addView(videoContainer);
    }

    /**
     * The cast means the context must be an Activity, otherwise a ClassCastException is thrown.
     * Activity.runOnUiThread runs the task at once when it is called on the UI thread and posts it
     * otherwise.
     */
    private void runOnUiThread2(Runnable uiThreadRunnable) {
        ((Activity)getContext()).runOnUiThread(uiThreadRunnable);
    }

    /**
     * Only lowers the zoom, checking width first and then height. Example: view 800x600,
     * baseHeight 225, zoomScale 3: width 1200 > 800 gives 2.0, then height 450 <= 600 keeps 2.0.
     */
    private void clampZoom() {
        if (zoomScale * BASE_WIDTH > getWidth()) {
            zoomScale = ((float)getWidth()) / BASE_WIDTH;
        }
        if (baseHeight * zoomScale > getHeight()) {
            zoomScale = ((float)getHeight()) / baseHeight;
        }
    }

    /**
     * Applies the size given by zoomScale, then pulls the window's position back inside this view
     * so it never hangs past an edge.
     */
    private void updateLayout() {
        runOnUiThread2(new Runnable() {

            @Override
            public void run() {
                clampZoom();
                float width = BASE_WIDTH * zoomScale;
                float height = baseHeight * zoomScale;
                videoContainer.setLayoutParams(new FrameLayout.LayoutParams((int)width, (int) height));

                // On each axis it tests the left or top edge first, and only if that edge is
                // inside does it check the right or bottom edge.
                if (videoContainer.getX() < 0) {
                    videoContainer.setX(0);
                }
                else if (videoContainer.getX() + width > getWidth()) {
                    videoContainer.setX(getWidth() - width);
                }
                if (videoContainer.getY() < 0) {
                    videoContainer.setY(0);
                }
                else if (videoContainer.getY() + height > getHeight()) {
                    videoContainer.setY(getHeight() - height);
                }
            }
        });
    }

    public synchronized void show() {
        runOnUiThread2(new Runnable() {

            @Override
            public void run() {
                videoContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Works in two passes. First, if any requested id resolves to a stream whose id matches the
     * active view, the current selection is kept and nothing changes. Otherwise each requested id
     * with a known stream swaps in the surface that has that view id, so when several ids match,
     * the last one ends up active.
     */
    public synchronized void selectVideos(final List<Integer> videoIds) {
        runOnUiThread2(new Runnable() {

            @Override
            public void run() {
                //--Check if we need to make a selection...
                for (Integer videoId : videoIds) {
                    // Ids from the caller are looked up in VideoStreamManager, and ids it does not
                    // know are skipped.
                    VideoStreamInfo stream = VideoStreamManager.getInstance().getStream(videoId.intValue());
                    if (stream == null) {
                        continue;
                    }
                    int viewId = stream.getId();
                    if (activeView != null && activeView.getId() == viewId) {
                       return;
                    }
                }

                //--Make a selection...
                for (Integer videoId : videoIds) {
                    VideoStreamInfo stream = VideoStreamManager.getInstance().getStream(videoId.intValue());
                    if (stream != null) {
                        int viewId = stream.getId();

                        for (Long streamId : videoViews.keySet()) {
                            VideoSurfaceView view = videoViews.get(streamId);
                            if (view.getId() == viewId) {
                                // The height is recomputed from the stored ratio before
                                // updateLayout runs, so the window is sized for the new stream.
                                baseHeight = BASE_WIDTH / aspectRatios.get(streamId).floatValue();

                                // The parent check means a view that is already detached, for
                                // example by videoStreamRemoved, is not paused or removed a second
                                // time.
                                if(activeView != null && activeView.getParent() != null) {
                                    activeView.onPause();
                                    videoContainer.removeView(activeView);
                                    LogEntry.log("HDFaces: REMOVING VIEW " + activeView.getId());
                                }
                                //--Start the new view...
                                view.onResume();
                                activeView = view;
                                updateLayout();
                                videoContainer.addView(activeView);
                                closeButton.setVisibility(VISIBLE);
                                // Keeps the close button drawn above the surface that was just
                                // added.
                                closeButton.bringToFront();
                                LogEntry.log("HDFaces: ADDING VIEW " + activeView.getId());
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Hit test in this view's coordinates, which ACTION_DOWN uses to decide whether a touch starts
     * a pan; it returns false when there is no active view or the container is detached.
     */
    public boolean containsPoint(int x, int y) {
        if (activeView != null && videoContainer.getParent() != null) {
            float left = videoContainer.getX();
            float top = videoContainer.getY();
            float right = left + videoContainer.getRight();
            float bottom = top + videoContainer.getBottom();

            return x >= left && x <= right && y >= top && y <= bottom;
        }
        return false;
    }

    @Override
    public void aspectRatioChanged(final long streamId, final int width, final int height) {
        LogEntry.log("HDFaces: aspectRatioChanged: streamId: " + streamId + " " + width + "x" + height);

        runOnUiThread2(new Runnable() {

            @Override
            public void run() {
                float newAspectRatio = ((width * 1.0f) / (height *1.0f));
                if (newAspectRatio != aspectRatios.get(streamId)) {
                    aspectRatios.put(streamId, newAspectRatio);

                    VideoSurfaceView view = videoViews.get(streamId);
                    if (view.equals(activeView)) {
                        //--If the view was at the bottom before changing the aspect ratio move
                        // it to the bottom again...
                        boolean useY = ((videoContainer.getY() + videoContainer.getHeight()) >= getHeight());
                        baseHeight = BASE_WIDTH / newAspectRatio;
                        if (useY) {
                            // Example: view height 600, new baseHeight 300, zoom 1 gives Y = 300.
                            videoContainer.setY(getHeight() - baseHeight * zoomScale);
                        }
                        updateLayout();
                    }
                }
            }
        });
    }

    @Override
    public void rotationChanged(long streamId, EVideoStreamRotation rotation) {
        // Rotation is not handled.
    }

    /**
     * Only hides the window; the streams, their maps and the active view are kept.
     */
    public synchronized void hide() {
        runOnUiThread2(new Runnable() {

            @Override
            public void run() {
                videoContainer.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close button registers this listener. The click turns the feature off in
        // preferences and in VideoSessionModel, then shows a toast saying where to turn it back
        // on.
        if (v == closeButton) {
            //--Untoggle the video...
            PreferenceStore.setHdFacesEnabled(false);
            VideoSessionModel.getInstance().turnHDFacesOff();

            Toast.makeText(getContext(), R.string.HDFaces_Go_To_Settings, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        LogEntry.log("HDFaces: onSizeChanged( " + w + ", " + h + ", " + oldw + ", " + oldh + " )");
        if (activeView == null || oldw == 0 || oldh == 0) {
            return;
        }

        if (w == oldw && h != oldh) {
            //--Vertical Resize...
            int deltaY = Math.abs(h - oldh);
            // On non-tablets half of the height change is used, so shrinking by 400 moves the
            // window up by 200.
            if (!SettingsFactory.getInstance().isTablet()) {
                //--Not a tablet: only half of the change is applied...
                deltaY = deltaY / 2;
            }

            if (h > oldh) {
                //--We're going from short to tall...
                if(videoContainer.getY() == 0) {
                    //--Already at the top...
                    videoContainer.setY(0);
                }
                else if (videoContainer.getY() + videoContainer.getHeight() == oldh) {
                    videoContainer.setY(h - videoContainer.getHeight());
                }
                else {
                    videoContainer.setY(videoContainer.getY() + deltaY);
                }
            }
            else {
                //--We're going from tall to short...
                if (videoContainer.getY() < deltaY) {
                    videoContainer.setY(0);
                }
                else if ((videoContainer.getY() + videoContainer.getHeight() - deltaY) > h) {
                    videoContainer.setY(h - videoContainer.getHeight());
                }
                else {
                    videoContainer.setY(videoContainer.getY() - deltaY);
                }
            }
        }
        else if (h == oldh && w != oldw) {
            //--Horizontal Resize
            if (w > oldw) {
                //--We're making it wider...
                if((videoContainer.getX() + videoContainer.getWidth()) == oldw) {
                    videoContainer.setX(w - videoContainer.getWidth());
                }
            }
            else {
                //--We're making it thinner.
                if ((videoContainer.getX() + videoContainer.getWidth()) > w) {
                    videoContainer.setX(w - videoContainer.getWidth());
                }
            }
        }

        // Queued to run after this callback returns, so the clamp uses the new size.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                updateLayout();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //--Only one or two pointers are handled, and only while a view is shown...
        if (activeView == null || event.getPointerCount() > 2) {
            return false;
        }
        // When the detector reports the event as consumed, as for a double tap, the rest of the
        // method is skipped, lastTouch included.
        if (gestureDetector.onTouchEvent(event)) {
            //--Handled by the gesture detector...
            return true;
        }

        // Index of the pointer used for panning and for lastTouch; it is 0 except on the event
        // where a finger goes up.
        int pointerId = 0;
        // The scale detector gets events only in ZOOM mode, so one-finger drags never change the
        // zoom. The event that switches to ZOOM is not passed to it, because the switch comes
        // after this call.
        if (touchMode == TouchMode.ZOOM) {
            scaleDetector.onTouchEvent(event);
        }

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_POINTER_DOWN:
            touchMode = TouchMode.ZOOM;
            break;
        case MotionEvent.ACTION_DOWN: {
            //--Check if we hit, if so set to PAN mode...
            int x = (int) event.getX(0);
            int y = (int) event.getY(0);
            if (containsPoint(x, y)) {
                touchMode = TouchMode.PAN;
            }
            else {
                touchMode = TouchMode.NONE;
                return false;
            }
            break;
        }
        case MotionEvent.ACTION_POINTER_UP:
            // Picks the index of the finger still down: lifting index 1 gives 0, and lifting index
            // 0 gives 1. lastTouch is then taken from the remaining finger, so the next pan move
            // does not jump.
            pointerId = Math.abs(event.getActionIndex() - 1);
            touchMode = TouchMode.PAN;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            touchMode = TouchMode.NONE;
            return false;
        // Each axis snaps to the edge within 10 px of it. Example: view 800 wide, window 400,
        // rightLimit 400; newX 395 > 390 gives 400.
        case MotionEvent.ACTION_MOVE:
            if (touchMode == TouchMode.PAN) {
                float deltaX = event.getX(pointerId) - lastTouch.x;
                float deltaY = event.getY(pointerId) - lastTouch.y;

                float currentX = videoContainer.getX();
                float currentY = videoContainer.getY();
                float newX = currentX + deltaX;
                float newY = currentY + deltaY;

                float rightLimit = getWidth() - videoContainer.getWidth();

                if (newX < 10) {
                    videoContainer.setX(0);
                }
                else if (newX > rightLimit - 10) {
                    videoContainer.setX(rightLimit);
                }
                else {
                    videoContainer.setX(newX);
                }

                float bottomLimit = getHeight() - videoContainer.getHeight();
                if (newY < 10) {
                    videoContainer.setY(0);
                }
                else if (newY > bottomLimit - 10) {
                    videoContainer.setY(bottomLimit);
                }
                else {
                    videoContainer.setY(newY);
                }
            }
            break;
        }
        // Stored for every handled event, the press included, so the first move offset is measured
        // from the press point.
        lastTouch = new PointF(event.getX(pointerId), event.getY(pointerId));
        invalidate();

        return true;
    }

    @Override
    public void videoStreamAdded(final VideoStream videoStream) {
        runOnUiThread2(new Runnable() {

            @Override
            public void run() {
                try {
                    LogEntry.log("HDFaces: videoStreamAdded " + videoStream.getStreamId());
                    MeetingSession2 session = G2MApplication.getInstance().getMeetingSession();
                    if (session != null) {
                        session.refresh();
                    }

                    VideoSurfaceView view = ViewFactory.create(getContext(), videoStream, HDFacesContainerView.this);
                    view.setBackgroundResource(R.drawable.hdfaces_container);
                    // The view id is the display name parsed as an integer; a name that is not a
                    // number throws NumberFormatException, which the catch below logs, and the
                    // view is not stored.
                    view.setId(Integer.valueOf(videoStream.getUserInfo().getDisplayName()));
                    // The same id is registered with VideoStreamManager so that selectVideos can
                    // match stream info to this surface.
                    VideoStreamManager.getInstance().addStream(new VideoStreamInfo(view.getId()));
                    videoViews.put(videoStream.getStreamId(), view);
                    aspectRatios.put(videoStream.getStreamId(), videoStream.getAspectRatio());

                    // An id of 0 marks a surface whose stream was removed, so it is replaced as
                    // well.
                    if (activeView == null || activeView.getId() == 0){
                        //--We aren't showing a video right now, so we should select this one...
                        activeView = view;
                        LogEntry.log("HDFaces: aspectRatio = " + videoStream.getAspectRatio());
                        baseHeight = BASE_WIDTH / videoStream.getAspectRatio();
                        //--Default the view to the bottom right...
                        videoContainer.setX(getWidth() - zoomScale * BASE_WIDTH);
                        videoContainer.setY(getHeight() - baseHeight * zoomScale);
                        updateLayout();
                        //--Add the view...
                        videoContainer.addView(activeView);
                        closeButton.setVisibility(VISIBLE);
                        closeButton.bringToFront();
                        LogEntry.log("HDFaces: ADDING VIEW " + activeView.getId());
                    }

                    LogEntry.log("HDFaces: videoMap: " + videoViews.keySet());
                }
                catch (Exception e) {
                    LogEntry.logError("HDFaces: Error creating a new video view!", e);
                }
            }
        });
    }

    @Override
    public void videoStreamRemoved(final VideoStream videoStream) {
        runOnUiThread2(new Runnable() {

            @Override
            public void run() {
                try {
                    LogEntry.log("HDFaces: videoStreamRemoved " + videoStream.getStreamId());
                    if (activeView == videoViews.get(videoStream.getStreamId())) {
                        LogEntry.log("HDFaces: REMOVING VIEW " + videoViews.get(videoStream.getStreamId()).getId());
                        closeButton.setVisibility(GONE);
                        videoContainer.removeView(activeView);
                        activeView.setId(0);
                    }
                    // The entry is removed using the display name parsed as an integer, the same
                    // key videoStreamAdded registered.
                    VideoStreamManager.getInstance().removeStream(Integer.valueOf(videoStream.getUserInfo().getDisplayName()));
                    videoViews.remove(videoStream.getStreamId());
                    aspectRatios.remove(videoStream.getStreamId());
                    LogEntry.log("HDFaces: videoMap: " + videoViews.keySet());
                }
                catch (Exception e) {
                    LogEntry.logError("HDFaces: Error removing a video stream!", e);
                }
            }
        });
    }

    /**
     * Multiplies the zoom by each step's factor, with a floor of 0.75, while clampZoom inside
     * updateLayout supplies the ceiling. Example: 1.0 * 0.6 = 0.6, which is raised to 0.75.
     */
    class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomScale *= detector.getScaleFactor();
            zoomScale = Math.max(0.75f, zoomScale);
            updateLayout();
            return true;
        }
    }

    /**
     * Switches between the largest size that fits and zoom 1, keeping the window's centre roughly
     * in place. It enlarges only when neither dimension fills the view; Float.MAX_VALUE is cut
     * down by clampZoom to the largest zoom that fits.
     */
    class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (videoContainer.getWidth() != getWidth() && videoContainer.getHeight() != getHeight()) {
                zoomScale = Float.MAX_VALUE;
                clampZoom();

                // Moves the window left and up by half its growth so it grows around its centre.
                // max(0) keeps it inside at the top-left, and updateLayout handles the right and
                // bottom. Example: width 400 grows to 800 at x 300, so x becomes 300 - 200 = 100.
                videoContainer.setX(Math.max(0, videoContainer.getX() - (BASE_WIDTH * zoomScale - videoContainer.getWidth())/2));
                videoContainer.setY(Math.max(0, videoContainer.getY() - (baseHeight * zoomScale - videoContainer.getHeight())/2));
            }
            else {
                //--Reset the size of the window...
                zoomScale = 1;
                // When shrinking back, moves the window right and down by half of the shrinkage so
                // the centre stays put.
                videoContainer.setX(videoContainer.getX() + (videoContainer.getWidth() - BASE_WIDTH * zoomScale) / 2);
                videoContainer.setY(videoContainer.getY() + (videoContainer.getHeight() - baseHeight * zoomScale) / 2);
            }
            updateLayout();
            return true;
        }
    }
}
