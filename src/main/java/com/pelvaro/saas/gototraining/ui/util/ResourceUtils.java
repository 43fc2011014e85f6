package com.pelvaro.saas.gototraining.ui.util;

import android.content.Context;

import java.util.Locale;

public class ResourceUtils {

    /**
     * @return the id of the drawable flag_&lt;country code&gt; (e.g. flag_us), 0 when the app has no flag for the country
     */
    public static int getFlagResourceId(String countryCode, Context context) {
        return context.getResources().getIdentifier("flag_" + countryCode.toLowerCase(Locale.US), "drawable",
                context.getPackageName());
    }
}
