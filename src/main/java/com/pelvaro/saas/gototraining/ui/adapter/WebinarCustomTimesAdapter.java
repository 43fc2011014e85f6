/*
 * Keeps an editable list of a webinar's session times and shows it in a RecyclerView: a header row
 * with the subject and recurrence choice, one row per session, and a footer with the time zone,
 * session type, add-session and notify controls. Adapter position 0 is the header, positions 1 to
 * n map to list indexes 0 to n-1, and position n+1 is the footer. Header, footer and row clicks
 * write straight into the adapter's fields (subject, selected zone, webinar type, notify flag,
 * expanded state). Date pickers, series edits and recurrence choices go out through the listener
 * interface. The caller reads the result back through the getters.
 */
package com.pelvaro.saas.gototraining.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.networking.data.pre_session.RecurrenceType;
import com.pelvaro.saas.gototraining.networking.data.pre_session.TimeParameters;
import com.pelvaro.saas.gototraining.networking.data.pre_session.WebinarType;
import com.pelvaro.saas.gototraining.ui.util.TimeUtils;
import com.pelvaro.saas.gototraining.ui.util.TimeZoneUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Edit mode and the series type together pick most behaviour: while editing a series, rows show
 * each session's own zone and hand edits to the listener instead of changing the list in place.
 */
