/*
 * Renders one list row per handout with a file-type icon, file name, readable size and one of a
 * download button, progress bar or open button chosen by the handout's download status. Rows are
 * recycled through a holder kept in the view's tag. When a handout is DOWNLOAD_COMPLETE, the open
 * button fades out over two seconds and the animation listener then sets the handout to DONE, so a
 * later bind hides all three controls. The status lives on the Handout object, so the fade's
 * outcome only shows once the row is bound again.
 */
package com.pelvaro.saas.gototraining.ui.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.networking.data.session.Handout;

import java.util.List;

/**
 * Array adapter for the handouts list.
 * 
 */
public class HandoutsAdapter extends ArrayAdapter<Handout> {
	private final List<Handout> _handouts;
	private LayoutInflater _inflater;

	/**
	 * Constructor.
	 * 
	 * @param context
	 * @param handouts
	 *            The handouts to show
	 */
	public HandoutsAdapter(Context context, List<Handout> handouts) {
		// ArrayAdapter keeps the handout list and getItem reads from it by position.
		super(context, R.layout.handout, handouts);
		_handouts = handouts;
		_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HandoutViewHolder viewHolder;
		// Inflation and view lookup happen only for new rows; recycled rows get their holder back
		// from the tag.
		if (convertView == null) {
			convertView = _inflater.inflate(R.layout.handout, null);
			viewHolder = new HandoutViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.HandoutFileTypeIcon);
			viewHolder.fileName = (TextView) convertView
					.findViewById(R.id.HandoutFileName);
			viewHolder.fileDetails = (TextView) convertView
					.findViewById(R.id.HandoutFileDetails);
			viewHolder.downloadButton = (ImageView) convertView
					.findViewById(R.id.HandoutDownloadButton);
			viewHolder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.HandoutProgressBar);
			viewHolder.openButton = (ImageView) convertView
					.findViewById(R.id.HandoutOpenButton);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HandoutViewHolder) convertView.getTag();
		}

		Handout handout = getItem(position);
		if (handout != null) {
			// Extensions are matched exactly and case-sensitively, so "PNG" falls to the unknown
			// icon; a null file type would throw NullPointerException in the string switch.
			switch (handout.getFileType()) {
			case "gif":
			case "jpg":
			case "jpeg":
			case "png":
				viewHolder.icon
						.setBackgroundResource(R.drawable.ic_filetype_image);
				break;
			case "mp3":
				viewHolder.icon
						.setBackgroundResource(R.drawable.ic_filetype_audio);
				break;
			case "mp4":
			case "mov":
			case "wmv":
				viewHolder.icon
						.setBackgroundResource(R.drawable.ic_filetype_video);
				break;
			case "pdf":
				viewHolder.icon
						.setBackgroundResource(R.drawable.ic_filetype_pdf);
				break;
			case "xls":
			case "xlsx":
				viewHolder.icon
						.setBackgroundResource(R.drawable.ic_filetype_excel);
				break;
			case "doc":
			case "docx":
				viewHolder.icon
						.setBackgroundResource(R.drawable.ic_filetype_word);
				break;
			case "ppt":
			case "pptx":
				viewHolder.icon
						.setBackgroundResource(R.drawable.ic_filetype_powerpoint);
				break;
			default:
				viewHolder.icon
						.setBackgroundResource(R.drawable.ic_filetype_unknown);
				break;
			}

			viewHolder.fileName.setText(handout.getFileName());
			// Formatter.formatFileSize turns the byte count into a short localized string with
			// units.
			String fileSize = Formatter.formatFileSize(getContext(),
					Long.valueOf(handout.getFileSize()).longValue());
			viewHolder.fileDetails.setText(fileSize);

			// Any status not listed, including a not-yet-started download, shows only the download
			// button.
			switch (handout.getDownloadStatus()) {
			case DOWNLOADING:
				viewHolder.downloadButton.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.VISIBLE);
				viewHolder.openButton.setVisibility(View.GONE);
			break;
			case DOWNLOAD_COMPLETE:
				viewHolder.downloadButton.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.openButton.setVisibility(View.VISIBLE);
				// The check stops each rebind during the fade from restarting it; setFillAfter
				// keeps the button fully transparent once the fade ends.
				if (viewHolder.openButton.getAnimation() == null) {
					AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
					animation.setInterpolator(new AccelerateInterpolator());
					animation.setDuration(2000);
					animation.setAnimationListener(new FadeOutAnimationListener(
							handout));
					animation.setFillAfter(true);
					viewHolder.openButton.startAnimation(animation);
				}
				break;
			case DONE:
				viewHolder.downloadButton.setVisibility(View.GONE);
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.openButton.setVisibility(View.GONE);
				break;
			default:
				viewHolder.downloadButton.setVisibility(View.VISIBLE);
				viewHolder.progressBar.setVisibility(View.GONE);
				viewHolder.openButton.setVisibility(View.GONE);
				break;
			}
		}
		return convertView;
	}

	private class FadeOutAnimationListener implements Animation.AnimationListener {
		private Handout handout;

		public FadeOutAnimationListener(Handout handout) {
			super();
			this.handout = handout;
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Moving to DONE hides every control the next time this handout's row is bound.
			handout.setDownloadStatus(Handout.DownloadStatus.DONE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
	}

	public class HandoutViewHolder {
		ImageView icon;
		TextView fileName;
		TextView fileDetails;
		ImageView downloadButton;
		ProgressBar progressBar;
		ImageView openButton;
	}
}
