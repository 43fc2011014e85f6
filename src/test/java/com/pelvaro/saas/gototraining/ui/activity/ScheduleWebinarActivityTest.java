package com.pelvaro.saas.gototraining.ui.activity;

import static com.pelvaro.saas.gototraining.ui.activity.AuthActivityTest.message;
import static com.pelvaro.saas.gototraining.ui.activity.NPSSurveyTest.answer;
import static com.pelvaro.saas.gototraining.ui.activity.NPSSurveyTest.mixpanelNPS;
import static com.pelvaro.saas.gototraining.ui.activity.NPSSurveyTest.score;
import static com.pelvaro.saas.gototraining.ui.activity.NPSSurveyTest.send;
import static com.pelvaro.saas.gototraining.ui.activity.NPSSurveyTest.survey;
import static com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivityTest.row;
import static com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivityTest.signedInOrganizerHome;
import static com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivityTest.text;
import static com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivityTest.texts;
import static com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivityTest.until;
import static com.pelvaro.saas.gototraining.ui.activity.WebinarSummaryActivityTest.latestDialog;
import static com.pelvaro.saas.gototraining.ui.activity.WebinarSummaryActivityTest.loaded;
import static com.pelvaro.saas.gototraining.ui.activity.WebinarSummaryActivityTest.open;
import static com.pelvaro.saas.gototraining.ui.activity.WebinarSummaryActivityTest.openSummary;
import static com.pelvaro.saas.gototraining.ui.activity.WebinarSummaryActivityTest.pickTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvaro.nps.ui.NPSSurveyActivity;
import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.networking.data.pre_session.RecurrenceType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Scheduling (a single session, a weekly series, custom times; a start in the past refused), cancelling, and the survey after scheduling. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleWebinarActivityTest {

    @Test
    public void singleSessionScheduledIsReadBackAndTheNextOneAsksForFeedbackThatReachesMixpanel() throws Exception {
        ActivityController<ScheduleWebinarActivity> schedule = openSchedule("Customer round table");
        String proposed = text(schedule.get(), R.id.schedule_webinar_start_time) + " - "
                + text(schedule.get(), R.id.schedule_webinar_end_time) + " ";
        ActivityController<WebinarSummaryActivity> scheduled = save(schedule);
        WebinarSummaryActivity summary = scheduled.get();
        assertEquals("Webinar scheduled", ShadowToast.getTextOfLatestToast());
        assertEquals("Customer round table", text(summary, R.id.toolbar_title));
        assertTrue(text(summary, R.id.webinar_time), text(summary, R.id.webinar_time).startsWith(proposed));
        assertEquals(View.GONE, summary.findViewById(R.id.webinar_times).getVisibility());
        View joinBottomSheet = summary.findViewById(R.id.organizer_join_bottom_sheet);
        until(() -> joinBottomSheet.getVisibility() == View.VISIBLE);
        assertEquals("Got it", text(joinBottomSheet, R.id.organizer_join_bottom_sheet_got_it));
        joinBottomSheet.findViewById(R.id.organizer_join_bottom_sheet_got_it).performClick();
        until(() -> joinBottomSheet.getVisibility() == View.GONE);

        // back at the organizer home, the organizer, having seen the join bottom sheet, schedules another webinar
        summary.onBackPressed();
        summary = save(openSchedule(open(scheduled, OrganizerHomeScreenActivity.class), "Customer round table, second part")).get();
        TextView action = (TextView) summary.findViewById(android.support.design.R.id.snackbar_action);
        assertEquals("Send feedback", action.getText().toString());
        action.performClick();
        NPSSurveyActivity survey = survey(summary);
        score(survey, 8);
        String verbatim = "easy to schedule " + System.nanoTime();
        ((EditText) survey.findViewById(R.id.nps_activity_verbatim_edittext)).setText(verbatim);
        send(survey);
        answer(summary, survey);
        JSONObject nps = mixpanelNPS("Verbatim", verbatim);
        assertEquals("Post Schedule", nps.getString("Source"));
        assertEquals("Sent", nps.getString("User_Action"));
        assertEquals("8", nps.getString("Score"));
    }

    @Test
    public void weeklySeriesOverTheProposedMonthIsReadBackWithItsSessions() throws Exception {
        ActivityController<ScheduleWebinarActivity> schedule = openSchedule("Weekly office hours");
        ((Spinner) schedule.get().findViewById(R.id.schedule_webinar_recurrence_spinner)).setSelection(RecurrenceType.WEEKLY.ordinal());
        View recurrenceEnd = schedule.get().findViewById(R.id.schedule_webinar_recurrence_end_layout);
        until(() -> recurrenceEnd.getVisibility() == View.VISIBLE);
        WebinarSummaryActivity summary = save(schedule).get();
        assertEquals("Weekly office hours", text(summary, R.id.toolbar_title));
        assertEquals("5 sessions", text(summary, R.id.webinar_times));
    }

    @Test
    public void customTimesScheduledAreReadBackAsOneWebinar() throws Exception {
        ActivityController<ScheduleWebinarActivity> schedule = openSchedule("Two-part workshop");
        ((Spinner) schedule.get().findViewById(R.id.schedule_webinar_recurrence_spinner)).setSelection(RecurrenceType.CUSTOM.ordinal());
        ActivityController<ScheduleEditMultipleWebinarActivity> custom = open(schedule, ScheduleEditMultipleWebinarActivity.class);
        RecyclerView times = (RecyclerView) custom.get().findViewById(R.id.schedule_times_list);
        row(times, 2).findViewById(R.id.add_another_session).performClick();
        until(() -> times.getAdapter().getItemCount() == 4);
        custom.get().findViewById(R.id.save_button).performClick();
        WebinarSummaryActivity summary = loaded(open(custom, WebinarSummaryActivity.class).get());
        assertEquals("Two-part workshop", text(summary, R.id.toolbar_title));
        assertEquals("2 sessions", text(summary, R.id.webinar_times));
    }

    @Test
    public void startInThePastIsRefusedWithItsMessage() throws Exception {
        ActivityController<ScheduleWebinarActivity> schedule = openSchedule("Yesterday's news");
        schedule.get().findViewById(R.id.schedule_webinar_start_date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) latestDialog();
        Calendar today = Calendar.getInstance();
        datePicker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickTime(schedule.get().findViewById(R.id.schedule_webinar_start_time), 0);
        schedule.get().findViewById(R.id.save_button).performClick();
        until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("The start time is in the past.", message(ShadowDialog.getLatestDialog()));
        assertTrue(schedule.get().findViewById(R.id.save_button).isEnabled());
    }

    @Test
    public void webinarAndWholeSeriesCancelledLeaveTheUpcomingList() throws Exception {
        String[][] cancels = {{"Release preview", "Cancel this webinar? Registrants will be notified."},
                {"Onboarding training", "Cancel all sessions of this webinar? Registrants will be notified."}};
        for (String[] cancel : cancels) {
            ActivityController<WebinarSummaryActivity> summary = openSummary(cancel[0]);
            shadowOf(Looper.getMainLooper()).idle();
            ((ActionMenuView) summary.get().findViewById(R.id.menu_view)).getMenu().performIdentifierAction(R.id.cancel_webinar, 0);
            android.app.AlertDialog confirmation = (android.app.AlertDialog) latestDialog();
            assertEquals(cancel[1], message(confirmation));
            confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            RecyclerView upcoming = (RecyclerView) open(summary, OrganizerHomeScreenActivity.class).get()
                    .findViewById(R.id.upcoming_webinars_list);
            assertEquals("Webinar cancelled", ShadowToast.getTextOfLatestToast());
            List<String> subjects = new ArrayList<>();
            until(() -> { // read again while the list is still loading or changes as it is read
                subjects.clear();
                subjects.addAll(texts(upcoming, R.id.webinar_subject));
                return !subjects.isEmpty();
            });
            assertTrue(subjects.toString(), subjects.contains("Board briefing"));
            assertFalse(subjects.toString(), subjects.contains(cancel[0]));
        }
    }

    /** Signs the organizer in and opens the schedule screen from the organizer home's menu; types the subject. */
    private static ActivityController<ScheduleWebinarActivity> openSchedule(String subject) throws Exception {
        return openSchedule(signedInOrganizerHome(), subject);
    }

    private static ActivityController<ScheduleWebinarActivity> openSchedule(ActivityController<OrganizerHomeScreenActivity> home,
                                                                            String subject) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        ((ActionMenuView) home.get().findViewById(R.id.menu_view)).getMenu().performIdentifierAction(R.id.action_schedule_webinar, 0);
        ActivityController<ScheduleWebinarActivity> schedule = open(home, ScheduleWebinarActivity.class);
        ((EditText) schedule.get().findViewById(R.id.schedule_webinar_subject)).setText(subject);
        return schedule;
    }

    /** Saves the schedule; answers the summary of the webinar scheduled, once loaded. */
    private static ActivityController<WebinarSummaryActivity> save(ActivityController<ScheduleWebinarActivity> schedule) throws Exception {
        schedule.get().findViewById(R.id.save_button).performClick();
        ActivityController<WebinarSummaryActivity> summary = open(schedule, WebinarSummaryActivity.class);
        loaded(summary.get());
        return summary;
    }
}
