/*
 * Extends the platform seek bar so that each draw also paints the current progress number in
 * black, placed horizontally along the track near the thumb, with sizes taken from dimension
 * resources.
 */
package com.seltaren.universal.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.pelvaro.saas.gotowebinar.R;

public class NPSSeekBar extends SeekBar {
	
	public NPSSeekBar(Context context) {
		super(context);		
	}
	
	public NPSSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public NPSSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int paddingStart = getResources().getDimensionPixelSize(R.dimen.Post_Meeting_Feedback_NPS_SeekBar_Start_Padding);
		int paddingEnd = getResources().getDimensionPixelSize(R.dimen.Post_Meeting_Feedback_NPS_SeekBar_End_Padding);
		int thumbOffset = getResources().getDimensionPixelSize(R.dimen.Post_Meeting_Feedback_NPS_SeekBar_Thumb_Offset);
		int fontSize = getResources().getDimensionPixelSize(R.dimen.Post_Meeting_Feedback_NPS_Score_Font_Size);
		float scaleWidth = getWidth() - paddingStart - paddingEnd;
		int offset;
		// At progress zero the text is pushed right by twice the thumb offset; otherwise it is
		// pulled left by half of it.
		offset = (getProgress() == 0)? -2 * thumbOffset : thumbOffset / 2;
		
		// Example: width 300, paddings 20 and 20 give a scale of 260; progress 5 of max 10 with
		// thumb offset 8 gives 130 - 4 = 126.
		int xPos = (int) (scaleWidth * ((float)getProgress()/(float)getMax())) - offset;
		Paint textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextSize(fontSize);
		// The baseline y equals the font size, so the number sits along the top edge of the view.
		canvas.drawText(Integer.toString(getProgress()), xPos, fontSize, textPaint);
	}
}
