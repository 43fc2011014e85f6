/*
 * Makes a button show its text on one line with an end ellipsis, and shrinks the text size after
 * measuring until no ellipsis is left.
 */
package com.seltaren.universal.ui.views;

import android.content.Context;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

// This button is intended to only show one line, ellipsized if necessary
public class SingleLineButton extends  Button {

	public SingleLineButton(Context context) {
		super(context);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}
	
	public SingleLineButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}
	
	public SingleLineButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);		
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.END);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);		
		Layout layout = this.getLayout();		
		if (layout != null) {
			int lines = layout.getLineCount();
			if (lines > 0) {
				// Only the last line's ellipsis count is checked, which is the only line under
				// single-line mode.
				int ellipsisCount = layout.getEllipsisCount(lines-1);
				if (ellipsisCount > 0) {
					// Shrink the text by one pixel and measure again until it fits
					setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize() - 1.0f);
					// Calling measure runs this onMeasure again, so the loop repeats, one pixel
					// smaller each pass, until the ellipsis count reaches zero.
					measure(widthMeasureSpec, heightMeasureSpec);
				}
			}
		}
	}
}
