/*
 * Runs the tablet in-session screen, which has an action bar of leave, settings, attendee, chat,
 * Q&A and hand buttons, a body fragment supplied by the side panel controller, and one side
 * container that shows one fragment at a time. onCreate either hands over to the launcher or
 * registers this activity with the session state, chat, Q&A, hand-raise and meeting-session
 * sources, and onDestroy removes each registration it finds. Listener callbacks do their menu and
 * animation work through runOnUiThread and skip it while the menu is still null. Unread chat and
 * Q&A flags make the matching button pulse until its panel is opened.
 */
package com.seltaren.universal.ui.activities;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.universal.models.VideoSessionModel;
import com.seltaren.universal.ui.fragments.AttendeeListFragment;
import com.seltaren.universal.ui.fragments.ChatFragment;
import com.seltaren.universal.ui.fragments.PromptForUserInfoDialogFragment;
import com.seltaren.universal.ui.fragments.QAndAFragment;
import com.seltaren.universal.ui.views.HDFacesContainerView;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

import unnamed.AudioController;
import unnamed.ChatManager;
import unnamed.ChatManagerProvider;
import unnamed.ChatMessage;
import unnamed.EventDispatcher;
import unnamed.EventType;
import unnamed.HandRaiseController;
import unnamed.HandRaiseProvider;
import unnamed.LeaveController;
import unnamed.LogEntry;
import unnamed.MeetingManager;
import unnamed.MeetingRole;
import unnamed.MeetingSession;
import unnamed.PreferenceStore;
import unnamed.QAndAManager;
import unnamed.QAndAManagerProvider;
import unnamed.AudioRouteManager;
import unnamed.AnalyticsTracker;
import unnamed.ConnectionNotifier;
import unnamed.CallStateMonitor;
import unnamed.SessionEvent;
import unnamed.SessionStateProvider;
import unnamed.SessionStateTracker;
import unnamed.SessionTracker;
import unnamed.SidePanelController;
import unnamed.ActivityCallback;
import unnamed.SettingsController;
import unnamed.UserRole;

