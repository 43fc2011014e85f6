/*
 * Shows one webinar's summary to its organizer and lets them join, share, edit or cancel it. On
 * each start it sends four fetches by webinar key (details, registrants, panelists, co-organizers)
 * through the out-of-session controller. Each result comes back as a subscribed bus event that
 * fills the shared webinarSummary model and redraws the screen. A counter keeps the progress bar
 * up until every pending request has answered. First-run extras are stored in private activity
 * preferences: a one-time organizer-join bottom sheet and a one-time feedback prompt after
 * scheduling.
 */
package com.pelvaro.saas.gototraining.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.nps.controller.NPSController;
import com.pelvaro.nps.ui.NPSSurveyActivity;
import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.controller.api.IOrganizerJoinController;
import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;
import com.pelvaro.saas.gototraining.event.ForceLogoutEvent;
import com.pelvaro.saas.gototraining.event.join.JoinRESTFailedEvent;
import com.pelvaro.saas.gototraining.event.join.OrganizerJoinRESTSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarDetailsReceivedEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarNotInSessionEvent;
import com.pelvaro.saas.gototraining.event.pre_session.CancelWebinarFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.CancelWebinarSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.pre_session.CoOrganizersFetchFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.CoOrganizersReceivedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.PanelistsFetchFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.PanelistsReceivedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.RegistrantsFetchFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.RegistrantsReceivedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.WebinarDetailsFetchFailedEvent;
import com.pelvaro.saas.gototraining.feedback.IFeedbackController;
import com.pelvaro.saas.gototraining.model.WebinarSummary;
import com.pelvaro.saas.gototraining.model.api.IWebinarSummary;
import com.pelvaro.saas.gototraining.networking.data.join.WebinarDetailsV2;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.networking.data.join.attendee.RegistrantDetails;
import com.pelvaro.saas.gototraining.networking.data.pre_session.WebinarType;
import com.pelvaro.saas.gototraining.telemetry.NPSEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.SchedulingEventBuilder;
import com.pelvaro.saas.gototraining.ui.util.LocaleUtils;
import com.pelvaro.saas.gototraining.ui.util.ShareUtils;
import com.pelvaro.saas.gototraining.ui.util.TimeUtils;
import com.pelvaro.saas.gototraining.ui.util.TimeZoneUtil;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

public class WebinarSummaryActivity extends BaseActivity implements ActionMenuView.OnMenuItemClickListener, View.OnClickListener {

    /**
     * Boolean extra that is true when the caller has just scheduled this webinar; it drives the
     * success toast and the feedback prompt, and is passed on to the edit screens.
     */
    private static final String INTENT_EXTRA_JUST_SCHEDULED = "INTENT_EXTRA_JUST_SCHEDULED";
    public static final String INTENT_EXTRA_WEBINAR_KEY = "INTENT_EXTRA_WEBINAR_KEY";
    /**
     * Bundle key that keeps slideDownAnimationShown across recreation, so the timezone warning
     * slides in only once per screen.
     */
    private static final String IS_SLIDE_DOWN_ANIMATION_SHOWN = "IS_SLIDE_DOWN_ANIMATION_SHOWN";
    /**
     * Preference key set once the organizer-join bottom sheet has been dismissed; after that the
     * sheet is never offered again.
     */
    private static final String SHARED_PREF_ORGANIZER_JOIN_BOTTOM_SHEET_SEEN = "SHARED_PREF_ORGANIZER_JOIN_BOTTOM_SHEET_SEEN";
    /**
     * Preference key written as soon as the post-schedule feedback snackbar is shown, which limits
     * that prompt to a single showing.
     */
    private static final String HAS_SHOWN_SCHEDULE_NPS_PROMPT = "HAS_SHOWN_SCHEDULE_NPS_PROMPT";
    /**
     * Request code for the survey activity; onActivityResult routes only this code to
     * handleNPSSurveyResult.
     */
    private static final int NPS_REQUEST_CODE = 1;

    /**
     * Tags for switchContentLayout: the first hides the summary and join button while loading, the
     * second shows them.
     */
    private static final int LOADING_WEBINAR_SUMMARY_VIEW = 0;
    private static final int DISPLAY_WEBINAR_SUMMARY = 1;
    /**
     * Score reported when a survey result arrives without a "score" extra.
     */
    private static final int NPS_SCORE_UNDEFINED = -1;

    @Inject
    IAuthController authController;
    @Inject
    IOrganizerJoinController organizerJoinController;
    @Inject
    IOutOfSessionController outOfSessionController;
    @Inject
    IFeedbackController feedbackController;
    @Inject
    SchedulingEventBuilder schedulingEventBuilder;
    @Inject
    NPSController.NPSEnvironment npsEnvironment;
    @Inject
    NPSEventBuilder npsEventBuilder;

    private FloatingActionButton joinWebinarButton;
    private ActionMenuView menuView;
    private View dimView;
    private LinearLayout contentLayout;
    private ScrollView webinarSummaryLayout;
    private ProgressBar progressBar;
    private RelativeLayout bottomSheet;
    /**
     * Error dialog built by handleError. Once it holds a dialog, later fetch errors add no second
     * dialog.
     */
    private AlertDialog alertDialog;

