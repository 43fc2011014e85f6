package com.pelvaro.saas.gototraining.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.ui.util.LocaleUtils;

/**
 * The {@link ArrayAdapter} class that provides information to be presented for
 * the list of available locales.
 */
public class WebinarLocaleAdapter extends ArrayAdapter<String> {
    private final LayoutInflater inflater;
    private final Context context;

    /**
     * Constructor for {@link WebinarLocaleAdapter} class with context and locale codes
     *
     * @param context            - Context of the application
     * @param availableLocalesOrLanguageCode - Collection of the locale codes
     */
    public WebinarLocaleAdapter(Context context, String[] availableLocalesOrLanguageCode) {
        // The base class keeps the locale code array, which getItem returns by position. The same
        // row layout is inflated in getView.
        super(context, R.layout.singlechoice_locales_item, availableLocalesOrLanguageCode);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Returns the view showing the display language of the locale at a particular position.
     *
     * @param position    The position for which the view needs to be returned
     * @param convertView The view to be reused, or null if a new one has to be inflated
     * @param parent      The view within which the current view (row in this case) will be added to
     * @return The checkable row with the display language of the locale saved at the given position
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        String locale = getItem(position);

        // A recycled row is reused, and a new one is inflated only when none is passed in.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.singlechoice_locales_item, parent, false);
        }

        // This holds the display language for the locale code, and that text is what the row
        // shows.
        String languageCode = LocaleUtils.getDisplayLanguage(context, locale);
        // The cast requires the row layout's root view to be a CheckedTextView.
        CheckedTextView checkedTextView = (CheckedTextView) convertView;
        checkedTextView.setText(languageCode);

        return convertView;
    }
}
