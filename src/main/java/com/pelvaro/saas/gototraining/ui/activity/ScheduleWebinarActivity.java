package com.pelvaro.saas.gototraining.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.controller.api.IOutOfSessionController;
import com.pelvaro.saas.gototraining.event.ForceLogoutEvent;
import com.pelvaro.saas.gototraining.event.pre_session.CreateWebinarFailedEvent;
import com.pelvaro.saas.gototraining.event.pre_session.CreateWebinarSuccessfulEvent;
import com.pelvaro.saas.gototraining.networking.data.pre_session.RecurrenceType;
import com.pelvaro.saas.gototraining.networking.data.pre_session.ScheduleWebinarParameters;
import com.pelvaro.saas.gototraining.networking.data.pre_session.TimeParameters;
import com.pelvaro.saas.gototraining.networking.data.pre_session.WebinarType;
import com.pelvaro.saas.gototraining.telemetry.SchedulingEventBuilder;
import com.pelvaro.saas.gototraining.ui.adapter.RecurrenceTypeAdapter;
import com.pelvaro.saas.gototraining.ui.fragment.dialog.DatePickerDialogFragment;
import com.pelvaro.saas.gototraining.ui.fragment.dialog.TimePickerDialogFragment;
import com.pelvaro.saas.gototraining.ui.util.TimeUtils;
import com.pelvaro.saas.gototraining.ui.util.TimeZoneUtil;
import com.squareup.otto.Subscribe;

import java.util.Calendar;
import java.util.TimeZone;

import javax.inject.Inject;

/**
 * Schedules a single session webinar or a recurring series (daily, weekly, monthly). Custom times
 * are scheduled in {@link ScheduleEditMultipleWebinarActivity}.
 */
