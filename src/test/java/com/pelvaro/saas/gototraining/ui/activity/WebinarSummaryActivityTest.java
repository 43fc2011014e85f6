package com.pelvaro.saas.gototraining.ui.activity;

import static com.pelvaro.saas.gototraining.ui.activity.AuthActivityTest.message;
import static com.pelvaro.saas.gototraining.ui.activity.HomeScreenActivityTest.awaitStartedActivity;
import static com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivityTest.pick;
import static com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivityTest.row;
import static com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivityTest.signedInOrganizerHome;
import static com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivityTest.text;
import static com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivityTest.texts;
import static com.pelvaro.saas.gototraining.ui.activity.OrganizerHomeScreenActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The summary, edits (subject, times, description, language; a session added to a series) and staff. */
@RunWith(RobolectricTestRunner.class)
public class WebinarSummaryActivityTest {

    @Test
    public void summaryShowsTheWebinarItsRegistrantsAndStaff() throws Exception {
        ActivityController<WebinarSummaryActivity> summary = openSummary("Quarterly product update");
        assertEquals("123 - 456 - 789", text(summary.get(), R.id.webinar_id));
        assertEquals("4", text(summary.get(), R.id.total_registrant_count));
        assertEquals("Organizer: Olivia Organizer", text(summary.get(), R.id.organizer_name));
        assertEquals("+2 more", text(summary.get(), R.id.more_staff_members));
        assertEquals("What is new this quarter", text(summary.get(), R.id.webinar_description));
        assertEquals("English", text(summary.get(), R.id.webinar_language));
        summary.get().findViewById(R.id.staff_members_layout).performClick();
        RecyclerView members = (RecyclerView) open(summary, WebinarStaffActivity.class).get().findViewById(R.id.staff_members_list);
        until(() -> texts(members, R.id.staff_name).equals(List.of("Olivia Organizer", "Cora Coorganizer", "Paul Panelist")));
    }

