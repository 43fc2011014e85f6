/*
 * Shows a date picker dialog that opens on a given date, blocks days before today, and reports the
 * chosen date to its host activity. showDatePickerDialog packs the initial date into the arguments
 * and uses the caller's dialog id as the fragment tag. onAttach requires the activity to implement
 * DatePickerListener, and onDateSet passes the tag back so that one activity can tell several
 * pickers apart.
 */
package com.pelvaro.saas.gototraining.ui.fragment.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialogFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    public static final String INITIAL_DATE = "initialDate";

    private DatePickerListener listener;

    public interface DatePickerListener {
        void onDatePicked(String dialogId, int year, int month, int day);
    }

    /**
     * initialDate must be non-null, since its millisecond value is read straight away.
     */
    public static void showDatePickerDialog(String dialogId, Date initialDate,
                                            FragmentManager fragmentManager) {
        Bundle datePickerDialogBundle = new Bundle();
        datePickerDialogBundle.putLong(INITIAL_DATE, initialDate.getTime());
        DialogFragment datePickerDialogFragment = new DatePickerDialogFragment();
        datePickerDialogFragment.setArguments(datePickerDialogBundle);
        datePickerDialogFragment.show(fragmentManager, dialogId);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (DatePickerListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DatePickerListener");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date by default
        final Calendar calendar = Calendar.getInstance();
        // With no arguments, or with the -1 sentinel, the calendar keeps the current date.
        if (getArguments() != null) {
            final long initialDate = getArguments().getLong(INITIAL_DATE, -1);
            if (initialDate != -1) {
                calendar.setTimeInMillis(initialDate);
            }
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, and the same value reaches onDatePicked, so January
        // arrives as 0.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), this, year, month, day);
        DatePicker picker = dialog.getDatePicker();
        // The minimum is one second before now, so today stays selectable while every earlier day
        // is disabled.
        picker.setMinDate(Calendar.getInstance().getTime().getTime() - 1000);
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        listener.onDatePicked(getTag(), year, month, day);
    }
}
