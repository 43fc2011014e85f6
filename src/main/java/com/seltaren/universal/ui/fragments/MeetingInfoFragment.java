package com.seltaren.universal.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MApplication;

import java.util.Date;

import roboguice.inject.ContextSingleton;

import unnamed.MeetingRole;
import unnamed.MeetingRoleListener;
import unnamed.CallStateMonitor;
import unnamed.CallState;
import unnamed.MeetingSession;
import unnamed.MeetingManager;
import unnamed.MeetingInfo;
import unnamed.DateFormatter;

/**
 * This fragment displays information specific to a meeting.
 */
@ContextSingleton
public class MeetingInfoFragment extends BaseSettingsFragment implements CallState.Listener, MeetingSession.Listener {

	private TextView subjectView;
	private TextView dateView;
	private TextView timeView;
	private LinearLayout dateLayout;
	private LinearLayout timeLayout;
	private TextView meetingIdView;
	private TextView dialView;
	private TextView pinView;
	private TextView organizerView;
	private TextView presenterView;
	private LinearLayout pinLayout;
	private LinearLayout dialLayout;
	private LinearLayout presenterLayout;
	private AudioPinListener infoListener;

	/*
	 * (non-Javadoc)
	 * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.meetinginformation, container, false);

		// Grab all views we have to work with.
		dateView = (TextView) view.findViewById(R.id.date);
		timeView = (TextView) view.findViewById(R.id.time);
		dateLayout = (LinearLayout) view.findViewById(R.id.date_layout);
		timeLayout = (LinearLayout) view.findViewById(R.id.time_layout);
		meetingIdView = (TextView) view.findViewById(R.id.meeting_id);
		dialView = (TextView) view.findViewById(R.id.dial);
		pinView = (TextView) view.findViewById(R.id.pin);
        pinLayout = (LinearLayout) view.findViewById(R.id.pinLayout);
        dialLayout = (LinearLayout) view.findViewById(R.id.dialLayout);
		organizerView = (TextView) view.findViewById(R.id.organizername);
		presenterView = (TextView) view.findViewById(R.id.presentername);
		presenterLayout = (LinearLayout) view.findViewById(R.id.presenter_layout);
		subjectView = (TextView) view.findViewById(R.id.meeting_subject);
		TextView title = (TextView) view.findViewById(R.id.settings_title);
		title.setText(R.string.Session_Info_Title);

		// Grab the meeting info so we can update the display.
		MeetingInfo info = MeetingManager.getInstance().getMeetingInfo();

		// Format the Meeting ID and set.
		Long id = info.getMeetingId();
		if (id != null) {
			// The numeric ID is formatted from its decimal string form. A null ID leaves the view
			// unchanged.
			String formattedId = MeetingManager.formatMeetingId(id.toString());
			meetingIdView.setText(formattedId);
		}

		synchronized (this) {
			// Grab the state of the app.
			G2MApplication.AppState state = G2MApplication.getAppState();

			// Only listen for meeting updates while in the waiting room.
			if (state == G2MApplication.AppState.WaitingRoom) {
				// Meeting updates are subscribed here only in the waiting room. AudioPinListener
				// also subscribes when the role changes, and onDestroy unsubscribes in either
				// case.
				MeetingManager.getInstance().addListener(this);
			}
			CallStateMonitor.getCallState().addListener(this);
			updateMeetingInfo();
		}

        // Drop any earlier AudioPinListener before making a new one, so that recreating the view
        // never leaves two listeners registered with MeetingRole.
        if ( infoListener != null ) {
            MeetingRole.getInstance().removeListener( infoListener );
        }
        infoListener = new AudioPinListener();
        MeetingRole.getInstance().addListener( infoListener );

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		MeetingManager.getInstance().removeListener(this);
		CallStateMonitor.getCallState().removeListener(this);
        MeetingRole.getInstance().removeListener( infoListener );
	}

	/*
	 * Called when the call state changes; refreshes the dial info on the UI thread.
	 */
	@Override
	public void onCallStateChanged() {
        // Call state callbacks can arrive off the UI thread. The views may only be touched on the
        // UI thread, so the refresh is posted there.
        getActivity().runOnUiThread( new Runnable() {
			public void run() {
				synchronized (this) {
					updateDialInfo();
				}
			}
        });

	}

	private void updateMeetingInfo() {
		
		synchronized (this ) {
            // Grab the state of the app.
            G2MApplication.AppState state = G2MApplication.getAppState();

        // Grab the meeting info so we can update the display.
        MeetingInfo info = MeetingManager.getInstance().getMeetingInfo();

        // Update the date and time.
        Date date = info.getStartDate();
        // With no start date, the date and time layouts are not touched and keep their current
        // visibility.
        if (date != null) {
            dateLayout.setVisibility(View.VISIBLE);
            timeLayout.setVisibility(View.VISIBLE);
            String formattedDate = DateFormatter.formatDate(date);
            dateView.setText(formattedDate);
            String formattedTime = DateFormatter.formatTime(date);
            timeView.setText(formattedTime);
        }

        updateDialInfo();

            // Show the presenter in the waiting room, hide it in the hallway.
            if (state == G2MApplication.AppState.WaitingRoom) {
                showPresenter( MeetingManager.getInstance().getPresenterName() );
            } else if (state == G2MApplication.AppState.Hallway) {
                // In states other than waiting room and hallway, the presenter layout keeps its
                // current visibility.
                presenterLayout.setVisibility(View.GONE);
            }

        // Set the subject and organizer.
        subjectView.setText(info.getSubject());
        organizerView.setText(info.getOrganizerName());

        }
	}

