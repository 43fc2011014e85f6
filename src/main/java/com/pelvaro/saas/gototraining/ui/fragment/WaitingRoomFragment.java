/*
 * Shows the details of the session a user is waiting for: its title, its start and end time with
 * the time zone, the organizer, an optional description, and a warning for organizers whose
 * broadcast has not begun. onCreateView inflates the layout and hides the details block.
 * onServiceBound and every BroadcastStartedEvent then call updateViews, which reads the injected
 * IWebinarInfo, ISessionModel and IAuthController, then fills and shows the views. Because
 * updateViews touches the view fields, it relies on onCreateView having run first.
 */
package com.pelvaro.saas.gototraining.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.event.session.BroadcastStartedEvent;
import com.pelvaro.saas.gototraining.model.api.ISessionModel;
import com.pelvaro.saas.gototraining.model.api.IWebinarInfo;
import com.pelvaro.saas.gototraining.ui.util.TimeUtils;
import com.pelvaro.saas.gototraining.ui.util.TimeZoneUtil;
import com.squareup.otto.Subscribe;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;

public class WaitingRoomFragment extends BaseSessionFeatureFragment {
    /**
     * Package-private so the injection adapter in the same package can assign it directly.
     */
    @Inject
    IWebinarInfo webinarInfo;
    @Inject
    ISessionModel sessionModel;
    @Inject
    IAuthController authController;

    private LinearLayout webinarDetailsLayout;
    private LinearLayout webinarDescriptionLayout;
    private TextView webinarTitleTextView;
    private TextView webinarTimeTextView;
    private TextView organizerNameTextView;
    private TextView webinarDescriptionTextView;
    private TextView broadcastNotStartedWarning;

    public static WaitingRoomFragment newInstance() {
        WaitingRoomFragment fragment = new WaitingRoomFragment();
        // A retained instance keeps this fragment object, with its injected fields, across
        // configuration changes.
        fragment.setRetainInstance(true);
        return fragment;
    }

    public WaitingRoomFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_waiting_room, container, false);
        webinarDetailsLayout = (LinearLayout) view.findViewById(R.id.webinar_details_layout);
        webinarTitleTextView = (TextView) view.findViewById(R.id.webinar_subject_textview);
        webinarTimeTextView = (TextView) view.findViewById(R.id.webinar_time_textview);
        organizerNameTextView = (TextView) view.findViewById(R.id.organizer_name_textview);
        webinarDescriptionTextView = (TextView) view.findViewById(R.id.webinar_description_textview);
        webinarDescriptionLayout = (LinearLayout) view.findViewById(R.id.webinar_description_layout);
        broadcastNotStartedWarning = (TextView) view.findViewById(R.id.broadcast_not_started_warning);
        // Stays hidden until updateViews has data to put in it, so an empty details block never
        // appears.
        webinarDetailsLayout.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void onServiceBound() {
        super.onServiceBound();
        // The base class handler runs before the views are filled.
        updateViews();
    }

    private void updateViews() {
        String organizer = webinarInfo.getOrganizerName();
        String startTime = webinarInfo.getStartTime();
        String endTime = webinarInfo.getEndTime();
        String title = webinarInfo.getSubject();
        // Both times arrive as ISO 8601 strings. They are parsed to Date and then rendered in the
        // device locale's short time style and the default time zone, so two instants one hour
        // apart might show as "3:00 PM" and "4:00 PM".
        Date webinarStartTime = TimeUtils.iso8601ToDate(startTime);
        Date webinarEndTime = TimeUtils.iso8601ToDate(endTime);
        DateFormat formatter = DateFormat.getTimeInstance(DateFormat.SHORT);
        startTime = formatter.format(webinarStartTime);
        endTime = formatter.format(webinarEndTime);
        TimeZone timezone = TimeZone.getDefault();
        // The zone name is resolved for the start instant, so a zone with daylight saving time
        // shows the name in force when the session begins; the start string is parsed a second
        // time here.
        String timeZoneShort = TimeZoneUtil.getTimeZoneDisplayName(timezone, TimeUtils.iso8601ToDate(webinarInfo.getStartTime()));
        webinarTitleTextView.setText(title);
        webinarTimeTextView.setText(String.format(getString(R.string.start_and_end_time_text), startTime, endTime, timeZoneShort));
        organizerNameTextView.setText(String.format(getString(R.string.organizer_name_format), organizer));
        String description = webinarInfo.getDescription();
        // TextUtils.isEmpty is true for both null and "", so either case hides the whole
        // description block.
        if (!TextUtils.isEmpty(description)) {
            webinarDescriptionTextView.setText(description);
            webinarDescriptionLayout.setVisibility(View.VISIBLE);
        } else {
            webinarDescriptionLayout.setVisibility(View.GONE);
        }
        webinarDetailsLayout.setVisibility(View.VISIBLE);
        // The warning appears only when the broadcast has not started and the current user is the
        // organizer; a started broadcast or a non-organizer hides it.
        if (!sessionModel.hasBroadcastStarted() && authController.isOrganizer(webinarInfo)) {
            broadcastNotStartedWarning.setVisibility(View.VISIBLE);
        } else {
            broadcastNotStartedWarning.setVisibility(View.GONE);
        }
    }

    /**
     * Invoked reflectively by the Otto bus for each BroadcastStartedEvent, hence the
     * unused-warning suppression. Rerunning updateViews hides the organizer warning if the session
     * model now reports the broadcast as started.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onBroadcastStarted(BroadcastStartedEvent broadcastStartedEvent) {
        updateViews();
    }
}
