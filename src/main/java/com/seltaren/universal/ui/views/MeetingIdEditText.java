package com.seltaren.universal.ui.views;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

/**
 * The meeting id field: it shows the digits in groups of three (123-456-789) as they are typed.
 */
public class MeetingIdEditText extends ClearableEditText {

    private boolean formatting;

    public MeetingIdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!formatting) {
            String digits = s.toString().replaceAll("[^0-9]", "");
            StringBuilder formatted = new StringBuilder();
            for (int i = 0; i < digits.length(); i++) {
                if (i > 0 && i % 3 == 0 && i < 9) {
                    formatted.append('-');
                }
                formatted.append(digits.charAt(i));
            }
            if (!formatted.toString().equals(s.toString())) {
                formatting = true;
                s.replace(0, s.length(), formatted);
                formatting = false;
            }
        }
        super.afterTextChanged(s);
    }
}
