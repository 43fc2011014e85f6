/*
 * Shows a dialog for placing an outbound call to a number that is typed in, picked from contacts
 * or chosen from recent calls. Every edit to the number clears the stored callee, and the call
 * button is enabled only when the number's network portion passes DialoutManager.isUSNumber. The
 * contact's name, phone type and label are stored as tags on calleeNameView by fillCallee and read
 * back when the call button is pressed. DialoutManager reports the outcome to a
 * CallResultListener, which shows a toast, records successful calls in RecentCalls and notifies
 * the meeting session. Analytics events are dispatched for picking, calling, cancelling and
 * recent-call selection.
 */
package com.seltaren.universal.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MApplication;

import unnamed.DialoutManager;
import unnamed.EventDispatcher2;
import unnamed.EventField;
import unnamed.EventType;
import unnamed.Feature;
import unnamed.FeatureUsage;
import unnamed.MeetingSession2;
import unnamed.RecentCalls;
import unnamed.RecentCallsAdapter;
import unnamed.RequestCallback;
import unnamed.SettingsFactory;

/**
 * This fragment shows the dialout make call UI.
 */
public class DialoutMakeCallFragment extends DialogFragment implements TextWatcher,
	OnClickListener,
	OnItemClickListener
{
	/**
	 * Holds the number and callee details captured when the call was placed, so the result handler
	 * does not read them from the views.
	 */
	class CallResultListener implements RequestCallback
	{
		private Context context;
		private String number;
		private String displayName;
		private int phoneType;
		private String label;

		private CallResultListener(Context context,
			String number,
			String displayName,
			int phoneType,
			String label)
		{
			super();

			this.context = context;
			this.number = number;
			this.displayName = displayName;
			this.phoneType = phoneType;
			this.label = label;
		}

		@Override
		public void onResult(int errorCode, Object result)
		{
			// Only code 28 adds the call to RecentCalls and shows the success toast, naming the
			// callee or, when displayName is empty, the number. Codes 31 and 32 get their own
			// failure toasts, and any other code gets the unavailable toast.
			switch (errorCode)
			{
				// success
				case 28:
				{
					RecentCalls.getInstance().add(number, displayName, phoneType, label);
					DialoutMakeCallFragment.this.showToast(context, context.getString(
						R.string.Dialout_Success_Message,
						TextUtils.isEmpty(displayName) ? number : displayName));
					break;
				}
				case 31:
				{
					DialoutMakeCallFragment.this.showToast(
						context,
						context.getString(R.string.Dialout_Failure_Message_Call_Limit_Reached));
					break;
				}
				case 32:
				{
					DialoutMakeCallFragment.this.showToast(
						context,
						context.getString(R.string.Dialout_Failure_Message_Rate_Limit_Reached));
					break;
				}
				default:
				{
					DialoutMakeCallFragment.this.showToast(
						context,
						context.getString(R.string.Dialout_Failure_Message_Unavailable));
				}
			}

			// Notify the meeting session of the outcome.
			MeetingSession2 meetingSession = G2MApplication.getInstance().getMeetingSession();
			if (meetingSession != null)
			{
				// Uses the same success code as the switch above, so the meeting session sees the
				// same outcome as the toast.
				if (errorCode == 28)
				{
					meetingSession.onDialoutSucceeded();
				}
				else
				{
					meetingSession.onDialoutFailed();
				}
			}
		}
	}

	private Button makeCallButton;
	private EditText phoneNumberField;
	private TextView calleeNameView;
	private RecentCallsAdapter recentCallsAdapter;

	public DialoutMakeCallFragment()
	{
		// Large screens get a floating dialog theme; other screens get a full-screen theme without
		// an action bar.
		setStyle(
			DialogFragment.STYLE_NO_FRAME,
			SettingsFactory.getInstance().isLargeScreen() ? android.R.style.Theme_Holo_Light_Dialog_NoActionBar
				: android.R.style.Theme_Holo_Light_NoActionBar);
	}

	/**
	 * TYPE_CUSTOM returns the contact's own label, TYPE_WORK and TYPE_WORK_MOBILE share the work
	 * string, and any type not listed falls back to the other string.
	 */
	private String getPhoneTypeLabel(int phoneType, String customLabel)
	{
		String label = "";

		switch (phoneType)
		{
			case CommonDataKinds.Phone.TYPE_CUSTOM:
			{
				label = customLabel;
				break;
			}
			case CommonDataKinds.Phone.TYPE_HOME:
			{
				label = getString(R.string.Dialout_Phone_Type_Home);
				break;
			}
			case CommonDataKinds.Phone.TYPE_MOBILE:
			{
				label = getString(R.string.Dialout_Phone_Type_Mobile);
				break;
			}
			case CommonDataKinds.Phone.TYPE_WORK:
			case CommonDataKinds.Phone.TYPE_WORK_MOBILE:
			{
				label = getString(R.string.Dialout_Phone_Type_Work);
				break;
			}
			case CommonDataKinds.Phone.TYPE_MAIN:
			{
				label = getString(R.string.Dialout_Phone_Type_Main);
				break;
			}
			default:
			{
				label = getString(R.string.Dialout_Phone_Type_Other);
				break;
			}
		}

		return label;
	}

	private void clearInput()
	{
		phoneNumberField.setText("");
		clearCallee();
	}

	private void showToast(Context context, String message)
	{
		if (context != null)
		{
			// Show the Toast on the UI thread
			final String msg = message;
			final Context toastContext = context;
			// The context is cast to Activity, so callers must pass an Activity; a null context
			// shows nothing.
			Activity activity = (Activity) context;
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(toastContext, msg, Toast.LENGTH_LONG).show();
				}
			});
		}
	}

	private void fillCallee(String number, String name, int type, String label)
	{
		boolean isUSNumber = true;

		// Ignore the post-dial portion of the number, and only
		// accept the callee if it is a U.S. number
		String phoneNumber = PhoneNumberUtils.extractNetworkPortion(number);
		if (DialoutManager.isUSNumber(phoneNumber))
		{
			// setText fires afterTextChanged, which calls clearCallee, so the callee text and tags
			// must be set after this line or they would be wiped.
			phoneNumberField.setText(DialoutManager.formatNumber(number));

			calleeNameView.setText(getString(R.string.Dialout_Person_Name,
				name,
				getPhoneTypeLabel(type, label)));
			calleeNameView.setTag(R.id.Dialout_Current_Callee_Name_Tag, name);
			calleeNameView.setTag(R.id.Dialout_Current_Callee_Type_Tag, type);
			calleeNameView.setTag(R.id.Dialout_Current_Callee_Label_Tag, label);
		}
		else
		{
			isUSNumber = false;
			showToast(getActivity(), getString(R.string.Dialout_Failure_Message_US_Numbers_Only));
		}

		// The event is sent for both outcomes, with TYPE set to "US" or "NonUS".
		EventDispatcher2.dispatch(EventDispatcher2.createEvent(EventType.DIALOUT_PICKCONTACT_SUCCEEDED).put(
			EventField.TYPE,
			isUSNumber ? "US" : "NonUS"));
	}

	private void clearCallee()
	{
		calleeNameView.setText("");
		calleeNameView.setTag(R.id.Dialout_Current_Callee_Name_Tag, null);
		// The type tag is set to -1 rather than null because onClick unboxes it to an int, and
		// unboxing null would throw a NullPointerException.
		calleeNameView.setTag(R.id.Dialout_Current_Callee_Type_Tag, -1);
		calleeNameView.setTag(R.id.Dialout_Current_Callee_Label_Tag, null);
	}

	@Override
	public void afterTextChanged(Editable s)
	{
		// Any edit drops the picked contact, so an edited number is logged as "Manual" because the
		// name tag is then null.
		clearCallee();

		// Ignore the post-dial portion of the number, and only
		// enable the make call button if it is a U.S. number
		String phoneNumber = PhoneNumberUtils.extractNetworkPortion(s.toString());
		makeCallButton.setEnabled(DialoutManager.isUSNumber(phoneNumber));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		//nothing to do
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// 1001 is the request code passed to startActivityForResult in onClick.
		if (requestCode == 1001)
		{
			if (resultCode == Activity.RESULT_OK)
			{
				Uri contactData = data.getData();

				String[] projection = new String[] {
					CommonDataKinds.Phone.NUMBER,
					CommonDataKinds.Phone.DISPLAY_NAME,
					CommonDataKinds.Phone.TYPE,
					CommonDataKinds.Phone.LABEL };
				try
				{
					CursorLoader loader = new CursorLoader(getActivity(),
						contactData,
						projection,
						null,
						null,
						null);
					// loadInBackground runs the query synchronously on this thread. Any
					// RuntimeException from the query or from reading the cursor, such as a
					// SecurityException when contacts access is denied, leads to the catch below.
					Cursor result = loader.loadInBackground();

					// Only the first row of the picked contact's data is used.
					result.moveToFirst();
					fillCallee(result.getString(result.getColumnIndex(CommonDataKinds.Phone.NUMBER)),
						result.getString(result
							.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME)),
						result.getInt(result.getColumnIndex(CommonDataKinds.Phone.TYPE)),
						result.getString(result.getColumnIndex(CommonDataKinds.Phone.LABEL)));
				}
				catch (RuntimeException exception)
				{
					showToast(getActivity(),
						getString(R.string.Dialout_Failure_Message_Contacts_Access_Blocked));
					EventDispatcher2.dispatch(EventDispatcher2
						.createEvent(EventType.DIALOUT_PICKCONTACT_FAILED));
				}
			}
		}
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		super.onCancel(dialog);

		EventDispatcher2.dispatch(EventDispatcher2.createEvent(EventType.DIALOUT_MAKECALL_CANCELED));
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.PickAContactView:
			{
				EventDispatcher2.dispatch(EventDispatcher2.createEvent(EventType.DIALOUT_PICKCONTACT_SELECTED));

				// Clear the input - an item will be reselected if they didn't cancel.
				clearInput();

				Intent pickContactIntent = new Intent(Intent.ACTION_PICK,
					Contacts.CONTENT_URI);
				pickContactIntent.setType(CommonDataKinds.Phone.CONTENT_TYPE);
				startActivityForResult(pickContactIntent, 1001);
				break;
			}
			case R.id.MakeCallButton:
			{
				// The number is sent as it appears in the field, including any formatting applied
				// by fillCallee.
				String phoneNumber = phoneNumberField.getText().toString();
				String name = (String) calleeNameView
					.getTag(R.id.Dialout_Current_Callee_Name_Tag);
				// This unboxes the type tag; clearCallee stores -1 so an Integer is present after
				// any edit.
				int type = (Integer) calleeNameView.getTag(R.id.Dialout_Current_Callee_Type_Tag);
				String label = (String) calleeNameView
					.getTag(R.id.Dialout_Current_Callee_Label_Tag);

				// Perform the actual dialout API call.
				DialoutManager.getInstance().makeCall(phoneNumber,
					new CallResultListener(getActivity(), phoneNumber, name, type, label));

				// Check if this is the first use of dialout.
				boolean isFirstUse = FeatureUsage.isFirstUse(Feature.DIALOUT);
				// isFirstUse is read before the feature is marked used, so the event below reports
				// "True" for the call that marks it.
				if (isFirstUse)
				{
					FeatureUsage.setUsed(true);
					FeatureUsage.markUsed(Feature.DIALOUT);
				}

				// Log an event that user selected the make call button.
				EventDispatcher2.dispatch(EventDispatcher2.createEvent(EventType.DIALOUT_MAKECALL_SELECTED).put(
					EventField.INPUT_METHOD,
					TextUtils.isEmpty(name) ? "Manual" : "Contacts").put(
					EventField.FIRST_USE,
					isFirstUse ? "True" : "False"));

				// dismissAllowingStateLoss does not throw if the activity's state has already been
				// saved.
				dismissAllowingStateLoss();
				break;
			}
			default:
			{
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The fragment instance, including its recent calls adapter, survives activity recreation.
		setRetainInstance(true);

		recentCallsAdapter = new RecentCallsAdapter(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState)
	{
		View dialoutMakeCallFragment = inflater.inflate(R.layout.dialout_make_call_fragment,
			container,
			false);

		Dialog dialog = getDialog();
		if (dialog != null)
		{
			// Touches outside the dialog do not cancel it, so onCancel fires only on an explicit
			// cancel such as the back key.
			dialog.setCanceledOnTouchOutside(false);
		}

		makeCallButton = (Button) dialoutMakeCallFragment.findViewById(R.id.MakeCallButton);
		makeCallButton.setOnClickListener(this);

		phoneNumberField = (EditText) dialoutMakeCallFragment.findViewById(R.id.PhoneNumber);
		phoneNumberField.addTextChangedListener(this);
		calleeNameView = (TextView) dialoutMakeCallFragment.findViewById(R.id.CalleeName);

		View pickAContactView = dialoutMakeCallFragment
			.findViewById(R.id.PickAContactView);
		pickAContactView.setOnClickListener(this);

		// Set up the recent calls list.
		ListView recentCallsList = (ListView) dialoutMakeCallFragment
			.findViewById(R.id.RecentCalls);
		recentCallsList.setAdapter(recentCallsAdapter);
		recentCallsList.setOnItemClickListener(this);

		return dialoutMakeCallFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// The adapter's items are Cursors positioned at the clicked row, and their columns are
		// read by name.
		Cursor cursor = (Cursor) recentCallsAdapter.getItem(position);
		String phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
		String name = cursor.getString(cursor.getColumnIndex("display_name"));
		int type = cursor.getInt(cursor.getColumnIndex("phone_type"));
		String label = cursor.getString(cursor.getColumnIndex("custom_label"));

		// A recent call is placed straight away without running the US-number check again.
		DialoutManager.getInstance().makeCall(phoneNumber,
			new CallResultListener(getActivity(), phoneNumber, name, type, label));

		// Log an event that user selected an item from their call history
		EventDispatcher2.dispatch(EventDispatcher2.createEvent(EventType.DIALOUT_RECENTCALL_SELECTED).put(
			EventField.TYPE,
			TextUtils.isEmpty(name) ? "Manual" : "Contacts"));

		dismissAllowingStateLoss();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		//nothing to do
	}
}
