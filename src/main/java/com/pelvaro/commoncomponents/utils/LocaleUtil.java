package com.pelvaro.commoncomponents.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Holds two locales: the one the client asked to display and the latest one reported by a system
 * configuration change.
 */
public abstract class LocaleUtil {
    private static Locale _changeLocale;
    private static Locale _displayLocale;

    /**
     * Remember locale sent from client
     */
    public static void setLocale(Locale locale){
        _displayLocale = locale;
    }

    /**
     * Get the remembered locale
     *
     * @return Locale
     */
    public static Locale getLocale(){
        return _displayLocale;
    }

    /**
     * Obtains the display name of a country in the language of the remembered locale
     * @param countryCode
     * @return display name of the country, or "NotAvailable" if no locale is remembered
     */
    public static String getDisplayCountry(String countryCode){

        String displayCountry = "NotAvailable";

        if(_displayLocale != null){
            Locale locale = new Locale(_displayLocale.getLanguage(), countryCode);
            displayCountry = locale.getDisplayCountry();
        }

        return displayCountry;
    }

    /**
     * apply the locale received from the last configuration change
     * @param appContext
     */

    public static void updateLanguage(Context appContext){
        // Does nothing until a configuration change has been received.
        if(_changeLocale != null)
            setDefaultLocale(_changeLocale, appContext);
    }

    /**
     * update the received locale from Configuration changed notify
     * @param newConfig the new config has notified OS
     */
    public static void handleConfigurationChangedLocale(Configuration newConfig, Context appContext){
        // When the system switches to a different language or country, the remembered display
        // locale is reapplied, so the client's choice wins.
        _changeLocale = newConfig.locale;
        if(_displayLocale != null){
            if(!(_displayLocale.getLanguage()).equalsIgnoreCase(_changeLocale.getLanguage()) || !(_displayLocale.getCountry()).equalsIgnoreCase(_changeLocale.getCountry())){
                _displayLocale = new Locale(_displayLocale.getLanguage(), _displayLocale.getCountry());
                Locale.setDefault(_displayLocale);
                setDefaultLocale(_displayLocale, appContext);
            }
        }
    }

    /**
     * set current display resource locale
     * @param newLocale
     */
    private static void setDefaultLocale(Locale newLocale, Context appContext){
        Resources resources = appContext.getResources();
        Configuration configuration = resources.getConfiguration();
        // Only language and country are copied, so any variant or script is dropped before the JVM
        // default and the app resources are updated.
        Locale locale = new Locale(newLocale.getLanguage(), newLocale.getCountry());

        Locale.setDefault(locale);
        configuration.locale=locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
