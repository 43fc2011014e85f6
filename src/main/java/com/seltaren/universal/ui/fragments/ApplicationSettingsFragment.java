/*
 * Builds the main settings page: audio default, HD faces, mute on join, notify before session,
 * labs, logout, and the rows that lead to the info pages. onCreateView reads each stored
 * preference into its widget. User actions write the preference back and dispatch an analytics
 * event through EventDispatcher2. The fragment registers with OrganizerModel and VideoSessionModel
 * as a listener, and it unregisters in onDestroy. Logout visibility callbacks are posted to a
 * Handler, so their view changes run on the thread that created the fragment. The check-box rows
 * use touch listeners rather than click listeners, so the row and its box appear pressed together.
 */
package com.seltaren.universal.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.universal.models.VideoSessionModel;
import com.seltaren.universal.ui.activities.ApplicationSettingsActivity;
import com.seltaren.universal.ui.activities.LabsActivity;
import com.seltaren.universal.ui.receivers.CalendarEventReceiver;
import com.google.inject.Inject;

import roboguice.inject.ContextSingleton;

import unnamed.ClickHandler;
import unnamed.DialogFactory;
import unnamed.DialogManager;
import unnamed.EventDispatcher2;
import unnamed.EventDispatcher2.EventDispatcherBuilder;
import unnamed.EventField;
import unnamed.EventType;
import unnamed.LogEntry;
import unnamed.MeetingManager;
import unnamed.OrganizerModel;
import unnamed.OrganizerModel.OrganizerModelListener;
import unnamed.PreferenceStore;
import unnamed.SettingsFactory;
import unnamed.UserRole;
import unnamed.VideoState.VideoStateListener;

/**
 * Settings page that displays SAAS application settings and options
 */
