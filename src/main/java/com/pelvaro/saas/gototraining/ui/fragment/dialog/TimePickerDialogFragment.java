/*
 * Shows the platform time picker seeded from an optional start time and reports the chosen hour
 * and minute to the host activity along with the fragment's tag. showTimePickerDialog packs the
 * time as epoch milliseconds into the arguments, onCreateDialog unpacks it, and onTimeSet forwards
 * the result to the TimePickerListener that onAttach requires the host to implement.
 */
package com.pelvaro.saas.gototraining.ui.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerDialogFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

  public static final String INITIAL_TIME = "initialTime";
  private TimePickerListener listener;

  public static void showTimePickerDialog(String tag, Date initialTime, FragmentManager fragmentManager) {
    Bundle timePickerBundle = new Bundle();
    // initialTime must be non-null; it is stored as epoch milliseconds.
    timePickerBundle.putLong(INITIAL_TIME, initialTime.getTime());

    DialogFragment timePickerDialogFragment = new TimePickerDialogFragment();
    timePickerDialogFragment.setArguments(timePickerBundle);
    timePickerDialogFragment.show(fragmentManager, tag);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    try {
      listener = (TimePickerListener) activity;
    } catch (ClassCastException e) {
      throw new ClassCastException(activity.toString() + " must implement TimePickerListener");
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Calendar calendar = Calendar.getInstance();

    // Use the initial time as the default values for the picker if it was provided
    if (getArguments() != null) {
      // -1 marks an absent value, and in that case the calendar keeps the current time.
      long initialTime = getArguments().getLong(INITIAL_TIME, -1);
      if (initialTime != -1) {
        calendar.setTimeInMillis(initialTime);
      }
    }

    // The fields are read in the device's default time zone, with the hour in 0–23.
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);

    // The clock style follows the user's 12- or 24-hour setting.
    return new TimePickerDialog(getActivity(), this, hour, minute,
        DateFormat.is24HourFormat(getActivity()));
  }

  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    // Passing the tag lets one host tell several pickers apart, since they all share this one
    // callback.
    listener.onTimePicked(getTag(), hourOfDay, minute);
  }

  public interface TimePickerListener {
    void onTimePicked(String tag, int hourOfDay, int minute);
  }
}
