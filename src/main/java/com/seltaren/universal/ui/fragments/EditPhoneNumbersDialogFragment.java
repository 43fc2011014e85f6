package com.seltaren.universal.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.universal.networking.rest.meeting.audio.PhoneNumber;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.fragment.RoboDialogFragment;

/**
 * Shows the edit phone numbers view. This is a dialog that shows a list
 * of available dial in numbers for the user to turn on or off.
 */
public class EditPhoneNumbersDialogFragment extends RoboDialogFragment implements
	DialogInterface.OnClickListener
{
	class PhoneNumberListAdapter extends ArrayAdapter<PhoneNumber>
	{
		class ViewHolder
		{
			private TextView countryNameView;
			private CheckBox checkBox;
		}

		private PhoneNumberListAdapter(Context context, List<PhoneNumber> phoneNumbers)
		{
			super(context,
				R.layout.edit_phone_numbers_list_item,
				R.id.EditPhoneNumbersDialogCountryName,
				phoneNumbers);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder;
			View view;
			if (convertView == null)
			{
				// Inflate the view
				view = getActivity()
					.getLayoutInflater()
					.inflate(R.layout.edit_phone_numbers_list_item, parent, false);

				// Store the holder with each view, so we don't have to repeatedly re-find them
				// later when they need to be updated.
				viewHolder = new ViewHolder();
				viewHolder.countryNameView = (TextView) view
					.findViewById(R.id.EditPhoneNumbersDialogCountryName);
				viewHolder.checkBox = (CheckBox) view
					.findViewById(R.id.EditPhoneNumbersDialogCountryCheckBox);
				view.setTag(viewHolder);

				view.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						ViewHolder holder = (ViewHolder) view.getTag();
						holder.checkBox.setChecked(!holder.checkBox.isChecked());
					}
				});

				// The check box can be checked via the setChecked method so we need
				// to setup a listener to know when the state of the checkbox has
				// changed. Then update the checked state of the phone number.
				viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
					{
						checkedStates.put((PhoneNumber) buttonView.getTag(), isChecked);
					}
				});
			}
			else
			{
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			PhoneNumber phoneNumber = getItem(position);
			viewHolder.checkBox.setTag(phoneNumber);
			viewHolder.countryNameView.setText(phoneNumber.getCountryDisplayName());
			viewHolder.checkBox.setChecked(checkedStates.get(phoneNumber));

			return view;
		}
	}

	private List<PhoneNumber> phoneNumbers;
	private Map<PhoneNumber, Boolean> checkedStates;

	public synchronized void showPhoneNumberDialog(FragmentManager manager,
		List<PhoneNumber> phoneNumbers)
	{
		// If the fragment isn't already showing do the needed initialization and then show it.
		if (manager.findFragmentByTag("EditPhoneNumbersDialogFragment") == null)
		{
			this.phoneNumbers = phoneNumbers;
			// Keep the checkbox states apart from the phone numbers, so they are
			// only applied when the positive button is clicked
			checkedStates = new HashMap<PhoneNumber, Boolean>();
			for (PhoneNumber phoneNumber : this.phoneNumbers)
			{
				checkedStates.put(phoneNumber, phoneNumber.isSelected());
			}

			super.show(manager, "EditPhoneNumbersDialogFragment");
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		switch (which)
		{
			case DialogInterface.BUTTON_POSITIVE:
			{
				// Positive button clicked. Update the selected state for each phone number.
				for (PhoneNumber phoneNumber : phoneNumbers)
				{
					phoneNumber.setSelected(checkedStates.get(phoneNumber));
				}
				break;
			}
			default:
			{
				break;
			}
		}

		dismiss();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Keep the phone numbers and their checked states when the activity is recreated
		setRetainInstance(true);
		if (phoneNumbers == null)
		{
			// Restored after the process was gone: the numbers to edit are not known
			setShowsDialog(false);
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		ListView listView = new ListView(getActivity());
		listView.setAdapter(new PhoneNumberListAdapter(getActivity(), phoneNumbers));

		builder.setNegativeButton(R.string.Cancel_Button, this);
		builder.setPositiveButton(R.string.Ok_Button, this);
		builder.setView(listView);

		return builder.create();
	}

	@Override
	public void onDestroyView()
	{
		if (getDialog() != null && getRetainInstance())
			getDialog().setDismissMessage(null);
		super.onDestroyView();
	}

	/*
	 * The inherited show must not be used; showPhoneNumberDialog sets up
	 * the state before showing the dialog.
	 */
	@Override
	public void show(FragmentManager manager, String tag)
	{
		throw new RuntimeException(
			"Don't do that! use show( FragmentManager, IOrganizerSettingsInfo ) instead");
	}
}
