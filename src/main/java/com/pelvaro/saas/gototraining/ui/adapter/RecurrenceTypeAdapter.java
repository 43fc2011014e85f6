/*
 * Spinner adapter over the recurrence-type string array: the selected view is labeled from the
 * array by position and drop-down rows get extra padding.
 */
package com.pelvaro.saas.gototraining.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;

/**
 * Array adapter to populate the recurrence type spinner.
 * 
 */
public class RecurrenceTypeAdapter extends ArrayAdapter<String> {

	private final Context context;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The context to use when inflating views
	 */
	public RecurrenceTypeAdapter(Context context) {
		super(context, R.layout.row_layout_recurrence_type, context
				.getResources().getStringArray(R.array.webinar_recurrence_types));
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout's root must be a TextView; the label is read from the same resource array
		// by position.
		View v = super.getView(position, convertView, parent);
		((TextView) v).setText(context.getResources().getStringArray(
				R.array.webinar_recurrence_types)[position]);
		return v;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView recurrenceTypeTextView = (TextView) super.getDropDownView(
				position, convertView, parent);
		// Padding values are raw pixels, 25 on each side, so they do not scale with screen
		// density.
		recurrenceTypeTextView.setPadding(25, 25, 25, 25);
		return recurrenceTypeTextView;
	}
}
