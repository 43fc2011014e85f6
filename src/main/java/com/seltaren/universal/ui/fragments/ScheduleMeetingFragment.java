/*
 * Runs a form that either creates a meeting or edits the one handed in through setMeetingInfo,
 * which must be called before onResume for edit mode. onCreateView binds the widgets. onResume
 * sets up the locale date and time formats, then fills the date, start, end, audio mode and phone
 * selections from the meeting or from the organizer's defaults. The picker listeners write
 * formatted text into the dropdown TextViews. On submit, that text is parsed back with the same
 * formats into Calendars, and the resulting start and end strings go to VideoStatus as a schedule
 * or update request. The response listeners close the form through the organizer model, or show an
 * error dialog on the UI thread whose dismissal removes the progress state.
 */
package com.seltaren.universal.ui.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MApplication;
import com.seltaren.universal.networking.rest.meeting.audio.AudioInfoDataAdapter;
import com.seltaren.universal.networking.rest.meeting.audio.PhoneNumber;
import com.google.inject.Inject;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import roboguice.fragment.RoboFragment;

import unnamed.LogEntry;
import unnamed.OrganizerModel;
import unnamed.AudioInfo;
import unnamed.MeetingDetails;
import unnamed.AudioSettings;
import unnamed.MeetingParser;
import unnamed.RequestCallback;
import unnamed.VideoStatus;
import unnamed.AlertDialogFactory;
import unnamed.DialogManager;
import unnamed.PermissionHelper;
import unnamed.MeetingAndAudioInfo;
import unnamed.ConnectivityMonitor;

/**
 * A single instance acts as the date-set, click, spinner-selection and checkbox listener, and each
 * callback tells its sources apart by view id where it has more than one.
 */