public class WebinarCustomTimesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 2;
    private static final int TYPE_FOOTER = 3;

    /**
     * Receives picker, edit and add requests; it is called from click handlers, so it is expected
     * to be set before any row is tapped.
     */
    private WebinarCustomTimesOnClickListener listener;
    private Context context;
    private LayoutInflater layoutInflater;

    private String webinarSubject;
    /**
     * The adapter's own working list; rows, footer counts and the getters all read it, and the
     * item click, delete and add paths change it in place.
     */
    private ArrayList<TimeParameters> webinarTimes;
    private WebinarType webinarType;
    /**
     * Zone that non-series rows are formatted in and that picker dialogs receive; the end time
     * written back by updateEndDate is also built in this zone.
     */
    private TimeZone initialTimeZone;
    /**
     * Currently selected zone; the footer spinner replaces it, and the past-time check and the
     * new-session default are computed in it.
     */
    private TimeZone timeZone;
    private int numberOfRegistrants;
    private boolean editMode;
    /**
     * Mirrors the footer switch; it only changes while in edit mode, because the switch listener
     * is attached only then.
     */
    private boolean isNotifyChecked;

    /**
     * Every value is stored before initializeCustomTimes runs, since that method reads editMode,
     * timeZone and initialTimeZone when it adds a default session.
     */
    public WebinarCustomTimesAdapter(Context context, String webinarSubject, List<TimeParameters> timeParametersList,
                                     TimeZone initialTimeZone, TimeZone timeZone, int numRegistrants, boolean editMode,
                                     WebinarCustomTimesOnClickListener listener, WebinarType webinarType) {
        this.context = context;
        this.webinarSubject = webinarSubject;
        this.initialTimeZone = initialTimeZone;
        this.timeZone = timeZone;
        this.numberOfRegistrants = numRegistrants;
        this.editMode = editMode;
        this.listener = listener;
        this.webinarType = webinarType;

        initializeCustomTimes(timeParametersList);
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces every piece of state except the listener and the notify flag, rebuilds the session
     * list from the new input, then refreshes all rows at once.
     */
    public void notifyDataSetChanged(String webinarSubject, List<TimeParameters> timeParametersList,
                                     TimeZone initialTimeZone, TimeZone timeZone, int numRegistrants, boolean editMode,
                                     WebinarType webinarType) {
        this.webinarSubject = webinarSubject;
        this.initialTimeZone = initialTimeZone;
        this.timeZone = timeZone;
        this.numberOfRegistrants = numRegistrants;
        this.editMode = editMode;
        this.webinarType = webinarType;

        initializeCustomTimes(timeParametersList);
        super.notifyDataSetChanged();
    }

    /**
     * Starts a fresh list each time, so sessions added or removed earlier are dropped. In edit
     * mode, any session whose end instant is already before now is flagged past; the flag is only
     * ever set here, never cleared. An empty input outside edit mode gets one default session, so
     * a new webinar always shows at least one row, while an empty input in edit mode stays empty.
     */
    private void initializeCustomTimes(List<TimeParameters> timeParametersList) {
        webinarTimes = new ArrayList<>();

        if (!timeParametersList.isEmpty()) {
            for (TimeParameters timeParameters : timeParametersList) {

                // Determine if webinar is in the past
                Date endDateTime = TimeUtils.iso8601ToDate(timeParameters.getEndTime());
                // Date holds an instant, so comparing it with the parsed end time does not depend
                // on the default zone.
                Date currentDateTime = Calendar.getInstance().getTime();
                if (endDateTime.before(currentDateTime) && editMode) {
                    timeParameters.setIsPastWebinar(true);
                }
                webinarTimes.add(timeParameters);
            }
        } else {
            if (!editMode) {
                addWebinarSession();
            }
        }
    }

    /**
     * The view type comes from getItemViewType, so only the three constants can arrive; any other
     * value fails fast.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View v;

        if (viewType == TYPE_HEADER) {
            v = layoutInflater.inflate(R.layout.custom_times_list_header, parent, false);
            holder = new VHHeader(v);
        } else if (viewType == TYPE_ITEM) {
            v = layoutInflater.inflate(R.layout.row_layout_custom_time, parent, false);
            holder = new VHItem(v);
        } else if (viewType == TYPE_FOOTER) {
            v = layoutInflater.inflate(R.layout.custom_times_list_footer, parent, false);
            holder = new VHFooter(v);
        } else {
            throw new RuntimeException("There is no type that matches the type " + viewType
                    + " + make sure your using types correctly");
        }

        return holder;
    }

    /**
     * The header, item and footer branches run on every rebind, so each one sets every visibility
     * and colour it relies on rather than trusting a recycled view's old state.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VHItem vhItemHolder;

        if (holder instanceof VHHeader) {

            VHHeader vhHeaderHolder = (VHHeader) holder;
            vhHeaderHolder.subject.setText(webinarSubject);

            // In series edit mode the subject cannot be typed into; a tap asks the listener to
            // edit it instead.
            if (editMode && webinarType == WebinarType.SERIES) {
                vhHeaderHolder.subject.setFocusable(false);
                vhHeaderHolder.subject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (webinarType == WebinarType.SERIES) {
                            listener.onEditSubject();
                        }
                    }
                });
            }

        } else if (holder instanceof VHItem) {

            // Turns the adapter position into a list index by skipping the header, e.g. adapter
            // position 3 is the third session, index 2.
            position--;
            TimeParameters webinarTimeParameters = webinarTimes.get(position);

            String startDateString;
            String startTimeString;
            String endDateString;
            String endTimeString;
            String startAndEndDateTime; // collapsed timeview

            // Series sessions in edit mode are shown in each session's own zone, with that zone's
            // display name appended; every other case formats in initialTimeZone and shows only
            // "start - end".
            if (editMode && webinarType == WebinarType.SERIES) {
                TimeZone timeZone = webinarTimeParameters.getTimeZone();
                startDateString = TimeUtils.iso8601ToFormattedDateString(webinarTimeParameters.getStartTime(), timeZone);
                startTimeString = TimeUtils.iso8601ToFormattedTimeString(webinarTimeParameters.getStartTime(), timeZone, context);
                endDateString = TimeUtils.iso8601ToFormattedDateString(webinarTimeParameters.getEndTime(), timeZone);
                endTimeString = TimeUtils.iso8601ToFormattedTimeString(webinarTimeParameters.getEndTime(), timeZone, context);

                Date startDate = TimeUtils.iso8601ToDate(webinarTimes.get(position).getStartTime());
                // SimpleDateFormat defaults to the device zone, so the zone must be set before
                // format or the weekday and date could fall on a different day than the time
                // strings.
                SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, MMM dd, yyyy");
                dateFormatter.setTimeZone(timeZone);
                String webinarStartDateString = dateFormatter.format(startDate);

                String startAndEndTime = String.format(context.getString(R.string.start_and_end_time_text), startTimeString, endTimeString,
                        TimeZoneUtil.getTimeZoneDisplayName(timeZone, TimeUtils.iso8601ToDate(webinarTimeParameters.getStartTime())));

                startAndEndDateTime = webinarStartDateString + " " + startAndEndTime;
            } else {
                startDateString = TimeUtils.iso8601ToFormattedDateString(webinarTimeParameters.getStartTime(), initialTimeZone);
                startTimeString = TimeUtils.iso8601ToFormattedTimeString(webinarTimeParameters.getStartTime(), initialTimeZone, context);
                endDateString = TimeUtils.iso8601ToFormattedDateString(webinarTimeParameters.getEndTime(), initialTimeZone);
                endTimeString = TimeUtils.iso8601ToFormattedTimeString(webinarTimeParameters.getEndTime(), initialTimeZone, context);

                Date startDate = TimeUtils.iso8601ToDate(webinarTimes.get(position).getStartTime());
                SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, MMM dd, yyyy");
                dateFormatter.setTimeZone(initialTimeZone);
                String webinarStartDateString = dateFormatter.format(startDate);

                String startAndEndTime = startTimeString + " - " + endTimeString;
                startAndEndDateTime = webinarStartDateString + " " + startAndEndTime;
            }


            // Initialize view holder
            vhItemHolder = (VHItem) holder;
            // Session numbers are one-based for display, e.g. index 0 shows as session 1.
            vhItemHolder.sessionNumberTextView.setText(String.format(context.getString(R.string.session_number),
                    String.valueOf(position + 1)));
            vhItemHolder.startDateTextView.setText(startDateString);
            vhItemHolder.startTimeTextView.setText(startTimeString);
            vhItemHolder.endDateTextView.setText(endDateString);
            vhItemHolder.endTimeTextView.setText(endTimeString);
            vhItemHolder.startAndEndDateTime.setText(startAndEndDateTime);

            // Rows are collapsed as default unless they are expanded
            if (webinarTimeParameters.isExpanded()) {
                vhItemHolder.expandedDateTimeView.setVisibility(View.VISIBLE);
                vhItemHolder.collapsedDateTimeView.setVisibility(View.GONE);
            } else {
                vhItemHolder.expandedDateTimeView.setVisibility(View.GONE);
                vhItemHolder.collapsedDateTimeView.setVisibility(View.VISIBLE);
            }

            // Webinars in the past cannot be modified
            if (webinarTimeParameters.isPastWebinar()) {
                disableEditing(vhItemHolder);
                updateEndDateTextVisibility(vhItemHolder);
            } else {
                enableEditing(vhItemHolder);
                checkUserInput(vhItemHolder, position);
            }

        } else if (holder instanceof VHFooter) {

            VHFooter vhFooterHolder = (VHFooter) holder;

            // The spinner's list may not hold the selected zone, so it is added and the list
            // re-sorted before looking up its position; otherwise getPosition would return -1.
            String timeZoneId = timeZone.getID();
            TimeZoneUtil.G2WTimeZone g2WTimeZone = TimeZoneUtil.getG2WTimeZone(context, timeZoneId);
            if (vhFooterHolder.timeZoneAdapter.getPosition(g2WTimeZone) == -1) {
                // Add the timezone to the list and sort list
                vhFooterHolder.timeZoneAdapter.add(g2WTimeZone);
                vhFooterHolder.timeZoneAdapter.sort(TimeZoneUtil.G2WTimeZoneComparator);
            }

            // Set the spinner to selected timezone
            int timeZonePosition = vhFooterHolder.timeZoneAdapter.getPosition(g2WTimeZone);
            // Records the zone this bind selects before calling setSelection, so the spinner's
            // listener can tell a selection made for this zone from one reported for an older
            // bind.
            vhFooterHolder.boundTimeZone = timeZone;
            vhFooterHolder.timeZoneSpinner.setSelection(timeZonePosition);
            // The zone choice is hidden while editing a series, since those rows use each
            // session's own zone.
            vhFooterHolder.timeZoneSpinnerLayout.setVisibility((webinarType == WebinarType.SERIES) && editMode ? View.GONE
                    : View.VISIBLE);

            // Don't show add session if user reached capacity
            if (getFutureSessionCount() >= 50) {
                vhFooterHolder.addAnotherSession.setVisibility(View.GONE);
                vhFooterHolder.maxSessionReachedTextView.setVisibility(View.VISIBLE);
            } else {
                vhFooterHolder.addAnotherSession.setVisibility(View.VISIBLE);
                vhFooterHolder.maxSessionReachedTextView.setVisibility(View.GONE);
            }

            // Webinar radio button type
            if (getWebinarType() == WebinarType.SERIES) {
                vhFooterHolder.seriesRadioButton.setChecked(true);
            } else {
                vhFooterHolder.sequenceRadioButton.setChecked(true);
            }

            /* Show notify participants when all of the following are true:
             - User is in edit mode
             - There are more than zero registrants
             - Webinar is not a series */
            vhFooterHolder.notifyParticipantsLayout.setVisibility((editMode && numberOfRegistrants > 0) &&
                    webinarType != WebinarType.SERIES ? View.VISIBLE : View.GONE);

        }

    }

    /**
     * Adds two for the header and footer, e.g. three sessions give five rows, and an empty list
     * still gives two.
     */
    @Override
    public int getItemCount() {
        return (webinarTimes.size() + 2);
    }

    @Override
    public int getItemViewType(int position) {
        // Header is checked first, so position 0 is always the header even when the list is empty
        // and the footer sits at position 1.
        return isHeader(position) ? TYPE_HEADER : isFooter(position) ? TYPE_FOOTER : TYPE_ITEM;
    }

    private boolean isHeader(int position) {
        return position == 0;
    }

    private boolean isFooter(int position) {
        return position == webinarTimes.size() + 1;
    }

    /**
     * Greys out a past session's texts; the end date text is left untouched because
     * updateEndDateTextVisibility handles it separately.
     */
    private void disableEditing(VHItem vhItemHolder) {
        makeTextViewDisabled(vhItemHolder.sessionNumberTextView);
        makeTextViewDisabled(vhItemHolder.startDateTextView);
        makeTextViewDisabled(vhItemHolder.startTimeTextView);
        makeTextViewDisabled(vhItemHolder.endTimeTextView);
        makeTextViewDisabled(vhItemHolder.startAndEndDateTime);
        makeTextViewDisabled(vhItemHolder.startDateLabelTextView);
        makeTextViewDisabled(vhItemHolder.startTimeLabelTextView);
        makeTextViewDisabled(vhItemHolder.endTimeLabelTextView);
        vhItemHolder.deleteCustomTime.setVisibility(View.GONE);
    }

    /**
     * Editable values get the editable colour while labels and the collapsed summary get the fixed
     * colour. Delete is hidden when a new webinar has only one session, so it cannot be left
     * empty, and always hidden while editing a series.
     */
    private void enableEditing(VHItem vhItemHolder) {
        makeTextViewValid(vhItemHolder.sessionNumberTextView);
        makeTextViewValid(vhItemHolder.startDateTextView);
        makeTextViewValid(vhItemHolder.startTimeTextView);
        makeTextViewValid(vhItemHolder.endTimeTextView);
        makeFixedTextEnabled(vhItemHolder.startAndEndDateTime);
        makeFixedTextEnabled(vhItemHolder.startDateLabelTextView);
        makeFixedTextEnabled(vhItemHolder.startTimeLabelTextView);
        makeFixedTextEnabled(vhItemHolder.endTimeLabelTextView);
        if ((!editMode && webinarTimes.size() <= 1) || (editMode && webinarType == WebinarType.SERIES)) {
            vhItemHolder.deleteCustomTime.setVisibility(View.GONE);
        } else {
            vhItemHolder.deleteCustomTime.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the displayed start date and time in the selected zone and compares them with now in
     * that zone. A past start on the same day of year marks only the time as invalid; a past start
     * on another day marks the date; the collapsed summary is marked in both cases. The comparison
     * uses day of year alone.
     */
    private void checkUserInput(VHItem holder, int position) {
        // Check if chosen date and time or before the present date and time
        String formattedStartDate = holder.startDateTextView.getText().toString();
        String formattedStartTime = holder.startTimeTextView.getText().toString();
        Calendar startCalendar = TimeUtils.formattedDateAndTimeToCalendar(formattedStartDate, formattedStartTime, timeZone, context);

        Calendar currentCalendar = Calendar.getInstance(timeZone);
        if (startCalendar.before(currentCalendar)) {
            if (startCalendar.get(Calendar.DAY_OF_YEAR) == currentCalendar.get(Calendar.DAY_OF_YEAR)) {
                makeTextViewValid(holder.startDateTextView);
                makeTextViewInvalid(holder.startTimeTextView);
                makeTextViewInvalid(holder.startAndEndDateTime);
            } else {
                makeTextViewInvalid(holder.startDateTextView);
                makeTextViewInvalid(holder.startAndEndDateTime);
                makeTextViewValid(holder.startTimeTextView);
            }
        } else {
            makeTextViewValid(holder.startDateTextView);
            makeTextViewValid(holder.startTimeTextView);
            makeTextViewValid(holder.startAndEndDateTime);
        }

        // Runs after validation so the end date and the stored end time follow the displayed start
        // on each bind.
        updateEndDate(holder, position);
    }

    /**
     * OR sets the strike-through bit while keeping the view's other paint flags; the views stay
     * enabled so they still take taps.
     */
    private void makeTextViewInvalid(TextView textView) {
        textView.setEnabled(true);
        textView.setTextColor(context.getResources().getColor(R.color.schedule_invalid_text_color));
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * AND with the inverted flag clears only strike-through, undoing makeTextViewInvalid on a
     * recycled row.
     */
    private void makeTextViewValid(TextView textView) {
        textView.setEnabled(true);
        textView.setTextColor(context.getResources().getColor(R.color.schedule_editable_text_color));
        textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
    }

    private void makeTextViewDisabled(TextView textView) {
        textView.setEnabled(false);
        textView.setTextColor(context.getResources().getColor(R.color.schedule_disabled_text_color));
        textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
    }

    private void makeFixedTextEnabled(TextView textView) {
        textView.setEnabled(true);
        textView.setTextColor(context.getResources().getColor(R.color.schedule_fixed_text_color));
        textView.setPaintFlags(textView.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
    }

    /**
     * Rolls the end date to the next day when the end time of day is earlier than the start, e.g.
     * start 23:00 and end 01:00 show the end on the day after the start date. Equal times keep the
     * same date. The result is written back to the session's end time, so binding an editable row
     * also updates the model.
     */
    private void updateEndDate(VHItem holder, int position) {
        String formattedStartTime = holder.startTimeTextView.getText().toString();
        String formattedEndTime = holder.endTimeTextView.getText().toString();
        Date startTimeDate = TimeUtils.timeStringToDate(formattedStartTime, context);
        Date endTimeDate = TimeUtils.timeStringToDate(formattedEndTime, context);

        Calendar startTimeCalendar = Calendar.getInstance();
        Calendar endTimeCalendar = Calendar.getInstance();

        startTimeCalendar.setTime(startTimeDate);
        endTimeCalendar.setTime(endTimeDate);

        String formattedEndDate;
        if (endTimeCalendar.before(startTimeCalendar)) {
            String formattedStartDate = holder.startDateTextView.getText().toString();
            Date startDateDate = TimeUtils.dateStringToDate(formattedStartDate);

            Calendar endDateCalendar = Calendar.getInstance();
            endDateCalendar.setTime(startDateDate);
            endDateCalendar.add(Calendar.DATE, 1);

            formattedEndDate = TimeUtils.calendarToFormattedDateString(endDateCalendar);
            holder.endDateTextView.setText(formattedEndDate);
        } else {
            formattedEndDate = holder.startDateTextView.getText().toString();
            holder.endDateTextView.setText(formattedEndDate);
        }

        updateEndDateTextVisibility(holder);
        String iso8601FormatEndDateTime = TimeUtils.formattedDateAndTimeToISO8601(formattedEndDate,
                formattedEndTime, initialTimeZone, context);
        // The position here is already a list index, because onBindViewHolder removed the header
        // offset before calling checkUserInput.
        webinarTimes.get(position).setEndTime(iso8601FormatEndDateTime);
    }

    /**
     * INVISIBLE instead of GONE keeps the row's layout from shifting when the end date matches the
     * start date and is hidden.
     */
    private void updateEndDateTextVisibility(VHItem holder) {
        if (holder.startDateTextView.getText().equals(holder.endDateTextView.getText())) {
            holder.endDateTextView.setVisibility(View.INVISIBLE);
        } else {
            holder.endDateTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the next session from the last one, or from a default when the list is empty. The
     * result is moved forward to no earlier than today and then one day past that, keeping the
     * same time of day. It is stored with the selected zone, and the inserted row and the footer
     * are notified.
     */
    private void addWebinarSession() {
        Date startDate, endDate;
        int size = webinarTimes.size();
        Calendar currentCalendar = Calendar.getInstance(timeZone);
        Calendar startCalendar = Calendar.getInstance(timeZone);
        Calendar endCalendar = Calendar.getInstance(timeZone);

        // If size is zero, set default start and end date
        if (size > 0) {
            startDate = TimeUtils.iso8601ToDate(webinarTimes.get(size - 1).getStartTime());
            endDate = TimeUtils.iso8601ToDate(webinarTimes.get(size - 1).getEndTime());
        } else {
            // The default starts three hours from now on the hour and lasts one hour, e.g. at
            // 14:37 it is 17:00 to 18:00; only minutes are zeroed, seconds and milliseconds stay
            // as they were. The final step then moves it to the next day.
            startCalendar.set(Calendar.MINUTE, 0);
            startCalendar.add(Calendar.HOUR, 3);
            endCalendar.set(Calendar.MINUTE, 0);
            endCalendar.add(Calendar.HOUR, 4);
            startDate = startCalendar.getTime();
            endDate = endCalendar.getTime();
        }

        // Shifts each instant by the difference in offsets between the two zones, so the calendar
        // fields, read in the selected zone, show the wall-clock time of initialTimeZone while
        // days are added.
        startCalendar.setTimeInMillis(startDate.getTime() - timeZone.getOffset(startDate.getTime()) + initialTimeZone.getOffset(startDate.getTime()));
        endCalendar.setTimeInMillis(endDate.getTime() - timeZone.getOffset(endDate.getTime()) + initialTimeZone.getOffset(endDate.getTime()));

        // Moves a start that lies in the past forward a day at a time until it is no longer before
        // now or falls on today's day of year. For example, a last session started three days ago
        // at 09:00 is moved to today's 09:00 and then, by the step below, to tomorrow at 09:00.
        while (startCalendar.before(currentCalendar)) {
            if (startCalendar.get(Calendar.DAY_OF_YEAR) == currentCalendar.get(Calendar.DAY_OF_YEAR)) {
                break;
            }

            startCalendar.add(Calendar.DATE, 1);
            endCalendar.add(Calendar.DATE, 1);
        }

        // New webinar is one day after last session
        startCalendar.add(Calendar.DATE, 1);
        endCalendar.add(Calendar.DATE, 1);

        // Reverses the earlier shift, using offsets taken at the original instants, before the
        // times are turned into ISO 8601 strings.
        startCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + timeZone.getOffset(startDate.getTime()) - initialTimeZone.getOffset(startDate.getTime()));
        endCalendar.setTimeInMillis(endCalendar.getTimeInMillis() + timeZone.getOffset(endDate.getTime()) - initialTimeZone.getOffset(endDate.getTime()));

        String iso8601StartDate = TimeUtils.calendarToISO8601(startCalendar);
        String iso8601EndDate = TimeUtils.calendarToISO8601(endCalendar);

        webinarTimes.add(new TimeParameters(iso8601StartDate, iso8601EndDate, timeZone));
        // After the add, size n is the adapter position of the new row (index n-1 plus the
        // header); n+1 is the footer, refreshed so the 50-session cap is checked again.
        notifyItemInserted(webinarTimes.size());
        notifyItemChanged(webinarTimes.size() + 1);
    }

    /**
     * Counts sessions not flagged past; every session counts outside edit mode, because the flag
     * is only set there.
     */
    private int getFutureSessionCount() {
        int futureSessionCount = 0;
        for (TimeParameters timeParameter: webinarTimes) {
            if (!timeParameter.isPastWebinar()) {
                futureSessionCount++;
            }
        }
        return futureSessionCount;
    }

    public String getWebinarSubject() { return webinarSubject; }

    /**
     * Returns the adapter's own list, so changes made through it show up only after a notify call.
     */
    public ArrayList<TimeParameters> getWebinarTimes() {
        return webinarTimes;
    }

    public WebinarType getWebinarType() {
        return webinarType;
    }

    public TimeZone getInitialTimeZone() {
        return initialTimeZone;
    }

    public TimeZone getSelectedTimeZone() { return timeZone; }

    public boolean isNotifyChecked() {
        return isNotifyChecked;
    }

    /**
     * Holds one session row; its click handlers read the row's index again on each tap, because
     * the index shifts when rows above it are added or removed.
     */
    public class VHItem extends RecyclerView.ViewHolder {

        private final LinearLayout customTimeLayout;

        private final GridLayout expandedDateTimeView; // expanded datetime
        private final TextView collapsedDateTimeView;
        private final TextView startAndEndDateTime;

        private final TextView sessionNumberTextView;
        private final TextView startDateLabelTextView;
        private final TextView startDateTextView;
        private final TextView startTimeLabelTextView;
        private final TextView startTimeTextView;
        private final TextView endDateTextView;
        private final TextView endTimeLabelTextView;
        private final TextView endTimeTextView;
        private final ImageView deleteCustomTime;

        public VHItem(View rowView) {
            super(rowView);

            customTimeLayout = (LinearLayout) rowView.findViewById(R.id.custom_time_layout);
            collapsedDateTimeView = (TextView) rowView.findViewById(R.id.start_and_end_date_time);
            expandedDateTimeView = (GridLayout) rowView.findViewById(R.id.expanded_date_time_view);
            // Looked up by the same id as collapsedDateTimeView, so both fields refer to the same
            // view.
            startAndEndDateTime = (TextView) rowView.findViewById(R.id.start_and_end_date_time);

            sessionNumberTextView = (TextView) rowView.findViewById(R.id.session_number_text);
            startDateLabelTextView = (TextView) rowView.findViewById(R.id.schedule_start_date_label);
            startDateTextView = (TextView) rowView.findViewById(R.id.schedule_start_date);
            startTimeLabelTextView = (TextView) rowView.findViewById(R.id.schedule_start_time_label);
            startTimeTextView = (TextView) rowView.findViewById(R.id.schedule_start_time);
            endDateTextView = (TextView) rowView.findViewById(R.id.schedule_end_date);
            endTimeLabelTextView = (TextView) rowView.findViewById(R.id.schedule_end_time_label);
            endTimeTextView = (TextView) rowView.findViewById(R.id.schedule_end_time);
            deleteCustomTime = (ImageView) rowView.findViewById(R.id.delete_custom_time);

            // While editing a series, tapping a row sends its list index to the listener unless
            // the session is past. Otherwise the tap flips the session's stored expanded flag and
            // rebinds only this row, so the state survives recycling.
            customTimeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editMode && webinarType == WebinarType.SERIES) {
                        int sessionNumber = getLayoutPosition() - 1;
                        TimeParameters timeParameters = webinarTimes.get(sessionNumber);

                        // Cannot edit webinars that have been completed
                        if (!timeParameters.isPastWebinar()) {
                            listener.onEditSeriesWebinar(sessionNumber);
                        }
                    } else {
                        // Rows are collapsed as default unless they are expanded
                        if (expandedDateTimeView.getVisibility() == View.GONE) {
                            webinarTimes.get(getLayoutPosition() - 1).setExpanded(true);
                            notifyItemChanged(getLayoutPosition());
                        } else {
                            webinarTimes.get(getLayoutPosition() - 1).setExpanded(false);
                            notifyItemChanged(getLayoutPosition());
                        }
                    }
                }
            });

            startDateTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the list index, the stored ISO 8601 start and initialTimeZone; the
                    // listener is expected to report the picked value back for that index.
                    int pickedDateTimePosition = getLayoutPosition() - 1;
                    listener.showStartDatePickerDialog(pickedDateTimePosition, webinarTimes.get(pickedDateTimePosition).getStartTime(),
                            initialTimeZone);
                }
            });

            startTimeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pickedDateTimePosition = getLayoutPosition() - 1;
                    listener.showStartTimePickerDialog(pickedDateTimePosition, webinarTimes.get(pickedDateTimePosition).getStartTime(),
                            initialTimeZone);
                }
            });

            // Only the end time is picked here; the end date is derived again by updateEndDate on
            // the next bind.
            endTimeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pickedDateTimePosition = getLayoutPosition() - 1;
                    listener.showEndTimePickerDialog(pickedDateTimePosition, webinarTimes.get(pickedDateTimePosition).getEndTime(),
                            initialTimeZone);
                }
            });

            deleteCustomTime.setOnClickListener(new View.OnClickListener() {
                // The timestamp lives in this listener instance, so the one-second ignore window
                // applies per row holder.
                public long lastClickTime ;
                @Override
                public synchronized void onClick(View v) {
                    // Ignore repeated taps within one second
                    if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
                        return;
                    }
                    lastClickTime = SystemClock.elapsedRealtime();
                    int layoutPosition = getLayoutPosition();
                    boolean isPastWebinar = webinarTimes.get(layoutPosition - 1).isPastWebinar();

                    // Removal is allowed when more than one session remains, or in edit mode for a
                    // session not flagged past; the last session of a new webinar cannot be
                    // removed.
                    if ((webinarTimes.size() > 1) ||
                            (editMode && !isPastWebinar && webinarTimes.size() > 0)) {
                        webinarTimes.remove(layoutPosition - 1);
                        notifyItemRemoved(layoutPosition);
                        // Rebinds from the removed position onward, including the footer, so later
                        // rows get new session numbers and the footer rechecks the cap.
                        notifyItemRangeChanged(layoutPosition, webinarTimes.size() + 1);
                    }
                }
            });
        }
    }

    /**
     * Holds the subject field and the recurrence picker; edit mode is read when the holder is
     * created, not on each bind.
     */
    public class VHHeader extends RecyclerView.ViewHolder {

        private final TextView subject;
        private final LinearLayout webinarRecurrenceTypeLayout;
        private final Spinner webinarRecurrenceTypeSpinner;

        public VHHeader(View rowView) {
            super(rowView);

            subject = (TextView) rowView.findViewById(R.id.webinar_subject);
            subject.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Copies the subject into the adapter on each change, so getWebinarSubject
                    // always has the typed text.
                    webinarSubject = subject.getText().toString();
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Hides the soft keyboard once the subject loses focus.
            subject.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (v.getId() == R.id.webinar_subject && !hasFocus) {
                        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            });

            webinarRecurrenceTypeLayout = (LinearLayout) rowView.findViewById(R.id.recurrence_type_layout);
            webinarRecurrenceTypeSpinner = (Spinner) rowView.findViewById(R.id.recurrence_type_spinner);

            ArrayAdapter<String> webinarRecurrenceTypeAdapter = new RecurrenceTypeAdapter(context);
            webinarRecurrenceTypeSpinner.setAdapter(webinarRecurrenceTypeAdapter);
            // The spinner position is used as a RecurrenceType ordinal in both directions, so the
            // adapter's entries must follow the enum's order; it starts on CUSTOM.
            webinarRecurrenceTypeSpinner.setSelection(RecurrenceType.CUSTOM.ordinal());

            if (editMode) {
                webinarRecurrenceTypeLayout.setVisibility(View.GONE);
            } else {
                webinarRecurrenceTypeLayout.setVisibility(View.VISIBLE);
                // The selection listener is attached only outside edit mode, where the picker is
                // visible.
                webinarRecurrenceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        listener.onRecurrenceTypeSelected(RecurrenceType.values()[position]);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Do nothing
                    }
                });
            }

        }
    }

    /**
     * Holds the zone picker, session-type radios, add-session link and notify switch; edit mode is
     * read when the holder is created.
     */
    public class VHFooter extends RecyclerView.ViewHolder {

        private final TextView addAnotherSession;
        private final TextView maxSessionReachedTextView;
        private final LinearLayout timeZoneSpinnerLayout;
        private final Spinner timeZoneSpinner;
        private final ArrayAdapter<TimeZoneUtil.G2WTimeZone> timeZoneAdapter;
        // the time zone whose selection the spinner holds: it reports it later, maybe once the list has another
        private TimeZone boundTimeZone;

        private final RadioGroup webinarRegistrationTypeLayout;
        private final RadioButton sequenceRadioButton;
        private final RadioButton seriesRadioButton;

        private final LinearLayout notifyParticipantsLayout;
        private final Switch notifySwitch;

        public VHFooter(View rowView) {
            super(rowView);

            addAnotherSession = (TextView) rowView.findViewById(R.id.add_another_session);
            addAnotherSession.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While editing a series, a new session is requested from the listener;
                    // otherwise one is built locally from the last session.
                    if (editMode && webinarType == WebinarType.SERIES) {
                        listener.onAddSessionToSeries();
                    } else {
                        addWebinarSession();
                    }
                }
            });
            maxSessionReachedTextView = (TextView) rowView.findViewById(R.id.max_sessions_reached);

            timeZoneSpinnerLayout = (LinearLayout) rowView.findViewById(R.id.timezone_spinner_layout);
            timeZoneSpinner = (Spinner) rowView.findViewById(R.id.schedule_timezone_spinner);
            // Each footer holder gets its own adapter over the zone list; onBindViewHolder may add
            // the selected zone to it.
            timeZoneAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item,
                    TimeZoneUtil.getTimeZones(context));
            timeZoneSpinner.setAdapter(timeZoneAdapter);
            timeZoneSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The two zones are compared by reference. A selection that arrives after the
                    // selected zone has already changed since the last bind is ignored, so a late
                    // report cannot overwrite a newer choice.
                    if (timeZone != boundTimeZone) {
                        return;
                    }
                    String timeZoneId = ((TimeZoneUtil.G2WTimeZone) timeZoneSpinner.getSelectedItem()).getId();
                    // Changing the zone rebinds every row, because the past-time checks and the
                    // footer depend on it.
                    timeZone = TimeZone.getTimeZone(timeZoneId);
                    notifyDataSetChanged();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            webinarRegistrationTypeLayout = (RadioGroup) rowView.findViewById(R.id.registration_type_layout);
            sequenceRadioButton = (RadioButton) rowView.findViewById(R.id.sequence_radio_button);
            seriesRadioButton = (RadioButton) rowView.findViewById(R.id.series_radio_button);
            if (editMode) {
                webinarRegistrationTypeLayout.setVisibility(View.GONE);
            } else {
                webinarRegistrationTypeLayout.setVisibility(View.VISIBLE);

                // Only updates the stored type; nothing is rebound, so rows keep their current
                // display until the next refresh.
                webinarRegistrationTypeLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.sequence_radio_button) {
                            webinarType = WebinarType.SEQUENCE;
                        } else {
                            webinarType = WebinarType.SERIES;
                        }
                    }
                });
            }

            notifyParticipantsLayout = (LinearLayout) rowView.findViewById(R.id.notify_participants_layout);
            notifySwitch = (Switch) rowView.findViewById(R.id.notify_switch);
            // Outside edit mode the notify section is always hidden and its switch has no
            // listener, so isNotifyChecked stays false there.
            if (editMode) {
                notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        isNotifyChecked = isChecked;
                    }
                });
            } else {
                notifyParticipantsLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Every session number passed through these calls is a zero-based list index, i.e. the adapter
     * position minus the header.
     */
    public interface WebinarCustomTimesOnClickListener {
        void showStartDatePickerDialog(int sessionNumber, String initialDateTimeString, TimeZone timeZone);

        void showStartTimePickerDialog(int sessionNumber, String initialDateTimeString, TimeZone timeZone);

        void showEndTimePickerDialog(int sessionNumber, String initialDateTimeString, TimeZone timeZone);

        void onEditSeriesWebinar(int sessionNumber);

        void onAddSessionToSeries();

        void onRecurrenceTypeSelected(RecurrenceType recurrenceType);

        void onEditSubject();
    }
}
