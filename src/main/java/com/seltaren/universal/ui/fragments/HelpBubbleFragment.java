/*
 * Shows a dismissible help bubble and passes its clicks to every listener in a static list that
 * all instances share. onCreateView inflates the layout and sends clicks on the outer layout, the
 * close icon and the text to onClick. For the close icon and the text, onClick notifies the
 * listeners first and then records the dismissal in the preference store.
 */
package com.seltaren.universal.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.saas.gotowebinar.R;

import unnamed.ErrorReporter;
import unnamed.ListenerList;
import unnamed.PreferenceStore;

public class HelpBubbleFragment extends Fragment implements View.OnClickListener
{
    /**
     * Implemented by objects that wish to listen to HelpBubbleFragment events.
     */
    public interface HelpBubbleListener
    {
        void onCloseBubble();

        void onHelpBubbleTextClick();
    }

    /**
     * Static, so every instance notifies the same listeners. An object stays registered until
     * removeListener is called with it, whichever fragment instance is showing.
     */
    private static ListenerList<HelpBubbleListener> listeners = new ListenerList<HelpBubbleListener>();

    /**
     * Add a listener to notify of {@link HelpBubbleFragment} events.
     * 
     * @param listener
     *            The listener to notify of {@link HelpBubbleFragment} events
     */
    public static void addListener(HelpBubbleListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Remove the specified listener.
     * 
     * @param listener
     *            The listener to remove.
     */
    public static void removeListener(HelpBubbleListener listener)
    {
        listeners.remove(listener);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.CloseBubble:
                for (HelpBubbleListener listener : listeners)
                {
                    // addListener accepts null, so null entries are skipped here rather than
                    // causing a NullPointerException.
                    if (listener != null)
                        listener.onCloseBubble();
                }

                // The dismissal is stored only after every listener has been notified.
                PreferenceStore.dismissHelpBubble();
                break;
            case R.id.HelpBubbleText:
                for (HelpBubbleListener listener : listeners)
                {
                    if (listener != null)
                        listener.onHelpBubbleTextClick();
                }

                PreferenceStore.dismissHelpBubble();
                break;
            // Any other view id is reported with a fresh Exception that carries the stack trace.
            // Nothing is dismissed or notified.
            default:
                ErrorReporter.report("Default case for onClick() reached, this should not happen.", new Exception());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.helpbubble, container, false);
        LinearLayout l = (LinearLayout) view.findViewById(R.id.HelpBubbleLayout);
        l.setOnClickListener(this);
        ImageView cb = (ImageView) view.findViewById(R.id.CloseBubble);
        cb.setOnClickListener(this);
        TextView hb = (TextView) view.findViewById(R.id.HelpBubbleText);
        hb.setOnClickListener(this);

        return view;
    }
}
