package com.pelvaro.saas.gototraining.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;
import com.pelvaro.saas.gototraining.event.ForceLogoutEvent;
import com.pelvaro.saas.gototraining.event.join.WebinarDetailsReceivedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.AddWebinarToSeriesFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.AddWebinarToSeriesSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.pre_session.CreateWebinarFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.CreateWebinarSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.pre_session.UpdateWebinarFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.UpdateWebinarSuccessfulEvent;
import com.pelvaro.saas.gototraining.event.pre_session.WebinarDetailsFetchFailedEvent;
import com.pelvaro.saas.gototraining.networking.data.join.WebinarDetailsV2;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetailsTime;
import com.pelvaro.saas.gototraining.networking.data.pre_session.EditWebinarParameters;
import com.pelvaro.saas.gototraining.networking.data.pre_session.RecurrenceType;
import com.pelvaro.saas.gototraining.networking.data.pre_session.ScheduleWebinarParameters;
import com.pelvaro.saas.gototraining.networking.data.pre_session.TimeParameters;
import com.pelvaro.saas.gototraining.networking.data.pre_session.WebinarType;
import com.pelvaro.saas.gototraining.telemetry.SchedulingEventBuilder;
import com.pelvaro.saas.gototraining.ui.adapter.WebinarCustomTimesAdapter;
import com.pelvaro.saas.gototraining.ui.fragment.dialog.DatePickerDialogFragment;
import com.pelvaro.saas.gototraining.ui.fragment.dialog.TimePickerDialogFragment;
import com.pelvaro.saas.gototraining.ui.util.TimeUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Schedules a webinar with custom times (one or more sessions), or edits the subject, times and
 * time zone of a scheduled webinar and adds sessions to a series.
 */
