package com.pelvaro.saas.gototraining.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.networking.data.join.api.IWebinarDetails;
import com.pelvaro.saas.gototraining.ui.util.TimeUtils;
import com.pelvaro.saas.gototraining.ui.util.TimeZoneUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

/**
 * The {@link RecyclerView.Adapter} class that provides information to be presented for
 * the list of upcoming webinars.
 */
@SuppressLint("SimpleDateFormat")
public class UpcomingWebinarsAdapter extends RecyclerView.Adapter<UpcomingWebinarsAdapter.ViewHolder> {

    private Context context;
    private List<IWebinarDetails> upcomingWebinars;
    private LayoutInflater layoutInflater;
    private onActionTakenListener listener;
    /**
     * Maps each group key to the list position of the group's first row. The key is either the
     * "today" string or a month name joined directly to its four-digit year. Only
     * findFirstWebinarInEachMonth fills it, and the constructor does not call that method, so
     * month labels stay hidden until updateUpcomingWebinars runs.
     */
    private HashMap<String, Integer> webinarGroupsByMonth = new HashMap<>();

    /**
     * Interface which defines all the listener methods to be implemented
     */
    public interface onActionTakenListener {
        /**
         * Called when a particular upcoming webinar is selected to view other details
         * of the webinar.
         *
         * @param webinarDetails The webinar whose details to view
         */
        void onUpcomingWebinarSelected(IWebinarDetails webinarDetails);

        /**
         * Called when the option to share a webinar item is selected by the host
         *
         * @param webinarDetails The details of the webinar which is to be shared
         */
        void shareWebinar(IWebinarDetails webinarDetails);

        /**
         * Called when a webinar needs to be joined
         *
         * @param joinWebinarLauncher Parameters with the details of the webinar which is to be joined
         */
        void joinWebinar(IWebinarDetails joinWebinarLauncher);

        /**
         * Called when the webinar list refresh has to be enabled
         */
        void enableRefreshWebinarList();

        /**
         * Called when the webinar list refresh has to be disabled
         */
        void disableRefreshWebinarList();
    }

