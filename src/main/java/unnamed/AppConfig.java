package unnamed;

import android.net.Uri;

/**
 * Where the Labs feedback survey is served: the origin of the configured Labs survey URL.
 */
public class AppConfig {

    private static final AppConfig INSTANCE = new AppConfig();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public String getBaseUrl() {
        Uri survey = Uri.parse(ServerSettings.getInstance().getLabsSurveyUrl());
        return survey.getScheme() + "://" + survey.getEncodedAuthority();
    }
}
