package com.seltaren.universal.ui.fragments;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.seltaren.universal.ui.views.TensileImageView;

import roboguice.fragment.RoboFragment;
import roboguice.inject.ContextSingleton;

import unnamed.ScreenViewManager;
import unnamed.GestureModel;
import unnamed.SettingsFactory;
import unnamed.ConnectionNotifier;
import unnamed.ListenerList;

/**
 * Shows the shared screen during a meeting. It manages the TensileImageView and its handling of
 * touch events. This fragment also lets other classes listen for taps on the main view.
 */
@ContextSingleton
public class ScreenSharingFragment extends RoboFragment implements View.OnTouchListener,
        TensileImageView.TapListener, GestureModel.Listener  {
    
    /**
     * Lets other classes register to receive notification of taps on the main view.
     */
    private final ListenerList<Redrawable> listeners = new ListenerList<Redrawable>();
    
    /**
     * As a context singleton, this view and gestureModel survive repeated onCreate calls.
     */
    private TensileImageView imageView;
    private GestureModel gestureModel;
    
    @Override
    public void onRedrawRequested()
    {
        // postInvalidate may be called from any thread.
        imageView.postInvalidate();
    }

    @Override
    public void onShowToast(final int stringId, final int duration) {
        Toast.makeText(SettingsFactory.getInstance().getContext(), stringId, duration).show();
    }
    
    @Override
    public void onViewportChanged(final int sourceX, final int sourceY, final int viewportLeft, final int viewportTop,
            final int viewportRight, final int viewportBottom) {
        imageView.refit();
    }
    
    /**
     * Registers a listener to screen taps.
     * @param listener The listener whose "redraw" method will be called on a tap.
     */
    public void addListener(final Redrawable listener) {
        listeners.add(listener);
    }
    
    @Override
    public void onTap() {
        // Listeners are iterated under the list's lock, and null entries are skipped.
        synchronized (listeners) {
            for (Redrawable i : listeners) {
                if (i != null) {
                    i.redraw();
                }
            }
        }
    }
    
    /**
     * Removes a listener to screen taps.
     * @param listener The registered listener to remove.
     */
    public void removeListener(final Redrawable listener) {
        listeners.remove(listener);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The window format, model and view are set up only on the first creation, and later calls
        // reuse them. The tap listener is added on every create and removed in onDestroy.
        if (gestureModel == null || imageView == null) {
            final WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.format = PixelFormat.RGBA_8888;
            getActivity().getWindow().setAttributes(params);            
            
            gestureModel = new GestureModel();
            gestureModel.setListener(this);
            
            imageView = new TensileImageView(getActivity(), gestureModel.getScreenImage());            
            imageView.setFocusable(true);
            imageView.setOnTouchListener(this);
            imageView.refit();
        }
        
        imageView.addListener(this);
        ConnectionNotifier.getInstance().onScreenViewCreated();
    }
    
    @Override
    public View onCreateView(final LayoutInflater inf, final ViewGroup vg, final Bundle savedInstanceState) {
        // The reused view may still belong to a previous container. A view can have only one
        // parent, so it is detached before being returned.
        if (imageView.getParent() != null) {
            ((ViewGroup)imageView.getParent()).removeView(imageView);
        }
        return imageView;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        imageView.removeListener(this);
    }
    
    @Override
    public void onStart() {
        super.onStart();
        // The model is registered only between onStart and onStop.
        ScreenViewManager.getInstance().register(gestureModel);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        ScreenViewManager.getInstance().unregister(gestureModel);
    }
    
    @Override
    public boolean onTouch(final View v, final MotionEvent ev) {
        // Touches are forwarded to the activity, and its result decides whether the event is
        // consumed.
        return getActivity().onTouchEvent(ev);
    }
    
    /**
     * Allows for registered listeners to receive messages when the user taps on the main view.
     */
    public interface Redrawable {
        /**
         * Called when the main view has been tapped.
         */
        void redraw();
    }
}