    private void showPresenter( String presenter ) {
        // Both null and an empty name hide the presenter row instead of showing a blank one.
        if ( ( presenter != null ) && !presenter.equals( "" ) ) {
            presenterLayout.setVisibility(View.VISIBLE);
            presenterView.setText(presenter);
        } else {
            presenterLayout.setVisibility(View.GONE);
        }
    }

	private void updateDialInfo() {

		CallState.ConferenceType type = CallStateMonitor.getCallState().getConferenceType();
		// VoIP hides both layouts and custom shows the dial only. Any other type shows the dial,
		// and shows the pin only in the waiting room. In other states the pin layout keeps its
		// current visibility.
		if (type == CallState.ConferenceType.eVoip) {
			// Hide the audio pin layout
			pinLayout.setVisibility(View.GONE);
			// Hide the dial layout
			dialLayout.setVisibility(View.GONE);
		} else if (type == CallState.ConferenceType.eCustom) {
			// Hide the audio pin layout
			pinLayout.setVisibility(View.GONE);
			// Show the dial layout
			dialLayout.setVisibility(View.VISIBLE);
		} else {

			// Show the dial layout, and the audio pin layout while in the waiting room.
			dialLayout.setVisibility(View.VISIBLE);
			if (G2MApplication.getAppState() == G2MApplication.AppState.WaitingRoom)
				pinLayout.setVisibility(View.VISIBLE);
		}

		// If the dial info is valid, show it along with the pin; otherwise hide both layouts.
		String dial = getDialInfo();
		// This check runs after the conference type switch on purpose. An empty dial string hides
		// both layouts, whatever the type branch chose.
		if ((dial == null) || (dial.equals(""))) {
			pinLayout.setVisibility(View.GONE);
			dialLayout.setVisibility(View.GONE);
		} else {

			// Set the dial and pin number.
			dialView.setText(dial);
			G2MApplication.AppState state = G2MApplication.getAppState();
			if (state == G2MApplication.AppState.WaitingRoom) {
				Integer pin = MeetingManager.getInstance().getAudioInfo().getAudioPin();
				// A null pin leaves whatever text the pin view already held.
				if (pin != null) {
					pinView.setText(Integer.toString(pin));
				}
			} else if (state == G2MApplication.AppState.Hallway) {
				// Outside the waiting room the pin is hidden in the hallway. In any other state
				// the pin layout is left as it was.
				pinLayout.setVisibility(View.GONE);
			}
		}
	}

	private String getDialInfo() {

		String dial;

		CallState callState = CallStateMonitor.getCallState();
		// Determine if the conference type is custom.
		boolean isCustom = callState.isCustomConference();

		if (isCustom) {
			// If the custom dial string is not valid, let's assign a default one for the time being.
			String customDial;

			customDial = callState.getCustomDialString();
			// For a custom conference, a null or empty custom string is replaced by a placeholder
			// resource string, so the hide branch below is not taken.
			if ((customDial == null) || (customDial.length() == 0)) {
				dial = getActivity().getString(R.string.custom_conference_call_info_empty);
			} else {
				dial = callState.getCustomDialString();
			}
		} else {
			dial = callState.getDialString();
		}

		return dial;
	}

	@Override
	public void onMeetingStateChanged(String value) {
	}

	@Override
	public void onMeetingMessage(String value) {
	}

	@Override
	public void onMeetingNameChanged(String value) {
	}

	@Override
	public void onMeetingInfoChanged(MeetingInfo meetingInfo) {
	}

	@Override
	public void onSubjectChanged(final String subject) {
        getActivity().runOnUiThread( new Runnable() {
			public void run() {
				synchronized (this) {
					subjectView.setText(subject);
				}
			}
		});
	}

	@Override
	public void onPresenterChanged(final String presenter) {
        getActivity().runOnUiThread( new Runnable() {
			public void run() {
				synchronized (this) {
					showPresenter( presenter );
				}
			}
		});
	}

	class AudioPinListener extends MeetingRoleListener {
        private AudioPinListener() {
        }

        @Override
		public void onRoleChanged() {
            getActivity().runOnUiThread( new Runnable() {
                   // Create the audio pin display if we grabbed the pin.
                   public void run() {
                           // Once the role changes, meeting updates are subscribed even outside
                           // the waiting room.
                           MeetingManager.getInstance().addListener(MeetingInfoFragment.this);
                           Integer pin = MeetingManager.getInstance().getAudioInfo().getAudioPin();
                           if (pin != null) {
                               pinView.setText(Integer.toString(pin));
                           }

                           // This relies on updateDialInfo having already filled the dial view. A
                           // blank dial text keeps both layouts in whatever state they were.
                           if (CallStateMonitor.getCallState().isPhoneAudioEnabled() && !dialView.getText().toString().trim().equals("")) {
                               pinLayout.setVisibility(View.VISIBLE);
                               dialLayout.setVisibility(View.VISIBLE);
                           }
                   }
           });
		}
	}
}
