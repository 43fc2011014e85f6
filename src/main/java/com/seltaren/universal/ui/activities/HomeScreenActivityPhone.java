/*
 * Hosts the phone home screen. When the isLoginSupported resource is true, a ViewPager with
 * action-bar tabs for Join and Host is built; otherwise the injected JoinMeetingFragment is added
 * straight into the content area. Tab clicks and page swipes keep each other in step and set mode,
 * which the back key uses to choose between host cleanup and exiting the app. A meeting picked in
 * RecentMeetingsActivityPhone comes back through onActivityResult, which stores the id and marks
 * the activity intent so that onResume skips its usual message dispatch. onResume also slides in
 * the labs feedback box and resumes the pager adapter, which onPause pauses.
 */
package com.seltaren.universal.ui.activities;

import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.universal.ui.fragments.JoinMeetingFragment;
import com.seltaren.universal.ui.fragments.LabsFeedbackDialogFragment;
import com.seltaren.universal.ui.fragments.ScheduleMeetingFragment;
import com.google.inject.Inject;

import roboguice.inject.InjectView;

import unnamed.AnalyticsTracker;
import unnamed.ErrorReporter;
import unnamed.EventDispatcher2;
import unnamed.EventField;
import unnamed.EventType;
import unnamed.HomePagerAdapter;
import unnamed.LogEntry;
import unnamed.MeetingManager;
import unnamed.OrganizerModel;
import unnamed.PreferenceStore;
import unnamed.ScreenTracker;
import unnamed.SettingsFactory;
import unnamed.TourHelper;
import unnamed.TourPage;

/**
 * Home screen of the phone app, offering the Join and Host tabs.
 */
