/*
 * Adds a clear button to an EditText: the view registers itself as its own text watcher and focus
 * listener, so afterTextChanged and onFocusChange show or hide the button. The button is visible
 * only while the field has both focus and text. Clicking it empties the text, which in turn hides
 * it. A focus listener set from outside is stored and called after this class's own focus
 * handling, so it does not replace that handling.
 */
package com.seltaren.universal.ui.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * EditText that adds clearing abilities. An optional clear button can be
 * set via setClearButton(). This button will automatically be shown and hidden
 * depending on whether the EditText has focus and text.
 */
public class ClearableEditText extends EditText implements
    TextWatcher,
    View.OnClickListener,
    View.OnFocusChangeListener {

    private Button clearButton;

    private OnFocusChangeListener focusListener;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The superclass setter is used because the overridden setOnFocusChangeListener only
        // stores a listener to be chained and would never register this view.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            hideClearButton();
        }
        else {
            showClearButton();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
        int after) {
    }

    private void hideClearButton() {
        if (clearButton != null) {
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * Set the button, if any, to show and hide based on focus.
     */
    public void setClearButton(Button clearButton) {
        this.clearButton = clearButton;
        // The button starts hidden whatever the current text is. It appears on the next text
        // change or focus gain.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);
    }

    private void showClearButton() {
        // Both focus and text are required, so typing into an unfocused field (for example,
        // setting the text from code) does not show the button.
        if ((clearButton != null) && hasFocus() && (getText().length() > 0)) {
            clearButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Emptying the text fires afterTextChanged with length 0, and that hides the button.
        setText("");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            showClearButton();
            // Moves the cursor to the end of the existing text when the field gains focus.
            setSelection(getText().length());
        }
        else {
            hideClearButton();

        }
        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
        int count) {
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        focusListener = l;
    }

}