    private TextView webinarId;
    private TextView webinarDate;
    private TextView toolbarTitle;
    private TextView webinarTime;
    private TextView webinarTimes;
    private TextView organizerName;
    private TextView moreStaffMembers;
    private TextView scheduledTimezoneWarning;

    private TextView registrantCount;
    private TextView registeredTodayCount;

    private TextView webinarDescription;
    private TextView webinarLanguage;

    /**
     * Model shared by all event handlers; it starts without details and is filled in piece by
     * piece as fetch events arrive.
     */
    private IWebinarSummary webinarSummary;
    /**
     * Number of requests still waiting for an answer; each fetch or cancel adds one and each
     * matching response event takes one away.
     */
    private int progressBarCount;
    /**
     * True once the timezone warning has played its slide-down animation; saved in the instance
     * state so a rotation does not replay it.
     */
    private boolean slideDownAnimationShown;
    /**
     * Key read from the launching intent and used for every fetch; the screen cannot load anything
     * without it.
     */
    private String webinarKey;

    /**
     * Launches this screen for the given webinar key, flagging whether it was scheduled just now.
     */
    public static void start(Context context, String webinarKey, boolean justScheduled) {
        Intent intent = new Intent(context, WebinarSummaryActivity.class);
        intent.putExtra(INTENT_EXTRA_WEBINAR_KEY, webinarKey);
        intent.putExtra(INTENT_EXTRA_JUST_SCHEDULED, justScheduled);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webinar_summary);
        // The prompt and toast run only on a fresh creation, so a configuration change does not
        // repeat them.
        if (savedInstanceState == null) {
            // The feedback snackbar wins over the toast only when the webinar was just scheduled,
            // the prompt has never been shown, and the organizer-join sheet was already dismissed,
            // so the two overlays never compete on the same launch.
            if (shouldShowNPSPrompt() && hasOrganizerJoinBottomSheetBeenSeen()) {
                showScheduleNPSPrompt();
            } else if (getIntent().getBooleanExtra(INTENT_EXTRA_JUST_SCHEDULED, false)) {
                Toast.makeText(WebinarSummaryActivity.this, R.string.schedule_successful, Toast.LENGTH_LONG).show();
            }
        } else {
            // On recreation only the animation flag is restored; all webinar data is fetched again
            // in onStart.
            slideDownAnimationShown = savedInstanceState.getBoolean(IS_SLIDE_DOWN_ANIMATION_SHOWN);
        }

