package com.pelvaro.nps.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.pelvaro.nps.R;

/**
 * A custom seekbar that draws the selected numeric value over the highlighted thumb control.
 */
public class NPSSeekBar extends SeekBar {
    /**
     * The paint object to draw the textual value onto the SeekBar
     */
    Paint paint;

    public NPSSeekBar(Context context) {
        super(context);
    }

    public NPSSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NPSSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Overriding the super class draw method to draw the progress value text.
     *
     * @param canvas The canvas on which the text is drawn
     * */
    @Override
    protected void onDraw(Canvas canvas) {
        // The bar and thumb are drawn first so that the score text lands on top of them.
        super.onDraw(canvas);

        // Get offsets, padding values from dimension resources, and text size
        int startSeekBarPadding = getResources()
                .getDimensionPixelSize(R.dimen.nps_seekbar_start_padding);
        int endSeekBarPadding = getResources()
                .getDimensionPixelSize(R.dimen.nps_seekbar_end_padding);
        // The offset is shifted so the text follows the thumb. At progress 0 it moves right by
        // twice the thumb offset; otherwise it moves left by half of it. For example, progress 5
        // of max 10 over a 600 px interval with thumb offset 16 gives 300 - 8 = 292.
        int thumbOffset = getThumbOffset();
        // The font size also serves as the text baseline's y, so the digits sit one font size
        // below the top edge.
        int textPadding = getResources().getDimensionPixelSize(R.dimen.nps_score_font_size);

        // Calculate the absolute interval range of the drawable portion of the seekbar
        // So that the thumb does not go out of bounds
        float positiveInterval = getWidth() - startSeekBarPadding - endSeekBarPadding;

        // Scale offset based on input value
        int offsetScaling = (getProgress() == 0) ? thumbOffset * -2 : thumbOffset / 2;

        // Calculate actual offset that moves with slider
        int offset = (int) ((float)getProgress() / (float)getMax() * positiveInterval) -
                offsetScaling;

        // Paint object to draw text onto seek bar
        if (paint == null) {
            // The Paint is built on the first draw only, so the text size is read once and reused
            // on every later draw.
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(textPadding);
        }

        // Draw text on canvas
        canvas.drawText(Integer.toString(getProgress()), offset, textPadding, paint);
    }
}
