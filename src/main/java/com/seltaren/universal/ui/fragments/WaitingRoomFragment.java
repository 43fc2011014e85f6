/*
 * Fills a waiting-room screen with the meeting date, time, ID, subject, organizer and presenter,
 * and keeps a status subtitle current while the user waits. onCreate registers for participant
 * changes. onCreateView binds the views, fills in the fixed meeting fields and registers for
 * session events, and onResume redraws the subtitle and the changing fields. Session and
 * participant callbacks are posted through runOnUiThread before they touch any view. onDestroy
 * removes both listeners registered in onCreate and onCreateView.
 */
package com.seltaren.universal.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.universal.miscellaneous.IG2MController;

import java.util.Date;

import unnamed.ConnectionManager;
import unnamed.DateFormatUtil;
import unnamed.MeetingInfo;
import unnamed.MeetingManager;
import unnamed.MeetingSession;
import unnamed.Participant;
import unnamed.SettingsFactory;
import unnamed.UserRole;

public class WaitingRoomFragment extends Fragment implements OnTouchListener, Participant.Listener, MeetingSession.Listener
{
	private IG2MController _controller;
	/**
	 * Starts true for each instance and is cleared after the first start, so only the first
	 * onCreateView starts the ConnectionManager it creates; later view recreations create one
	 * without starting it.
	 */
	private boolean _needsInit = true;
	private ConnectionManager _updateTimer = null;
	private TextView _dateView;
	private TextView _timeView;
	private TextView _meetingIdView;
	private TextView _organizerView;
	private TextView _presenterView;
	private TextView _subjectView;
	private TextView _subtitleView;
	private LinearLayout _presenterLayout;
	private LinearLayout _dateLayout;
	private LinearLayout _timeLayout;
	private LinearLayout _subtitleLayout;

	/**
	 * Empty or null subjects are ignored, so the view keeps its previous text instead of going
	 * blank; setOrganizer follows the same rule.
	 */
	private void setSubject(String subject)
	{
		if(!TextUtils.isEmpty(subject))
		{
			_subjectView.setText(subject);
		}
	}

	private void setOrganizer(String organizer)
	{
		if(!TextUtils.isEmpty(organizer))
		{
			_organizerView.setText(organizer);
		}
	}

	/**
	 * Reads the current session. When it has no MeetingInfo, subject and organizer stay as they
	 * are, but the presenter row and subtitle are still refreshed through setPresenterName.
	 */
	private void refreshFields()
	{
		synchronized(this)
		{
			MeetingSession ms = MeetingManager.getSession();
			MeetingInfo meetingInfo = ms.getMeetingInfo();
			if(meetingInfo != null)
			{
				setSubject(meetingInfo.getSubject());
				setOrganizer(meetingInfo.getOrganizerName());
			}

			setPresenterName(ms.getPresenterName());
		}
	}

