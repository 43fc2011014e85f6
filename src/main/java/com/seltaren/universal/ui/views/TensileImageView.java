/*
 * Shows the bitmap from a TileSource in a view that the user can pan, pinch-zoom and double-tap
 * between three zoom levels, with a cursor bitmap drawn over it. The on-screen transform is kept
 * as two matrices, translateMatrix and scaleMatrix, and each draw uses their product translate ×
 * scale, preceded by the view matrix shifted by the view's location on screen. Touch events go
 * first to a GestureDetector, which handles double taps (cycleZoom) and confirmed single taps (the
 * TapListeners); all other events pass through onTouchEvent to beginTranslate, beginPinch, onMove,
 * onSecondaryDown and endTouch. After a gesture, settle() limits the scale to the range from
 * minScale to 2 and keeps the image on screen. fitScreen sets minScale, so the lower limit follows
 * the last fit-to-screen scale.
 */
package com.seltaren.universal.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.Toast;

import com.pelvaro.saas.gotowebinar.R;

import unnamed.ListenerList;
import unnamed.PointMath;
import unnamed.TileSource;

/**
 * The view registers itself as a global layout listener to track its screen position, and it
 * receives Animation callbacks that clear the animating and locked flags.
 */
public class TensileImageView extends View implements ViewTreeObserver.OnGlobalLayoutListener, Animation.AnimationListener
{
    /**
     * Callback run for each confirmed single tap that the gesture detector did not read as part of
     * a double tap.
     */
    public static interface TapListener
    {
        void onTap();
    }

    /**
     * What the current touch sequence is doing: NONE when idle, TRANSLATE while one finger pans,
     * SCALE while two fingers pinch.
     */
    enum MotionState { NONE, TRANSLATE, SCALE }

    /**
     * The zoom level reached by the last fit, fill or actual-size step; cycleZoom uses it to pick
     * the next level, and a pinch sets it to NONE.
     */
    enum ZoomMode { FITSCREEN, FILLSCREEN, ACTUALSIZE, NONE }

    /**
     * Bit flags for debugFlags; with debugFlags at 0 the view draws a black background and no
     * debug overlay.
     */
    private static final int FLAG_SHOW_FPS      = 1 << 0;
    private static final int FLAG_DRAW_RECTS    = 1 << 1;

    private int debugFlags = 0;

    private GestureDetector gestureDetector;

    /**
     * Filled by onGlobalLayout with the view's screen position; onDraw shifts the canvas matrix by
     * it.
     */
    private final int[] locationOnScreen = new int[2];
    /**
     * Rebuilt on every draw from the view's own matrix plus the screen offset; the debug overlay
     * draws in this space.
     */
    private final Matrix screenMatrix = new Matrix();
    /**
     * screenMatrix × translateMatrix × scaleMatrix, which maps image pixels to the canvas.
     */
    private final Matrix drawMatrix = new Matrix();

    /**
     * Only the scale part of the image transform; each writer sets it with setScale, so it has no
     * translation.
     */
    private final Matrix scaleMatrix = new Matrix();
    /**
     * Only the translation part; since translate × scale gives [s,0,t], the two matrices can be
     * split from or joined into one combined matrix without loss.
     */
    private final Matrix translateMatrix = new Matrix();

    /**
     * Set in updateControlRegion: true when the image fills that axis at fill-screen scale; both
     * are true when the screen and image aspect ratios match.
     */
    private boolean fillsWidth;
    private boolean fillsHeight;
    /**
     * Lower scale limit used by settle and clampTransform; fitScreen replaces it with the
     * fit-to-screen scale.
     */
    private float minScale = 0.001f;

    private final Matrix animScale = new Matrix();
    private final Matrix animTranslate = new Matrix();
    /**
     * animateScaleTranslate does nothing while animating is true; onAnimationStart sets it and
     * onAnimationEnd and cancelAnimation clear it.
     */
    private boolean animating;
    /**
     * While locked is true, the begin/move/end touch handlers and cycleZoom ignore input.
     */
    private boolean locked;

    private MotionState motion = MotionState.NONE;
    /**
     * Last pointer position used by panning; each panBy step moves the image by the difference
     * from this point.
     */
    private final PointF lastTouch = new PointF();
    /**
     * Screen point that scaling pivots around: the midpoint of the two pinch pointers, or the
     * screen centre after a fit or fill.
     */
    private final PointF pivot = new PointF();
    private long downTime;

    private ZoomMode zoomMode = ZoomMode.NONE;

    private final PointF touchPoint = new PointF();

    private final Rect viewBounds = new Rect();
    private final Region controlRegion = new Region();
    private final Rect lastBounds = new Rect();
    private final Rect currentBounds = new Rect();

    /**
     * Pointer positions kept from the last pinch frame; onMove uses them to restart panning when a
     * pointer leaves the view.
     */
    private final PointF pointer0Start = new PointF();
    private final PointF pointer1Start = new PointF();
    /**
     * Pointer distance from the last pinch frame; the next frame's scale factor is the new
     * distance divided by this one.
     */
    private float pinchDistance;
    /**
     * Cleared by each pinchZoom frame and set by the first pan that reuses a pointer, so lastTouch
     * is reseeded only once per switch.
     */
    private boolean moved;

    private int fps;
    private int frameCount;
    private long lastFpsTime;
    private char spinnerChar = '-';