public class InSessionActivityTablet extends G2MBaseActivity implements View.OnClickListener, SessionStateTracker.Listener, ChatManager.MessageListener, ChatManager.StatusListener,
		HandRaiseController.Listener, MeetingSession.Listener, QAndAManager.MessageListener, QAndAManager.StatusListener, ActivityCallback, SidePanelController.Listener
{
	/**
	 * Used both to run side-panel transactions and as the lock that serialises showSideFragment
	 * calls.
	 */
	@Inject private FragmentManager fragmentManager;
	@Inject private SidePanelController sidePanelController;
	@Inject private SettingsController settingsController;
	@Inject private AttendeeListFragment attendeeListFragment;
	@Inject private ChatFragment chatFragment;
	@Inject private QAndAFragment qAndAFragment;
	@Inject private LeaveController leaveController;
	@Inject private AudioController audioController;

	@InjectView(R.id.insession_body_hdfaces_container)
	private HDFacesContainerView hdFacesContainerView;

	@InjectView(R.id.insession_body)
	private FrameLayout bodyLayout;

	@InjectView(R.id.insession_side_fragment_container)
	private FrameLayout sideFragmentContainer;

	/**
	 * Set in onCreateOptionsMenu. Until then, every callback that changes menu items skips its
	 * work.
	 */
	private Menu menu;

	/**
	 * Loaded in onCreate from the same animation resource, one instance per button, so
	 * clearAnimationIfRunning can ask each one whether it is mid-run. They stay null if onCreate
	 * redirects to the launcher.
	 */
	private Animation chatAnimation;
	private Animation qAndAAnimation;

	/**
	 * These four are taken from their providers only on the in-session path of onCreate, so they
	 * stay null after a redirect, which is why onDestroy checks each one before unregistering.
	 */
	private SessionStateTracker sessionStateTracker;
	private ChatManager chatManager;
	private QAndAManager qAndAManager;
	private HandRaiseController handRaiseController;

	/**
	 * Set when a message arrives while its panel is not on screen, and cleared when the user opens
	 * that panel. The animate methods read these flags, so an animation restart is a no-op once a
	 * flag is cleared.
	 */
	private boolean chatHasNewMessages = false;
	private boolean qAndAHasNewMessages = false;
	/**
	 * Filled and sent once, on a fresh start in onCreate, to record the end of the join flow.
	 */
	private AnalyticsTracker.EventBuilder joinFlowLogger = new AnalyticsTracker.EventBuilder();

	/**
	 * Looks the view up again on the UI thread each time, because the button views live in the
	 * action bar menu, and a lookup that finds nothing is ignored.
	 */
	private void clearViewAnimation(final int viewId)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				View v = findViewById(viewId);

				if (v != null)
				{
					v.clearAnimation();
				}
			}
		});
	}

	/**
	 * Same lookup as clearViewAnimation, but starts the given animation instead of clearing it.
	 */
	private void startViewAnimation(final int viewId, final Animation animation)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				View v = findViewById(viewId);

				if (v != null)
				{
					v.startAnimation(animation);
				}
			}
		});
	}

	/**
	 * Toggles the side panel for one fragment. If the fragment is not added, it replaces whatever
	 * the container holds and opens the panel. If it is already added, a tap opens or closes the
	 * panel depending on its visibility. For example, two taps on chat first swap chat in and show
	 * it, then hide it.
	 */
	private void showSideFragment(Fragment fragment)
	{
		synchronized (fragmentManager)
		{
			if (!fragment.isAdded())
			{
				FragmentTransaction ft = fragmentManager.beginTransaction();
				ft.replace(R.id.insession_side_fragment_container, fragment);
				ft.commitAllowingStateLoss();

				// Runs the replace at once, so later isAdded checks on this fragment already see
				// it added.
				fragmentManager.executePendingTransactions();
				showSidePanel();
			}
			else
			{
				if (sideFragmentContainer.getVisibility() == View.GONE)
				{
					showSidePanel();
				}
				else
				{
					hideSidePanel();
				}
			}
		}
	}

	private void setActionBarTitle(String title)
	{
		getActionBar().setTitle(title);
	}

	/**
	 * Checks whether the given animation is running and if it is, stops it.  The
	 * animation is intended to be associated with the given view ID.
	 *
	 * @param animation Animation - The given animation to check
	 * @param viewId int - The view ID associated with the animation
	 *
	 * @return true if the animation was stopped, false otherwise
	 */
	private boolean clearAnimationIfRunning(Animation animation, int viewId)
	{
		boolean wasAnimationCleared = false;
		// Only an animation that has started and not yet ended counts as running. One that was
		// never started, or has finished, leaves the view untouched.
		if (animation.hasStarted() && !animation.hasEnded())
		{
			clearViewAnimation(viewId);
			wasAnimationCleared = true;
		}

		return wasAnimationCleared;
	}

	/**
	 * Keeps the controller's open flag in step with the container's visibility. Every show and
	 * hide goes through this pair.
	 */
	private void showSidePanel()
	{
		sideFragmentContainer.setVisibility(View.VISIBLE);
		sidePanelController.setPanelOpen(true);
	}

	/**
	 * Also tells the audio controller that the panel closed. It is called even when the panel is
	 * already hidden, for example by a touch outside the faces view.
	 */
	private void hideSidePanel()
	{
		sideFragmentContainer.setVisibility(View.GONE);
		sidePanelController.setPanelOpen(false);
		audioController.onPanelHidden(this, sideFragmentContainer);
	}

	/**
	 * Does nothing unless chat is flagged unread, so callers can call it without checking.
	 */
	private void animateChatButton()
	{
		if (chatHasNewMessages)
		{
			startViewAnimation(R.id.insession_titlebar_chat_button, chatAnimation);
		}
	}

	/**
	 * Pulses for unread Q&A or unread chat, so unread chat in a Q&A session, which onCreate routes
	 * here, still shows on the Q&A button.
	 */
	private void animateQAndAButton()
	{
		if (qAndAHasNewMessages || chatHasNewMessages)
		{
			startViewAnimation(R.id.insession_titlebar_qanda_button, qAndAAnimation);
		}
	}

	@Override
	public void onChatMessage(ChatMessage arg0)
	{
		// Flags chat as unread when the panel is hidden, or when it is visible with some other
		// fragment in it. A message that arrives while chat is open changes nothing.
		if (sideFragmentContainer.getVisibility() == View.GONE || (sideFragmentContainer.getVisibility() == View.VISIBLE && !chatFragment.isAdded()))
		{
			chatHasNewMessages = true;
			animateChatButton();
		}
	}

	@Override
	public void onEventReceived(SessionEvent arg0)
	{
		// This intentionally left blank. We don't care
	}

	@Override
	public void setFullscreen(boolean isFullscreen)
	{
		// Hides the action bar for full screen and shows it otherwise.
		if (isFullscreen)
		{
			getActionBar().hide();
		}
		else
		{
			getActionBar().show();
		}

		// Immersive mode is only available from API 19.
		if (Build.VERSION.SDK_INT >= 19)
		{
			// From API 19 this uses the immersive flags on the body view. Passing 0 restores the
			// normal bars.
			bodyLayout.setSystemUiVisibility(isFullscreen ? View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION : 0);
		}
		else
		{
			// Clears the opposite window flag before adding the new one, so only one of FULLSCREEN
			// and FORCE_NOT_FULLSCREEN is set. For example, entering full screen clears
			// FORCE_NOT_FULLSCREEN, adds FULLSCREEN, and dims the bars with low profile.
			getWindow().clearFlags(isFullscreen ? WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN : WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(isFullscreen ? WindowManager.LayoutParams.FLAG_FULLSCREEN : WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

			bodyLayout.setSystemUiVisibility(isFullscreen ? View.SYSTEM_UI_FLAG_LOW_PROFILE : 0);
		}
	}

	@Override
	public boolean isActionBarHidden()
	{
		return getActionBar().isShowing() == false;
	}

	@Override
	public boolean onHandlerMessage(Message msg)
	{
		// The audio controller gets each message first. The base activity sees it only when the
		// audio controller returns false.
		return audioController.handleMessage(msg) || super.onHandlerMessage(msg);
	}

	@Override
	public void onStatusChanged(boolean arg0)
	{
		// This intentionally left blank. We don't care
	}

	/**
	 * Shows or hides the attendee button. Button animations that were running are stopped before
	 * the menu change and restarted afterwards through the flag-checking animate methods, so a
	 * button resumes pulsing only if it is still unread.
	 */
	@Override
	public void onAttendeeListChanged(final boolean isAttendeeListVisible)
	{
		if (menu != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					boolean wasChatAnimationRunning = clearAnimationIfRunning(chatAnimation, R.id.insession_titlebar_chat_button);
					boolean wasQAndAAnimationRunning = clearAnimationIfRunning(qAndAAnimation, R.id.insession_titlebar_qanda_button);
					menu.findItem(R.id.attendee_menu_item).setVisible(isAttendeeListVisible);
					// Losing the attendee list closes the panel only if the attendee fragment is
					// the one added, and it also closes any open context menu.
					if (!isAttendeeListVisible)
					{
						if (attendeeListFragment.isAdded())
						{
							hideSidePanel();
						}

						closeContextMenu();
					}

					if (wasChatAnimationRunning)
					{
						animateChatButton();
					}

					if (wasQAndAAnimationRunning)
					{
						animateQAndAButton();
					}
				}
			});
		}
	}

	@Override
	public void onQAndAMessage()
	{
		// Same unread rule as onChatMessage, applied to the Q&A fragment and flag.
		if (sideFragmentContainer.getVisibility() == View.GONE || (sideFragmentContainer.getVisibility() == View.VISIBLE && !qAndAFragment.isAdded()))
		{
			qAndAHasNewMessages = true;
			animateQAndAButton();
		}
	}

	@Override
	public void onRecipientChanged(String arg0)
	{
		// This intentionally left blank. We don't care
	}

	/**
	 * Only sessions without Q&A have a chat button. When chat is turned off, its animation stops,
	 * the panel closes if it holds chat, the select-recipient prompt is dismissed and any context
	 * menu closes. When chat is turned back on, the button reappears and pulses again if it is
	 * still unread.
	 */
	@Override
	public void setChatAvailable(final boolean chatAvailable)
	{
		// No chat button when the session uses Q&A instead.
		if (!MeetingManager.getSession().usesQAndA() && menu != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (!chatAvailable)
					{
						clearViewAnimation(R.id.insession_titlebar_chat_button);

						if (chatFragment.isAdded())
						{
							hideSidePanel();
						}

						// The prompt is found by a tag read from a string resource, and it is
						// dismissed only when it exists and is visible.
						final DialogFragment selectRecipientPrompt = (DialogFragment)fragmentManager.findFragmentByTag(getString(R.string.SelectRecipientPrompt));
						if (selectRecipientPrompt != null && selectRecipientPrompt.isVisible())
						{
							selectRecipientPrompt.dismiss();
						}

						closeContextMenu();
					}

					menu.findItem(R.id.chat_menu_item).setVisible(chatAvailable);

					if (chatAvailable)
					{
						animateChatButton();
					}
				}
			});
		}
	}

	@Override
	public void onTitleChanged(String arg0)
	{
		// This intentionally left blank. We don't care
	}

	@Override
	public void setHandMenuVisible(final boolean visible)
	{
		// Checked before posting, so nothing is queued until the menu exists.
		if (menu != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					menu.findItem(R.id.hand_menu_item).setVisible(visible);
				}
			});
		}
	}

	@Override
	public void onSubtitleChanged(String arg0)
	{
		// This intentionally left blank. We don't care
	}

	@Override
	public void setHandRaised(final boolean isHandRaised)
	{
		// Here the null check runs inside the posted task, so it sees the menu as it is when the
		// task runs.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (menu != null)
				{
					MenuItem handMenuItem = menu.findItem(R.id.hand_menu_item);
					// The icon is swapped on the image inside the hand item's action view, not on
					// the menu item itself.
					ImageView handButton = (ImageView)handMenuItem.getActionView().findViewById(R.id.insession_titlebar_hand_button);
					handButton.setImageResource(isHandRaised ? R.drawable.icon_tablet_raise_hand_active : R.drawable.icon_tablet_raise_hand_inactive);
				}
			}
		});
	}

	@Override
	public void updateTitle(final String title)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				setActionBarTitle(title);
			}
		});
	}

	/**
	 * Mirrors setChatAvailable for sessions that use Q&A. It has no prompt to dismiss, and it
	 * resumes pulsing when either unread flag is set.
	 */
	@Override
	public void setQAndAAvailable(final boolean isQAndAEnabled)
	{
		if (MeetingManager.getSession().usesQAndA() && menu != null)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (!isQAndAEnabled)
					{
						clearViewAnimation(R.id.insession_titlebar_qanda_button);

						if (qAndAFragment.isAdded())
						{
							hideSidePanel();
						}

						closeContextMenu();
					}

					menu.findItem(R.id.qanda_menu_item).setVisible(isQAndAEnabled);

					if (isQAndAEnabled)
					{
						animateQAndAButton();
					}
				}
			});
		}
	}

	@Override
	public void onStatusTextChanged(String arg0)
	{
		// This intentionally left blank. We don't care
	}

	@Override
	public void onClick(View v)
	{
		// Handles taps on the action views registered in onCreateOptionsMenu. Each case matches
		// the same item in onOptionsItemSelected: it dispatches the selection event and then acts.
		switch (v.getId())
		{
			case R.id.insession_titlebar_leave_button:
				LeaveController.trackLeave("Leave", "TitleBar");
				leaveController.leave(this);
				break;

			case R.id.insession_titlebar_attendees_button:
				EventDispatcher.dispatch(EventDispatcher.createEvent(EventType.ATTENDEES_SELECTED));
				showSideFragment(attendeeListFragment);
				break;

			case R.id.insession_titlebar_chat_button:
				EventDispatcher.dispatch(EventDispatcher.createEvent(EventType.CHAT_SELECTED));

				// The unread flag is cleared before the toggle, so it is cleared even when the tap
				// closes the panel.
				clearViewAnimation(R.id.insession_titlebar_chat_button);
				chatHasNewMessages = false;
				showSideFragment(chatFragment);
				break;

			case R.id.insession_titlebar_hand_button:
				EventDispatcher.dispatch(EventDispatcher.createEvent(EventType.HAND_SELECTED));

				handRaiseController.toggleHand();
				break;

			case R.id.insession_titlebar_qanda_button:
				EventDispatcher.dispatch(EventDispatcher.createEvent(EventType.QANDA_SELECTED));

				clearViewAnimation(R.id.insession_titlebar_qanda_button);
				qAndAHasNewMessages = false;
				showSideFragment(qAndAFragment);
				break;

			case R.id.insession_titlebar_settings_button:
				EventDispatcher.dispatch(EventDispatcher.createEvent(EventType.SETTINGS_SELECTED));
				showSideFragment(settingsController.getSettingsFragment());
				break;

			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		LogEntry.info("InSessionActivityTablet.onCreate(). hashcode: " + this.hashCode());

		super.onCreate(savedInstanceState);

		// Attached before the state check, so the detach in onDestroy also pairs with it on the
		// redirect path.
		audioController.attach(this);

		switch (G2MApplication.getAppState())
		{
			// Not in a session: hand over to the launcher.
			case CallInProgress:
				startActivity(new Intent(this, LauncherActivity.class));
				finish();
				break;

			case PreMeeting:
				startActivity(new Intent(this, LauncherActivity.class));
				finish();
				break;

			case PostMeeting:
				startActivity(new Intent(this, LauncherActivity.class));
				finish();
				break;

			default:
				// In-session path. The listeners registered here are removed in onDestroy.
				setContentView(R.layout.insession);
				getActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar_backgroundrepeat));

				sidePanelController.setListener(this);
				sessionStateTracker = SessionStateProvider.getTracker();
				sessionStateTracker.addListener(this);

				chatManager = ChatManagerProvider.getChatManager();
				chatManager.addListener((ChatManager.StatusListener)this);
				chatManager.addListener((ChatManager.MessageListener)this);

				qAndAManager = QAndAManagerProvider.getQAndAManager();
				qAndAManager.addListener((QAndAManager.StatusListener)this);
				qAndAManager.addListener((QAndAManager.MessageListener)this);

				handRaiseController = HandRaiseProvider.getHandRaiseController();
				handRaiseController.addListener(this);

				AudioRouteManager.getInstance().register(this);

				MeetingSession meetingManager = MeetingManager.getSession();
				meetingManager.addListener(this);
				setActionBarTitle(meetingManager.getMeetingInfo().getTitle());
				// The menu is still null here, so this call changes nothing yet; the attendee
				// item's visibility is set later in onCreateOptionsMenu.
				onAttendeeListChanged(sessionStateTracker.isAttendeeListEnabled());

				// These must be loaded before the unread checks below, because the animate methods
				// pass these fields to the views.
				chatAnimation = AnimationUtils.loadAnimation(this, R.animator.new_chat_message_actionbar);
				qAndAAnimation = AnimationUtils.loadAnimation(this, R.animator.new_chat_message_actionbar);

				// Chat already unread at start is shown on the Q&A button in Q&A sessions and on
				// the chat button otherwise.
				if (chatManager.getUnreadMessages().size() > 0)
				{
					chatHasNewMessages = true;
					if (MeetingManager.getSession().usesQAndA())
					{
						animateQAndAButton();
					}
					else
					{
						animateChatButton();
					}
				}

				if (qAndAManager.getUnreadQuestions().size() > 0)
				{
					qAndAHasNewMessages = true;
					animateQAndAButton();
				}

				// Gives the video model this activity's faces view. onDestroy sets it back to
				// null.
				VideoSessionModel.getInstance().setView(hdFacesContainerView);
				hdFacesContainerView.bringToFront();


                String userName = PreferenceStore.getUserName();
				// A null bundle, or a bundle without the marker that onSaveInstanceState writes,
				// means a fresh start. For example, a first launch gives true and a rotation gives
				// false, so join tracking, the settings reset and the name prompt run only once.
				boolean isFreshStart = savedInstanceState != null ? !savedInstanceState.getBoolean("activity_recreated") : true;
				if (isFreshStart)
				{
					audioController.onSessionStart();
					ConnectionNotifier.getInstance().notifyJoinFinished();
					joinFlowLogger.setScreen("InSessionActivity");
					joinFlowLogger.setMessage("Join session flow finished");
					joinFlowLogger.setCallState(CallStateMonitor.getInstance().getCurrentState().getLabel());
					joinFlowLogger.setJoinType(PreferenceStore.getJoinType());
					AnalyticsTracker.getInstance().track(joinFlowLogger.build(), null);
					settingsController.reset();

					// The name prompt appears when no user name is stored or the name equals the
					// default name string.
					if (TextUtils.isEmpty(userName) || userName.equals(getString(R.string.Default_User_Name)))
					{
						(new PromptForUserInfoDialogFragment()).show(getFragmentManager(), "GET_USER_INFO");
						PromptForUserInfoDialogFragment.trackEvent("Shown");
					}
				}
				
				if (MeetingRole.getInstance().isActive())
				{
					audioController.activate();
				}
				
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu actionbarMenu)
	{
		// Stored so later callbacks can change item visibility.
		menu = actionbarMenu;

		getMenuInflater().inflate(R.menu.tablet_actionbar_menu, actionbarMenu);

		// Each feature item starts visible only in the WaitingRoom state and only when its feature
		// is on. Chat and Q&A exclude each other by usesQAndA, and the hand item also needs a Q&A
		// session. This relies on sessionStateTracker and chatManager having been set in onCreate.
		actionbarMenu.findItem(R.id.attendee_menu_item).setVisible(G2MApplication.getAppState() == G2MApplication.AppState.WaitingRoom &&
				sessionStateTracker.isAttendeeListEnabled());

		actionbarMenu.findItem(R.id.chat_menu_item).setVisible(G2MApplication.getAppState() == G2MApplication.AppState.WaitingRoom && chatManager.isChatEnabled() && !MeetingManager.getSession().usesQAndA());
		actionbarMenu.findItem(R.id.qanda_menu_item).setVisible(G2MApplication.getAppState() == G2MApplication.AppState.WaitingRoom && QAndAManagerProvider.getQAndAManager().isQAndAEnabled() && MeetingManager.getSession().usesQAndA());
		actionbarMenu.findItem(R.id.hand_menu_item).setVisible(G2MApplication.getAppState() == G2MApplication.AppState.WaitingRoom
				&& HandRaiseProvider.getHandRaiseController().isHandRaiseEnabled()
				&& MeetingManager.getSession().usesQAndA()
		);

		// The action views handle their own clicks.
		actionbarMenu.findItem(R.id.leave_menu_item).getActionView().setOnClickListener(this);
		actionbarMenu.findItem(R.id.settings_menu_item).getActionView().setOnClickListener(this);
		actionbarMenu.findItem(R.id.attendee_menu_item).getActionView().setOnClickListener(this);
		actionbarMenu.findItem(R.id.chat_menu_item).getActionView().setOnClickListener(this);
		actionbarMenu.findItem(R.id.qanda_menu_item).getActionView().setOnClickListener(this);
		actionbarMenu.findItem(R.id.hand_menu_item).getActionView().setOnClickListener(this);

		return true;
	}

	@Override
	protected void onDestroy()
	{
		// Detach and the view reset run on every path. The listener removals below run only for
		// sources that onCreate obtained.
		audioController.detach();
		VideoSessionModel.getInstance().setView(null);

		if (sessionStateTracker != null)
		{
			sessionStateTracker.removeListener(this);

			MeetingSession meetingSession = MeetingManager.getSession();
			if (meetingSession != null)
			{
				meetingSession.removeListener(this);
			}
		}

		if (chatManager != null)
		{
			chatManager.removeListener((ChatManager.StatusListener)this);
			chatManager.removeListener((ChatManager.MessageListener)this);
		}

		if (qAndAManager != null)
		{
			qAndAManager.removeListener((QAndAManager.StatusListener)this);
			qAndAManager.removeListener((QAndAManager.MessageListener)this);
		}

		if (handRaiseController != null)
		{
			handRaiseController.removeListener(this);
		}

		// The side panel controller is detached and released without any check, since it is
		// injected rather than set in onCreate.
		sidePanelController.detach();
		sidePanelController.release();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean r = false;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				G2MApplication.getAppState();
				// Back leaves the session and is consumed when the role allows leaving. Otherwise
				// the base class handles it.
				if (UserRole.getInstance().isLeaveAllowed())
				{
					LeaveController.trackLeave("Left", "BackButton");
					leaveController.leave(this);
					r = true;
				}
				else
				{
					r = super.onKeyDown(keyCode, event);
				}
				break;

			case KeyEvent.KEYCODE_VOLUME_UP:
				// Volume keys go to the audio controller and are consumed, so the base class never
				// sees them.
				audioController.adjustVolume(AudioManager.ADJUST_RAISE, this);
				r = true;
				break;

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				audioController.adjustVolume(AudioManager.ADJUST_LOWER, this);
				r = true;
				break;

			default:
				r = super.onKeyDown(keyCode, event);
				break;
		}
		return r;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Stays true for every item handled here and takes the base result for any other item.
		boolean retval = true;
		switch (item.getItemId())
		{
			case R.id.leave_menu_item:
				LeaveController.trackLeave("Leave", "TitleBar");
				leaveController.leave(this);
				break;

			case R.id.settings_menu_item:
				EventDispatcher.dispatch(EventDispatcher.createEvent(EventType.SETTINGS_SELECTED));
				showSideFragment(settingsController.getSettingsFragment());
				break;

			case R.id.attendee_menu_item:
				EventDispatcher.dispatch(EventDispatcher.createEvent(EventType.ATTENDEES_SELECTED));
				showSideFragment(attendeeListFragment);
				break;

			case R.id.chat_menu_item:
				EventDispatcher.dispatch(EventDispatcher.createEvent(EventType.CHAT_SELECTED));

				clearViewAnimation(R.id.insession_titlebar_chat_button);
				chatHasNewMessages = false;
				showSideFragment(chatFragment);
				break;

			case R.id.qanda_menu_item:
				EventDispatcher.dispatch(EventDispatcher.createEvent(EventType.QANDA_SELECTED));

				clearViewAnimation(R.id.insession_titlebar_qanda_button);
				qAndAHasNewMessages = false;
				showSideFragment(qAndAFragment);
				break;

			case R.id.hand_menu_item:
				EventDispatcher.dispatch(EventDispatcher.createEvent(EventType.HAND_SELECTED));

				handRaiseController.toggleHand();
				break;

			default:
				retval = super.onOptionsItemSelected(item);
				break;
		}

		return retval;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Put the body fragment back in place.
		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.insession_body, sidePanelController.getBodyFragment());
		// commitAllowingStateLoss does not throw if state has already been saved, and
		// executePendingTransactions applies the change before the session tracker is told.
		ft.commitAllowingStateLoss();

		fragmentManager.executePendingTransactions();

		SessionTracker.getInstance().onActivityResumed();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// This marker is what onCreate reads to tell a recreation from a fresh start.
		outState.putBoolean("activity_recreated", true);
		sidePanelController.saveState();
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		((G2MApplication)getApplication()).setCurrentActivity(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A touch-down that reaches the activity outside the faces view closes the side panel.
		// Returning false leaves the event unconsumed.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			if (!hdFacesContainerView.containsPoint((int)event.getX(), (int)event.getY()))
			{
				hideSidePanel();
			}
		}
		return false;
	}
}