public class ScheduleMeetingFragment extends RoboFragment implements DatePickerDialog.OnDateSetListener, View.OnClickListener,
        AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Injected model that supplies the audio settings, the auth token sent with every request, and
     * closeScheduleMeeting, which ends the form on success or cancel.
     */
    @Inject
    private OrganizerModel meetingController;

    /* UI Elements */
    private View rootView;
    private TextView titleView;
    private EditText subjectEditText;
    private TextView dateTitleView;
    /**
     * The three dropdown texts are the only record of the chosen date and times; submission
     * re-parses them rather than keeping Calendar fields, so they must stay in longDateFormat and
     * timeFormat.
     */
    private TextView dateDropdown;
    private TextView startTimeTitleView;
    private TextView startTimeDropdown;
    private TextView endTimeTitleView;
    private TextView endTimeDropdown;
    private CheckBox recurringCheckBox;
    private Spinner audioSpinner;
    private EditText customAudioEditText;
    private TextView voipTextView;
    private TextView pstnChooseCountriesView;
    private Button scheduleButton;
    private Button cancelButton;
    private ProgressBar progressBar;

    /* Date/Time formatting */
    private java.text.DateFormat longDateFormat;
    /**
     * The device's locale time format, which follows the 12 or 24 hour setting; it is used both to
     * render the time dropdowns and to parse them back, so both directions must use this same
     * instance.
     */
    private java.text.DateFormat timeFormat;

    /* Dialogs */
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog startTimePickerDialog;
    /**
     * Kept as a field so the start time listener can move its preset time when it pushes the end
     * time later.
     */
    private TimePickerDialog endTimePickerDialog;

    /* Phone numbers and the selected toll and toll-free country codes */
    private List<PhoneNumber> phoneNumbers;
    /**
     * Country codes of the selected non-toll-free numbers, with toll-free ones in the next list;
     * both are emptied and refilled by collectSelectedCountryCodes.
     */
    private List<String> selectedCountryCodes;
    private List<String> tollFreeCountryCodes;

    /* Meeting being edited, if any */
    private MeetingAndAudioInfo meetingInfo;

    /**
     * Parses text with the given formatter into a Calendar, or returns null after logging when the
     * text does not parse. Fields missing from the pattern take the formatter's defaults, so a
     * time-only parse yields the right hour and minute on a default date, which is why callers
     * copy the date in separately.
     */
    private Calendar parseCalendar(final String dateText, final java.text.DateFormat formatter) {
        Calendar c = null;
        try {
            final Date d = formatter.parse(dateText);
            c = Calendar.getInstance();
            c.setTime(d);
        } catch (final ParseException e) {
            LogEntry.error("ScheduleMeetingFragment.stringToCalendar: Failed to convert String date/time to Calendar",
                    e);
        }
        return c;
    }

    /**
     * Shows the edited meeting's start date, or today for a new meeting, and prepares the date
     * picker at that day.
     */
    private void initDateField() {
        final Calendar c = Calendar.getInstance();
        dateDropdown.setOnClickListener(this);
        if ((meetingInfo != null) && (meetingInfo.getMeeting().getStartTime() != null)) {
            c.setTime(meetingInfo.getMeeting().getStartTime());
        }

        dateDropdown.setText(longDateFormat.format(c.getTime()));
        datePickerDialog = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The minimum is set just under the current time, so the picker offers today and later
        // days only.
        datePickerDialog.getDatePicker().setMinDate(Calendar.getInstance().getTimeInMillis() - 1000);
    }

    /**
     * Uses the edited meeting's start time, or else the next full hour, and seeds the start time
     * picker with the same hour and minute shown in the text.
     */
    private void initStartTimeField() {
        final Calendar c = Calendar.getInstance();
        if ((meetingInfo != null) && (meetingInfo.getMeeting().getStartTime() != null)) {
            c.setTime(meetingInfo.getMeeting().getStartTime());
        }
        else {
            // At 14:37 the hour becomes 15 and the minute 0, giving 15:00; after 23:00 the lenient
            // Calendar rolls hour 24 over to 00:00, and only the time is displayed.
            c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY) + 1);
            c.set(Calendar.MINUTE, 0);
        }

        startTimeDropdown.setOnClickListener(this);
        startTimeDropdown.setText(timeFormat.format(c.getTime()));
        startTimePickerDialog = new TimePickerDialog(getActivity(), new StartTimeSetListener(),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }

    /**
     * Same as the start field but defaults two full hours ahead, so at 14:37 the end shows 16:00,
     * one hour after the default start.
     */
    private void initEndTimeField() {
        final Calendar c = Calendar.getInstance();
        if ((meetingInfo != null) && (meetingInfo.getMeeting().getEndTime() != null)) {
            c.setTime(meetingInfo.getMeeting().getEndTime());
        }
        else {
            c.set(Calendar.HOUR_OF_DAY, c.get(Calendar.HOUR_OF_DAY) + 2);
            c.set(Calendar.MINUTE, 0);
        }

        endTimeDropdown.setOnClickListener(this);
        endTimeDropdown.setText(timeFormat.format(c.getTime()));
        endTimePickerDialog = new TimePickerDialog(getActivity(), new EndTimeSetListener(),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }

    /**
     * Fills the spinner in the fixed order VOIP, PSTN, BOTH, CUSTOM with the modes the organizer
     * may use, then selects the meeting's current audio type or one derived from the organizer
     * defaults. With no audio settings the spinner stays empty.
     */
    private void initAudioSpinner() {
        final AudioSettings mInfo = meetingController.getAudioSettings();

        final ArrayAdapter<AudioMode> spinnerAdapter = new ArrayAdapter<AudioMode>(getActivity(),
                R.layout.schedule_meeting_audio_spinner_item);
        if (mInfo != null) {
            final List<String> availableAudioTypes = mInfo.getAvailableAudioTypes();
            if (availableAudioTypes.contains("VOIP")) {
                spinnerAdapter.add(AudioMode.VOIP);
            }
            // PSTN appears when toll or toll-free numbers are allowed, and BOTH appears only when
            // VOIP is also allowed.
            if (availableAudioTypes.contains("TOLL") || availableAudioTypes.contains("TOLLFREE")) {
                spinnerAdapter.add(AudioMode.PSTN);
                if (availableAudioTypes.contains("VOIP")) {
                    spinnerAdapter.add(AudioMode.BOTH);
                }
            }
            if (availableAudioTypes.contains("PRIVATE")) {
                spinnerAdapter.add(AudioMode.CUSTOM);
            }
        }
        audioSpinner.setAdapter(spinnerAdapter);
        audioSpinner.setOnItemSelectedListener(this);

        String inUseAudioTypeString = null;
        if (meetingInfo != null && meetingInfo.getAudioInfo() != null) {
            inUseAudioTypeString = meetingInfo.getAudioInfo().getAudioType();
        } else if (mInfo != null) {
            final List<String> defaultAudioTypes = mInfo.getDefaultAudioTypes();
            // No audio info for a meeting yet: pick the mode from the organizer's default audio types.
            if (defaultAudioTypes.contains("TOLL") || defaultAudioTypes.contains("TOLLFREE")) {
                if (defaultAudioTypes.contains("VOIP")) {
                    inUseAudioTypeString = AudioMode.BOTH.apiValue();
                }
                else {
                    inUseAudioTypeString = AudioMode.PSTN.apiValue();
                }
            }
            else if (!defaultAudioTypes.isEmpty() && "PRIVATE".equals(defaultAudioTypes.get(0))) {
                inUseAudioTypeString = AudioMode.CUSTOM.apiValue();
            }
            else {
                inUseAudioTypeString = AudioMode.VOIP.apiValue();
            }
        }

        // Matches by API value; if no entry in the adapter has that value, the selection is left
        // where the adapter put it, which is the first item.
        if (inUseAudioTypeString != null) {
            // Select the spinner entry whose API value matches the audio type, if there is one.
            for (int i = 0; i < spinnerAdapter.getCount(); i++) {
                if (spinnerAdapter.getItem(i).apiValue().equals(inUseAudioTypeString)) {
                    audioSpinner.setSelection(i);
                }
            }
        }
    }

    /**
     * Loads the organizer's numbers and marks which are selected. When editing a meeting whose
     * audio is PSTN, a number is selected if the meeting's list contains it by equals. For
     * non-PSTN audio the flags are left unchanged. For a new meeting, or one whose audio info is
     * still missing, the default numbers are selected. The code lists are replaced with empty ones
     * here, so codes from an earlier submit are not kept.
     */
    private void loadPhoneNumbers() {
        phoneNumbers = meetingController.getAudioSettings().getPhoneNumbers();
        selectedCountryCodes = new ArrayList<String>();
        tollFreeCountryCodes = new ArrayList<String>();
        if ((meetingInfo != null) && (meetingInfo.getAudioInfo() != null)) {
            if (meetingInfo.getAudioInfo().isPstn()) {
                final List<PhoneNumber> inUseTelPhoneNumbers = meetingInfo.getAudioInfo().getPhoneNumbers();
                for (PhoneNumber phoneNumber : phoneNumbers) {
                    phoneNumber.setSelected(inUseTelPhoneNumbers.contains(phoneNumber));
                }
            }
        } else {
            for (PhoneNumber phoneNumber : phoneNumbers) {
                phoneNumber.setSelected(phoneNumber.isDefault());
            }
        }
    }

    /**
     * Splits the selected numbers by toll-free flag into the two code lists. A country with two
     * selected numbers of the same kind appears twice.
     */
    private void collectSelectedCountryCodes() {
        selectedCountryCodes.clear();
        tollFreeCountryCodes.clear();
        for (PhoneNumber phoneNumber : phoneNumbers) {
            if (phoneNumber.isSelected()) {
                if( phoneNumber.isTollFree()) {
                    tollFreeCountryCodes.add(phoneNumber.getCountryCode());
                } else {
                    selectedCountryCodes.add(phoneNumber.getCountryCode());
                }
            }
        }
    }

    /**
     * A zero-length alpha animation with fillAfter holds the whole form at 25% opacity until
     * hideProgress replaces it with one that ends at full opacity.
     */
    private void showProgress() {
        final AlphaAnimation fadeAnimation = new AlphaAnimation(1.0f, 0.25f);
        fadeAnimation.setDuration(0);
        fadeAnimation.setFillAfter(true);
        rootView.startAnimation(fadeAnimation);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        final AlphaAnimation fadeAnimation = new AlphaAnimation(0.25f, 1.0f);
        fadeAnimation.setDuration(0);
        fadeAnimation.setFillAfter(true);
        rootView.startAnimation(fadeAnimation);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Stores the meeting to edit. A null value leaves the form in create mode, and the value is
     * read on the next onResume.
     */
    public void setMeetingInfo(final MeetingAndAudioInfo meetingInfo) {
        this.meetingInfo = meetingInfo;
    }

    /**
     * Audio choices shown in the spinner. The label is read from the application's string
     * resources when the enum is first used. apiValue is the string sent in requests and compared
     * against a meeting's audio type.
     */
    enum AudioMode {
        VOIP(G2MApplication.getInstance().getString(R.string.Schedule_Meeting_Audio_Mode_VoIP)),
        PSTN(G2MApplication.getInstance().getString(R.string.Schedule_Meeting_Audio_Mode_PSTN)),
        BOTH(G2MApplication.getInstance().getString(R.string.Schedule_Meeting_Audio_Mode_Both)),
        CUSTOM(G2MApplication.getInstance().getString(R.string.Schedule_Meeting_Audio_Mode_Custom));

        private String label;

        AudioMode(final String label) {
            this.label = label;
        }

        /**
         * Each constant maps to one fixed string, and the empty initial value is returned by no
         * constant.
         */
        private String apiValue() {
            String apiValue = "";
            switch (this) {
            case VOIP:
                apiValue = "voip";
                break;
            case PSTN:
                apiValue = "pstn";
                break;
            case BOTH:
                apiValue = "voipAndPstn";
                break;
            case CUSTOM:
                apiValue = "private";
                break;
            }
            return apiValue;
        }

        /**
         * ArrayAdapter renders items with toString, so this is the text each spinner row shows.
         */
        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Re-enables the form when an error dialog is dismissed.
     */
    class DismissClickListener implements DialogInterface.OnClickListener {
        /**
         * Attached to the schedule and edit error dialogs so the form returns to full opacity once
         * the error is acknowledged.
         */
        public void onClick(final DialogInterface dialog, final int which) {
            hideProgress();
        }
    }

    /**
     * Shows the picked start time and moves the end time if it is no longer after the start time.
     */
    class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
        /**
         * Builds a Calendar only to format the picked hour and minute. If the end shown is not
         * after the new start, it moves the end to one hour past the start. For example, with the
         * end at 10:00, picking 10:30 moves the end to 11:30, while picking 09:15 leaves it alone.
         */
        public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
            final Calendar timePickerTime = Calendar.getInstance();
            timePickerTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            timePickerTime.set(Calendar.MINUTE, minute);

            startTimeDropdown.setText(timeFormat.format(timePickerTime.getTime()));

            // If the start time is at or after the end time, adjust the end time to be one hour later.
            final Calendar endTime = parseCalendar(endTimeDropdown.getText().toString(),
                    timeFormat);
            // The && binds tighter than ||, so this reads as a later hour, or the same hour with
            // an equal or later minute. Only hours and minutes are compared, not dates.
            if ((hourOfDay > endTime.get(Calendar.HOUR_OF_DAY))
                    || (hourOfDay == endTime.get(Calendar.HOUR_OF_DAY))
                    && (minute >= endTime.get(Calendar.MINUTE))) {
                // Picking 23:15 sets hour 24, which the lenient Calendar shows as 00:15; on submit
                // that end is earlier than the start and gets moved to the next day.
                endTime.set(Calendar.HOUR_OF_DAY, hourOfDay + 1);
                endTime.set(Calendar.MINUTE, minute);
                endTimePickerDialog.updateTime(hourOfDay + 1, minute);
                endTimeDropdown.setText(timeFormat.format(endTime.getTime()));
            }
        }
    }

    /**
     * Shows the picked end time.
     */
    class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
        /**
         * Accepts any time without comparing to the start; an end earlier than the start is
         * handled at submit by moving it to the following day.
         */
        public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
            final Calendar timePickerTime = Calendar.getInstance();
            timePickerTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
            timePickerTime.set(Calendar.MINUTE, minute);

            endTimeDropdown.setText(timeFormat.format(timePickerTime.getTime()));
        }
    }

    /**
     * Receives the results of a schedule request.
     */
    class ScheduleMeetingResponseListener implements RequestCallback {
        /**
         * Turns a schedule result code into an error message, or parses the response body. In the
         * branch for type 1 the body is parsed twice: once whole into MeetingDetails, and once for
         * its audio object into AudioInfo. The form is then closed and a PermissionHelper is
         * started with both parts. JSON and parse exceptions are only logged and show no dialog.
         */
        @Override
        public void onResponse(final int types, final Object response) {
            // -1 means there is nothing to report, and only the branch for type 1 leaves it
            // unchanged.
            int errorToReport = -1;
            switch (types) {
            case 25:
                errorToReport = R.string.Schedule_Meeting_Bad_Request_Invalid_Time;
                break;
            case 26:
                errorToReport = R.string.Schedule_Meeting_Bad_Request_Invalid_Subject;
                break;
            case 27:
                errorToReport = R.string.Schedule_Meeting_Bad_Request_Invalid_Custom_Info;
                break;
            case 0:
                errorToReport = R.string.StartMeeting_SessionExpired;
                break;
            case 1:
                errorToReport = -1;
                if (response != null) {
                    try {
                        final JSONObject meetingInfoObj =
                            new JSONObject((String)response);
                        final MeetingDetails meeting = MeetingParser.parse(meetingInfoObj);
                        // Audio info is sent back in the JSON, too, so parse that, too.
                        final AudioInfoDataAdapter adapter = new AudioInfoDataAdapter();
                        adapter.setAudioInfo(
                                ((new JSONObject((String)response)).getJSONObject("audio")), false);
                        final AudioInfo audioInfo = adapter.getAudioInfo();
                        meetingController.closeScheduleMeeting();

                        final MeetingAndAudioInfo meetingAndAudioInfo = new MeetingAndAudioInfo(meeting, audioInfo);
                        final PermissionHelper helper =
                            new PermissionHelper(getActivity(), meetingAndAudioInfo);
                        helper.start();
                    } catch (final JSONException e) {
                        LogEntry.error(
                            "ScheduleMeetingFragment$ScheduleMeetingResponseListener.processResponse: error creating JSON object from response body",
                            e);
                    }
                    catch (IOException e) {
                        LogEntry.error(
                                "ScheduleMeetingFragment$ScheduleMeetingResponseListener.processResponse: error parsing MeetingInfo and/or AudioInfo from response body",
                                e);
                    }
                } else {
                    LogEntry.error(
                        "ScheduleMeetingFragment$ScheduleMeetingResponseListener.processResponse: got OK response but empty response body",
                        new Exception());

                }
                break;
            default:
                errorToReport = R.string.Unexpected_error_try_again;
            }

            // The builder is made on the calling thread, but the dialog is created and shown
            // inside runOnUiThread, because this callback may run off the main thread.
            if (errorToReport != -1) {
                final AlertDialog.Builder bld = AlertDialogFactory.createBuilder(getActivity(),
                        5, new DismissClickListener(), R.string.Schedule_Meeting_Failed_Title, errorToReport);
                // The activity object is always an UI activity on Android. Spawn off the dialog on
                // the main thread.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        DialogManager.getInstance().showDialog(bld.create(), getActivity());
                    }
                });
            }
        }
    }

    /**
     * Receives the results of an edit meeting request.
     */
    class EditMeetingResponseListener implements RequestCallback {
        @Override
        public void onResponse(final int types, final Object response) {
            // Same mapping as the schedule listener, plus a message for type 3, the meeting not
            // existing. The branch for type 1 only closes the form and reads no response body.
            int errorToReport = -1;
            switch (types) {
            case 25:
                errorToReport = R.string.Schedule_Meeting_Bad_Request_Invalid_Time;
                break;
            case 26:
                errorToReport = R.string.Schedule_Meeting_Bad_Request_Invalid_Subject;
                break;
            case 27:
                errorToReport = R.string.Schedule_Meeting_Bad_Request_Invalid_Custom_Info;
                break;
            case 0:
                errorToReport = R.string.StartMeeting_SessionExpired;
                break;
            case 3:
                errorToReport = R.string.Meeting_Does_Not_Exist;
                break;
            case 1:
                errorToReport = -1;
                meetingController.closeScheduleMeeting();
                break;
            default:
                errorToReport = R.string.Unexpected_error_try_again;
            }

            if (errorToReport != -1) {
                final AlertDialog.Builder bld = AlertDialogFactory.createBuilder(getActivity(),
                        5, new DismissClickListener(), R.string.Edit_Meeting_Failed_Title, errorToReport);
                // The activity object is always an UI activity on Android. Spawn off the dialog on
                // the main thread.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        DialogManager.getInstance().showDialog(bld.create(), getActivity());
                    }
                });
            }
        }
    }

    /**
     * If the meeting to be edited does not have the audio and telephone info populated, make one
     * REST call to populate them and then attempt to initialize the audio information again.
     */
    class FetchMeetingListener implements RequestCallback {

        @Override
        public void onResponse(final int type, final Object response) {
            switch(type) {
                case 1:
                    final MeetingAndAudioInfo fetchedInfo = (MeetingAndAudioInfo) response;
                    meetingInfo.setAudioInfo(fetchedInfo.getAudioInfo());
                    // This must run before initAudioSpinner so that both the spinner and the phone
                    // selections reflect the fetched audio info rather than the defaults applied
                    // during onResume.
                    loadPhoneNumbers();
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            initAudioSpinner();
                            if ((meetingInfo != null) && (meetingInfo.getAudioInfo() != null)) {
                                customAudioEditText.setText(meetingInfo.getAudioInfo().getPrivateMessage());
                            }
                            hideProgress();
                        }
                    });
                    break;
                default:
                    // Nothing can be done at this point; re-enable the UI.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            hideProgress();
                        }
                    });
                    break;
            }
        }

    }

    /* Event Handlers */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // Checking the recurring box greys out the date and time rows, since a recurring request
        // is sent with null start and end values.
        switch (buttonView.getId()) {
        case R.id.ScheduleMeetingRecurringCheckBox:
            dateTitleView.setEnabled(!isChecked);
            dateDropdown.setEnabled(!isChecked);
            startTimeTitleView.setEnabled(!isChecked);
            startTimeDropdown.setEnabled(!isChecked);
            endTimeTitleView.setEnabled(!isChecked);
            endTimeDropdown.setEnabled(!isChecked);
            break;

        default:
            break;
        }
    }

    @Override
    public void onClick(final View anchorView) {
        // Routes clicks from the dropdowns, the country link and the two buttons. Any other view
        // is ignored.
        switch (anchorView.getId()) {
        case R.id.ScheduleMeetingDateDropdown:
            datePickerDialog.show();
            break;
        case R.id.ScheduleMeetingStartTimeDropdown:
            startTimePickerDialog.show();
            break;
        case R.id.ScheduleMeetingEndTimeDropdown:
            endTimePickerDialog.show();
            break;
        case R.id.ScheduleMeetingPSTNChooseCountriesClickableTextView:
            final EditPhoneNumbersDialogFragment dialog = new EditPhoneNumbersDialogFragment();
            // Passes the same list object that collectSelectedCountryCodes reads on submit.
            dialog.showPhoneNumberDialog(getFragmentManager(), phoneNumbers);
            break;
        case R.id.ScheduleMeetingScheduleButton:
            // When offline, no request is built and a lost-connection dialog is shown instead.
            if (ConnectivityMonitor.getInstance().isConnected()) {
                String subject = subjectEditText.getText().toString();
                // A subject that is empty or only whitespace, such as three spaces, is replaced by
                // the default subject string.
                if ((subject == null) || subject.trim().equals("")) {
                    subject = getString(R.string.Schedule_Meeting_Default_Subject);
                }

                final AudioMode audioMode = (AudioMode)audioSpinner.getSelectedItem();
                // Audio settings
                String privateMessage = "";
                // CUSTOM sends the typed private message, PSTN and BOTH rebuild the country code
                // lists from the current selections, and VOIP does neither.
                if (audioMode == AudioMode.CUSTOM) {
                    privateMessage = customAudioEditText.getText().toString();
                } else if (audioMode != AudioMode.VOIP) {
                    collectSelectedCountryCodes();
                }

                // A recurring meeting sends null start and end times, whether it is being created
                // or updated.
                if (recurringCheckBox.isChecked()) {
                    // Create the request for a recurring meeting.
                    if (meetingInfo == null) {
                        VideoStatus.getInstance().scheduleMeeting(meetingController.getAuthToken(), subject, null, null, audioMode
                                .apiValue(), privateMessage, selectedCountryCodes, tollFreeCountryCodes,
                                new ScheduleMeetingResponseListener());
                    } else {
                        VideoStatus.getInstance().updateMeeting(meetingController.getAuthToken(), meetingInfo.getMeeting().getMeetingId().toString(), subject,
                                null, null, audioMode.apiValue(), privateMessage, selectedCountryCodes, tollFreeCountryCodes,
                                new EditMeetingResponseListener());
                    }
                } else {
                    // The date format used for composing the start and end time of the meeting is
                    // yyyy-MM-dd'T'HH:mmZ. In order to follow this format, we must construct the
                    // request body from the date and time text.
                    final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");

                    // The date text gives the day, and the time texts give the hour and minute on
                    // the formatter's default date. The day is therefore copied into both time
                    // Calendars below. If any text fails to parse, parseCalendar returns null.
                    final Calendar dateTime =
                        parseCalendar(dateDropdown.getText().toString(), longDateFormat);
                    final Calendar startTime =
                        parseCalendar(startTimeDropdown.getText().toString(), timeFormat);
                    final Calendar endTime =
                        parseCalendar(endTimeDropdown.getText().toString(), timeFormat);
                    startTime.set(Calendar.YEAR, dateTime.get(Calendar.YEAR));
                    startTime.set(Calendar.MONTH, dateTime.get(Calendar.MONTH));
                    startTime.set(Calendar.DAY_OF_MONTH, dateTime.get(Calendar.DAY_OF_MONTH));
                    endTime.set(Calendar.YEAR, dateTime.get(Calendar.YEAR));
                    endTime.set(Calendar.MONTH, dateTime.get(Calendar.MONTH));
                    endTime.set(Calendar.DAY_OF_MONTH, dateTime.get(Calendar.DAY_OF_MONTH));
                    // Add a day if the end time is earlier than the start time.
                    if (endTime.getTimeInMillis() < startTime.getTimeInMillis()) {
                        endTime
                                .set(Calendar.DAY_OF_MONTH, endTime.get(Calendar.DAY_OF_MONTH) + 1);
                    }

                    final String startString = sdf.format(startTime.getTime());
                    final String endString = sdf.format(endTime.getTime());
                    if (meetingInfo == null) {
                        // Create the request for creating a non-recurring meeting.
                        VideoStatus.getInstance().scheduleMeeting(meetingController.getAuthToken(), subject, startString, endString,
                                audioMode.apiValue(), privateMessage, selectedCountryCodes, tollFreeCountryCodes,
                                new ScheduleMeetingResponseListener());
                    } else {
                        VideoStatus.getInstance().updateMeeting(meetingController.getAuthToken(), meetingInfo.getMeeting().getMeetingId().toString(),
                                subject, startString, endString, audioMode.apiValue(), privateMessage, selectedCountryCodes, tollFreeCountryCodes,
                                new EditMeetingResponseListener());
                    }
                }
                // Dims the form after the request is queued; the response listeners clear it
                // through the error dialog or close the form.
                showProgress();
            } else {
                final AlertDialog.Builder bld = AlertDialogFactory.createBuilder(getActivity(),
                        3, null, R.string.Lost_Connection_Title, R.string.Lost_Connection);
                DialogManager.getInstance().showDialog(bld.create(), getActivity());
            }
            break;
        case R.id.ScheduleMeetingCancelButton:
            // Leaves the form through the model without sending anything.
            meetingController.closeScheduleMeeting();
            break;

        default:
            break;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Inflates the layout without attaching it to the container. Click listeners for the three
        // dropdowns are set later in the init methods run by onResume.
        rootView = inflater.inflate(R.layout.schedulemeeting, container, false);

        // Get references to all of the layout components.
        titleView = (TextView)rootView.findViewById(R.id.ScheduleMeetingTitle);
        subjectEditText = (EditText)rootView.findViewById(R.id.ScheduleMeetingSubject);
        dateTitleView = (TextView)rootView.findViewById(R.id.ScheduleMeetingDateTitle);
        dateDropdown = (TextView)rootView.findViewById(R.id.ScheduleMeetingDateDropdown);
        startTimeTitleView = (TextView)rootView.findViewById(R.id.ScheduleMeetingStartTimeTitle);
        startTimeDropdown =
            (TextView)rootView.findViewById(R.id.ScheduleMeetingStartTimeDropdown);
        endTimeTitleView = (TextView)rootView.findViewById(R.id.ScheduleMeetingEndTimeTitle);
        endTimeDropdown = (TextView)rootView.findViewById(R.id.ScheduleMeetingEndTimeDropdown);
        recurringCheckBox = (CheckBox)rootView.findViewById(R.id.ScheduleMeetingRecurringCheckBox);
        recurringCheckBox.setOnCheckedChangeListener(this);
        audioSpinner = (Spinner)rootView.findViewById(R.id.ScheduleMeetingAudioSpinner);
        voipTextView = (TextView)rootView.findViewById(R.id.ScheduleMeetingVoipTextView);
        pstnChooseCountriesView = (TextView)rootView.findViewById(R.id.ScheduleMeetingPSTNChooseCountriesClickableTextView);
        pstnChooseCountriesView.setOnClickListener(this);
        // Wraps the label in an HTML underline tag so it renders as an underlined link.
        pstnChooseCountriesView.setText(Html.fromHtml("<u>" + getString(R.string.Schedule_Meeting_PSTN_Select_Country_Link) + "</u>"));
        customAudioEditText = (EditText)rootView.findViewById(R.id.ScheduleMeetingCustomAudioEditText);
        scheduleButton = (Button)rootView.findViewById(R.id.ScheduleMeetingScheduleButton);
        scheduleButton.setOnClickListener(this);
        cancelButton = (Button)rootView.findViewById(R.id.ScheduleMeetingCancelButton);
        cancelButton.setOnClickListener(this);
        progressBar = (ProgressBar)rootView.findViewById(R.id.ScheduleMeetingProgressBar);

        return rootView;
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Do not allow the user to select a date before today.
        if (calendar.getTimeInMillis() < Calendar.getInstance().getTimeInMillis()) {
            calendar = Calendar.getInstance();
            view.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
        dateDropdown.setText(longDateFormat.format(calendar.getTime()));
    }

    @Override
    public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
        final AudioMode selected = (AudioMode)parent.getSelectedItem();
        voipTextView.setVisibility(selected == AudioMode.VOIP ? View.VISIBLE : View.GONE);
        pstnChooseCountriesView.setVisibility(selected == AudioMode.PSTN || selected == AudioMode.BOTH ? View.VISIBLE : View.GONE);
        customAudioEditText.setVisibility(selected == AudioMode.CUSTOM ? View.VISIBLE : View.GONE);
    }

    /**
     * Visibility keeps whatever the last selection set.
     */
    public void onNothingSelected(final AdapterView<?> parent) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Get the long date format.
        longDateFormat = DateFormat.getLongDateFormat(getActivity());
        // Use this format for the time dropdowns so that 12 and 24 hour rendering is used properly.
        timeFormat = DateFormat.getTimeFormat(getActivity());

        // The fields are cleared first so a new meeting never shows text left over from a previous
        // use, and edit mode then refills them below.
        subjectEditText.setText("");
        initDateField();
        initStartTimeField();
        initEndTimeField();
        initAudioSpinner();
        loadPhoneNumbers();
        customAudioEditText.setText("");
        if ((meetingInfo != null) && (meetingInfo.getAudioInfo() != null)) {
            customAudioEditText.setText(meetingInfo.getAudioInfo().getPrivateMessage());
        }
        if (meetingInfo != null) {
            titleView.setText(R.string.Edit_Meeting_Title);
            subjectEditText.setText(meetingInfo.getMeeting().getSubject());
            recurringCheckBox.setChecked(meetingInfo.getMeeting().isRecurring());
            scheduleButton.setText(R.string.Edit_Meeting_Button);
        }
        // Requests the full meeting so its audio type, phone numbers and private message can be
        // filled in once they arrive.
        if ((meetingInfo != null) && (meetingInfo.getAudioInfo() == null)) {
            VideoStatus.getInstance().fetchMeeting(meetingController.getAuthToken(),
                    meetingInfo.getMeeting().getMeetingId().toString(), new FetchMeetingListener());
            showProgress();
        }
    }
}