public class ScheduleWebinarActivity extends BaseActivity implements View.OnClickListener,
        DatePickerDialogFragment.DatePickerListener, TimePickerDialogFragment.TimePickerListener {
    private static final String INTENT_EXTRA_RECURRENCE_TYPE = "INTENT_EXTRA_RECURRENCE_TYPE";
    private static final String TAG_START_DATE = "START_DATE";
    private static final String TAG_RECURRENCE_END_DATE = "RECURRENCE_END_DATE";
    private static final String TAG_START_TIME = "START_TIME";
    private static final String TAG_END_TIME = "END_TIME";

    @Inject
    IAuthController authController;
    @Inject
    IOutOfSessionController outOfSessionController;
    @Inject
    SchedulingEventBuilder schedulingEventBuilder;

    private RecurrenceType recurrenceType;
    private TimeZone timeZone = TimeZone.getDefault();
    private Calendar startCalendar;
    private Calendar endCalendar;
    private Calendar recurrenceEndCalendar;

    private EditText subjectEditText;
    private TextView startDateText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView recurrenceEndDateText;
    private View recurrenceEndLayout;
    private ProgressBar progressBar;
    private View saveButton;

    public static void start(Context context, RecurrenceType recurrenceType) {
        Intent intent = new Intent(context, ScheduleWebinarActivity.class);
        intent.putExtra(INTENT_EXTRA_RECURRENCE_TYPE, recurrenceType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_webinar);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.schedule_webinar_activity_title);

        recurrenceType = (RecurrenceType) getIntent().getSerializableExtra(INTENT_EXTRA_RECURRENCE_TYPE);

        startCalendar = Calendar.getInstance(timeZone);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.add(Calendar.HOUR, 3);
        endCalendar = (Calendar) startCalendar.clone();
        endCalendar.add(Calendar.HOUR, 1);
        recurrenceEndCalendar = (Calendar) startCalendar.clone();
        recurrenceEndCalendar.add(Calendar.MONTH, 1);

        subjectEditText = (EditText) findViewById(R.id.schedule_webinar_subject);
        startDateText = (TextView) findViewById(R.id.schedule_webinar_start_date);
        startTimeText = (TextView) findViewById(R.id.schedule_webinar_start_time);
        endTimeText = (TextView) findViewById(R.id.schedule_webinar_end_time);
        recurrenceEndDateText = (TextView) findViewById(R.id.schedule_webinar_recurrence_end_date);
        recurrenceEndLayout = findViewById(R.id.schedule_webinar_recurrence_end_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        saveButton = findViewById(R.id.save_button);

        startDateText.setOnClickListener(this);
        startTimeText.setOnClickListener(this);
        endTimeText.setOnClickListener(this);
        recurrenceEndDateText.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        setupRecurrenceTypeSpinner();
        setupTimeZoneSpinner();
        updateViews();
    }

    private void setupRecurrenceTypeSpinner() {
        Spinner recurrenceTypeSpinner = (Spinner) findViewById(R.id.schedule_webinar_recurrence_spinner);
        recurrenceTypeSpinner.setAdapter(new RecurrenceTypeAdapter(this));
        recurrenceTypeSpinner.setSelection(recurrenceType.ordinal());
        recurrenceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                RecurrenceType selectedType = RecurrenceType.values()[position];
                if (selectedType == RecurrenceType.CUSTOM) {
                    ScheduleEditMultipleWebinarActivity.start(ScheduleWebinarActivity.this, subjectEditText.getText().toString());
                    finish();
                } else {
                    recurrenceType = selectedType;
                    updateViews();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupTimeZoneSpinner() {
        final Spinner timeZoneSpinner = (Spinner) findViewById(R.id.schedule_webinar_timezone_spinner);
        ArrayAdapter<TimeZoneUtil.G2WTimeZone> timeZoneAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, TimeZoneUtil.getTimeZones(this));
        TimeZoneUtil.G2WTimeZone g2WTimeZone = TimeZoneUtil.getG2WTimeZone(this, timeZone.getID());
        if (timeZoneAdapter.getPosition(g2WTimeZone) == -1) {
            timeZoneAdapter.add(g2WTimeZone);
            timeZoneAdapter.sort(TimeZoneUtil.G2WTimeZoneComparator);
        }
        timeZoneSpinner.setAdapter(timeZoneAdapter);
        timeZoneSpinner.setSelection(timeZoneAdapter.getPosition(g2WTimeZone));
        timeZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                timeZone = TimeZone.getTimeZone(((TimeZoneUtil.G2WTimeZone) timeZoneSpinner.getSelectedItem()).getId());
                // the chosen wall clock times stay, now in the selected time zone
                startCalendar = inTimeZone(startCalendar, timeZone);
                endCalendar = inTimeZone(endCalendar, timeZone);
                recurrenceEndCalendar = inTimeZone(recurrenceEndCalendar, timeZone);
                updateViews();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private static Calendar inTimeZone(Calendar calendar, TimeZone timeZone) {
        Calendar converted = Calendar.getInstance(timeZone);
        converted.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), 0);
        return converted;
    }

    private void updateViews() {
        startDateText.setText(TimeUtils.calendarToFormattedDateString(startCalendar, timeZone));
        startTimeText.setText(TimeUtils.calendarToFormattedTimeString(startCalendar, timeZone, this));
        endTimeText.setText(TimeUtils.calendarToFormattedTimeString(endCalendar, timeZone, this));
        recurrenceEndDateText.setText(TimeUtils.calendarToFormattedDateString(recurrenceEndCalendar, timeZone));
        recurrenceEndLayout.setVisibility(recurrenceType == RecurrenceType.SINGLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.schedule_webinar_start_date:
                DatePickerDialogFragment.showDatePickerDialog(TAG_START_DATE, startCalendar.getTime(), getSupportFragmentManager());
                break;
            case R.id.schedule_webinar_recurrence_end_date:
                DatePickerDialogFragment.showDatePickerDialog(TAG_RECURRENCE_END_DATE, recurrenceEndCalendar.getTime(), getSupportFragmentManager());
                break;
            case R.id.schedule_webinar_start_time:
                TimePickerDialogFragment.showTimePickerDialog(TAG_START_TIME, startCalendar.getTime(), getSupportFragmentManager());
                break;
            case R.id.schedule_webinar_end_time:
                TimePickerDialogFragment.showTimePickerDialog(TAG_END_TIME, endCalendar.getTime(), getSupportFragmentManager());
                break;
            case R.id.save_button:
                scheduleWebinar();
                break;
        }
    }

    @Override
    public void onDatePicked(String dialogId, int year, int month, int day) {
        if (TAG_RECURRENCE_END_DATE.equals(dialogId)) {
            recurrenceEndCalendar.set(year, month, day);
        } else {
            long duration = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
            startCalendar.set(year, month, day);
            endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + duration);
        }
        updateViews();
    }

    @Override
    public void onTimePicked(String tag, int hourOfDay, int minute) {
        if (TAG_START_TIME.equals(tag)) {
            long duration = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
            startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            startCalendar.set(Calendar.MINUTE, minute);
            endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + duration);
        } else {
            endCalendar = (Calendar) startCalendar.clone();
            endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
            endCalendar.set(Calendar.MINUTE, minute);
            if (!endCalendar.after(startCalendar)) {
                endCalendar.add(Calendar.DATE, 1);
            }
        }
        updateViews();
    }

    private void scheduleWebinar() {
        saveButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);

        String subject = subjectEditText.getText().toString();
        TimeParameters time = new TimeParameters(TimeUtils.calendarToISO8601(startCalendar),
                TimeUtils.calendarToISO8601(endCalendar), timeZone);
        ScheduleWebinarParameters scheduleWebinarParameters = recurrenceType == RecurrenceType.SINGLE
                ? new ScheduleWebinarParameters(subject, time)
                : new ScheduleWebinarParameters(subject, time, recurrenceEndCalendar.getTime(), recurrenceType,
                        WebinarType.SERIES, true);
        scheduleWebinarParameters.setTimeZone(timeZone);
        outOfSessionController.createWebinar(scheduleWebinarParameters);
    }

    private int getOccurrenceCount() {
        if (recurrenceType == RecurrenceType.SINGLE) {
            return 1;
        }
        int period = recurrenceType == RecurrenceType.DAILY ? Calendar.DATE
                : recurrenceType == RecurrenceType.WEEKLY ? Calendar.WEEK_OF_YEAR : Calendar.MONTH;
        int occurrenceCount = 0;
        for (Calendar occurrence = (Calendar) startCalendar.clone(); !occurrence.after(recurrenceEndCalendar);
                occurrence.add(period, 1)) {
            occurrenceCount++;
        }
        return occurrenceCount;
    }

    private void sendScheduleTelemetry(String failureReason) {
        schedulingEventBuilder.onScheduleWebinarResponse(
                recurrenceType == RecurrenceType.SINGLE ? WebinarType.SINGLE_SESSION : WebinarType.SERIES,
                recurrenceType, getOccurrenceCount(), TimeUtils.calculateDaysBefore(TimeUtils.calendarToISO8601(startCalendar)),
                timeZone.hasSameRules(TimeZone.getDefault()), failureReason);
    }

    @Subscribe
    public void onCreateWebinarSuccessful(CreateWebinarSuccessfulEvent event) {
        sendScheduleTelemetry(null);
        WebinarSummaryActivity.start(this, event.getWebinarKey(), true);
        finish();
    }

    @Subscribe
    public void onCreateWebinarFailed(CreateWebinarFailedEvent event) {
        saveButton.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        sendScheduleTelemetry(event.getFailureReason().name());
        showErrorDialog(this, event.getFailureReason());
    }

    static void showErrorDialog(Context context, Enum<?> failureReason) {
        String errorMessage = getErrorMessage(context, failureReason);
        if (errorMessage != null) {
            new AlertDialog.Builder(context).setMessage(errorMessage).setPositiveButton(R.string.ok, null).show();
        }
    }

    /**
     * Message for a failed schedule, edit or staff request, or null when none is shown (an
     * authentication failure logs the organizer out).
     */
    static String getErrorMessage(Context context, Enum<?> failureReason) {
        int messageId;
        switch (failureReason.name()) {
            case "AUTH_FAILURE":
                return null;
            case "NETWORK_ERROR":
                messageId = R.string.schedule_or_edit_error_network_lost;
                break;
            case "WEBINAR_NOT_FOUND":
                messageId = R.string.schedule_or_edit_error_webinar_not_found;
                break;
            case "WEBINAR_START_TIME_IN_PAST":
                messageId = R.string.schedule_error_start_time_in_past;
                break;
            case "WEBINAR_END_TIME_BEFORE_START_TIME":
                messageId = R.string.schedule_error_end_time_before_start_time;
                break;
            case "WEBINAR_OVER_ONE_YEAR_IN_FUTURE":
                messageId = R.string.schedule_error_over_one_year_in_future;
                break;
            case "WEBINAR_INVALID_SUBJECT":
                messageId = R.string.schedule_error_invalid_subject;
                break;
            case "WEBINAR_INVALID_DESCRIPTION":
                messageId = R.string.schedule_error_invalid_description;
                break;
            case "WEBINAR_EXCEEDS_MAX_SESSION_LIMIT":
                messageId = R.string.schedule_error_max_sessions;
                break;
            case "WEBINAR_EMPTY_TIMES_LIST":
                messageId = R.string.schedule_error_empty_times;
                break;
            case "WEBINAR_OVERLAPPING_TIMES":
                messageId = R.string.schedule_error_overlapping_times;
                break;
            case "WEBINAR_INVALID_RECURRENCE_END_DATE":
                messageId = R.string.schedule_error_invalid_recurrence_end_date;
                break;
            case "WEBINAR_IN_SESSION":
                messageId = R.string.edit_error_webinar_in_session;
                break;
            case "WEBINAR_ALREADY_ENDED":
                messageId = R.string.edit_error_webinar_already_ended;
                break;
            case "INVALID_NAME":
                messageId = R.string.staff_error_invalid_name;
                break;
            case "INVALID_EMAIL":
                messageId = R.string.staff_error_invalid_email;
                break;
            case "INVALID_ORGANIZER_KEY":
                messageId = R.string.staff_error_invalid_organizer;
                break;
            case "MAX_PANELISTS_REACHED":
                messageId = R.string.staff_error_max_panelists;
                break;
            case "MAX_COORGANIZERS_REACHED":
                messageId = R.string.staff_error_max_coorganizers;
                break;
            default:
                messageId = R.string.schedule_or_edit_error_unknown;
                break;
        }
        return context.getString(messageId);
    }

    @Subscribe
    public void onForceLogout(ForceLogoutEvent event) {
        authController.logout();
        SplashActivity.start(this, false);
        finish();
    }
}