    /**
     * Handles creating a {@link ViewHolder} for a upcoming webinar item
     *
     * @param parent   The parent view which the views for the singe upcoming webinar item will be added to
     * @param viewType The type of view that is to be created
     * @return The {@link ViewHolder} which binds the view elements for the single upcoming webinar item
     */
    // Create new views (invoked by the layout manager)
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = layoutInflater.inflate(R.layout.row_layout_upcoming_webinar, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    /**
     * Invoked by the layout manager for binding data to the view elements withing the view holder.
     *
     * @param holder   The {@link ViewHolder} which binds the view elements for the single upcoming webinar item.
     * @param position The position which this {@link ViewHolder} will be rendering.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        IWebinarDetails webinarDetails = upcomingWebinars.get(position);

        Date localStartDate = TimeUtils.iso8601ToDate(webinarDetails.getStartTime());
        Date localEndDate = TimeUtils.iso8601ToDate(webinarDetails.getEndTime());

        String webinarSubject = webinarDetails.getSubject();
        // These patterns use the default locale and zone, the same zone used for the times and the
        // "today" test below.
        String webinarMonth = new SimpleDateFormat("MMMM").format(localStartDate);
        String webinarDay = new SimpleDateFormat("dd").format(localStartDate);
        String webinarWeekDay = new SimpleDateFormat("EEE").format(localStartDate);

        String webinarStartAmPm = "";
        String webinarStartTimeNoAmPm = "";

        TimeZone localTimeZone = TimeZone.getDefault();
        String localStartTime = TimeUtils.iso8601ToFormattedTimeString(webinarDetails.getStartTime(), localTimeZone, context);
        String localEndTime = TimeUtils.iso8601ToFormattedTimeString(webinarDetails.getEndTime(), localTimeZone, context);

        // The placeholders are start time, end time, and zone name. The zone name is taken at the
        // start instant so it matches the daylight-saving state of that moment.
        String localStartAndEndTime = String.format(
                context.getString(R.string.start_and_end_time_text), localStartTime, localEndTime,
                TimeZoneUtil.getTimeZoneDisplayName(localTimeZone, TimeUtils.iso8601ToDate(webinarDetails.getStartTime())));

        // In 24-hour mode, the formatted local time is used whole and the AM/PM field stays empty.
        // Otherwise the start is split, so 14:05 becomes "2:05" plus the AM/PM marker.
        if (DateFormat.is24HourFormat(context)) {
            webinarStartTimeNoAmPm = localStartTime;
        } else {
            webinarStartAmPm = new SimpleDateFormat("a").format(localStartDate);
            webinarStartTimeNoAmPm = new SimpleDateFormat("h:mm").format(localStartDate);
        }

        int registrantCount = webinarDetails.getNumberOfRegistrants();
        int sessionCount = webinarDetails.getTimes().size();


        holder.webinarSubject.setText(webinarSubject);
        holder.webinarMonth.setText(webinarMonth);
        holder.webinarDay.setText(webinarDay);
        holder.webinarWeekDay.setText(webinarWeekDay);
        // Every field is set on each bind, including the empty AM/PM text. Rows are recycled, so a
        // skipped field would keep another webinar's value.
        holder.webinarAmPm.setText(webinarStartAmPm);
        holder.webinarStartTime.setText(webinarStartTimeNoAmPm);
        holder.webinarStartAndEndTime.setText(localStartAndEndTime);
        holder.registrantCount.setText(String.format(context.getString(R.string.registrant_count), String.valueOf(registrantCount)));
        // The session count appears only when the webinar has more than one entry in getTimes(). A
        // single session hides it.
        holder.sessionCount.setVisibility(sessionCount > 1 ? View.VISIBLE : View.GONE);
        holder.sessionCount.setText(String.format(context.getString(R.string.webinar_session_count), String.valueOf(sessionCount)));


        Calendar todayCalendar = Calendar.getInstance();
        Calendar startDateCalendar = Calendar.getInstance();
        startDateCalendar.setTime(localStartDate);

        Calendar endDateCalendar = Calendar.getInstance();
        endDateCalendar.setTime(localEndDate);

        // && binds tighter than ||, so this tests whether the start falls today or the end falls
        // today. The year must match as well, because DAY_OF_YEAR repeats every year. All
        // comparisons use the device's default zone.
        if (todayCalendar.get(Calendar.DAY_OF_YEAR) == startDateCalendar.get(Calendar.DAY_OF_YEAR) && todayCalendar.get(Calendar.YEAR) == startDateCalendar.get(Calendar.YEAR)
                || todayCalendar.get(Calendar.DAY_OF_YEAR) == endDateCalendar.get(Calendar.DAY_OF_YEAR)
                && todayCalendar.get(Calendar.YEAR) == endDateCalendar.get(Calendar.YEAR)) {

            // For today's rows the month label reads "today" and the switcher shows child 1. The
            // other branches reset it to child 0, because recycled rows keep the last child shown.
            holder.webinarMonth.setText(context.getString(R.string.today));
            holder.webinarStartDateTimeViewSwitcher.setDisplayedChild(1);

            // This branch is reached only for rows starting or ending today. A start already in
            // the past shows the "now" view, so a past start never reaches the minutes countdown
            // below.
            if (todayCalendar.getTime().after(localStartDate)) {
                holder.webinarStartTimeLayout.setVisibility(View.GONE);
                holder.webinarTimeInMinutesLayout.setVisibility(View.GONE);
                holder.webinarNow.setVisibility(View.VISIBLE);
            } else if (isWebinarWithinAnHour(localStartDate)) {
                holder.webinarTimeInMinutes.setText(getDifferenceInMins(localStartDate));
                holder.webinarTimeInMinutesText.setText(R.string.webinar_time_in_minutes);
                holder.webinarTimeInMinutesLayout.setVisibility(View.VISIBLE);
                holder.webinarStartTimeLayout.setVisibility(View.GONE);
                holder.webinarNow.setVisibility(View.GONE);
            } else {
                holder.webinarStartTimeLayout.setVisibility(View.VISIBLE);
                holder.webinarTimeInMinutesLayout.setVisibility(View.GONE);
                holder.webinarNow.setVisibility(View.GONE);
            }


        } else if (todayCalendar.get(Calendar.YEAR) == startDateCalendar.get(Calendar.YEAR)) {
            holder.webinarMonth.setText(webinarMonth);
            holder.webinarStartDateTimeViewSwitcher.setDisplayedChild(0);
        } else {
            String webinarMonthAndYear = webinarMonth + " " + startDateCalendar.get(Calendar.YEAR);
            holder.webinarMonth.setText(webinarMonthAndYear);
            holder.webinarStartDateTimeViewSwitcher.setDisplayedChild(0);
        }

        // A row shows its month label only if it is the first row of its group. containsValue
        // scans every entry, but there is one entry per group, not one per row.
        if (webinarGroupsByMonth.containsValue(position)) {
            holder.webinarMonth.setVisibility(View.VISIBLE);
        } else {
            holder.webinarMonth.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the number of webinars in the upcoming webinars list
     *
     * @return The number of webinars in the upcoming webinars list
     */
    @Override
    public int getItemCount() {
        return upcomingWebinars != null ? upcomingWebinars.size() : 0;
    }


    /**
     * Integer division truncates toward zero. Any gap under 60 minutes gives 0, and so does any
     * past start: 59 min 59 s becomes 0 h and returns true.
     */
    private boolean isWebinarWithinAnHour(Date webinarStartDate) {
        Date now = Calendar.getInstance().getTime();
        long diffInMs = webinarStartDate.getTime() - now.getTime();
        long diffInHours = diffInMs / 1000 / 60 / 60;
        return (diffInHours < 1);
    }

    private String getDifferenceInMins(Date webinarStartDate) {
        Date now = Calendar.getInstance().getTime();
        long diffInMs = webinarStartDate.getTime() - now.getTime();
        // Adding 1 rounds the truncated minutes up. A gap of 4 min 30 s shows "05", and a gap of
        // exactly 5 min shows "06". %02d pads single digits to two places.
        long diffInMinutes = (diffInMs / 1000 / 60) + 1;

        return String.format("%02d", diffInMinutes);
    }


    /**
     * The class associated with the upcoming webinar view.
     * Holds all of the view elements within it.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        TextView webinarSubject;
        ViewSwitcher webinarStartDateTimeViewSwitcher;

        LinearLayout webinarStartDateLayout;
        TextView webinarDay;
        TextView webinarWeekDay;
        TextView webinarMonth;

        LinearLayout webinarStartTimeLayout;
        TextView webinarStartTime;
        TextView webinarAmPm;

        TextView webinarNow;

        LinearLayout webinarTimeInMinutesLayout;
        TextView webinarTimeInMinutes;
        TextView webinarTimeInMinutesText;

        TextView webinarStartAndEndTime;
        TextView registrantCount;
        TextView sessionCount;

        ImageView moreActions;

        /**
         * Listeners are attached once per holder. The item is looked up at click time, so a
         * recycled holder acts on whatever row it currently shows.
         */
        public ViewHolder(View rowView) {
            super(rowView);

            webinarSubject = (TextView) rowView.findViewById(R.id.webinar_subject);

            webinarStartDateTimeViewSwitcher = (ViewSwitcher) rowView.findViewById(R.id.webinar_start_date_time_view_switcher);

            webinarStartDateLayout = (LinearLayout) rowView.findViewById(R.id.webinar_start_date_layout);
            webinarDay = (TextView) rowView.findViewById(R.id.webinar_day);
            webinarWeekDay = (TextView) rowView.findViewById(R.id.webinar_week_day);
            webinarMonth = (TextView) rowView.findViewById(R.id.webinar_month);

            webinarStartTimeLayout = (LinearLayout) rowView.findViewById(R.id.webinar_start_time_layout);
            webinarStartTime = (TextView) rowView.findViewById(R.id.webinar_start_time);
            webinarAmPm = (TextView) rowView.findViewById(R.id.webinar_am_pm);

            webinarNow = (TextView) rowView.findViewById(R.id.webinar_now);

            webinarTimeInMinutesLayout = (LinearLayout) rowView.findViewById(R.id.webinar_time_in_minutes_layout);
            webinarTimeInMinutes = (TextView) rowView.findViewById(R.id.webinar_time_in_minutes);
            webinarTimeInMinutesText = (TextView) rowView.findViewById(R.id.webinar_time_in_minutes_text);

            webinarStartAndEndTime = (TextView) rowView.findViewById(R.id.webinar_start_and_end_time);
            registrantCount = (TextView) rowView.findViewById(R.id.total_registrant_count);
            sessionCount = (TextView) rowView.findViewById(R.id.session_count);
            moreActions = (ImageView) rowView.findViewById(R.id.more_actions);
            moreActions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A fresh popup is built on every click, anchored to the tapped icon.
                    PopupMenu popup = new PopupMenu(context, view);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            boolean result = true;
                            switch (item.getItemId()) {
                                case R.id.action_join_webinar:
                                    // getLayoutPosition is read when the menu item is clicked, so
                                    // the action targets the row's current position.
                                    listener.joinWebinar(upcomingWebinars.get(getLayoutPosition()));
                                    break;

                                case R.id.action_view_webinar:
                                    listener.onUpcomingWebinarSelected(upcomingWebinars.get(getLayoutPosition()));
                                    break;

                                case R.id.action_share_webinar:
                                    listener.shareWebinar(upcomingWebinars.get(getLayoutPosition()));
                                    break;

                                // Returning false leaves unhandled menu items unconsumed.
                                default:
                                    result = false;
                                    break;
                            }
                            return result;
                        }
                    });
                    popup.inflate(R.menu.menu_upcoming_webinar);
                    popup.show();
                }
            });

            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onUpcomingWebinarSelected(upcomingWebinars.get(getLayoutPosition()));
                }
            });
        }
    }

    /**
     * Constructor to initialize the contextual elements of the adapter
     *
     * @param upcomingWebinars A collection of upcoming webinars being viewed
     * @param context          An instance of the context from which this adapter was created
     */
    public UpcomingWebinarsAdapter(Context context, List<IWebinarDetails> upcomingWebinars, onActionTakenListener listener) {
        this.context = context;
        this.upcomingWebinars = upcomingWebinars;
        this.listener = listener;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Called when the entire list of webinars has to be re-rendered with new data.
     *
     * @param upcomingWebinars A collection of upcoming webinars to add to the adapter
     */
    public void updateUpcomingWebinars(List<IWebinarDetails> upcomingWebinars) {
        this.upcomingWebinars = upcomingWebinars;
        // The map is cleared before rebuilding so positions from the previous list cannot mark
        // headers in the new one.
        webinarGroupsByMonth.clear();
        findFirstWebinarInEachMonth();
        notifyDataSetChanged();
    }

    /**
     * Called when the list of webinars has to be cleared and re-rendered.
     */
    public void clearWebinars() {
        // The list is set to null rather than an empty list. getItemCount treats null as zero
        // rows.
        upcomingWebinars = null;
        webinarGroupsByMonth.clear();
        notifyDataSetChanged();
    }

    /**
     * The method which handles finding the position in the list of webinars which denote the
     * first webinar of every month to be displayed (as the webinars are separated by monthly
     * segments), by storing them on to a HashMap.
     */
    private void findFirstWebinarInEachMonth() {

        int position = 0;

        // Groups follow list order, so a group's "first" row is whichever comes first in the list,
        // not the earliest date. A row under today's key does not claim its month key, so a later
        // row in the same month still gets its own month label.
        for (IWebinarDetails webinarDetails : upcomingWebinars) {

            Date startDate = TimeUtils.iso8601ToDate(webinarDetails.getStartTime());
            Date endDate = TimeUtils.iso8601ToDate(webinarDetails.getEndTime());

            String webinarMonth = new SimpleDateFormat("MMMM").format(startDate);
            String webinarYear = new SimpleDateFormat("yyyy").format(startDate);

            Calendar todayCalendar = Calendar.getInstance();
            Calendar startDateCalendar = Calendar.getInstance();
            startDateCalendar.setTime(startDate);

            Calendar endDateCalendar = Calendar.getInstance();
            endDateCalendar.setTime(endDate);

            if (todayCalendar.get(Calendar.DAY_OF_YEAR) == startDateCalendar.get(Calendar.DAY_OF_YEAR) && todayCalendar.get(Calendar.YEAR) == startDateCalendar.get(Calendar.YEAR)
                    || todayCalendar.get(Calendar.DAY_OF_YEAR) == endDateCalendar.get(Calendar.DAY_OF_YEAR) && todayCalendar.get(Calendar.YEAR) == endDateCalendar.get(Calendar.YEAR)) {
                // Only the first of today's rows gets the "today" label.
                if (!webinarGroupsByMonth.containsKey(context.getString(R.string.today))) {
                    webinarGroupsByMonth.put(context.getString(R.string.today), position);
                }
            } else if (!webinarGroupsByMonth.containsKey(webinarMonth + webinarYear)) {
                webinarGroupsByMonth.put(webinarMonth + webinarYear, position);
            }
            position++;
        }
    }
}
