package com.pelvaro.saas.gototraining.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.standins.StandIns;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Launch routing to the attendee or, with a saved organizer login, the organizer home; the app launch event reaches the telemetry collector. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startWithoutSavedLoginGoesToAttendeeHomeAndSendsAppLaunchEvent() throws Exception {
        StandIns.webServices();
        int launchesBefore = appLaunchEvents().size();
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(HomeScreenActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        List<JSONObject> launches = appLaunchEvents();
        for (int i = 0; i < 100 && launches.size() == launchesBefore; i++, Thread.sleep(100)) launches = appLaunchEvents();
        assertTrue(launches.size() > launchesBefore);
        JSONObject launch = launches.get(launches.size() - 1);
        assertEquals("GetGo.GoToWebinar.Android", launch.getString("ev_source"));
        assertEquals("global", launch.getString("ev_namespace"));
    }

    @Test
    public void savedOrganizerLoginThatReauthenticatesGoesToOrganizerHome() throws Exception {
        StandIns.webServices();
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        saveOrganizerLogin(first.authController);

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++, Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals(OrganizerHomeScreenActivity.class.getName(), next.getComponent().getClassName());
    }

    /** Signs organizer@pelvaro.example in through the auth controller, the test doing the sign-in page's part. */
    static void saveOrganizerLogin(final IAuthController authController) throws InterruptedException {
        final Long[] organizerKey = new Long[1];
        authController.login(new IAuthController.ILoginListener() {
            @Override
            public void requestCredentials(String loginUrl) {
                authController.isRedirectUrl(signIn(loginUrl, "organizer@pelvaro.example", "organizer-pw"));
            }

            @Override
            public void onAuthenticated(String session, Long userKey) {
                organizerKey[0] = userKey;
            }

            @Override
            public void onAuthenticationFailed(IAuthController.AuthFailureReason reason) {
                throw new AssertionError(reason);
            }
        });
        for (int i = 0; i < 100 && organizerKey[0] == null; i++, Thread.sleep(50)) shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the user does in the sign-in page: posts the account's credentials; returns where the page then goes. */
    static String signIn(String loginUrl, String user, String password) {
        try {
            HttpURLConnection page = (HttpURLConnection) new URL(loginUrl).openConnection();
            page.setInstanceFollowRedirects(false);
            page.setDoOutput(true);
            try (OutputStream out = page.getOutputStream()) {
                out.write(("username=" + URLEncoder.encode(user, "UTF-8") + "&password=" + password).getBytes("UTF-8"));
            }
            assertEquals(302, page.getResponseCode());
            return page.getHeaderField("Location");
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static List<JSONObject> appLaunchEvents() throws Exception {
        List<JSONObject> launches = new ArrayList<>();
        for (String body : StandIns.received("/reportEvent")) {
            JSONObject event = new JSONObject(body).getJSONArray("events").getJSONObject(0);
            if (event.getString("ev_name").equals("joinEPC")) launches.add(event);
        }
        return launches;
    }
}
