package unnamed;

import android.content.res.Configuration;

import com.pelvaro.commoncomponents.utils.LocaleUtil;

import java.util.Locale;

/**
 * The app's language and country names, kept by commoncomponents' {@link LocaleUtil}.
 */
public class AppUtils {

    private static final AppUtils INSTANCE = new AppUtils();

    public static AppUtils getInstance() {
        return INSTANCE;
    }

    public static Locale getLocale() {
        Locale locale = LocaleUtil.getLocale();
        return locale != null ? locale : Locale.getDefault();
    }

    public String getLanguage() {
        return getLocale().getLanguage();
    }

    /** The country's name in the app's language. */
    public static String getCountryName(String countryCode) {
        return new Locale(getLocale().getLanguage(), countryCode).getDisplayCountry(getLocale());
    }

    /** Takes on a configuration change (the user's locale) and keeps the app's language. */
    public static void updateConfiguration(Configuration newConfig) {
        LocaleUtil.handleConfigurationChangedLocale(newConfig, SettingsFactory.getInstance().getContext());
    }

    public static void applyConfiguration(Configuration newConfig) {
        updateConfiguration(newConfig);
        LocaleUtil.updateLanguage(SettingsFactory.getInstance().getContext());
    }
}