	private void refreshSubtitleOnUiThread()
	{
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				synchronized(this)
				{
					updateSubtitle();
				}
			}
		});
	}

	/**
	 * Shows the presenter row with the name, or hides it with GONE when the name is empty. It then
	 * always recomputes the subtitle, which reads the presenter from the session rather than from
	 * this argument.
	 */
	private void setPresenterName(final String name)
	{
		if(!TextUtils.isEmpty(name))
		{
			if(!_presenterLayout.isShown()) _presenterLayout.setVisibility(View.VISIBLE);
			_presenterView.setText(name);
		}
		else
		{
			_presenterLayout.setVisibility(View.GONE);
		}

		updateSubtitle();
	}

	@Override
	public void onMeetingInfoChanged(MeetingInfo info)
	{
	}

	@Override
	public void onParticipantChanged()
	{
		refreshSubtitleOnUiThread();
	}

	/**
	 * Chooses the subtitle text and bar background from the user's role and whether a presenter is
	 * set. A user who is neither organizer nor co-organizer, or any user once a presenter exists,
	 * sees the screen-sharing message when sharing is unsupported, and otherwise the presenter
	 * line or the no-presenter line. An organizer or co-organizer with no presenter is asked to
	 * choose one. Example: an organizer with an empty presenter falls into the else branch and
	 * gets the choose-presenter text on the waiting background.
	 */
	void updateSubtitle()
	{
		String ret = "";
		Drawable bgImage = null;
		Context ctx = SettingsFactory.getInstance().getContext();
		Participant role = UserRole.getParticipant();
		String presenterName = MeetingManager.getSession().getPresenterName();

		//set the background
		if((!role.isCoOrganizer() && (role.getRole() != Participant.Role.ORGANIZER)) || !TextUtils.isEmpty(presenterName))
		{
			// set the name
			if(!UserRole.getParticipant().isScreenSharingSupported())
			{
				ret = ctx.getString(R.string.Screen_Sharing_Not_Supported_Message_Title);
			}
			else if(!TextUtils.isEmpty(presenterName))
			{
				ret = String.format(ctx.getString(R.string.Waiting_Room_Subtitle), presenterName);

				bgImage = ctx.getResources().getDrawable(R.drawable.bg_bar_waiting);
			}
			else
			{
				ret = ctx.getString(R.string.No_Presenter);

				bgImage = ctx.getResources().getDrawable(R.drawable.bg_bar_disabled);
			}
		}
		else
		{
			ret = ctx.getString(R.string.Choose_Presenter);

			bgImage = ctx.getResources().getDrawable(R.drawable.bg_bar_waiting);
		}

		_subtitleView.setText(ret);

		// The screen-sharing message sets no drawable, so the bar keeps whatever background it had
		// before.
		if(bgImage != null)
		{
			_subtitleLayout.setBackgroundDrawable(bgImage);
		}
	}

	@Override
	public void onSubjectChanged(final String subject)
	{
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				synchronized(this)
				{
					setSubject(subject);
				}
			}
		});
	}

	@Override
	public void onPresenterChanged(final String name)
	{
		getActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				synchronized(this)
				{
					setPresenterName(name);
				}
			}
		});
	}

	@Override
	public void onAttendeeRenamed(String s)
	{
	}

	@Override
	public void onAttendeeLeft(String s)
	{
	}

	@Override
	public void onAttendeeJoined(String s)
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_controller = G2MApplication.getController();
		UserRole.getParticipant().addListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View layout = inflater.inflate(R.layout.waitingroom, container, false);
		layout.setOnTouchListener(this);

		_dateView = (TextView) layout.findViewById(R.id.date);
		_timeView = (TextView) layout.findViewById(R.id.time);
		_dateLayout = (LinearLayout) layout.findViewById(R.id.date_layout);
		_timeLayout = (LinearLayout) layout.findViewById(R.id.time_layout);
		_meetingIdView = (TextView) layout.findViewById(R.id.meeting_id);
		_organizerView = (TextView) layout.findViewById(R.id.organizername);
		_presenterView = (TextView) layout.findViewById(R.id.presentername);
		_subjectView = (TextView) layout.findViewById(R.id.meeting_subject);
		_presenterLayout = (LinearLayout) layout.findViewById(R.id.presenter_layout);
		_subtitleView = (TextView) layout.findViewById(R.id.subtitle_waitingroom);
		_subtitleLayout = (LinearLayout) layout.findViewById(R.id.waitingroom_subtitle_layout);

		// get the meeting information
		Date meetingDate = null;
		MeetingInfo info = MeetingManager.getSession().getMeetingInfo();
		if(info != null)
		{
			meetingDate = info.getStartDate();
		}

		// Put meeting time and date
		if(meetingDate != null)
		{
			_dateLayout.setVisibility(View.VISIBLE);
			_timeLayout.setVisibility(View.VISIBLE);
			String dateString = DateFormatUtil.formatDate(meetingDate);
			_dateView.setText(dateString);
			_timeView.setText(DateFormatUtil.formatTime(meetingDate));
		}

		// Put meeting id
		Long meetingId = null;
		if(info != null)
		{
			meetingId = info.getMeetingId();
		}
		if(meetingId != null)
		{
			// MeetingManager turns the raw ID into its display form before it is shown. With no
			// MeetingInfo or no ID, the view keeps its layout text.
			String joinMeetingID = MeetingManager.formatMeetingId(meetingId.toString());
			_meetingIdView.setText(joinMeetingID);
		}

		MeetingManager.getSession().addListener(this);

		_updateTimer = new ConnectionManager(ConnectionManager.Mode.MANUAL);
		if(_needsInit)
		{
			_updateTimer.start();
			_needsInit = false;
		}
		return layout;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		MeetingManager.getSession().removeListener(WaitingRoomFragment.this);
		Participant userRole = UserRole.getParticipant();
		userRole.removeListener(this);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		updateSubtitle();

		refreshFields();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent e)
	{
		// Hands every touch on the root layout to the activity's onTouchEvent and returns its
		// result, so gesture handling stays in the activity.
		Activity main = getActivity();
		return main.onTouchEvent(e);
	}
}