public class HomeScreenActivityPhone extends UIControllerChildActivity implements View.OnClickListener,
        MenuItem.OnMenuItemClickListener, LabsFeedbackDialogFragment.FeedbackListener {
    private static final String TAG = HomeScreenActivityPhone.class.getName();
    @InjectView(R.id.viewpager)
    private ViewPager            viewPager;
    @Inject
    private HomePagerAdapter     pagerAdapter;
    @Inject
    private JoinMeetingFragment  joinMeetingFragment;
    /**
     * Used for cleanup on the back key from the Host tab; onDestroy only logs when it is non-null.
     */
    @Inject
    private OrganizerModel       hostController;

    enum Mode {
        JOIN, HOST
    }

    /**
     * Null until a tab is selected. When tabs are never set up it stays null, so the back key
     * always takes the exit path.
     */
    private Mode mode;

    /**
     * Only onTabSelected acts: it moves the pager, updates mode and records an analytics event.
     */
    private ActionBar.TabListener tabListener = new ActionBar.TabListener() {

                                    /*
                                     * (non-Javadoc)
                                     * @see android.app.ActionBar.TabListener#onTabReselected(android.app.ActionBar.Tab, android.app.FragmentTransaction)
                                     */
                                    @Override
                                    public void onTabReselected(ActionBar.Tab tab,
                                            FragmentTransaction ft) {

                                    }

                                    /*
                                     * (non-Javadoc)
                                     * @see android.app.ActionBar.TabListener#onTabSelected(android.app.ActionBar.Tab, android.app.FragmentTransaction)
                                     */
                                    @Override
                                    public void onTabSelected(ActionBar.Tab tab,
                                            FragmentTransaction ft) {
                                        viewPager
                                                .setCurrentItem(tab.getPosition());
                                        // Position 0 is Join and any other position is Host, which
                                        // gives analytics actions such as "JoinTabSelected" or
                                        // "HostTabSelected".
                                        String screenName = tab.getPosition() == 0 ? "Join"
                                                : "Host";
                                        mode = tab.getPosition() == 0 ? Mode.JOIN
                                                : Mode.HOST;

                                        // record for app-analytics.
                                        AnalyticsTracker.EventBuilder builder = new AnalyticsTracker.EventBuilder();
                                        builder.setCategory("HomeScreenActivityPhone");
                                        builder.setAction(screenName + "TabSelected");
                                        AnalyticsTracker.getInstance().track(builder.build(),
                                                null);

                                    }

                                    /*
                                     * (non-Javadoc)
                                     * @see android.app.ActionBar.TabListener#onTabUnselected(android.app.ActionBar.Tab, android.app.FragmentTransaction)
                                     */
                                    @Override
                                    public void onTabUnselected(ActionBar.Tab tab,
                                            FragmentTransaction ft) {

                                    }
                                };

    /**
     * Links tabs and pages both ways: a tab click moves the pager, and a swipe selects the
     * matching tab, which then runs onTabSelected for its analytics and mode update. addTab on an
     * empty tab bar selects that first tab, so mode becomes JOIN during setup.
     */
    private void setupTabs() {
        final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
                ScreenTracker.trackScreen(HomeScreenActivityPhone.this);
                // isAdded guards the call, so it only reaches a fragment attached to this
                // activity.
                if (joinMeetingFragment.isAdded()) {
                    joinMeetingFragment.onMeetingIdChanged();
                }
            }
        });
        // One tab per adapter page, titled from getPageTitle and sharing the single tabListener.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            actionBar.addTab(actionBar.newTab()
                    .setText(pagerAdapter.getPageTitle(i))
                    .setTabListener(tabListener));
        }
    }

    @Override
    public void onFeedbackSubmitted() {
        // will collapse the layout in case feedback has been submitted
        findViewById(R.id.HomeScreenLabsFeedbackLayout).setVisibility(View.GONE);
    }

    /**
     * Reports every message as handled, whatever the parent's dispatchMessage did.
     */
    @Override
    public boolean dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        return true;
    }

    /**
     * Only request code 1, the one used to start RecentMeetingsActivityPhone in onClick, is
     * handled; other codes and non-OK results are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
            if (resultCode == Activity.RESULT_OK) {
                // result from RecentMeetingsActivityPhone
                String meetingId = data.getStringExtra("meeting_id");
                // strip out dashes in meeting id
                MeetingManager.getInstance().setMeetingId(meetingId.replaceAll("-", ""));
                // mark the intent so that onResume skips message dispatch
                data.putExtra(Intent.ACTION_VIEW,
                        18);

                // Replacing the activity intent with the result lets onResume, which runs after
                // onActivityResult, see the 18 marker. A returned "123-456-789" is stored as
                // "123456789".
                setIntent(data);
            }
            break;
        }
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        case R.id.JoinMeetingRecentMeetingsButton:
            // record for app-analytics.
            EventDispatcher2.dispatch(
                    EventDispatcher2.createEvent(EventType.JOIN_RECENTMEETINGS_SELECTED));
            
            Intent recentMeetingsIntent = new Intent(this,
                    RecentMeetingsActivityPhone.class);
            // Request code 1 ties the result back to the matching case in onActivityResult.
            startActivityForResult(recentMeetingsIntent, 1);
            break;

        case R.id.LabsSendFeedbackButton:
            // A new dialog fragment is created on each click and shown under the tag
            // LABS_FEEDBACK_TAG.
            LabsFeedbackDialogFragment dlgFragment = new LabsFeedbackDialogFragment();
            // Create the feedback dialog fragment as a dialog or full-screen depending on the device
            dlgFragment.setStyle(
                LabsFeedbackDialogFragment.STYLE_NO_FRAME,
                SettingsFactory.getInstance().useDialogTheme() ?
                        android.R.style.Theme_Holo_Light_Dialog_NoActionBar
                        : android.R.style.Theme_Holo_Light_NoActionBar);
            dlgFragment.show(getFragmentManager(), "LABS_FEEDBACK_TAG");

            // event tracking
            EventDispatcher2
                    .dispatch(EventDispatcher2.createEvent(EventType.LABS_FEEDBACK)
                            .addField(EventField.SOURCE, "Home"));
            break;

        default:
            // Any other id is reported through ErrorReporter, with a new Exception carrying the
            // stack trace.
            ErrorReporter.report("Default case for onClick() reached, this should not happen.",
                    new Exception());
        }

    }

    /*
     * (non-Javadoc)
     * @see com.seltaren.universal.ui.activities.UIControllerChildActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        LogEntry.log("HomeScreenActivityPhone.onCreate() called");
        setContentView(R.layout.homescreen);
        EventDispatcher2.dispatch(EventDispatcher2.createEvent(EventType.APP_LAUNCH_SCREEN));

        // When the resource is false, only the join fragment is shown, with no tabs and no pager
        // adapter hookup.
        if (getResources().getBoolean(R.bool.isLoginSupported)) {
            setupTabs();
        } else {
            android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.add(android.R.id.content, joinMeetingFragment);
            transaction.commit();
        }

        View view = findViewById(R.id.LabsSendFeedbackButton);
        view.setOnClickListener(this);

        // track this screen.
        ScreenTracker.trackScreen(this);

        String message = PreferenceStore.getPendingMessage();
        // A pending message from PreferenceStore is shown as a long toast; null means there is
        // none.
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both items route to onMenuItemClick on this activity instead of onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.homescreen_menu, menu);
        menu.findItem(R.id.action_labs).setOnMenuItemClickListener(this);
        menu.findItem(R.id.action_settings).setOnMenuItemClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Screen tracking is cleared and then flushed when the activity is destroyed.
        ScreenTracker.clear();
        ScreenTracker.flush();
        if (hostController != null) {
            LogEntry.log("HomeScreenActivity.onDestroy() called");
        }
    }

    /**
     * Overrides onKeyDown to intercept device-level input keys
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back and the four d-pad keys; every other key returns false without calling
        // super.
        boolean handled = false;

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // if in schedule meeting fragment, then call cleanup
            // dont exit application
            if (mode == Mode.HOST
                    && pagerAdapter.getItem(1) instanceof ScheduleMeetingFragment) {
                // Runs only when mode is HOST and the adapter's second page is a
                // ScheduleMeetingFragment. In every other case, including a null mode, the app
                // exits through exitApplication(2).
                hostController.cleanup();
            } else {
                // default behavior here, exit
                ((G2MApplication) this.getApplication()).exitApplication(2);
            }
            handled = true;
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_DOWN:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            // consume d-pad keys
            handled = true;
            break;
        }

        return handled;
    }

    /*
     * (non-Javadoc)
     * @see android.view.MenuItem.OnMenuItemClickListener#onMenuItemClick(android.view.MenuItem)
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns false only for an item id not listed below.
        boolean handled = true;

        switch (item.getItemId()) {

        case R.id.action_labs:
            startActivity(new Intent(this, LabsActivity.class));

            // event tracking
            EventDispatcher2
                    .dispatch(EventDispatcher2.createEvent(EventType.LABS_SELECTED)
                            .addField(EventField.SOURCE, "PhoneActionBar"));

            break;
        case R.id.action_settings:
            // record for app-analytics.
            EventDispatcher2.dispatch(EventDispatcher2
                    .createEvent(EventType.SETTINGS_SELECTED));

            startActivity(new Intent(this, ApplicationSettingsActivity.class));
            break;
        default:
            handled = false;
            break;

        }
        return handled;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with pagerAdapter.resume() in onResume.
        pagerAdapter.pause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // nothing to do when finishing
        if (finishRequested) {
            // finishRequested comes from the parent class; returning here also skips
            // pagerAdapter.resume().
            return;
        }

        // Set feedback box visibility
        LinearLayout feedbackBox = (LinearLayout) findViewById(R.id.HomeScreenLabsFeedbackLayout);
        // The box is hidden on every resume and shown again only by the check below.
        feedbackBox.setVisibility(View.GONE);

        // check whether the labs feedback box should be shown to the user.
        if (TourHelper.isEnabled() && TourHelper.isFeedbackPending()) {
            // The loop stops at the first completed TourPage, so at most one animation starts,
            // however many pages are done.
            for (TourPage tourPage : TourPage.values()) {
                if (TourHelper.isPageCompleted(tourPage)) {
                    // convert dp to pixel
                    final float currentPixelValue = TypedValue
                            .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
                                    .getDisplayMetrics());
                    // Worked example: at density 2, 100dp is 200px, so the value runs from -200 to
                    // 0 over 1000 ms. The height is 200 + value, rising from 0 to 200, and the top
                    // padding is value, rising from -200 to 0, which slides the box down into full
                    // view.
                    ValueAnimator feedbackBoxAnimator = ValueAnimator.ofFloat(currentPixelValue
                            * -1, 0);
                    feedbackBoxAnimator.setDuration(1000);

                    // slide the feedback box in
                    feedbackBoxAnimator
                            .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float value = (Float) animation.getAnimatedValue();
                                    feedbackBox.setLayoutParams(new LinearLayout.LayoutParams(
                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                            (int) (currentPixelValue + value)));
                                    feedbackBox.setPadding(0, (int) value, 0, 0);
                                }
                            });
                    feedbackBoxAnimator.start();
                    feedbackBox.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }

        if (!G2MApplication.isAppInForeground()) {
            // track the return to the foreground.
            ScreenTracker.trackForeground(this);
        }

        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {
            // getInt returns 0 when the key is missing, so extras without the marker dispatch a
            // message with what 0.
            int returnIntent = intent.getExtras().getInt(Intent.ACTION_VIEW);
            // The recent-meeting marker set in onActivityResult. This path resumes the pager and
            // returns before the extra is reset below.
            if (returnIntent == 18) {
                // JoinMeetingFragment.onResume joins the picked meeting and clears the marker
                pagerAdapter.resume();
                return;
            }

            // Any other value is handed to dispatchMessage as msg.what, including the -1 left by
            // an earlier resume.
            Message msg = new Message();
            msg.what = returnIntent;
            dispatchMessage(msg);
        }

        // clean up this extra.
        intent.putExtra(Intent.ACTION_VIEW, -1);
        // Resetting the extra to -1 stops the same code from being dispatched again on the next
        // resume; the reset runs even when the intent had no extras.
        this.setIntent(intent);
        pagerAdapter.resume();
    }

}
