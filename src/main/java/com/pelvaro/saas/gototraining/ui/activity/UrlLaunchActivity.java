package com.pelvaro.saas.gototraining.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.di.annotation.WebinarServiceUrl;
import com.pelvaro.saas.gototraining.di.join.JoinModule;
import com.pelvaro.saas.gototraining.service.JoinService;
import com.pelvaro.saas.gototraining.telemetry.polaris.api.IPolarisGlobalEventMeasuresBuilder;

import javax.inject.Inject;

/**
 * Entry point for join links: starts the join as attendee or panelist and shows the hallway.
 */
public class UrlLaunchActivity extends BaseActivity {

    @Inject
    @WebinarServiceUrl
    String webinarServiceUrl;
    @Inject
    IPolarisGlobalEventMeasuresBuilder polarisGlobalEventMeasuresBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri data = getIntent().getData();
        String url = data != null ? data.toString() : "";
        String[] panelistJoin = parseJoinUrl(getString(R.string.panelist_join_url_format), webinarServiceUrl, url);
        String[] attendeeJoin = parseJoinUrl(getString(R.string.attendee_join_url_format), webinarServiceUrl, url);

        if (panelistJoin != null) {
            join(panelistJoin[0], panelistJoin[1], JoinModule.Role.PANELIST);
        } else if (attendeeJoin != null) {
            join(attendeeJoin[0], attendeeJoin[1], JoinModule.Role.ATTENDEE);
        } else {
            Intent intent = new Intent(this, HomeScreenActivity.class);
            intent.putExtra(HomeScreenActivity.INTENT_EXTRA_ROLE_NOT_SUPPORTED, true);
            startActivity(intent);
        }
        finish();
    }

    private void join(String webinarId, String userId, JoinModule.Role role) {
        JoinService.start(this, webinarId, userId, polarisGlobalEventMeasuresBuilder.getSessionTrackingId(), role);
        HallwayActivity.start(this);
    }

    /**
     * Reads a join link built with a join URL format ("%1$s" the web service URL, "%2$s" the webinar,
     * "%3$s" the user).
     *
     * @return the webinar and user parts of the url, or null when the url is not of that format
     */
    static String[] parseJoinUrl(String format, String webinarServiceUrl, String url) {
        String template = String.format(format, webinarServiceUrl, "\u0001", "\u0002");
        int webinarIndex = template.indexOf('\u0001');
        int userIndex = template.indexOf('\u0002');
        if (webinarIndex < 0 || userIndex < webinarIndex) {
            return null;
        }
        String prefix = template.substring(0, webinarIndex);
        String separator = template.substring(webinarIndex + 1, userIndex);
        String suffix = template.substring(userIndex + 1);
        if (separator.isEmpty() || !url.startsWith(prefix) || !url.endsWith(suffix)
                || url.length() < prefix.length() + suffix.length()) {
            return null;
        }
        String parts = url.substring(prefix.length(), url.length() - suffix.length());
        int separatorIndex = parts.indexOf(separator);
        if (separatorIndex <= 0) {
            return null;
        }
        String webinar = parts.substring(0, separatorIndex);
        String user = parts.substring(separatorIndex + separator.length());
        if (user.isEmpty() || webinar.contains("/") || user.contains("/")) {
            return null;
        }
        return new String[]{webinar, user};
    }
}