    @Test
    public void subjectTimesDescriptionAndLanguageEditedAreReadBack() throws Exception {
        ActivityController<WebinarSummaryActivity> summary = openSummary("Release preview");
        RecyclerView times = openTimes(summary, 3);
        ((EditText) row(times, 0).findViewById(R.id.webinar_subject)).setText("Release preview, moved");
        row(times, 1).findViewById(R.id.custom_time_layout).performClick();
        // the time pickers propose the times as listed, in the webinar's time zone: taking them changes nothing
        String listed = times(row(times, 1));
        for (int field : new int[] {R.id.schedule_start_time, R.id.schedule_end_time}) {
            row(times, 1).findViewById(field).performClick();
            ((android.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertEquals(listed, times(row(times, 1)));
        // a week later, from 10:00 to 11:00
        row(times, 1).findViewById(R.id.schedule_start_date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) latestDialog();
        DatePicker date = datePicker.getDatePicker();
        Calendar day = Calendar.getInstance();
        day.set(date.getYear(), date.getMonth(), date.getDayOfMonth() + 7);
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickTime(row(times, 1).findViewById(R.id.schedule_start_time), 10);
        pickTime(row(times, 1).findViewById(R.id.schedule_end_time), 11);
        save(((Activity) times.getContext()).findViewById(R.id.save_button), summary);

        summary.get().findViewById(R.id.webinar_description_layout).performClick();
        ActivityController<WebinarDescriptionActivity> description = open(summary, WebinarDescriptionActivity.class);
        ((EditText) description.get().findViewById(R.id.webinar_description_edit_text)).setText("Moved a week on");
        save(description.get().findViewById(R.id.save_button), summary);

        summary.get().findViewById(R.id.webinar_language_layout).performClick();
        ActivityController<WebinarLocaleActivity> language = open(summary, WebinarLocaleActivity.class);
        ((ListView) language.get().findViewById(R.id.webinar_locale_list)).setItemChecked(2, true); // de_DE
        save(language.get().findViewById(R.id.save_button), summary);

        assertEquals("Release preview, moved", text(summary.get(), R.id.toolbar_title));
        assertEquals("Moved a week on", text(summary.get(), R.id.webinar_description));
        assertEquals("Deutsch", text(summary.get(), R.id.webinar_language));
        assertEquals(DateFormat.getDateInstance(DateFormat.MEDIUM).format(day.getTime()) + " 10:00 AM 11:00 AM",
                times(row(openTimes(summary, 3), 1)));
    }

    @Test
    public void sessionAddedToASeriesIsReadBackAndUpLeadsToTheOrganizerHome() throws Exception {
        ActivityController<WebinarSummaryActivity> summary = openSummary("Onboarding training");
        assertEquals("3 sessions", text(summary.get(), R.id.webinar_times));
        RecyclerView times = openTimes(summary, 5);
        row(times, 4).findViewById(R.id.add_another_session).performClick();
        until(() -> times.getAdapter().getItemCount() == 6);
        ((Activity) times.getContext()).onBackPressed();
        back(summary);
        assertEquals("4 sessions", text(summary.get(), R.id.webinar_times));
        Toolbar toolbar = (Toolbar) summary.get().findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        open(summary, OrganizerHomeScreenActivity.class);
    }

    @Test
    public void staffAddedResentCopiedAndRemoved() throws Exception {
        ActivityController<WebinarSummaryActivity> summary = openSummary("Board briefing");
        summary.get().findViewById(R.id.staff_members_layout).performClick();
        ActivityController<WebinarStaffActivity> staff = open(summary, WebinarStaffActivity.class);
        RecyclerView members = (RecyclerView) staff.get().findViewById(R.id.staff_members_list);
        until(() -> texts(members, R.id.staff_name).equals(List.of("Olivia Organizer", "Paul Panelist")));

        AddStaffActivity add = addStaff(staff, R.id.staff_role_panelist, "Pat Presenter", "pat@pelvaro");
        add.findViewById(R.id.save_button).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(add.getString(R.string.staff_error_invalid_email), message(ShadowDialog.getLatestDialog()));
        ((EditText) add.findViewById(R.id.staff_email_edit_text)).setText("pat@pelvaro.example");
        save(add.findViewById(R.id.save_button), staff);
        add = addStaff(staff, R.id.staff_role_coorganizer, "Eve External", "eve@pelvaro.example");
        save(add.findViewById(R.id.save_button), staff);
        until(() -> texts(members, R.id.staff_name).equals(List.of("Olivia Organizer", "Eve External", "Pat Presenter", "Paul Panelist")));

        pick(member(members, "Pat Presenter").findViewById(R.id.staff_more), R.id.action_resend_invitation_email);
        until(() -> "Invitation sent".equals(ShadowToast.getTextOfLatestToast()));
        pick(member(members, "Pat Presenter").findViewById(R.id.staff_more), R.id.action_copy_join_link);
        ClipData copied = ((ClipboardManager) staff.get().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        assertEquals("Pat Presenter", copied.getDescription().getLabel());
        String link = copied.getItemAt(0).getText().toString();
        assertTrue(link, link.matches("https://broker\\.vendor\\.example/join/1000000000000000004/\\d+"));
        pick(member(members, "Eve External").findViewById(R.id.staff_more), R.id.action_remove_from_staff);
        until(() -> texts(members, R.id.staff_name).equals(List.of("Olivia Organizer", "Pat Presenter", "Paul Panelist")));

        staff.get().onBackPressed();
        back(summary);
        assertEquals("+2 more", text(summary.get(), R.id.more_staff_members));
    }

    /** Signs the organizer in and opens, from the organizer home's list, the summary of its webinar of that subject. */
    static ActivityController<WebinarSummaryActivity> openSummary(String subject) throws Exception {
        ActivityController<OrganizerHomeScreenActivity> home = signedInOrganizerHome();
        RecyclerView upcoming = (RecyclerView) home.get().findViewById(R.id.upcoming_webinars_list);
        until(() -> upcoming.getAdapter().getItemCount() > 0);
        int i = 0;
        while (!text(row(upcoming, i), R.id.webinar_subject).equals(subject)) i++;
        row(upcoming, i).performClick();
        ActivityController<WebinarSummaryActivity> summary = open(home, WebinarSummaryActivity.class);
        loaded(summary.get());
        return summary;
    }

    /** Waits for the summary's four calls (webinar, registrants, panelists, co-organizers) to be answered. */
    static WebinarSummaryActivity loaded(WebinarSummaryActivity summary) throws Exception {
        until(() -> summary.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return summary;
    }

    /** Opens the screen that the shown one started; the shown one stops meanwhile, as on a device. */
    static <T extends Activity> ActivityController<T> open(ActivityController<?> shown, Class<T> screen) throws Exception {
        Intent next = awaitStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        shown.pause().stop();
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Saves with the button, then waits for its screen to finish; the screen below starts again. */
    static void save(View saveButton, ActivityController<?> below) throws Exception {
        saveButton.performClick();
        until(((Activity) saveButton.getContext())::isFinishing);
        back(below);
    }

    /** The screen below starts again once the one above finished; a summary reloads. */
    static void back(ActivityController<?> below) throws Exception {
        below.restart().resume();
        if (below.get() instanceof WebinarSummaryActivity) loaded((WebinarSummaryActivity) below.get());
    }

    /** The summary's "basics" open the session times of the webinar, listed with a header and a footer. */
    static RecyclerView openTimes(ActivityController<WebinarSummaryActivity> summary, int items) throws Exception {
        summary.get().findViewById(R.id.basics_layout).performClick();
        RecyclerView times = (RecyclerView) open(summary, ScheduleEditMultipleWebinarActivity.class).get()
                .findViewById(R.id.schedule_times_list);
        until(() -> times.getAdapter().getItemCount() == items);
        return times;
    }

    private static AddStaffActivity addStaff(ActivityController<WebinarStaffActivity> staff, int role, String name,
                                             String email) throws Exception {
        staff.get().findViewById(R.id.add_staff_button).performClick();
        AddStaffActivity add = open(staff, AddStaffActivity.class).get();
        add.findViewById(role).performClick();
        ((EditText) add.findViewById(R.id.staff_name_edit_text)).setText(name);
        ((EditText) add.findViewById(R.id.staff_email_edit_text)).setText(email);
        return add;
    }

    static void pickTime(View field, int hour) {
        field.performClick();
        TimePickerDialog picker = (TimePickerDialog) latestDialog();
        picker.updateTime(hour, 0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A listed session's start date, start time and end time. */
    private static String times(View session) {
        return text(session, R.id.schedule_start_date) + " " + text(session, R.id.schedule_start_time) + " "
                + text(session, R.id.schedule_end_time);
    }

    static Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static View member(RecyclerView members, String name) {
        for (int i = 0; ; i++) {
            TextView member = (TextView) row(members, i).findViewById(R.id.staff_name);
            if (member != null && member.getText().toString().trim().equals(name)) return row(members, i);
        }
    }
}
