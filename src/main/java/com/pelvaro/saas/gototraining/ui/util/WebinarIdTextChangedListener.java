package com.pelvaro.saas.gototraining.ui.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageButton;

/**
 * Watches the webinar ID box: the clear button shows while there is text, and the go button is enabled only for a
 * webinar ID of the right length.
 */
public class WebinarIdTextChangedListener implements TextWatcher {
    private static final int WEBINAR_ID_LENGTH = 9;

    private final ImageButton clearTextButton;
    private final ImageButton goToRegisterButton;

    public WebinarIdTextChangedListener(ImageButton clearTextButton, ImageButton goToRegisterButton) {
        this.clearTextButton = clearTextButton;
        this.goToRegisterButton = goToRegisterButton;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        clearTextButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        goToRegisterButton.setEnabled(isWebinarIdValid(s.toString()));
    }

    /**
     * @return whether the text is a webinar ID: 9 digits, dashes and outer spaces aside (as the home screens clean it)
     */
    public boolean isWebinarIdValid(String webinarId) {
        return webinarId.replaceAll("-", "").trim().matches("\\d{" + WEBINAR_ID_LENGTH + "}");
    }
}
