package com.pelvaro.saas.gototraining.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.networking.data.join.joininfo.PhoneNumber;
import com.pelvaro.saas.gototraining.networking.util.api.INetworkUtils;
import com.pelvaro.saas.gototraining.ui.util.ResourceUtils;

import java.util.List;

/**
 * Adapter to populate the phone numbers list.
 * 
 *
 */
public class PhoneNumbersAdapter extends
		RecyclerView.Adapter<PhoneNumbersAdapter.ViewHolder> {

	private Context context;
	/**
	 * The list is held by reference, not copied, so the caller's changes show up once the adapter
	 * is notified.
	 */
	private List<PhoneNumber> phoneNumbers;
	private ItemSelectionListener listener;
	private INetworkUtils networkUtils;
	private LayoutInflater layoutInflater;

	/**
	 * Constructor.
	 * 
	 * @param context
	 *            The context to use when populating rows
	 * @param phoneNumbers
	 *            List of phone numbers to populate
	 * @param listener
	 *            Interface to notify when row items have been clicked
	 * @param networkUtils
	 *            Network utilities for looking up strings from country codes
	 */
	public PhoneNumbersAdapter(Context context,
			List<PhoneNumber> phoneNumbers, ItemSelectionListener listener,
			INetworkUtils networkUtils) {
		super();
		this.context = context;
		this.phoneNumbers = phoneNumbers;
		this.listener = listener;
		this.networkUtils = networkUtils;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = layoutInflater.inflate(R.layout.row_layout_phone_numbers,
				parent, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		PhoneNumber phoneNumberDetails = phoneNumbers.get(position);
		String displayNumber = PhoneNumberUtils
				.formatNumber(phoneNumberDetails.getNumber());
		holder.phoneNumberText.setText(displayNumber);
		// Toll-free numbers get a space and the suffix after the country name. Other numbers get
		// nothing appended.
		String tollFree = phoneNumberDetails.isTollFree() ? " "
				+ context.getString(R.string.toll_free_suffix) : "";
		String countryCode = phoneNumberDetails.getCountryCode();
		holder.phoneNumberCountryName.setText(networkUtils
				.getDisplayCountry(countryCode) + tollFree);

		// The flag drawable is chosen from the same country code used for the country name.
		int resId = ResourceUtils.getFlagResourceId(countryCode, context);
		holder.countryImageIcon.setImageResource(resId);
	}

	@Override
	public int getItemCount() {
		return phoneNumbers.size();
	}

	/**
	 * Interface to be notified when row items have been clicked.
	 * 
	 */
	public interface ItemSelectionListener {

		/**
		 * Called to notify that a particular phone number row has been clicked.
		 * 
		 * @param phoneNumberSelected
		 *            details of the selected phone number
		 */
		public void onPhoneNumberSelected(PhoneNumber phoneNumberSelected);
	}

	/**
	 * View holder for a row item.
	 * 
	 */
	protected class ViewHolder extends RecyclerView.ViewHolder {

		TextView phoneNumberText;
		ImageView countryImageIcon;
		TextView phoneNumberCountryName;

		public ViewHolder(View rowView) {
			super(rowView);
			phoneNumberText = (TextView) rowView
					.findViewById(R.id.phone_number_text);
			countryImageIcon = (ImageView) rowView
					.findViewById(R.id.phone_number_country_icon);
			phoneNumberCountryName = (TextView) rowView
					.findViewById(R.id.phone_number_country);

			// The listener is set once per holder. It reads the holder's layout position at click
			// time, so it stays correct after the holder is rebound to another row.
			rowView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener passed to the constructor must be non-null, or a click throws
					// here.
					listener.onPhoneNumberSelected(phoneNumbers
							.get(ViewHolder.this.getLayoutPosition()));
				}
			});
		}
	}
}