    private Bitmap cursorBitmap;
    private Paint paint;
    private Toast toast;
    /**
     * A no-argument Handler binds to the looper of the thread that builds the view, so refit()
     * from any thread runs fitScreen on that thread.
     */
    private final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(final Message msg)
        {
            switch (msg.what)
            {
                // Message 0 is the only ID handled; refit() posts it.
                case 0:
                    TensileImageView.this.fitScreen();
                    break;

                default:
                    // Any other message ID is a programming error and stops with an exception
                    // naming the ID.
                    throw new RuntimeException(String.format("TensileImageView::_handler::handleMessage() - unknown message ID: %d", msg.what));
            }
        }
    };

    ListenerList<TapListener> listeners = new ListenerList<TapListener>();
    private TileSource tileSource;

    public TensileImageView(final Context context, final TileSource tileSource)
    {
        super(context);
        this.init(context, tileSource);
    }

    /**
     * Pans by the pointer's movement since lastTouch, weakening the step when the result would
     * leave the allowed area, then calls settle to bring any overshoot back.
     */
    private void panBy(final float x, final float y)
    {
        // For example, lastTouch (100,100) and pointer (110,100) give dx = 10.
        float dx = x - lastTouch.x;
        float dy = y - lastTouch.y;

        // double check if translation will move image beyond bounds
        Matrix trs = new Matrix();
        // Candidate transform = current translation, then this step, then the current scale, in
        // the same order as the draw matrix.
        trs.preConcat(this.translateMatrix);
        trs.preTranslate(dx, dy);
        trs.preConcat(this.scaleMatrix);

        // A zero image dimension becomes 1 so that the screen/image ratios below never divide by
        // zero.
        Rect rect = new Rect();
        tileSource.getBounds(rect);
        float scrnW = this.getWidth();
        float scrnH = this.getHeight();
        float imgW = rect.width();
        float imgH = rect.height();
        if (imgW == 0)
            imgW = 1;
        if (imgH == 0)
            imgH = 1;

        float[] array = new float[9];
        trs.getValues(array);
        float mappedScale = array[Matrix.MSCALE_X];
        trs.getValues(array);

        float fixX = 0;
        float fixY = 0;

        // maxScale is the fill-screen scale and minScale the fit-screen scale; for a 1000x500
        // screen and a 2000x2000 image they are 0.5 and 0.25.
        float maxScale = Math.max(scrnW / imgW, scrnH / imgH);
        float minScale = Math.min(scrnW / imgW, scrnH / imgH);
        // Below fill scale the image is narrower than the screen on one axis, so that axis is
        // centred instead of clamped; with the numbers above at scale 0.3, expectedX = 500 − 300 =
        // 200.
        if (mappedScale < maxScale)
        {
            if ((scrnW / imgW) > (scrnH / imgH))
            {
                float expectedX = (scrnW / 2) - ((imgW * mappedScale) / 2);
                fixX = -array[Matrix.MTRANS_X] + expectedX;
                // Zeroing the translation makes the range check below pass for this axis, since
                // its range then starts at 0, so the centring offset in fixX is kept.
                array[Matrix.MTRANS_X] = 0;
            }
            else if ((scrnH / imgH) > (scrnW / imgW))
            {
                float expectedY = (scrnH / 2) - ((imgH * mappedScale) / 2);
                fixY = -array[Matrix.MTRANS_Y] + expectedY;
                array[Matrix.MTRANS_Y] = 0;
            }
            // A scale within 0.00001 above the fit scale, or any scale below it, counts as
            // fit-to-screen, so a later double tap goes to fill-screen.
            if (mappedScale - minScale <= .00001f)
            {
                zoomMode = ZoomMode.FITSCREEN;
            }
        }

        // Allowed translation range per axis: [0, screen − scaled image] when the image is
        // smaller, [screen − scaled image, 0] when it is larger. At scale 0.3 above, x ranges over
        // [0,400] and y over [−100,0].
        int xMax = (int)(scrnW - (imgW * mappedScale));
        int xMin = 0;
        if (xMax < 0) { xMin = xMax; xMax = 0; }

        int yMax = (int)(scrnH - (imgH * mappedScale));
        int yMin = 0;
        if (yMax < 0) { yMin = yMax; yMax = 0; }

        // keep the translation within the allowed range
        float dqx = (array[Matrix.MTRANS_X]);
        float dqy = (array[Matrix.MTRANS_Y]);
        if (dqx < xMin)
            fixX = xMin - array[Matrix.MTRANS_X];
        else if (dqx > xMax)
            fixX = xMax - array[Matrix.MTRANS_X];
        if (dqy < yMin)
            fixY = yMin - array[Matrix.MTRANS_Y];
        else if (dqy > yMax)
            fixY = yMax - array[Matrix.MTRANS_Y];

        // if out of bounds, damp the movement for a rubber-band feel;
        //   no movement when the image already fills that axis in fill-screen mode
        if (fixX != 0)
        {
            // In fill-screen mode, an axis the image already fills does not move at all.
            if (fillsWidth && zoomMode == ZoomMode.FILLSCREEN)
            {
                dx = 0;
            }
            else
            {
                // Otherwise the step keeps 40% of its length, for example dx 10 becomes 4, which
                // gives the stretchy feel past the edge.
                double factor = 1.0f - .6;
                dx = (float)(dx * factor);
            }
        }
        if (fixY != 0)
        {
            if (fillsHeight && zoomMode == ZoomMode.FILLSCREEN)
            {
                dy = 0;
            }
            else
            {
                double factor = 1.0f - .6;
                dy = (float)(dy * factor);
            }
        }

        // just translate; no need to cummulative the translation later
        this.translateMatrix.preTranslate(dx, dy);
        // lastTouch advances to the raw pointer position and not the damped one, so damping
        // shrinks each step instead of adding up.
        this.lastTouch.set(x, y);

        // settle() brings back any scale or translation outside the limits.
        settle();
        this.invalidate();
    }

    /**
     * Applies one pinch frame: scales by the change in pointer distance about the new midpoint and
     * moves by the midpoint's shift. The result is split back into scaleMatrix and
     * translateMatrix.
     */
    private void pinchZoom(final float x0, final float y0, final float x1, final float y1)
    {
        // Any pinch leaves the named zoom levels, unless the bounds check below finds the fit
        // scale again.
        moved = false;
        zoomMode = ZoomMode.NONE;

        float x2old = pivot.x;
        float y2old = pivot.y;

        // midpoint() writes the new midpoint into pivot, so the old pivot has to be saved first.
        float dist = PointMath.distance(x0, y0, x1, y1);
        PointMath.midpoint(x0, y0, x1, y1, pivot);
        float x2new = pivot.x;
        float y2new = pivot.y;

        // Guards the division below: a zero starting distance becomes 1.
        if (pinchDistance == 0.0f) pinchDistance = 1.0f;

        // apply rate of change of pointer movement
        float s = dist / pinchDistance;
        // Example: distance 200 last frame and 220 now gives s = 1.1; storing 220 makes the next
        // frame relative to this one.
        pinchDistance = dist;

        // apply translation between pivots
        float x2d = x2new - x2old;
        float y2d = y2new - y2old;

        // double check if scale-translate will move image beyond bounds
        Matrix trs = new Matrix();
        // Candidate = pivot shift × scale s about the new midpoint × current translate × current
        // scale; it is used only to test the bounds.
        trs.preTranslate(x2d, y2d);
        trs.preScale(s, s, x2new, y2new);
        trs.preConcat(this.translateMatrix);
        trs.preConcat(this.scaleMatrix);

        trs = new Matrix(trs);

        float[] array = new float[9];
        trs.getValues(array);

        Rect rect = new Rect();
        tileSource.getBounds(rect);
        float scrnW = this.getWidth();
        float scrnH = this.getHeight();
        float imgW = rect.width();
        float imgH = rect.height();
        if (imgW == 0)
            imgW = 1;
        if (imgH == 0)
            imgH = 1;

        // Same centring and range test as panBy, applied to the pinch candidate.
        float mappedScale = array[Matrix.MSCALE_X];
        trs.getValues(array);

        float fixX = 0;
        float fixY = 0;

        float maxScale = Math.max(scrnW / imgW, scrnH / imgH);
        float minScale = Math.min(scrnW / imgW, scrnH / imgH);
        if (mappedScale < maxScale)
        {
            if ((scrnW / imgW) > (scrnH / imgH))
            {
                float expectedX = (scrnW / 2) - ((imgW * mappedScale) / 2);
                fixX = -array[Matrix.MTRANS_X] + expectedX;
                array[Matrix.MTRANS_X] = 0;
            }
            else if ((scrnH / imgH) > (scrnW / imgW))
            {
                float expectedY = (scrnH / 2) - ((imgH * mappedScale) / 2);
                fixY = -array[Matrix.MTRANS_Y] + expectedY;
                array[Matrix.MTRANS_Y] = 0;
            }
            if (mappedScale - minScale <= .00001f)
            {
                zoomMode = ZoomMode.FITSCREEN;
            }
        }

        int xMax = (int)(scrnW - (imgW * mappedScale));
        int xMin = 0;
        if (xMax < 0) { xMin = xMax; xMax = 0; }

        int yMax = (int)(scrnH - (imgH * mappedScale));
        int yMin = 0;
        if (yMax < 0) { yMin = yMax; yMax = 0; }

        // keep the translation within the allowed range
        float dqx = (array[Matrix.MTRANS_X]);
        float dqy = (array[Matrix.MTRANS_Y]);
        if (dqx < xMin)
            fixX = xMin - array[Matrix.MTRANS_X];
        else if (dqx > xMax)
            fixX = xMax - array[Matrix.MTRANS_X];
        if (dqy < yMin)
            fixY = yMin - array[Matrix.MTRANS_Y];
        else if (dqy > yMax)
            fixY = yMax - array[Matrix.MTRANS_Y];

        // if out of bounds, damp the movement for a rubber-band feel
        if (fixX != 0) x2d = (float)(x2d * (1.0f - .6));
        // When out of bounds only the midpoint shift is cut to 40%; the scale change s is applied
        // in full.
        if (fixY != 0) y2d = (float)(y2d * (1.0f - .6));

        // Rebuilds the transform with the damped shift; it is the one that gets stored.
        trs.reset();
        trs.preTranslate(x2d, y2d);
        trs.preScale(s, s, x2new, y2new);
        trs.preConcat(this.translateMatrix);
        trs.preConcat(this.scaleMatrix);

        array = new float[9];
        trs.getValues(array);

        // The combined matrix has the form [s,0,t], so storing its scale and translation
        // separately gives the same image placement.
        this.scaleMatrix.setScale(array[Matrix.MSCALE_X], array[Matrix.MSCALE_Y]);
        this.translateMatrix.setTranslate(array[Matrix.MTRANS_X], array[Matrix.MTRANS_Y]);

        settle();
        this.postInvalidate();
    }

    /**
     * Applies a target scale and translation through startAnimation unless an animation is marked
     * as running, in which case the call is skipped.
     */
    private void animateScaleTranslate(final float scaleX, final float scaleY, final float transX, final float transY, final long durationInMillis, final boolean setLocked)
    {
        if (!animating)
        {
            animScale.setScale(scaleX, scaleY);
            animTranslate.setTranslate(transX, transY);

            startAnimation(animScale, animTranslate, durationInMillis, setLocked);
        }
    }

    /**
     * Sets up drawing resources, the layout listener and gesture handling; called once from the
     * constructor.
     */
    private void init(final Context context, final TileSource tileSource)
    {
        this.tileSource = tileSource;

        this.paint = new Paint();
        this.paint.setFilterBitmap(true);
        // Cursor image drawn over the image at the TileSource's cursor position.
        this.cursorBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_cursor);
        this.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        // Registers for layout callbacks so that locationOnScreen is refreshed after layout.
        this.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Each OnGestureListener method returns false, so the detector itself consumes only the
        // double-tap and single-tap-confirmed events below; everything else reaches the switch in
        // onTouchEvent.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.OnGestureListener()
        {
            @Override
            public boolean onDown(final MotionEvent e)
            {
                return false;
            }

            @Override
            public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY)
            {
                return false;
            }

            @Override
            public void onLongPress(final MotionEvent e)
            {
            }

            @Override
            public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY)
            {
                return false;
            }

            @Override
            public void onShowPress(final MotionEvent e)
            {
            }

            @Override
            public boolean onSingleTapUp(final MotionEvent e)
            {
                return false;
            }
        });
        this.gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener()
        {
            @Override
            public boolean onDoubleTap(final MotionEvent event)
            {
                // Returning true makes onTouchEvent skip its own handling of this event.
                cycleZoom(event);
                return true;
            }

            @Override
            public boolean onDoubleTapEvent(final MotionEvent event)
            {
                return false;
            }

            @Override
            public boolean onSingleTapConfirmed(final MotionEvent event)
            {
                // Dispatch runs while holding the listener list's monitor; null entries are
                // skipped.
                synchronized (listeners)
                {
                    for (TapListener listener : listeners)
                    {
                        if (listener != null)
                        {
                            listener.onTap();
                        }
                    }
                    return true;
                }
            }
        });
    }

    /**
     * Puts the scale of the given scale/translate pair into the range from minScale to 2 about the
     * pivot, then centres or clamps the translation. The result is written back into the two
     * passed matrices, which are changed in place; same steps as settle but with no animation.
     */
    private void clampTransform(final Matrix scaleMatrix, final Matrix translateMatrix)
    {
        Rect rect = new Rect();
        tileSource.getBounds(rect);
        final float imgW = rect.width();
        final float imgH = rect.height();
        final float scrnW = this.getWidth();
        final float scrnH = this.getHeight();

        // A zero image size becomes 1 to avoid dividing by zero.
        final float w = imgW == 0 ? 1 : imgW;
        final float h = imgH == 0 ? 1 : imgH;
        Matrix trs = new Matrix();
        trs.preConcat(translateMatrix);
        trs.preConcat(scaleMatrix);

        // MPERSP_2 is the last index of the nine-value matrix layout, so the array holds all nine
        // values.
        final float[] array = new float[Matrix.MPERSP_2+1];
        trs.getValues(array);

        /*
         * Matrix layout:
         * [ sX,  0, tX ]   sX, sY : scale X and scale Y
         * [  0, sY, tY ]   tX, tY : translate X and translate Y
         * [  0,  0,  1 ]
         */

        final float mappedScaleX = (array[Matrix.MSCALE_X] == 0 ? 1 : array[Matrix.MSCALE_X]);

        // adjustedScale is the factor that brings the scale into range: for example scale 3 gives
        // 2/3, and scale 0.2 with minScale 0.25 gives 1.25.
        float adjustedScale = 1;
        float adjustedScaleX = mappedScaleX;
        if (mappedScaleX < this.minScale)
        {
            adjustedScale = this.minScale / mappedScaleX;
            adjustedScaleX = this.minScale;
        }
        else if (mappedScaleX > 2)
        {
            adjustedScale = 2 / mappedScaleX;
            adjustedScaleX = 2;
        }

        // Scaling about the pivot keeps the point under the fingers or the screen centre in place
        // while the scale is corrected.
        trs.postScale(adjustedScale, adjustedScale, this.pivot.x, this.pivot.y);

        trs.getValues(array);

        float fixX = 0;
        float fixY = 0;

        // Centring and range test as in panBy, using the corrected scale.
        float maxScale = Math.max(scrnW / w, scrnH / h);
        float minScale = Math.min(scrnW / w, scrnH / h);
        if (adjustedScaleX < maxScale)
        {
            if ((scrnW / w) > (scrnH / h))
            {
                float expectedX = (scrnW / 2) - ((w * adjustedScaleX) / 2);
                fixX = -array[Matrix.MTRANS_X] + expectedX;
                array[Matrix.MTRANS_X] = 0;
            }
            else if ((scrnH / h) > (scrnW / w))
            {
                float expectedY = (scrnH / 2) - ((h * adjustedScaleX) / 2);
                fixY = -array[Matrix.MTRANS_Y] + expectedY;
                array[Matrix.MTRANS_Y] = 0;
            }
            if (adjustedScaleX - minScale <= .00001f)
            {
                this.zoomMode = ZoomMode.FITSCREEN;
            }
        }

        // The Y range also uses the X scale, because every writer sets the same scale on both
        // axes.
        int xMax = (int)(scrnW - (w * adjustedScaleX));
        int xMin = 0;
        if (xMax < 0) { xMin = xMax; xMax = 0; }

        int yMax = (int)(scrnH - (h * adjustedScaleX));
        int yMin = 0;
        if (yMax < 0) { yMin = yMax; yMax = 0; }

        // keep the translation within the allowed range; the Y scale follows the X scale
        float dqx = (array[Matrix.MTRANS_X]);
        float dqy = (array[Matrix.MTRANS_Y]);
        if (dqx < xMin) { fixX = xMin - array[Matrix.MTRANS_X]; }
        else if (dqx > xMax) { fixX = xMax - array[Matrix.MTRANS_X]; }
        if (dqy < yMin) { fixY = yMin - array[Matrix.MTRANS_Y]; }
        else if (dqy > yMax) { fixY = yMax - array[Matrix.MTRANS_Y]; }

        // just translate; no need to cummulative the translation later
        trs.postTranslate(fixX, fixY);

        trs.getValues(array);

        // The matrix now has the form [s,0,t], so its scale and translation are stored separately.
        final float finalScaleX = array[Matrix.MSCALE_X];
        final float finalScaleY = array[Matrix.MSCALE_Y];
        final float finalTransX = array[Matrix.MTRANS_X];
        final float finalTransY = array[Matrix.MTRANS_Y];

        scaleMatrix.setScale(finalScaleX, finalScaleY);
        translateMatrix.setTranslate(finalTransX, finalTransY);
    }

    /**
     * Copies the target matrices straight into the live transform and requests a redraw from any
     * thread through postInvalidate.
     */
    private void startAnimation(final Matrix scaleMatrix, final Matrix translateMatrix, final long durationInMillis, final boolean setLocked)
    {
        this.scaleMatrix.set(scaleMatrix);
        this.translateMatrix.set(translateMatrix);

        // postInvalidate rather than invalidate, because this can run from the handler or touch
        // paths.
        this.postInvalidate();
    }

    /**
     * Stops any view animation and clears both flags so that new touches are accepted.
     */
    private void cancelAnimation()
    {
        this.clearAnimation();
        this.animating = false;
        this.locked = false;
    }

    /**
     * Zooms so that the image covers the whole screen (the larger of the two screen/image ratios),
     * using the touch point to choose the position. The translation is then clamped and applied.
     */
    private void fillScreen(final float x0, final float y0)
    {
        Rect rect = new Rect();
        this.tileSource.getBounds(rect);
        float imgW = rect.width();
        float imgH = rect.height();
        float scrnW = this.getWidth();
        float scrnH = this.getHeight();
        if (imgW == 0)
            imgW = 1;
        if (imgH == 0)
            imgH = 1;

        // For a 1000x500 screen and a 2000x2000 image, scaleX = 0.5 and scaleY = 0.25, so the fill
        // scale is 0.5.
        float scaleX = scrnW / imgW;
        float scaleY = scrnH / imgH;
        float scale = Math.max(scaleX, scaleY);

        float[] array = new float[9];

        //  assuming image center, compute x and y image position at touch point and then it's
        //  offset to center of screen
        Matrix tt = new Matrix();
        // Reads the current combined transform; a zero scale becomes 1 so that the divisions below
        // stay finite.
        tt.preConcat(this.translateMatrix);
        tt.preConcat(this.scaleMatrix);
        tt.getValues(array);
        if (array[Matrix.MSCALE_X] == 0)
            array[Matrix.MSCALE_X] = 1;
        if (array[Matrix.MSCALE_Y] == 0)
            array[Matrix.MSCALE_Y] = 1;
        // zeX − trX equals (x0 − tX)/s, the image x under the touch point. Example: s = 0.5, tX =
        // −100, x0 = 400 gives zeX = 800 and trX = −200, so image x = 1000.
        int zeX = (int)(x0 / array[Matrix.MSCALE_X]);
        int zeY = (int)(y0 / array[Matrix.MSCALE_Y]);
        int trX = (int)(array[Matrix.MTRANS_X] / array[Matrix.MSCALE_X]);
        int trY = (int)(array[Matrix.MTRANS_Y] / array[Matrix.MSCALE_Y]);

        // Will hold the inverse of the fill scale.
        Matrix last = new Matrix();

        // The mode is set before the transform is applied, so cycleZoom moves to actual size next.
        this.zoomMode = ZoomMode.FILLSCREEN;
        this.pivot.set(
            scrnW / 2,
            scrnH / 2);

        // tm = T(centre) × S(k) × T(v) × S(1/k), which reduces to a pure translation of centre +
        // k·v, where v = (trX − zeX + centre) is cut to integers.
        Matrix sm = new Matrix();
        sm.setScale(scale, scale);
        sm.invert(last); // to undo scale transform

        Matrix tm = new Matrix();
        tm.preTranslate(
            scrnW / 2,
            scrnH / 2);
        tm.preConcat(sm);
        tm.preTranslate(
            (int)(trX - zeX + scrnW / 2),
            (int)(trY - zeY + scrnH / 2));
        tm.preConcat(last);

        // Ends any pan or pinch so that onMove does not keep changing the new transform.
        this.motion = MotionState.NONE;

        // don't let it slide off screen
        this.clampTransform(sm, tm);

        // sm and tm have already been clamped in place by clampTransform.
        this.startAnimation(sm, tm, 350, true);
    }

    /**
     * Starts a one-finger pan at the down position, dropping any running animation first.
     */
    private void beginTranslate(final MotionEvent event)
    {
        if (!this.locked)
        {
            // Cancelling also clears locked.
            this.cancelAnimation();

			this.motion = MotionState.TRANSLATE;
			this.lastTouch.set(event.getX(), event.getY());
        }
    }

    /**
     * Recomputes which axes the image fills and the bottom control zones where a pinch may not
     * start; called on size or image bounds changes.
     */
    private void updateControlRegion()
    {
        float scrnW = (float)this.getWidth();
        float scrnH = (float)this.getHeight();

        Rect rect = new Rect();
        this.tileSource.getBounds(rect);
        // union with (0,0,1,1) on an empty rect gives a 1x1 rect, so the ratios below stay finite.
        if (rect.width() == 0 || rect.height() == 0)
        {
            rect.union(0, 0, 1, 1);
        }
        float imgW = (float)rect.width();
        float imgH = (float)rect.height();

        // The larger ratio is the fill scale; fillsWidth is true when width needs the larger
        // scale, for example 1000x500 over 2000x2000 gives sX = 0.5 and sY = 0.25, so fillsWidth
        // is true.
        float sX = scrnW / imgW;
        float sY = scrnH / imgH;
        this.fillsWidth = sX >= sY;
        this.fillsHeight = sY >= sX;

        // Corner zones are 25 px wide and 45 px high; the centre strip is 20 px high.
        float cntlW = 25;
        float cntlH = 45;

        // Cleared first so that the unions below do not add to an old region.
        this.controlRegion.setEmpty();
        this.controlRegion.op( //LL
            0, (int)(scrnH - cntlH),
            (int)(0 + cntlW), (int)scrnH, Region.Op.UNION);
        this.controlRegion.op( //LR
            (int)(scrnW - cntlW), (int)(scrnH - cntlH),
            (int)(scrnW), (int)scrnH, Region.Op.UNION);
        this.controlRegion.op( //Bottom Center
            (int)(0 + cntlW), (int)(scrnH - 20),
            (int)(scrnW - cntlW), (int)scrnH, Region.Op.UNION);
    }

    /**
     * Shows the image at scale 1 with the image point under the touch moved to the screen centre,
     * then clamps it to stay on screen.
     */
    private void actualSize(final float x0, final float y0)
    {
        float scrnW = this.getWidth();
        float scrnH = this.getHeight();

        float[] array = new float[9];

        //  assuming image center, compute x and y image position at touch point and then it's
        //  offset to center of screen
        Matrix tt = new Matrix();
        tt.preConcat(this.translateMatrix);
        tt.preConcat(this.scaleMatrix);
        tt.getValues(array);
        if (array[Matrix.MSCALE_X] == 0)
            array[Matrix.MSCALE_X] = 1;
        if (array[Matrix.MSCALE_Y] == 0)
            array[Matrix.MSCALE_Y] = 1;
        // As in fillScreen, zeX − trX is the image coordinate under the touch point.
        int zeX = (int)(x0 / array[Matrix.MSCALE_X]);
        int zeY = (int)(y0 / array[Matrix.MSCALE_Y]);
        int trX = (int)(array[Matrix.MTRANS_X] / array[Matrix.MSCALE_X]);
        int trY = (int)(array[Matrix.MTRANS_Y] / array[Matrix.MSCALE_Y]);

        this.zoomMode = ZoomMode.ACTUALSIZE;

        // Translation = screen centre − tapped image point, so that point lands in the middle;
        // with the fillScreen example it is 500 − 1000 = −500.
        Matrix tm = new Matrix();
        tm.preTranslate(
            (int)(trX - zeX + scrnW / 2),
            (int)(trY - zeY + scrnH / 2));

        this.motion = MotionState.NONE;

        // don't let it slide off screen
        this.clampTransform(new Matrix(), tm);

        // An identity scale matrix means scale 1, one image pixel per screen pixel.
        this.startAnimation(new Matrix(), tm, 350, true);
    }


    /**
     * Handles a second finger going down: starts a pinch only when neither of the first two
     * pointers is in a control zone and they are at least 10 px apart.
     */
    private void beginPinch(final MotionEvent event)
    {
        if (!this.locked)
        {
            this.cancelAnimation();

            //  only start if 2 points and neither is in the control zone
            if (this.isPinchAllowed(event))
            {
                // Records the start of both pointers so that onMove can reuse one if the other
                // leaves the view.
                this.pointer0Start.set(
                    event.getX(0), event.getY(0));
                this.pointer1Start.set(
                    event.getX(1), event.getY(1));

                this.startPinch(event);
            }
        }
    }

    /**
     * Scales the whole image to fit inside the view and centres it; this scale becomes the new
     * minScale, so later zooming cannot go below fit. Nothing happens while the image bounds are
     * empty.
     */
    private void fitScreen()
    {
        Rect rect = new Rect();
        this.tileSource.getBounds(rect);
        if (!rect.isEmpty())
        {
            float imgW = rect.width();
            float imgH = rect.height();
            float scrnW = this.getWidth();
            float scrnH = this.getHeight();

            // These guards cannot fire here because isEmpty() was already checked, but they keep
            // the divisions safe.
            if (imgW == 0) imgW = 1;
            if (imgH == 0) imgH = 1;

            float scaleX = scrnW / imgW;
            float scaleY = scrnH / imgH;

            // The smaller ratio fits both axes; 1000x500 over 2000x2000 gives 0.25.
            float scale = Math.min(scaleX, scaleY);
            this.minScale = scale;

            // Will hold the inverse of the fit scale.
            Matrix ms = new Matrix();

            this.zoomMode = ZoomMode.FITSCREEN;
            this.pivot.set(scrnW / 2, scrnH / 2);

            Matrix sm = new Matrix();
            sm.setScale(scale, scale);

            sm.invert(ms);

            // T(centre) × S(k) × T(−img/2) × S(1/k) reduces to a translation of centre − k·img/2;
            // for the example that is (500 − 250, 250 − 250) = (250, 0), which centres the image.
            Matrix tm = new Matrix();
            tm.preTranslate(scrnW / 2, scrnH / 2);
            tm.preConcat(sm);
            tm.preTranslate(-imgW / 2, -imgH / 2);
            tm.preConcat(ms);

            this.motion = MotionState.NONE;

            // fitScreen does not call clampTransform; its result is centred by construction.
            this.startAnimation(sm, tm, 350, true);
        }
    }

    /**
     * Last finger up: ends the gesture and brings the transform back within limits.
     */
    private void endTouch(final MotionEvent event)
    {
        if (!this.locked)
        {
            this.motion = MotionState.NONE;
            this.settle();
        }
    }

    /**
     * Limits the live transform: scale to the range from minScale to 2 about the pivot, then the
     * centring or range rules from panBy on each axis. A changed result is applied through
     * animateScaleTranslate.
     */
    private void settle()
    {
        Rect rect = new Rect();
        this.tileSource.getBounds(rect);
        final float imgW = (float)rect.width();
        final float imgH = (float)rect.height();
        final float scrnW = (float)this.getWidth();
        final float scrnH = (float)this.getHeight();

        // Zero image dimensions become 1 to avoid dividing by zero.
        final float w = imgW == 0 ? 1 : imgW;
        final float h = imgH == 0 ? 1 : imgH;
        Matrix tt = new Matrix();
        tt.preConcat(this.translateMatrix);
        tt.preConcat(this.scaleMatrix);

        // Nine values; MPERSP_2 is the last index of the matrix array.
        float[] array = new float[Matrix.MPERSP_2+1];
        tt.getValues(array);

        /*
         * Matrix layout:
         * [ sX,  0, tX ]   sX, sY : scale X and scale Y
         * [  0, sY, tY ]   tX, tY : translate X and translate Y
         * [  0,  0,  1 ]
         */

        final float oldScaleX = (array[Matrix.MSCALE_X] == 0 ? 1 : array[Matrix.MSCALE_X]);
        // Saved so that the result can be compared afterwards; nothing is applied when settle
        // finds no change.
        final float oldScaleY = (array[Matrix.MSCALE_Y] == 0 ? 1 : array[Matrix.MSCALE_Y]);
        final float oldTransX = array[Matrix.MTRANS_X];
        final float oldTransY = array[Matrix.MTRANS_Y];

        final float mappedScaleX = (array[Matrix.MSCALE_X] == 0 ? 1 : array[Matrix.MSCALE_X]);

        // Example: scale 3 gives adjustedScale 2/3 and a final scale of 2; scale 0.2 with minScale
        // 0.25 gives 1.25.
        float adjustedScale = 1;
        float adjustedScaleX = mappedScaleX;
        if (mappedScaleX < this.minScale)
        {
            adjustedScale = this.minScale / mappedScaleX;
            adjustedScaleX = this.minScale;
        }
        else if (mappedScaleX > 2)
        {
            adjustedScale = 2 / mappedScaleX;
            adjustedScaleX = 2;
        }

        // Scaling about the pivot keeps that screen point fixed during the correction.
        tt.postScale(adjustedScale, adjustedScale, this.pivot.x, this.pivot.y);

        tt.getValues(array);

        float fixX = 0;
        float fixY = 0;

        float maxScale = Math.max(scrnW / w, scrnH / h);
        float minScale = Math.min(scrnW / w, scrnH / h);
        // Centres an axis narrower than the screen, and marks fit mode when the scale has reached
        // the fit scale.
        if (adjustedScaleX < maxScale)
        {
            if ((scrnW / w) > (scrnH / h))
            {
                float expectedX = (scrnW / 2) - ((w * adjustedScaleX) / 2);
                fixX = -array[Matrix.MTRANS_X] + expectedX;
                array[Matrix.MTRANS_X] = 0;
            }
            else if ((scrnH / h) > (scrnW / w))
            {
                float expectedY = (scrnH / 2) - ((h * adjustedScaleX) / 2);
                fixY = -array[Matrix.MTRANS_Y] + expectedY;
                array[Matrix.MTRANS_Y] = 0;
            }
            if (adjustedScaleX - minScale <= .00001f)
            {
                this.zoomMode = ZoomMode.FITSCREEN;
            }
        }

        int xMax = (int)(scrnW - (w * adjustedScaleX));
        int xMin = 0;
        if (xMax < 0) { xMin = xMax; xMax = 0; }

        int yMax = (int)(scrnH - (h * adjustedScaleX));
        int yMin = 0;
        if (yMax < 0) { yMin = yMax; yMax = 0; }

        // keep the translation within the allowed range; the Y scale follows the X scale
        float dqx = (array[Matrix.MTRANS_X]);
        float dqy = (array[Matrix.MTRANS_Y]);
        if (dqx < xMin) { fixX = xMin - array[Matrix.MTRANS_X]; }
        else if (dqx > xMax) { fixX = xMax - array[Matrix.MTRANS_X]; }
        if (dqy < yMin) { fixY = yMin - array[Matrix.MTRANS_Y]; }
        else if (dqy > yMax) { fixY = yMax - array[Matrix.MTRANS_Y]; }

        // just translate; no need to cummulative the translation later
        tt.postTranslate(fixX, fixY);

        tt.getValues(array);

        // Exact float comparison: any change, however small, gets applied.
        if (oldScaleX != array[Matrix.MSCALE_X]
            || oldScaleY != array[Matrix.MSCALE_Y]
            || oldTransX != array[Matrix.MTRANS_X]
            || oldTransY != array[Matrix.MTRANS_Y])
        {
            // The 200 ms duration and lock request are passed on to animateScaleTranslate.
            this.animateScaleTranslate(
                array[Matrix.MSCALE_X],
                array[Matrix.MSCALE_Y],
                array[Matrix.MTRANS_X],
                array[Matrix.MTRANS_Y],
                200,
                true);
        }
    }

    /**
     * Handles ACTION_POINTER_UP: the finger left down goes on panning from its current position,
     * so the image does not jump.
     */
    private void onSecondaryDown(final MotionEvent event)
    {
        if (!this.locked)
        {
            this.downTime = System.currentTimeMillis();
            this.motion = MotionState.TRANSLATE;
            // The masked action bits give the index of the pointer that went up.
            int index = ((event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT);
            // The other of the first two pointers is the one still down; if index 2 or higher went
            // up, pointer 0 is used.
            if (index == 0)
            {
                index = 1;
            }
            else
            {
                index = 0;
            }
            this.lastTouch.set(event.getX(index), event.getY(index));
            // Brings back any overshoot left from the pinch.
            this.settle();
        }
    }

    /**
     * Handles ACTION_MOVE: pinches when two pointers are allowed to pinch, otherwise pans. If one
     * of the first two pointers has left the view, it pans with the one still inside.
     */
    private void onMove(final MotionEvent event)
    {
        if (!this.locked)
        {
            boolean reuse = false;
            int index = 0;
            // With a pointer outside the view, firstPointerInside gives the index of one inside,
            // or −1, including when fewer than two pointers are down, in which case the move is
            // ignored.
            if (!this.allPointersInside(event))
            {
                if ((index = this.firstPointerInside(event)) >= 0)
                {
                    reuse = true;

                    // On the first such move, lastTouch jumps to that pointer's last pinch
                    // position, so the pan continues from there.
                    if (!this.moved)
                    {
                        this.moved = true;
                        if (index == 0)
                        {
                            this.lastTouch.set(this.pointer0Start);
                        }
                        else
                        {
                            this.lastTouch.set(this.pointer1Start);
                        }
                    }
                }
                else
                {
                    return;
                }
            }

            // A pinch in progress keeps going even if a pointer enters a control zone; a new pinch
            // starts only outside them.
            if (!reuse && (this.motion == MotionState.SCALE || this.isPinchAllowed(event)))
            {
                // startPinch may leave motion unchanged if the pointers are under 10 px apart;
                // pinchZoom still runs for this frame.
                if (this.motion != MotionState.SCALE)
                {
                    this.startPinch(event);
                }
                this.pointer0Start.set(event.getX(0), event.getY(0));
                this.pointer1Start.set(event.getX(1), event.getY(1));

                // normal use
                this.pinchZoom(
                    event.getX(0), event.getY(0),
                    event.getX(1), event.getY(1));
            }
            // picking up pointer that specifically went into panZoomRegion
            else if (this.motion == MotionState.TRANSLATE || reuse)
            {
                // While panning with two pointers, the distance and midpoint are kept current, so
                // a later switch to pinch starts from the present state.
                if (event.getPointerCount() > 1)
                {
                    this.pinchDistance = PointMath.distance(
                        event.getX(0), event.getY(0),
                        event.getX(1), event.getY(1));
                    PointMath.midpoint(
                        event.getX(0), event.getY(0),
                        event.getX(1), event.getY(1),
                        this.pivot);
                }
                // index is 0 unless a reused pointer was chosen above.
                this.panBy(event.getX(index), event.getY(index));
            }
        }
    }

    /**
     * Enters SCALE only for two or more pointers at least 10 px apart, which avoids huge scale
     * ratios from pointers that start nearly together.
     */
    private void startPinch(final MotionEvent event)
    {
        if (event.getPointerCount() >= 2)
        {
            float x0 = event.getX(0);
            float y0 = event.getY(0);
            float x1 = event.getX(1);
            float y1 = event.getY(1);
            float dist = PointMath.distance(x0, y0, x1, y1);
            if (dist >= 10)
            {
                this.motion = MotionState.SCALE;
                this.pinchDistance = dist;
                PointMath.midpoint(x0, y0, x1, y1, this.pivot);
            }
        }
    }

    /**
     * True when each of the first two pointers is inside the view's bounds; pointers beyond the
     * second are not checked.
     */
    private boolean allPointersInside(final MotionEvent event)
    {
        boolean allInside = true;
        // viewBounds is (0,0,w,h) from onSizeChanged, so coordinates are relative to the view.
        for (int i = 0; i < event.getPointerCount() && i < 2; ++i)
        {
            allInside = this.viewBounds.contains((int)event.getX(i), (int)event.getY(i));
            if (!allInside)
            {
                break;
            }
        }
        return allInside;
    }

    /**
     * Index of the first of the first two pointers inside the view, or −1 when none is inside or
     * fewer than two pointers are down.
     */
    private int firstPointerInside(final MotionEvent event)
    {
        if (event.getPointerCount() >= 2)
        {
            for (int i = 0; i < event.getPointerCount() && i < 2; ++i)
            {
                boolean inside = this.viewBounds.contains((int)event.getX(i), (int)event.getY(i));
                if (inside)
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * True for two or more pointers when neither of the first two lies in the bottom control
     * region.
     */
    private boolean isPinchAllowed(final MotionEvent event)
    {
        if (event.getPointerCount() >= 2)
        {
            float x0 = event.getX(0);
            float y0 = event.getY(0);
            float x1 = event.getX(1);
            float y1 = event.getY(1);
            boolean startInPanZone = (this.controlRegion.contains((int)x0,(int)y0) || this.controlRegion.contains((int)x1,(int)y1));
            if (!startInPanZone)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Can be called from any thread: fitScreen runs later on the handler's looper thread.
     */
    public void refit()
    {
        Message.obtain(this.handler, 0).sendToTarget();
    }

    /**
     * Moves through fit → fill → actual size → fit and shows the name of the new level in a toast.
     * From NONE or ACTUALSIZE the next level is fit.
     */
    public void cycleZoom(final MotionEvent event)
    {
        if (!this.locked)
        {
            final Context context = this.getContext();

            // for debugging ACTION_UP tests
            this.touchPoint.set(event.getX(), event.getY());

            // Cancels any pan or pinch so the double tap does not go on to move the image.
            this.motion = MotionState.NONE;

            int statusRid = 0;
            switch (this.zoomMode)
            {
                // Fill and actual size zoom around the tapped point; fit ignores it.
                case FITSCREEN:
                    this.fillScreen(event.getX(), event.getY());
                    statusRid = R.string.Fill_Screen;
                    break;

                case FILLSCREEN:
                    this.actualSize(event.getX(), event.getY());
                    statusRid = R.string.Actual_Size;
                    break;

                default:
                    this.fitScreen();
                    statusRid = R.string.Entire_Screen;
                    break;
            }

            // The one Toast is reused, so repeated taps replace its text instead of stacking
            // toasts.
            this.toast.setText(statusRid);
            this.toast.show();
        }
    }

    /**
     * Listeners are notified from onSingleTapConfirmed.
     */
    public void addListener(TapListener listener)
    {
        listeners.add(listener);
    }

    public void removeListener(TapListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public void onAnimationEnd(final Animation animation)
    {
        // Clearing both flags lets touches and settle animations run again, and settle then
        // corrects any out-of-range end state.
        this.animating = false;
        this.locked = false;

        this.settle();
    }

    @Override
    public void onAnimationRepeat(final Animation animation)
    {
    }

    @Override
    public void onAnimationStart(final Animation animation)
    {
        this.animating = true;
    }

    /**
     * Draws the image and cursor through the combined matrix, re-fits when the image bounds
     * change, and draws debug overlays when debugFlags is set.
     */
    @Override
    protected void onDraw(final Canvas canvas)
    {
        // 0xFFFF8C00 is opaque orange; any debug flag switches the background to it.
        if (debugFlags != 0)
            canvas.drawColor(0xFFFF8C00);   // dark orange
        else
            canvas.drawColor(Color.BLACK);

        // setMatrix below replaces the canvas matrix, so the view's own matrix and screen offset
        // are rebuilt into it here.
        this.screenMatrix.set(this.getMatrix());
        this.screenMatrix.preTranslate(this.locationOnScreen[0], this.locationOnScreen[1]);

        this.drawMatrix.set(this.screenMatrix);
        this.drawMatrix.preConcat(this.translateMatrix);
        this.drawMatrix.preConcat(this.scaleMatrix);
        // From here on the canvas draws in image pixels.
        canvas.setMatrix(this.drawMatrix);

        try
        {
            // The source is locked while its bounds, bitmap and cursor are read; unlock runs in
            // finally even when drawing throws.
            this.tileSource.lock();
            try
            {
                if (this.tileSource.hasImage())
                {
                    this.tileSource.getBounds(this.currentBounds);

                    // A new image size resets the control zones and re-fits, so it also drops the
                    // current zoom.
                    if (!this.currentBounds.equals(this.lastBounds))
                    {
                        this.lastBounds.set(this.currentBounds);
                        this.updateControlRegion();
                        this.fitScreen();
                    }

                    // The image is drawn at the image origin; all placement comes from the canvas
                    // matrix.
                    canvas.drawBitmap(this.tileSource.getBitmap(), 0, 0, this.paint);
                    // The cursor is drawn 4 px up and left of the cursor point in image
                    // coordinates, so it moves and scales with the image.
                    canvas.drawBitmap(this.cursorBitmap, this.tileSource.getCursorX() - 4, this.tileSource.getCursorY() - 4, this.paint);
                }
            }
            finally
            {
                this.tileSource.unlock();
            }
        }
        catch (InterruptedException ex)
        {
            // skip the image for this frame
        }

        // Debug overlays: screen axes and corners, the image origin, touch points and control
        // zones, then FPS and state text.
        if (debugFlags != 0)
        {
            if ((debugFlags & FLAG_DRAW_RECTS) != 0)
            {
                float scrnW = (float)canvas.getWidth();
                float scrnH = (float)canvas.getHeight();
                // Marker arm length is a quarter of the shorter canvas side, and at least 20 px.
                final float finalLen = Math.min(scrnW, scrnH);
                final float len = Math.max(finalLen * .25f, 20);

                Paint p = new Paint();
                p.setStyle(Paint.Style.STROKE);
                p.setStrokeWidth(3);

                // Screen-space markers: red/green axes at the view origin and blue crosses at the
                // other three corners.
                canvas.setMatrix(this.screenMatrix);

                p.setColor(Color.RED);
                canvas.drawLine(-len, 0, len, 0, p);
                p.setColor(Color.GREEN);
                canvas.drawLine(0, -len, 0, len, p);

                p.setColor(Color.BLUE);
                final float w = this.getWidth();
                final float h = this.getHeight();
                canvas.drawLine(w - len, 0, w + len, 0, p);
                canvas.drawLine(w, -len, w, len, p);
                canvas.drawLine(-len, h, len, h, p);
                canvas.drawLine(0, h - len, 0, h + len, p);
                canvas.drawLine(w - len, h, w + len, h, p);
                canvas.drawLine(w, h - len, w, h + len, p);

                // Yellow rect = view bounds with only the translation applied, showing the pan
                // offset.
                Matrix sup = new Matrix(this.screenMatrix);
                sup.preConcat(this.translateMatrix);
                canvas.setMatrix(sup);
                p.setColor(Color.YELLOW);
                canvas.drawRect(0, 0, w, h, p);

                // origin
                sup.set(this.screenMatrix);
                sup.preConcat(this.translateMatrix);
                sup.preConcat(this.scaleMatrix);
                canvas.setMatrix(sup);

                p.setStrokeWidth(5);
                p.setColor(Color.RED);
                canvas.drawLine(-len, 0, len, 0, p);
                p.setColor(Color.GREEN);
                canvas.drawLine(0, -len, 0, len, p);

                // pivot points, pointers, etc.
                canvas.setMatrix(this.screenMatrix);
                // Magenta is the pivot, cyan lastTouch, grey the last double-tap point, red the
                // pinch start points.
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                p.setColor(Color.MAGENTA);
                canvas.drawCircle(this.pivot.x, this.pivot.y, 14, p);
                p.setColor(Color.CYAN);
                canvas.drawCircle(this.lastTouch.x, this.lastTouch.y, 14, p);
                p.setStyle(Paint.Style.STROKE);
                p.setColor(Color.DKGRAY);
                canvas.drawCircle(this.touchPoint.x, this.touchPoint.y, 14, p);
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                p.setColor(Color.RED);
                canvas.drawCircle(this.pointer0Start.x, this.pointer0Start.y, 7, p);
                canvas.drawCircle(this.pointer1Start.x, this.pointer1Start.y, 7, p);

                // control regions
                p.setColor(Color.WHITE);
                // These rectangles repeat the sizes used in updateControlRegion.
                p.setStrokeWidth(2);
                p.setStyle(Paint.Style.STROKE);
                canvas.drawRect(0, this.getHeight() - 45, 25, this.getHeight(), p);
                canvas.drawRect(this.getWidth() - 25, this.getHeight() - 45, this.getWidth(), this.getHeight(), p);
                canvas.drawRect(25, this.getHeight() - 20, this.getWidth() - 25, this.getHeight(), p);
            }

            // Counts frames and recomputes fps every 2 s or more: 120 frames over 2000 ms gives
            // 60.
            if ((debugFlags & FLAG_SHOW_FPS) != 0)
            {
                this.frameCount++;
                final long current = System.currentTimeMillis();
                if ((current - this.lastFpsTime) >= 2000)
                {
                    this.fps = (int)(this.frameCount / ((current - this.lastFpsTime) / 1000.0f));
                    this.frameCount = 0;
                    this.lastFpsTime = current;
                }

                canvas.setMatrix(this.screenMatrix);

                Paint p = new Paint();
                p.setStyle(Paint.Style.FILL_AND_STROKE);
                p.setColor(Color.RED);
                p.setTypeface(Typeface.MONOSPACE);
                p.setTextSize(18.0f);
                p.setFakeBoldText(true);

                // The spinner character below changes every frame, showing that redraws are
                // happening.
                canvas.drawText(String.format("FPS: %2dfps / %dms  %c", this.fps, 2000, this.spinnerChar), 10, 20, p);
                canvas.drawText(String.format("Motion: %s", this.motion.toString()), 10, 40, p);
                canvas.drawText(String.format("  Zoom: %s", this.zoomMode.toString()), 10, 60, p);
                canvas.drawText(String.format("  Anim: %5s  (lock: %5s)", Boolean.toString(this.animating), Boolean.toString(this.locked)), 10, 80, p);
                p.setTextSize(14.0f);
                canvas.drawText(String.format("s %s", this.scaleMatrix.toShortString()), 10, 100, p);
                canvas.drawText(String.format("t %s", this.translateMatrix.toShortString()), 10, 120, p);
                canvas.drawText(String.format("R %s", this.drawMatrix.toShortString()), 10, 140, p);

                // Moves through - \ | / in turn.
                if (this.spinnerChar == '-')
                {
                    this.spinnerChar = '\\';
                }
                else if (this.spinnerChar == '\\')
                {
                    this.spinnerChar = '|';
                }
                else if (this.spinnerChar == '|')
                {
                    this.spinnerChar = '/';
                }
                else if (this.spinnerChar == '/')
                {
                    this.spinnerChar = '-';
                }
            }
        }
    }

    /**
     * Refreshes the screen offset after each layout pass; the array is cleared first so a failed
     * read leaves 0,0.
     */
    @Override
    public synchronized void onGlobalLayout()
    {
        this.locationOnScreen[0] = this.locationOnScreen[1] = 0;
        this.getLocationOnScreen(this.locationOnScreen);
    }

    /**
     * Updates bounds and control zones, then re-applies the current zoom level for the new size.
     * Fill and actual size use the old view's centre as the touch point.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);

        this.viewBounds.set(0, 0, w, h);
        this.updateControlRegion();

        // Any running animation is dropped, since its target was worked out for the old size.
        this.cancelAnimation();
        if (this.zoomMode == ZoomMode.FITSCREEN)
        {
            this.fitScreen();
        }
        else if (this.zoomMode == ZoomMode.FILLSCREEN)
        {
            // oldw/oldh are 0 on the first layout, so the touch point is then (0,0).
            this.fillScreen(oldw / 2.0f, oldh / 2.0f);
        }
        else if (this.zoomMode == ZoomMode.ACTUALSIZE)
        {
            this.actualSize(oldw / 2.0f, oldh / 2.0f);
        }
        else
        {
            this.settle();
        }
    }

    /**
     * Lets the gesture detector see each event first; when it consumes one (a double tap or
     * confirmed single tap), the pan and pinch switch is skipped.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        boolean result = true;

        if (!this.gestureDetector.onTouchEvent(event))
        {
            // The masked action drops the pointer index bits, so multi-touch down and up events
            // match their cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    this.beginTranslate(event);
                    result = true;
                    break;
                }
                case MotionEvent.ACTION_POINTER_DOWN:
                {
                    this.beginPinch(event);
                    result = true;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                {
                    this.onMove(event);
                    result = true;
                    break;
                }
                // A pointer going up while another stays down switches to panning with the
                // remaining finger.
                case MotionEvent.ACTION_POINTER_UP:
                {
                    this.onSecondaryDown(event);
                    result = true;
                    break;
                }
                case MotionEvent.ACTION_UP:
                {
                    this.endTouch(event);
                    result = true;
                    break;
                }
                // Other actions, such as cancel, are not handled and return false.
                default:
                {
                    result = false;
                    break;
                }
            }
        }

        return result;
    }
}