public class ScheduleEditMultipleWebinarActivity extends BaseActivity implements
        WebinarCustomTimesAdapter.WebinarCustomTimesOnClickListener, DatePickerDialogFragment.DatePickerListener,
        TimePickerDialogFragment.TimePickerListener, View.OnClickListener {
    private static final String INTENT_EXTRA_SUBJECT = "INTENT_EXTRA_SUBJECT";
    private static final String INTENT_EXTRA_WEBINAR_KEY = "INTENT_EXTRA_WEBINAR_KEY";
    private static final String INTENT_EXTRA_JUST_SCHEDULED = "INTENT_EXTRA_JUST_SCHEDULED";
    private static final String TAG_START_DATE = "START_DATE:";
    private static final String TAG_START_TIME = "START_TIME:";
    private static final String TAG_END_TIME = "END_TIME:";

    @Inject
    IAuthController authController;
    @Inject
    IOutOfSessionController outOfSessionController;
    @Inject
    SchedulingEventBuilder schedulingEventBuilder;

    private String webinarKey;
    private IWebinarDetails webinarDetails;
    private WebinarCustomTimesAdapter customTimesAdapter;
    private ProgressBar progressBar;
    private View saveButton;

    public static void start(Context context, String subject) {
        Intent intent = new Intent(context, ScheduleEditMultipleWebinarActivity.class);
        intent.putExtra(INTENT_EXTRA_SUBJECT, subject);
        context.startActivity(intent);
    }

    public static void startForEdit(Context context, String webinarKey, boolean justScheduled) {
        Intent intent = new Intent(context, ScheduleEditMultipleWebinarActivity.class);
        intent.putExtra(INTENT_EXTRA_WEBINAR_KEY, webinarKey);
        intent.putExtra(INTENT_EXTRA_JUST_SCHEDULED, justScheduled);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_edit_multiple_webinar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        webinarKey = getIntent().getStringExtra(INTENT_EXTRA_WEBINAR_KEY);
        getSupportActionBar().setTitle(isEditMode() ? R.string.edit_webinar_activity_title : R.string.schedule_webinar_activity_title);

        TimeZone timeZone = TimeZone.getDefault();
        customTimesAdapter = new WebinarCustomTimesAdapter(this, getIntent().getStringExtra(INTENT_EXTRA_SUBJECT),
                new ArrayList<TimeParameters>(), timeZone, timeZone, 0, isEditMode(), this, WebinarType.SEQUENCE);
        RecyclerView timesList = (RecyclerView) findViewById(R.id.schedule_times_list);
        timesList.setLayoutManager(new LinearLayoutManager(this));
        timesList.setAdapter(customTimesAdapter);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        saveButton = findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (isEditMode()) {
            showProgress();
            outOfSessionController.getWebinarDetailsByKey(webinarKey);
        }
    }

    private boolean isEditMode() {
        return webinarKey != null;
    }

    private boolean isJustScheduled() {
        return getIntent().getBooleanExtra(INTENT_EXTRA_JUST_SCHEDULED, false);
    }

    private void showProgress() {
        saveButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        saveButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        showProgress();
        if (isEditMode()) {
            EditWebinarParameters editWebinarParameters = new EditWebinarParameters();
            editWebinarParameters.setSubject(customTimesAdapter.getWebinarSubject());
            editWebinarParameters.setTimes(getFutureTimes());
            editWebinarParameters.setTimeZone(customTimesAdapter.getSelectedTimeZone());
            outOfSessionController.updateWebinarInfo(webinarKey, editWebinarParameters, customTimesAdapter.isNotifyChecked());
        } else {
            List<TimeParameters> times = customTimesAdapter.getWebinarTimes();
            ScheduleWebinarParameters scheduleWebinarParameters = new ScheduleWebinarParameters(
                    customTimesAdapter.getWebinarSubject(), times, getScheduledWebinarType());
            scheduleWebinarParameters.setTimeZone(customTimesAdapter.getSelectedTimeZone());
            outOfSessionController.createWebinar(scheduleWebinarParameters);
        }
    }

    private WebinarType getScheduledWebinarType() {
        return customTimesAdapter.getWebinarTimes().size() == 1 ? WebinarType.SINGLE_SESSION : customTimesAdapter.getWebinarType();
    }

    private List<TimeParameters> getFutureTimes() {
        List<TimeParameters> futureTimes = new ArrayList<>();
        for (TimeParameters timeParameters : customTimesAdapter.getWebinarTimes()) {
            if (!timeParameters.isPastWebinar()) {
                futureTimes.add(timeParameters);
            }
        }
        return futureTimes;
    }

    private List<SchedulingEventBuilder.EditSubAction> getEditedProperties() {
        List<SchedulingEventBuilder.EditSubAction> editedProperties = new ArrayList<>();
        if (!customTimesAdapter.getWebinarSubject().equals(webinarDetails.getSubject())) {
            editedProperties.add(SchedulingEventBuilder.EditSubAction.SUBJECT);
        }
        if (!customTimesAdapter.getSelectedTimeZone().getID().equals(webinarDetails.getTimeZone())) {
            editedProperties.add(SchedulingEventBuilder.EditSubAction.TIMEZONE);
        }
        editedProperties.add(SchedulingEventBuilder.EditSubAction.TIME);
        return editedProperties;
    }

    private Calendar toCalendar(String iso8601DateTime) {
        Calendar calendar = Calendar.getInstance(customTimesAdapter.getInitialTimeZone());
        calendar.setTime(TimeUtils.iso8601ToDate(iso8601DateTime));
        return calendar;
    }

    /** The pickers show a date in the device's time zone: the one that shows there the listed date and time. */
    private Date toPickerDate(String iso8601DateTime) {
        Calendar calendar = toCalendar(iso8601DateTime);
        Calendar picker = Calendar.getInstance();
        picker.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
        return picker.getTime();
    }

    private void showStartDatePicker(int sessionNumber) {
        DatePickerDialogFragment.showDatePickerDialog(TAG_START_DATE + sessionNumber,
                toPickerDate(customTimesAdapter.getWebinarTimes().get(sessionNumber).getStartTime()),
                getSupportFragmentManager());
    }

    @Override
    public void showStartDatePickerDialog(int sessionNumber, String initialDateTimeString, TimeZone timeZone) {
        showStartDatePicker(sessionNumber);
    }

    @Override
    public void showStartTimePickerDialog(int sessionNumber, String initialDateTimeString, TimeZone timeZone) {
        TimePickerDialogFragment.showTimePickerDialog(TAG_START_TIME + sessionNumber,
                toPickerDate(initialDateTimeString), getSupportFragmentManager());
    }

    @Override
    public void showEndTimePickerDialog(int sessionNumber, String initialDateTimeString, TimeZone timeZone) {
        TimePickerDialogFragment.showTimePickerDialog(TAG_END_TIME + sessionNumber,
                toPickerDate(initialDateTimeString), getSupportFragmentManager());
    }

    @Override
    public void onEditSeriesWebinar(int sessionNumber) {
        showStartDatePicker(sessionNumber);
    }

    @Override
    public void onAddSessionToSeries() {
        showProgress();
        List<TimeParameters> times = customTimesAdapter.getWebinarTimes();
        TimeParameters lastSession = times.get(times.size() - 1);
        Calendar start = toCalendar(lastSession.getStartTime());
        Calendar end = toCalendar(lastSession.getEndTime());
        start.add(Calendar.DATE, 1);
        end.add(Calendar.DATE, 1);

        EditWebinarParameters editWebinarParameters = new EditWebinarParameters();
        editWebinarParameters.setTime(new TimeParameters(TimeUtils.calendarToISO8601(start), TimeUtils.calendarToISO8601(end),
                customTimesAdapter.getInitialTimeZone()));
        editWebinarParameters.setTimeZone(customTimesAdapter.getInitialTimeZone());
        outOfSessionController.addWebinarToSeries(((WebinarDetailsV2) webinarDetails).getRecurrenceKey(), editWebinarParameters);
    }

    @Override
    public void onRecurrenceTypeSelected(RecurrenceType recurrenceType) {
        if (recurrenceType != RecurrenceType.CUSTOM) {
            ScheduleWebinarActivity.start(this, recurrenceType);
            finish();
        }
    }

    @Override
    public void onEditSubject() {
        WebinarTitleActivity.start(this, webinarDetails, isJustScheduled());
    }

    @Override
    public void onDatePicked(String dialogId, int year, int month, int day) {
        int sessionNumber = Integer.parseInt(dialogId.substring(TAG_START_DATE.length()));
        TimeParameters timeParameters = customTimesAdapter.getWebinarTimes().get(sessionNumber);
        Calendar start = toCalendar(timeParameters.getStartTime());
        start.set(year, month, day);
        setStartTime(sessionNumber, start);
    }

    @Override
    public void onTimePicked(String tag, int hourOfDay, int minute) {
        boolean isStartTime = tag.startsWith(TAG_START_TIME);
        int sessionNumber = Integer.parseInt(tag.substring((isStartTime ? TAG_START_TIME : TAG_END_TIME).length()));
        TimeParameters timeParameters = customTimesAdapter.getWebinarTimes().get(sessionNumber);
        Calendar calendar = toCalendar(isStartTime ? timeParameters.getStartTime() : timeParameters.getEndTime());
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        if (isStartTime) {
            setStartTime(sessionNumber, calendar);
        } else {
            timeParameters.setEndTime(TimeUtils.calendarToISO8601(calendar));
            customTimesAdapter.notifyItemChanged(sessionNumber + 1);
        }
    }

    private void setStartTime(int sessionNumber, Calendar start) {
        List<TimeParameters> times = customTimesAdapter.getWebinarTimes();
        TimeParameters timeParameters = times.get(sessionNumber);
        // keep the session's duration when its start moves
        Calendar end = toCalendar(timeParameters.getEndTime());
        end.setTimeInMillis(start.getTimeInMillis() + end.getTimeInMillis()
                - toCalendar(timeParameters.getStartTime()).getTimeInMillis());
        TimeParameters updated = new TimeParameters(TimeUtils.calendarToISO8601(start), TimeUtils.calendarToISO8601(end),
                timeParameters.getTimeZone());
        updated.setExpanded(timeParameters.isExpanded());
        times.set(sessionNumber, updated);
        // the header is the first item of the list
        customTimesAdapter.notifyItemChanged(sessionNumber + 1);
    }

    @Subscribe
    public void onWebinarDetailsReceived(WebinarDetailsReceivedEvent event) {
        hideProgress();
        webinarDetails = event.getWebinarDetails();
        TimeZone timeZone = TimeZone.getTimeZone(webinarDetails.getTimeZone());
        List<TimeParameters> times = new ArrayList<>();
        for (IWebinarDetailsTime time : webinarDetails.getTimes()) {
            times.add(new TimeParameters(time.getStartTime(), time.getEndTime(), timeZone));
        }
        customTimesAdapter.notifyDataSetChanged(webinarDetails.getSubject(), times, timeZone, timeZone,
                webinarDetails.getNumberOfRegistrants(), true, webinarDetails.getWebinarType());
    }

    @Subscribe
    public void onWebinarDetailsFetchFailed(WebinarDetailsFetchFailedEvent event) {
        hideProgress();
        ScheduleWebinarActivity.showErrorDialog(this, event.getFailureReason());
    }

    @Subscribe
    public void onCreateWebinarSuccessful(CreateWebinarSuccessfulEvent event) {
        sendScheduleTelemetry(null);
        WebinarSummaryActivity.start(this, event.getWebinarKey(), true);
        finish();
    }

    @Subscribe
    public void onCreateWebinarFailed(CreateWebinarFailedEvent event) {
        hideProgress();
        sendScheduleTelemetry(event.getFailureReason().name());
        ScheduleWebinarActivity.showErrorDialog(this, event.getFailureReason());
    }

    private void sendScheduleTelemetry(String failureReason) {
        List<TimeParameters> times = customTimesAdapter.getWebinarTimes();
        schedulingEventBuilder.onScheduleWebinarResponse(getScheduledWebinarType(), RecurrenceType.CUSTOM, times.size(),
                TimeUtils.calculateDaysBefore(times.get(0).getStartTime()),
                customTimesAdapter.getSelectedTimeZone().hasSameRules(TimeZone.getDefault()), failureReason);
    }

    @Subscribe
    public void onUpdateWebinarSuccessful(UpdateWebinarSuccessfulEvent event) {
        schedulingEventBuilder.onEditWebinarResponse(webinarDetails, getEditedProperties(), isJustScheduled(), null);
        finish();
    }

    @Subscribe
    public void onUpdateWebinarFailed(UpdateWebinarFailedEvent event) {
        hideProgress();
        schedulingEventBuilder.onEditWebinarResponse(webinarDetails, getEditedProperties(), isJustScheduled(),
                event.getFailureReason().name());
        ScheduleWebinarActivity.showErrorDialog(this, event.getFailureReason());
    }

    @Subscribe
    public void onAddWebinarToSeriesSuccessful(AddWebinarToSeriesSuccessfulEvent event) {
        schedulingEventBuilder.onEditWebinarResponse(webinarDetails, SchedulingEventBuilder.EditSubAction.ADD_SESSION,
                isJustScheduled(), null);
        outOfSessionController.getWebinarDetailsByKey(webinarKey);
    }

    @Subscribe
    public void onAddWebinarToSeriesFailed(AddWebinarToSeriesFailedEvent event) {
        hideProgress();
        schedulingEventBuilder.onEditWebinarResponse(webinarDetails, SchedulingEventBuilder.EditSubAction.ADD_SESSION,
                isJustScheduled(), event.getFailureReason().name());
        ScheduleWebinarActivity.showErrorDialog(this, event.getFailureReason());
    }

    @Subscribe
    public void onForceLogout(ForceLogoutEvent event) {
        authController.logout();
        SplashActivity.start(this, false);
        finish();
    }
}
