package unnamed;

import android.net.Uri;

/**
 * Where the post-meeting survey is served: the origin of the configured tNPS survey URL.
 */
public class ServiceUrls {

    private static final ServiceUrls INSTANCE = new ServiceUrls();

    public static ServiceUrls getInstance() {
        return INSTANCE;
    }

    public String getFeedbackBaseUrl() {
        Uri survey = Uri.parse(ServerSettings.getInstance().getTnpsSurveyUrl());
        return survey.getScheme() + "://" + survey.getEncodedAuthority();
    }
}