        webinarSummary = new WebinarSummary();
        // getExtras() must not be null here, so the activity is meant to be opened through
        // start().
        webinarKey = getIntent().getExtras().getString(INTENT_EXTRA_WEBINAR_KEY);
        setupToolbar();
        bindViews();
        // At this point the model has no details yet, so this puts the screen into its loading
        // state with the progress title.
        updateViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart fetches everything again, so returning from the edit, description or
        // language screens shows fresh data. Each call raises progressBarCount, to 4 after a fresh
        // start.
        fetchWebinarDetails();
        fetchWebinarRegistrants();
        fetchWebinarPanelists();
        fetchWebinarCoOrganizers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items go into the toolbar's ActionMenuView rather than the framework menu argument;
        // clearing it first keeps repeated calls from duplicating items.
        final Menu viewMenu = menuView.getMenu();
        viewMenu.clear();
        getMenuInflater().inflate(R.menu.menu_webinar_summary, viewMenu);
        IWebinarDetails webinarDetails = webinarSummary.getWebinarDetails();
        // Before details arrive the cancel item keeps its inflated title.
        // onWebinarDetailsReceivedEvent calls invalidateOptionsMenu so this runs again and picks
        // the single-session or all-sessions wording.
        if(webinarDetails != null) {
            MenuItem cancelMenuItem = viewMenu.findItem(R.id.cancel_webinar);
            WebinarType webinarType = webinarDetails.getWebinarType();
            if (webinarType == WebinarType.SINGLE_SESSION) {
                cancelMenuItem.setTitle(R.string.cancel_webinar);
            } else {
                cancelMenuItem.setTitle(R.string.cancel_all_sessions);
            }
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Stays true for the items handled here; the default branch turns it false.
        boolean isHandled = true;

        switch (menuItem.getItemId()) {
            case R.id.action_top_faqs:
                TopFaqsActivity.start(this);
                break;

            case R.id.action_report_problem:
                feedbackController.reportProblem();
                break;

            case R.id.action_about_app:
                AboutAppActivity.start(this);
                break;

            case R.id.cancel_webinar:
                showConfirmCancelationDialog();
                break;

            case R.id.action_share_webinar:
                IWebinarDetails webinarDetails = webinarSummary.getWebinarDetails();
                if (webinarDetails != null) {
                    ShareUtils.shareWebinar(this, webinarDetails);
                    schedulingEventBuilder.onShareWebinarAttempt(webinarDetails);
                }
                // falls through: sharing is reported as not handled

            default:
                isHandled = false;
                break;
        }
        return isHandled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is handled here with navigateUpFromSameTask, the same as the back key. Anything else
        // goes to the superclass.
        boolean isHandled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                break;

            default:
                isHandled = super.onOptionsItemSelected(item);
                break;
        }
        return isHandled;
    }

    @Override
    public void onClick(View view) {
        // Read on every click so the just-scheduled state travels with the user into the edit,
        // description and language screens.
        boolean justScheduled = getIntent().getBooleanExtra(INTENT_EXTRA_JUST_SCHEDULED, false);
        switch (view.getId()) {
            case R.id.staff_members_layout:
                WebinarStaffActivity.start(this, webinarSummary);
                break;

            case R.id.toolbar_title:
            case R.id.basics_layout:
                // Tapping the title or basics area before details load does nothing, because the
                // edit screen needs the webinar key from the details.
                if (webinarSummary.getWebinarDetails() != null) {
                    ScheduleEditMultipleWebinarActivity.startForEdit(this, webinarSummary.getWebinarDetails().getWebinarKey(), justScheduled);
                }
                break;
            case R.id.webinar_description_layout:
                WebinarDescriptionActivity.start(this, webinarSummary.getWebinarDetails(), justScheduled);
                break;

            case R.id.join_webinar:
                // The button stays disabled until a join success, join failure or not-in-session
                // event turns it back on, which stops repeated taps from starting overlapping
                // joins.
                joinWebinarButton.setEnabled(false);
                joinWebinarAsPanelist();
                break;

            case R.id.dim_view:
                // The dim view also appears during cancellation; a tap on it dismisses only while
                // the bottom sheet is showing.
                if (bottomSheet.getVisibility() == View.VISIBLE) {
                    dismissOrganizerJoinBottomSheet();
                }
                break;

            case R.id.organizer_join_bottom_sheet_got_it:
                dismissOrganizerJoinBottomSheet();
                break;

            case R.id.organizer_join_bottom_sheet_show_me_more:
                OrganizerOnboardingActivity.start(this);
                dismissOrganizerJoinBottomSheet();
                break;

            case R.id.webinar_language_layout:
                WebinarLocaleActivity.start(this, webinarSummary.getWebinarDetails(), justScheduled);
                break;
        }
    }

    /**
     * Joins using the organizer's name and email from the loaded details. The join button becomes
     * visible only after details are set, so details are present when this runs from a click.
     */
    private void joinWebinarAsPanelist() {
        IWebinarDetails webinarDetails = this.webinarSummary.getWebinarDetails();
        organizerJoinController.joinByKey(webinarDetails.getWebinarKey(),
                webinarDetails.getOrganizerName(),
                webinarDetails.getOrganizerEmail());
    }

    @Override
    public void onBackPressed() {
        // Back is treated as Up, so it leads to the parent screen rather than to whatever opened
        // this one.
        NavUtils.navigateUpFromSameTask(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the survey's request code is handled; other results just reach the superclass.
        if (requestCode == NPS_REQUEST_CODE) {
            handleNPSSurveyResult(resultCode, data);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(IS_SLIDE_DOWN_ANIMATION_SHOWN, slideDownAnimationShown);

        super.onSaveInstanceState(outState);
    }

    private void handleNPSSurveyResult(int resultCode, Intent surveyResultData) {
        if (resultCode == Activity.RESULT_OK) {
            // A missing score gives -1, and the verbatim text may be null when absent.
            int score = surveyResultData.getIntExtra("score", NPS_SCORE_UNDEFINED);
            String verbatim = surveyResultData.getStringExtra("verbatim");
            // Result codes other than OK and CANCELED send no telemetry.
            npsEventBuilder.onPostScheduleNPSSent(score, verbatim);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            npsEventBuilder.onPostScheduleNPSCancelled();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The framework title is turned off because the webinar subject goes in the clickable
        // toolbarTitle view instead.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    private void bindViews() {
        menuView = (ActionMenuView) findViewById(R.id.menu_view);
        menuView.setOnMenuItemClickListener(this);
        dimView = findViewById(R.id.dim_view);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);

        webinarSummaryLayout = (ScrollView) findViewById(R.id.webinar_summary_layout);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        webinarId = (TextView) findViewById(R.id.webinar_id);
        webinarDate = (TextView) findViewById(R.id.webinar_date);
        webinarTime = (TextView) findViewById(R.id.webinar_time);
        webinarTimes = (TextView) findViewById(R.id.webinar_times);
        scheduledTimezoneWarning = (TextView) findViewById(R.id.scheduled_timezone_warning);
        organizerName = (TextView) findViewById(R.id.organizer_name);
        GridLayout staffMembersLayout = (GridLayout) findViewById(R.id.staff_members_layout);
        moreStaffMembers = (TextView) findViewById(R.id.more_staff_members);
        registrantCount = (TextView) findViewById(R.id.total_registrant_count);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webinarDescription = (TextView) findViewById(R.id.webinar_description);
        webinarLanguage = (TextView) findViewById(R.id.webinar_language);

        registeredTodayCount = (TextView) findViewById(R.id.registered_today_count);
        joinWebinarButton = (FloatingActionButton) findViewById(R.id.join_webinar);

        LinearLayout basicsLayout = (LinearLayout) findViewById(R.id.basics_layout);

        bottomSheet = (RelativeLayout) findViewById(R.id.organizer_join_bottom_sheet);
        TextView bottomSheetGotIt = (TextView) findViewById(R.id.organizer_join_bottom_sheet_got_it);
        Button bottomSheetShowMeMore = (Button)findViewById(R.id.organizer_join_bottom_sheet_show_me_more);

        toolbarTitle.setOnClickListener(this);
        joinWebinarButton.setOnClickListener(this);
        staffMembersLayout.setOnClickListener(this);
        basicsLayout.setOnClickListener(this);

        GridLayout webinarDescriptionLayout = (GridLayout) findViewById(R.id.webinar_description_layout);
        webinarDescriptionLayout.setOnClickListener(this);

        GridLayout webinarLanguageLayout = (GridLayout) findViewById(R.id.webinar_language_layout);
        webinarLanguageLayout.setOnClickListener(this);

        bottomSheetGotIt.setOnClickListener(this);
        bottomSheetShowMeMore.setOnClickListener(this);
        dimView.setOnClickListener(this);
    }

    private void updateViews() {
        // This is the single redraw used by all the data events. Everything depends on the
        // details, so without them only the loading layout shows, even if staff or registrants
        // have arrived.
        IWebinarDetails webinarDetails = webinarSummary.getWebinarDetails();
        if (webinarDetails != null) {
            updateWebinarTitle();
            updateWebinarDateAndTime();
            updateWebinarDescription();
            updateWebinarLanguage();
            updateRegistrantStats();
            updateStaffDetails();
            switchContentLayout(DISPLAY_WEBINAR_SUMMARY);
            // Runs on every redraw with details; the guard inside keeps the sheet from restarting
            // once it is visible or seen.
            showOrganizerJoinBottomSheet();
        } else {
            switchContentLayout(LOADING_WEBINAR_SUMMARY_VIEW);
        }
    }

    private void updateWebinarTitle() {
        IWebinarDetails webinarDetails = webinarSummary.getWebinarDetails();
        toolbarTitle.setText(webinarDetails.getSubject());
        webinarId.setText(getFormattedWebinarId(webinarDetails.getWebinarId()));
    }

    private void updateWebinarDateAndTime() {
        IWebinarDetails webinarDetails = webinarSummary.getWebinarDetails();

        // One instant that is rendered in two timezones below: the device's and the webinar's.
        Date localStartDate = TimeUtils.iso8601ToDate(webinarDetails.getStartTime());

        // A SimpleDateFormat with no zone set uses the device default, so this is the local
        // calendar date.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd, yyyy");
        String webinarStartDate = sdf.format(localStartDate);
        webinarDate.setText(webinarStartDate);

        TimeZone localTimeZone = TimeZone.getDefault();
        String localStartTime = TimeUtils.iso8601ToFormattedTimeString(webinarDetails.getStartTime(), localTimeZone, this);
        String localEndTime = TimeUtils.iso8601ToFormattedTimeString(webinarDetails.getEndTime(), localTimeZone, this);
        // The formatted line gets local start, local end and the device zone's display name for
        // the start instant.
        String localStartAndEndTime = String.format(getString(R.string.start_and_end_time_text), localStartTime, localEndTime,
                TimeZoneUtil.getTimeZoneDisplayName(localTimeZone, TimeUtils.iso8601ToDate(webinarDetails.getStartTime())));

        webinarTime.setText(localStartAndEndTime);

        // The zone ID comes from the webinar details. An ID TimeZone does not know resolves to
        // GMT.
        TimeZone scheduledTimeZone = TimeZone.getTimeZone(webinarDetails.getTimeZone());
        // hasSameRules compares offsets and daylight rules, not IDs. Two IDs that behave the same
        // therefore show no warning, while a device one hour off from the scheduled zone shows it.
        if (!localTimeZone.hasSameRules(scheduledTimeZone)) {
            SimpleDateFormat sdfAmerica = new SimpleDateFormat("EEE, MMM dd, yyyy");
            sdfAmerica.setTimeZone(scheduledTimeZone);
            // The same start instant is formatted in the scheduled zone, so the date can differ
            // from the local one near midnight.
            String scheduledStartDate = sdfAmerica.format(localStartDate);

            String scheduledTimezoneText = TimeZoneUtil.getTimeZoneDisplayName(scheduledTimeZone, TimeUtils.iso8601ToDate(webinarDetails.getStartTime()));

            String scheduledStartTime = TimeUtils.iso8601ToFormattedTimeString(webinarDetails.getStartTime(), scheduledTimeZone, this);
            String scheduledEndTime = TimeUtils.iso8601ToFormattedTimeString(webinarDetails.getEndTime(), scheduledTimeZone, this);
            // An empty string fills the zone slot because the zone name already appears in the
            // surrounding warning text.
            String scheduledStartAndEndTime = String.format(getString(R.string.start_and_end_time_text), scheduledStartTime, scheduledEndTime, "");

            scheduledTimezoneWarning.setVisibility(View.VISIBLE);
            scheduledTimezoneWarning.setText(String.format(getString(R.string.scheduled_timezone), scheduledTimezoneText, scheduledStartDate, scheduledStartAndEndTime));

            // The animation runs only the first time; later redraws just update the text.
            if (!slideDownAnimationShown) {
                Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
                scheduledTimezoneWarning.startAnimation(slide_down);
                slideDownAnimationShown = true;
            }
        } else {
            scheduledTimezoneWarning.setVisibility(View.GONE);
        }

        // The session count appears only for webinars with more than one session time; for example
        // 3 times shows a count of "3".
        if (webinarDetails.getTimes().size() > 1) {
            webinarTimes.setText(String.format(getString(R.string.webinar_session_count), String.valueOf(webinarDetails.getTimes().size())));
            webinarTimes.setVisibility(View.VISIBLE);
        } else {
            webinarTimes.setVisibility(View.GONE);
        }
    }

    private void updateWebinarLanguage() {
        IWebinarDetails webinarDetails = webinarSummary.getWebinarDetails();
        webinarLanguage.setText(LocaleUtils.getDisplayLanguage(this, webinarDetails.getLocale()));
    }

    private void updateWebinarDescription() {
        IWebinarDetails webinarDetails = webinarSummary.getWebinarDetails();
        // TextUtils.isEmpty is true for null as well as "", so either falls back to the default
        // description text.
        if (TextUtils.isEmpty(webinarDetails.getWebinarDescription())) {
            webinarDescription.setText(R.string.default_description);
        } else {
            webinarDescription.setText(webinarDetails.getWebinarDescription());
        }
    }

    private void updateRegistrantStats() {
        IWebinarDetails webinarDetails = webinarSummary.getWebinarDetails();
        // Details can still be null here, because RegistrationAnalysisTask calls this when it
        // finishes, which may be before details arrive. The total then shows 0.
        registrantCount.setText(String.valueOf(webinarDetails != null ? webinarDetails.getNumberOfRegistrants() : 0));
        registeredTodayCount.setText(String.valueOf(webinarSummary.getRegisteredTodayCount()));
    }

    private void updateStaffDetails() {
        IWebinarDetails webinarDetails = webinarSummary.getWebinarDetails();
        organizerName.setText(String.format(getString(R.string.webinar_organizer), webinarDetails.getOrganizerName()));

        // A missing staff list counts as zero.
        int staffMembersCount = 0;
        if (webinarSummary.getAllStaffMembers() != null) {
            staffMembersCount = webinarSummary.getAllStaffMembers().size();
        }

        // The extra line shows the staff size minus one. With 4 staff members it shows "3"; with 0
        // or 1 it is hidden.
        if (staffMembersCount > 1) {
            moreStaffMembers.setText(String.format(getString(R.string.more_staff_members), String.valueOf(staffMembersCount - 1)));
            moreStaffMembers.setVisibility(View.VISIBLE);
        } else {
            moreStaffMembers.setVisibility(View.GONE);
        }
    }

    /**
     * The display branch leaves the toolbar title alone; updateWebinarTitle sets it before this is
     * called.
     */
    private void switchContentLayout(int tag) {
        switch (tag) {
            case LOADING_WEBINAR_SUMMARY_VIEW:
                toolbarTitle.setText(R.string.progress_text);
                joinWebinarButton.setVisibility(View.GONE);
                webinarSummaryLayout.setVisibility(View.GONE);
                break;
            case DISPLAY_WEBINAR_SUMMARY:
                joinWebinarButton.setVisibility(View.VISIBLE);
                webinarSummaryLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Each fetch raises the progress counter before the request; the matching received or failed
     * event lowers it again.
     */
    private void fetchWebinarDetails() {
        showProgressBar();
        outOfSessionController.getWebinarDetailsByKey(webinarKey);
    }

    private void fetchWebinarRegistrants() {
        showProgressBar();
        outOfSessionController.getWebinarRegistrants(webinarKey);
    }

    private void fetchWebinarPanelists() {
        showProgressBar();
        outOfSessionController.getWebinarPanelists(webinarKey);
    }

    private void fetchWebinarCoOrganizers() {
        showProgressBar();
        outOfSessionController.getWebinarCoOrganizers(webinarKey);
    }

    /**
     * Dims the screen and adds a pending request. The success and failure events undo both.
     */
    private void cancelAllSessions() {
        showDimView();
        showProgressBar();

        // The cast assumes the details object is a WebinarDetailsV2, which is the only type here
        // exposing the recurrence key.
        WebinarDetailsV2 webinarDetails = (WebinarDetailsV2) webinarSummary.getWebinarDetails();
        // A series is cancelled as a whole through its recurrence key; any other type is cancelled
        // by its webinar key.
        if (webinarDetails.getWebinarType() == WebinarType.SERIES) {
            outOfSessionController.cancelAllWebinars(webinarDetails.getRecurrenceKey(), true);
        } else {
            outOfSessionController.cancelWebinar(webinarDetails.getWebinarKey(), true);
        }
    }

    /**
     * A local dialog with a fixed layout, built anew each time; OK only dismisses it.
     */
    private void showWebinarNotStartedDialog() {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setView(getLayoutInflater().inflate(R.layout.dialog_webinar_not_started, null));
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Visibility is switched in onAnimationStart so the dim layer is on screen and on top while it
     * fades in.
     */
    private void showDimView() {
        Animation dimOn = AnimationUtils.loadAnimation(this, R.anim.dim_on);
        dimOn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                dimView.setVisibility(View.VISIBLE);
                dimView.bringToFront();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        dimView.startAnimation(dimOn);
    }

    /**
     * Hides the dim layer only after the fade-out ends, then brings the content back to the front
     * so it receives touches again.
     */
    private void hideDimView() {
        Animation dimOff = AnimationUtils.loadAnimation(this, R.anim.dim_off);
        dimOff.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dimView.setVisibility(View.GONE);
                contentLayout.bringToFront();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        dimView.startAnimation(dimOff);
    }

    /**
     * Every call shows the bar and raises the count. For example, onStart's four fetches take it
     * to 4.
     */
    private synchronized void showProgressBar() {
        progressBarCount++;
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * The bar is hidden only when the count reaches exactly 0. With four fetches outstanding, the
     * bar stays until the fourth response event.
     */
    private synchronized void hideProgressBar() {
        progressBarCount--;
        if (progressBarCount == 0) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Only a 9-character ID is split into three groups, so "123456789" becomes "123 - 456 - 789".
     * Any other length is returned unchanged.
     */
    private String getFormattedWebinarId(String webinarId) {
        return (webinarId.length() == 9)
                ? webinarId.substring(0, 3) + " - " + webinarId.substring(3, 6) + " - " + webinarId.substring(6, 9)
                : webinarId;
    }

    /**
     * Shared by all four fetch-failure events. OK closes this screen, because the summary cannot
     * be shown without its data.
     */
    private synchronized void handleError(final IOutOfSessionController.FailureReason failureReason) {
        String errorMessage;
        switch(failureReason) {
            case AUTH_FAILURE:
                // An auth failure shows no dialog here.
                return;

            case NETWORK_ERROR:
                errorMessage = getString(R.string.schedule_or_edit_error_network_lost);
                break;

            case WEBINAR_NOT_FOUND:
                errorMessage = getString(R.string.schedule_or_edit_error_webinar_not_found);
                break;

            default:
               errorMessage = getString(R.string.schedule_or_edit_error_unknown);
        }

        // The first failure builds and shows the dialog. Later failures, such as three of the four
        // fetches failing together, add nothing.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setMessage(errorMessage);
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Shows the one-time explanation of organizer join: the dim layer fades in first, then the
     * sheet slides up when the fade ends.
     */
    private void showOrganizerJoinBottomSheet() {
        // This guard stops the repeated redraws caused by each arriving event from restarting the
        // animation once the sheet is visible.
        if (!hasOrganizerJoinBottomSheetBeenSeen() && bottomSheet.getVisibility() != View.VISIBLE) {
            Animation dimOn = AnimationUtils.loadAnimation(this, R.anim.dim_on);
            final Animation slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_in_up_short);

            dimOn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The dim view and then the sheet are raised, so the sheet ends up above the
                    // dim layer.
                    dimView.setVisibility(View.VISIBLE);
                    dimView.bringToFront();
                    bottomSheet.bringToFront();
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The sheet becomes visible as its slide begins, right after the dim fade has
                    // finished.
                    bottomSheet.startAnimation(slideUp);
                    bottomSheet.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            dimView.startAnimation(dimOn);
        }
    }

    /**
     * Closes the sheet for good: the seen flag is stored first, then the dim fade-out and the
     * sheet slide-down run at the same time.
     */
    private void dismissOrganizerJoinBottomSheet() {
        SharedPreferences preferences = this.getPreferences(Context.MODE_PRIVATE);
        // apply() writes asynchronously, but the in-memory preferences already return true, so the
        // guard in showOrganizerJoinBottomSheet sees the change at once.
        preferences.edit().putBoolean(SHARED_PREF_ORGANIZER_JOIN_BOTTOM_SHEET_SEEN, true).apply();

        Animation dimOff = AnimationUtils.loadAnimation(this, R.anim.dim_off);
        final Animation slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_out_down_short);

        dimOff.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Ends the dim layer the same way hideDimView does, returning the content to the
                // front.
                dimView.setVisibility(View.GONE);
                contentLayout.bringToFront();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        dimView.startAnimation(dimOff);

        slideDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The sheet is hidden only after sliding out; until then the dim-view click guard
                // still sees it as visible.
                bottomSheet.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        bottomSheet.startAnimation(slideDown);
    }

    /**
     * False until the sheet has been dismissed once; this flag also gates the feedback prompt in
     * onCreate.
     */
    private boolean hasOrganizerJoinBottomSheetBeenSeen() {
        return getPreferences(Context.MODE_PRIVATE).getBoolean(SHARED_PREF_ORGANIZER_JOIN_BOTTOM_SHEET_SEEN, false);
    }

    /**
     * Asks for confirmation before cancelling, using wording that matches the webinar type.
     * Nothing happens while details are still loading.
     */
    private void showConfirmCancelationDialog() {
        if (webinarSummary.getWebinarDetails() == null) {
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        if (webinarSummary.getWebinarDetails().getWebinarType() == WebinarType.SINGLE_SESSION) {
            alertDialog.setMessage(getString(R.string.cancel_webinar_dialog_text));
        } else {
            alertDialog.setMessage(getString(R.string.cancel_all_sessions_dialog_text));
        }

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the positive button starts the cancel request; the negative one just
                // dismisses.
                cancelAllSessions();
            }
        });

        alertDialog.show();
    }

    /**
     * The flag is written when the snackbar is shown, not when it is used, so ignoring the prompt
     * still uses up its single showing.
     */
    private void showScheduleNPSPrompt() {
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        sharedPreferences.edit().putBoolean(HAS_SHOWN_SCHEDULE_NPS_PROMPT, true).apply();

        CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.root_coordinator_layout);

        // An indefinite snackbar stays on screen until the user acts on it or it is swiped away.
        Snackbar snackbar = Snackbar.make(coordinatorLayout, getString(R.string.schedule_nps_prompt), Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.send_feedback, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNPSActivity();
            }
        });
        snackbar.show();
    }


    /**
     * The survey result returns through onActivityResult with NPS_REQUEST_CODE.
     */
    private void showNPSActivity() {
        NPSSurveyActivity.startForResult(getString(R.string.nps_product_name), npsEnvironment, getString(R.string.nps_queue_name), NPS_REQUEST_CODE, this);
    }

    /**
     * True only for a just-scheduled launch whose prompt has not been shown before on this
     * activity's preferences.
     */
    private boolean shouldShowNPSPrompt() {
        boolean justScheduled = getIntent().getBooleanExtra(INTENT_EXTRA_JUST_SCHEDULED, false);
        SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
        boolean alreadyShown = sharedPreferences.getBoolean(HAS_SHOWN_SCHEDULE_NPS_PROMPT, false);
        return justScheduled && !alreadyShown;
    }

    /**
     * A null reason stands for success in sendCancelTelemetry; the failure path passes the enum
     * name.
     */
    private void sendCancelSuccessTelemetry() {
        sendCancelTelemetry(null);
    }

    private void sendCancelFailedTelemetry(String failurereason) {
        sendCancelTelemetry(failurereason);
    }

    /**
     * Reports the cancel outcome together with the current details for either path.
     */
    private void sendCancelTelemetry(String failureReason) {
        IWebinarDetails webinarDetails = webinarSummary.getWebinarDetails();

        schedulingEventBuilder.onCancelWebinarResponse(webinarDetails, failureReason);
    }

    @Subscribe
    public void onWebinarDetailsReceivedEvent(WebinarDetailsReceivedEvent event) {
        // Stores the details, redraws everything, and rebuilds the menu so the cancel title fits
        // the webinar type.
        webinarSummary.setWebinarDetails(event.getWebinarDetails());
        updateViews();
        invalidateOptionsMenu();
        hideProgressBar();
    }

    @Subscribe
    public void onWebinarDetailsFetchFailedEvent(WebinarDetailsFetchFailedEvent event) {
        // Shows the error dialog (unless auth failed) and still releases this request's share of
        // the progress count.
        handleError(event.getFailureReason());
        hideProgressBar();
    }

    @Subscribe
    public void onRegistrantsReceivedEvent(RegistrantsReceivedEvent event) {
        // Registration dates are compared on a background thread; the progress count drops now,
        // before the analysis result is shown.
        new RegistrationAnalysisTask().execute(event.getRegistrants());
        hideProgressBar();
    }

    @Subscribe
    public void onRegistrantsFetchFailedEvent(RegistrantsFetchFailedEvent event) {
        handleError(event.getFailureReason());
        hideProgressBar();
    }

    /**
     * Counts how many registrants signed up today off the main thread. onPostExecute then stores
     * the count and refreshes the stats on the UI thread.
     */
    private class RegistrationAnalysisTask extends AsyncTask<List<RegistrantDetails>, Void, Integer> {
        @Override
        protected Integer doInBackground(List<RegistrantDetails>... params) {
            return getRegisteredTodayCount(params[0]);
        }

        @Override
        protected void onPostExecute(Integer registeredTodayCount) {
            // Runs on the main thread, so it can touch the model and the views directly.
            webinarSummary.setRegisteredTodayCount(registeredTodayCount);
            updateRegistrantStats();
        }

        /**
         * Compares each registration date with today in the device's default calendar. An empty
         * list gives 0.
         */
        private int getRegisteredTodayCount(List<RegistrantDetails> registrants) {
            int count = 0;
            Calendar todayCalendar = Calendar.getInstance();
            for (RegistrantDetails registrantDetails : registrants) {
                Date registrationDate = TimeUtils.iso8601ToDate(registrantDetails.getRegistrationDate());
                Calendar registrationDateCalendar = Calendar.getInstance();
                registrationDateCalendar.setTime(registrationDate);
                // Day-of-year must match together with the year, so the same calendar day in an
                // earlier year does not count.
                if (todayCalendar.get(Calendar.DAY_OF_YEAR) == registrationDateCalendar.get(Calendar.DAY_OF_YEAR) &&
                        todayCalendar.get(Calendar.YEAR) == registrationDateCalendar.get(Calendar.YEAR)) {
                    ++count;
                }
            }
            return count;
        }
    }

    @Subscribe
    public void onPanelistsReceivedEvent(PanelistsReceivedEvent event) {
        // The panelist list goes into the model, and the full redraw updates the staff count.
        webinarSummary.setPanelists(event.getPanelistList());
        updateViews();
        hideProgressBar();
    }

    @Subscribe
    public void onPanelistFetchFailedEvent(PanelistsFetchFailedEvent event) {
        handleError(event.getFailureReason());
        hideProgressBar();
    }

    @Subscribe
    public void onCoOrganizersReceivedEvent(CoOrganizersReceivedEvent event) {
        // Co-organizers are also counted by getAllStaffMembers, so they refresh the same staff
        // line.
        webinarSummary.setCoOrganizers(event.getCoOrganizerList());
        updateViews();
        hideProgressBar();
    }

    @Subscribe
    public void onCoOrganizersFetchFailedEvent(CoOrganizersFetchFailedEvent event) {
        handleError(event.getFailureReason());
        hideProgressBar();
    }

    @Subscribe
    public void onCancelWebinarSuccessfulEvent(CancelWebinarSuccessfulEvent event) {
        // The progress and dim state are released before the screen closes.
        hideProgressBar();
        hideDimView();
        sendCancelSuccessTelemetry();
        // Opens the organizer home screen and closes this one, because the cancelled webinar no
        // longer has a summary to show.
        OrganizerHomeScreenActivity.start(this);
        finish();
        Toast.makeText(WebinarSummaryActivity.this, getString(R.string.cancel_succeeded_toast), Toast.LENGTH_LONG).show();
    }

    @Subscribe
    public void onCancelWebinarFailedEvent(CancelWebinarFailedEvent event) {
        hideProgressBar();
        hideDimView();
        // Telemetry records every failure reason, including auth failures for which no dialog is
        // shown.
        sendCancelFailedTelemetry(event.getFailureReason().name());
        String errorMessage;
        switch (event.getFailureReason()) {
            case AUTH_FAILURE:
                // An auth failure returns here without a dialog.
                return;

            case NETWORK_ERROR:
                errorMessage = getString(R.string.schedule_or_edit_error_network_lost);
                break;

            case WEBINAR_NOT_FOUND:
                errorMessage = getString(R.string.schedule_or_edit_error_webinar_not_found);
                break;

            // Two reasons are handled only for cancellation: a webinar that already ended and one
            // that is in session.
            case WEBINAR_ALREADY_ENDED:
                errorMessage = getString(R.string.cancel_error_webinar_already_ended);
                break;

            case WEBINAR_IN_SESSION:
                errorMessage = getString(R.string.cancel_error_webinar_in_session);
                break;

            default:
                errorMessage = getString(R.string.schedule_or_edit_error_unknown);
                break;
        }
        showErrorDialog(errorMessage);
    }

    @Subscribe
    public void onJoinFailed(JoinRESTFailedEvent event) {
        // The button is re-enabled before the reason is checked, so even the silent auth-error
        // path lets the user try again.
        joinWebinarButton.setEnabled(true);
        String errorMessage;
        switch (event.getRESTFailureReason()) {
            case AUTH_ERROR:
                return;

            case NETWORK_ERROR:
                errorMessage = getString(R.string.message_network_not_available_dialog);
                break;

            case WEBINAR_NOT_FOUND:
                errorMessage = getString(R.string.schedule_or_edit_error_webinar_not_found);
                break;

            default:
                errorMessage = getString(R.string.message_error_has_occurred);
                break;
        }
        showErrorDialog(errorMessage);
    }

    /** Tells the error in a dialog that OK dismisses. */
    private void showErrorDialog(String errorMessage) {
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setMessage(errorMessage);
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Subscribe
    public void onJoinSuccess(OrganizerJoinRESTSuccessfulEvent event) {
        // A successful join needs nothing more here than re-enabling the button.
        joinWebinarButton.setEnabled(true);
    }

    @Subscribe
    public void onWebinarNotInSessionEvent(WebinarNotInSessionEvent event) {
        // The join was accepted but the session has not started, so the user is told and can tap
        // join again later.
        showWebinarNotStartedDialog();
        joinWebinarButton.setEnabled(true);
    }

    @Subscribe
    public void onForceLogout(ForceLogoutEvent event) {
        // Logs out, returns to the splash screen and closes this screen so it cannot be reached
        // again with the old session.
        authController.logout();
        SplashActivity.start(this, false);
        finish();
    }
}