@ContextSingleton
public class ApplicationSettingsFragment extends BaseSettingsFragment implements
        View.OnClickListener, View.OnTouchListener,
        OrganizerModelListener, VideoStateListener {

	/**
	 * Shared by the session info, personal info and about rows.
	 */
	@Inject
	private ClickHandler infoClickListener;

	/**
	 * Supplies the current session and the logout action, and notifies this fragment through
	 * showLogoutLayout and hideLogoutLayout.
	 */
	@Inject
	private OrganizerModel sessionController;

	private LinearLayout logoutLayout;
	private TextView logoutText;

	/**
	 * Rebuilt on every tap of the logout row.
	 */
	private AlertDialog.Builder logOutDialog = null;

	/**
	 * Assigned only when the audio section is shown, so both toggles stay null when
	 * isAudioSettingHidden() is true.
	 */
	private ImageView audioInternetToggle;
	private ImageView audioPhoneToggle;
	private TextView muteUponJoiningText;
	private CheckBox muteCheckBox;
	/**
	 * Assigned only when HD faces are supported; otherwise it stays null.
	 */
	private CheckBox hdFacesCheckBox;
	private CheckBox notifyCheckBox;

	private RelativeLayout muteUponJoiningLayout;
	private RelativeLayout hdFacesLayout;
	private RelativeLayout notifyBeforeSessionLayout;

	/**
	 * Mirrors touch events on a settings row onto its check box: both look
	 * pressed on down, the check box toggles on up, and both are released on
	 * up or cancel.
	 */

	private void handleCheckBoxTouch(CheckBox checkBox, MotionEvent event,
	        View layoutView) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			layoutView.setPressed(true);
			checkBox.setPressed(true);
			break;
		case MotionEvent.ACTION_UP:
			// The value flips only on ACTION_UP, so a cancelled gesture leaves it unchanged.
			// Callers read isChecked() after this call to get the new value: an unchecked box
			// becomes checked after down then up, and that true value is what gets stored.
			checkBox.setChecked(!checkBox.isChecked());
			checkBox.setPressed(false);
			layoutView.setPressed(false);
			break;
		case MotionEvent.ACTION_CANCEL:
			layoutView.setPressed(false);
			checkBox.setPressed(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Re-reads the stored HD faces preference so the box matches the video state reported by
	 * VideoSessionModel.
	 */
	@Override
	public void syncHdFacesCheckbox() {
		hdFacesCheckBox.setChecked(PreferenceStore.isHdFacesOn());
	}

	/**
	 * Handler() binds to the Looper of the thread that builds the fragment. Code 0 hides the
	 * logout row and code 1 shows it; any other code is ignored.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				logoutLayout.setVisibility(View.GONE);
				logoutLayout.setVisibility(View.GONE);

				Activity activity = getActivity();
				// Only an ApplicationSettingsActivity host is closed after logout. Other hosts
				// keep showing the page with the row hidden.
				if (activity != null && activity instanceof ApplicationSettingsActivity) {
					activity.onBackPressed();
				}

				break;
			case 1:
				logoutLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Each call sends one SETTINGS_AUDIODEFAULT_CHANGED event whose AUDIO_DEFAULT field is the
	 * given label, "Internet" or "Phone".
	 */
	private static void logAudioDefault(String audioType) {
		EventDispatcherBuilder builder = EventDispatcher2
				.builder(EventType.SETTINGS_AUDIODEFAULT_CHANGED);
		builder.addField(EventField.AUDIO_DEFAULT, audioType);
		EventDispatcher2.dispatch(builder);
	}

	@Override
	public void showLogoutLayout() {
		// Queues the change instead of touching the view directly, because these callbacks come
		// from OrganizerModel and may arrive on another thread.
		Message.obtain(messageHandler, 1).sendToTarget();
	}

	@Override
	public void hideLogoutLayout() {
		Message.obtain(messageHandler, 0).sendToTarget();
	}

	/**
	 * Treats the two toggles as a radio pair: exactly one is selected after each click. Mute on
	 * join is enabled only while internet audio is the default, the same rule onCreateView
	 * applies.
	 */
	public class AudioDefaultClickListener implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {
			case R.id.settings_audio_toggle_default_internet:
				logAudioDefault("Internet");
				PreferenceStore.setAudioDefaultInternet(true);

				audioInternetToggle.setSelected(true);
				audioPhoneToggle.setSelected(false);

				muteUponJoiningText.setEnabled(true);
				muteCheckBox.setEnabled(true);
				// A disabled view does not deliver touch events to its OnTouchListener, so the
				// mute row cannot be toggled while phone is the default.
				muteUponJoiningLayout.setEnabled(true);
				break;

			case R.id.settings_audio_toggle_default_phone:
				logAudioDefault("Phone");
				PreferenceStore.setAudioDefaultInternet(false);

				audioInternetToggle.setSelected(false);
				audioPhoneToggle.setSelected(true);

				muteUponJoiningText.setEnabled(false);
				muteCheckBox.setEnabled(false);
				muteUponJoiningLayout.setEnabled(false);
				break;

			default:
				LogEntry.warning(view.getId()
						+ ": Invalid case reached in onClick");
			}
		}
	}

	/**
	 * The positive button logs out through OrganizerModel; the negative button only dismisses the
	 * dialog.
	 */
	public class LogOutListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, final int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				sessionController.logOut();
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				dialog.cancel();
				break;

			default:
				LogEntry.error("LogOutDialog: Invalid case reached in onClick");
				break;
			}
		}
	}

	/**
	 * Handles only the labs and logout rows; any other view id falls through and does nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.labs:
			startActivity(new Intent(getActivity(), LabsActivity.class));
			EventDispatcher2.dispatch(EventDispatcher2.builder(
					EventType.LABS_SELECTED).addField(EventField.SOURCE,
					"Settings"));
			break;
		case R.id.logout:
			DialogInterface.OnClickListener logoutClickListener = new LogOutListener();
			// A new dialog with a new LogOutListener is built on each tap and shown through
			// DialogManager.
			logOutDialog = DialogFactory.createConfirmDialog(getActivity(),
					2, R.string.LogOut,
					logoutClickListener, R.string.LogOut,
					R.string.LogOut_Message);
			DialogManager.getInstance().showDialog(logOutDialog.create(),
					getActivity());
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.settingspage, container,
		        false);

		// When this block is skipped, the toggles stay null, and the phone-default check further
		// down does not disable the mute row.
		if (!SettingsFactory.getInstance().isAudioSettingHidden()) {
			rootView.findViewById(R.id.settings_audio_layout).setVisibility(
					View.VISIBLE);
			rootView.findViewById(R.id.settings_audio_divider).setVisibility(
					View.VISIBLE);

			audioInternetToggle = (ImageView) rootView
					.findViewById(R.id.settings_audio_toggle_default_internet);
			audioPhoneToggle = (ImageView) rootView
					.findViewById(R.id.settings_audio_toggle_default_phone);

			if (PreferenceStore.isAudioDefaultInternet()) {
				audioInternetToggle.setSelected(true);
				audioPhoneToggle.setSelected(false);
			} else {
				audioInternetToggle.setSelected(false);
				audioPhoneToggle.setSelected(true);
			}

			final AudioDefaultClickListener clickListener = new AudioDefaultClickListener();
			audioInternetToggle.setOnClickListener(clickListener);
			audioPhoneToggle.setOnClickListener(clickListener);
		}

		if (VideoSessionModel.isHDFacesSupported()) {
			rootView.findViewById(R.id.settings_video_title).setVisibility(
					View.VISIBLE);
			hdFacesCheckBox = (CheckBox) rootView
					.findViewById(R.id.settings_hdfaces_toggle);
			hdFacesCheckBox.setChecked(PreferenceStore.isHdFacesOn());
			hdFacesLayout = (RelativeLayout) rootView
					.findViewById(R.id.settings_hdfaces_layout);
			hdFacesLayout.setOnTouchListener(this);
			hdFacesLayout.setVisibility(View.VISIBLE);
			// Registered only when HD faces are supported; onDestroy unregisters it in every case.
			VideoSessionModel.getInstance().registerListener(this);
		}

		logoutLayout = (LinearLayout) rootView.findViewById(R.id.logout);
		logoutText = (TextView) logoutLayout.findViewById(R.id.logout_text);
		logoutLayout.setOnClickListener(this);

		// At creation the logout row is made visible only for a current session with a user who is
		// not a guest. Later OrganizerModel callbacks can still show or hide it.
		if (sessionController.getCurrentSession() != null
		        && !UserRole.getInstance().isGuest()) {
			logoutLayout.setVisibility(View.VISIBLE);
		}
		// Paired with removeListener in onDestroy.
		sessionController.addListener(this);
		muteUponJoiningText = (TextView) rootView
		        .findViewById(R.id.mute_upon_joining_text);
		muteUponJoiningLayout = (RelativeLayout) rootView
		        .findViewById(R.id.mute_upon_joining_layout);
		muteUponJoiningLayout.setOnTouchListener(this);
		muteCheckBox = (CheckBox) rootView
		        .findViewById(R.id.mute_checkbox);
		muteCheckBox.setChecked(PreferenceStore.isMuteOnJoin());

		notifyBeforeSessionLayout = (RelativeLayout) rootView
		        .findViewById(R.id.notify_before_session_layout);
		notifyBeforeSessionLayout.setOnTouchListener(this);
		notifyCheckBox = (CheckBox) rootView
		        .findViewById(R.id.notify_checkbox);
		notifyCheckBox.setChecked(PreferenceStore.isNotifyEnabled());

		// A null check is needed because the toggles are absent when the audio section is hidden.
		if (audioPhoneToggle != null && audioPhoneToggle.isSelected()) {
			muteUponJoiningText.setEnabled(false);
			muteCheckBox.setEnabled(false);
			muteUponJoiningLayout.setEnabled(false);
		}

		LinearLayout sessionInfoLayout = (LinearLayout) rootView
		        .findViewById(R.id.session_info);
		sessionInfoLayout.setOnClickListener(infoClickListener);

		final LinearLayout personalInfoLayout =
				(LinearLayout) rootView.findViewById(R.id.personal_info);

		G2MApplication.AppState currentState = G2MApplication.getAppState();
		// Personal info is hidden only when the user is in the waiting area and the app state is
		// Hallway or WaitingRoom. If the user is in the waiting area but the state is anything
		// else, the row stays visible and clickable.
		if (MeetingManager.getInstance().isInWaitingArea() &&
				(currentState == G2MApplication.AppState.Hallway || currentState ==
				G2MApplication.AppState.WaitingRoom)) {
			personalInfoLayout.setVisibility(View.GONE);
		} else {
			personalInfoLayout.setVisibility(View.VISIBLE);
			personalInfoLayout.setOnClickListener(infoClickListener);
		}

		((LinearLayout) rootView.findViewById(R.id.labs)).setOnClickListener(this);
		LinearLayout aboutUsLayout = (LinearLayout) rootView
		        .findViewById(R.id.about_g2m);
		aboutUsLayout.setOnClickListener(infoClickListener);
		G2MApplication.AppState appState = G2MApplication.getAppState();
		// Session info is hidden before and after a meeting and shown in every other state.
		if (appState == G2MApplication.AppState.PreMeeting
				|| appState == G2MApplication.AppState.PostMeeting) {
			sessionInfoLayout.setVisibility(View.GONE);
		}
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sessionController.removeListener(this);
		VideoSessionModel.getInstance().unregisterListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the HD faces box on resume so changes made while the page was away show up.
		// This happens only when the audio section is shown and the box exists.
		if (!SettingsFactory.getInstance().isAudioSettingHidden() &&
				hdFacesCheckBox != null) {
			hdFacesCheckBox.setChecked(PreferenceStore.isHdFacesOn());
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning true for the three known rows consumes every touch event, so
		// handleCheckBoxTouch alone decides press state and toggling. Unknown views return false
		// so their default handling still runs.
		EventDispatcherBuilder builder;
		switch (view.getId()) {

		case R.id.mute_upon_joining_layout:
			handleCheckBoxTouch(muteCheckBox, event, muteUponJoiningLayout);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				builder = EventDispatcher2
						.builder(EventType.SETTINGS_MUTEUPONJOINING_CHANGED);
				builder.addField(EventField.MUTE_UPON_JOIN,
						muteCheckBox.isChecked() ? "On" : "Off");
				EventDispatcher2.dispatch(builder);
				// Stored only on ACTION_UP, after handleCheckBoxTouch has flipped the box, so the
				// saved value and the logged "On" or "Off" are both the new state.
				PreferenceStore.setMuteOnJoin(muteCheckBox.isChecked());
			}
			break;

		case R.id.settings_hdfaces_layout:
			handleCheckBoxTouch(hdFacesCheckBox, event, hdFacesLayout);
			// The builder is created for every touch event, but it is dispatched only on
			// ACTION_UP.
			builder = EventDispatcher2
					.builder(EventType.SETTINGS_VIEWWEBCAM_CHANGED);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				final boolean isChecked = hdFacesCheckBox.isChecked();
				PreferenceStore.setHdFacesOn(isChecked);
				if (isChecked) {
					builder.addField(EventField.VIEW_WEBCAM, "On");
					// The stored preference is written first, then the running video session is
					// switched on or off to match.
					VideoSessionModel.getInstance().turnHDFacesOn();
				} else {
					builder.addField(EventField.VIEW_WEBCAM, "Off");
					VideoSessionModel.getInstance().turnHDFacesOff();
				}
				EventDispatcher2.dispatch(builder);
			}
			break;

		case R.id.notify_before_session_layout:
			handleCheckBoxTouch(notifyCheckBox, event,
					notifyBeforeSessionLayout);
			builder = EventDispatcher2
					.builder(EventType.SETTINGS_NOTIFYBEFORESESSION_CHANGED);
			if (event.getAction() == MotionEvent.ACTION_UP) {
				final boolean isChecked = notifyCheckBox.isChecked();
				PreferenceStore.setNotifyEnabled(isChecked);
				if (isChecked) {
					builder.addField(EventField.NOTIFY_BEFORE_SESSION, "On");
					// Alarms are scheduled or cancelled with the host activity as context, which
					// ties the reminders directly to the box's new state.
					CalendarEventReceiver.scheduleAlarms(getActivity());
				} else {
					builder.addField(EventField.NOTIFY_BEFORE_SESSION, "Off");
					CalendarEventReceiver.cancelAlarms(getActivity());
				}
				EventDispatcher2.dispatch(builder);
			}
			break;

		default:
			return false;

		}
		return true;
	}

	@Override
	public void onViewCreated(final View view,
	        final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Sets the shared title view from the settings layout to the settings label once the view
		// exists.
		final TextView settingsText = (TextView) view
		        .findViewById(R.id.settings_title);
		settingsText.setText(R.string.Settings);
	}
}
