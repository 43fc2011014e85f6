package com.pelvaro.saas.gototraining.ui.activity;

import static com.pelvaro.saas.gototraining.ui.activity.HomeScreenActivityTest.awaitStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ActionMenuView;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelvaro.auth.client.HttpAuthProvider;
import com.pelvaro.auth.client.IOAuthCodeGrantAuthorizerBuilder;
import com.pelvaro.auth.client.IRevokeTokenCallback;
import com.pelvaro.auth.client.apache.AHCTokenAgentFactory;
import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager;
import com.pelvaro.saas.gototraining.environment.Environment;
import com.pelvaro.saas.gototraining.environment.auth.ADSSOEnvironmentBuilder;
import com.pelvaro.saas.gototraining.environment.auth.IADSSOEnvironment;
import com.pelvaro.standins.StandIns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** Organizer sign-in in AuthActivity's login page, an account without the organizer role refused, forced logout, logout. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest {
    private HomeScreenActivity home;
    private IAuthSharedPreferencesManager savedLogin;

    @Before
    public void startApp() throws Exception {
        StandIns.webServices();
        savedLogin = Robolectric.buildActivity(SplashActivity.class).setup().get().authSharedPreferencesManager;
        home = Robolectric.buildActivity(HomeScreenActivity.class, awaitStartedActivity()).setup().get();
    }

    @Test
    public void organizerSignsInOnTheLoginPageAndReachesOrganizerHome() throws Exception {
        Intent organizerHome = signIn("organizer@pelvaro.example", "organizer-pw");
        assertEquals(OrganizerHomeScreenActivity.class.getName(), organizerHome.getComponent().getClassName());
        assertTrue(savedLogin.hasAuthState());
        Robolectric.buildActivity(OrganizerHomeScreenActivity.class, organizerHome).setup();
        // the welcome comes first; what the upcoming-webinars list then shows is OrganizerHomeScreenActivityTest's
        assertEquals(home.getString(R.string.organizer_welcome_dialog_text), message(ShadowDialog.getShownDialogs().get(0)));
    }

    @Test
    public void accountWithoutOrganizerRoleIsRefused() throws Exception {
        assertNull(signIn("attendee@pelvaro.example", "attendee-pw"));
        assertEquals(home.getString(R.string.auth_failure_no_authority), message(ShadowDialog.getLatestDialog()));
        assertFalse(savedLogin.hasAuthState());
    }

    @Test
    public void refusedRefreshOfTheSavedLoginForcesLogoutToAttendeeHome() throws Exception {
        Intent organizerHome = signIn("brief@pelvaro.example", "brief-pw");
        revokeSavedLogin();
        Thread.sleep(2100); // brief's access tokens live 2 s: the next call refreshes, and the server refuses
        Robolectric.buildActivity(OrganizerHomeScreenActivity.class, organizerHome).setup();
        assertLoggedOutToAttendeeHome();
    }

    @Test
    public void menuLogoutReturnsToAttendeeHome() throws Exception {
        OrganizerHomeScreenActivity organizerHome = Robolectric.buildActivity(OrganizerHomeScreenActivity.class,
                signIn("organizer@pelvaro.example", "organizer-pw")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ActionMenuView) organizerHome.findViewById(R.id.menu_view)).getMenu().performIdentifierAction(R.id.action_logout, 0);
        AlertDialog confirmation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.logout_confirmation), message(confirmation));
        confirmation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertLoggedOutToAttendeeHome();
    }

    /**
     * Signs in from the attendee home's "Organizer? Sign in", the test being the browser in AuthActivity's web view:
     * it posts the login form and hands the page it is sent to to the view's client. Answers what the home starts then.
     */
    private Intent signIn(String user, String password) throws Exception {
        home.findViewById(R.id.sign_in_link).performClick();
        Intent authRequest = shadowOf(home).getNextStartedActivity();
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class, authRequest).setup().get();
        WebView page = (WebView) auth.findViewById(R.id.auth_webview);
        OrganizerHomeScreenActivityTest.until(() -> shadowOf(page).getLastLoadedUrl() != null);
        String redirect = SplashActivityTest.signIn(shadowOf(page).getLastLoadedUrl(), user, password);
        assertTrue(redirect, shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect));
        OrganizerHomeScreenActivityTest.until(auth::isFinishing);
        shadowOf(home).receiveResult(authRequest, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        return shadowOf(home).getNextStartedActivity();
    }

    /** Revokes the saved login at the OAuth server, as signing out everywhere on the web does. */
    private void revokeSavedLogin() throws Exception {
        IADSSOEnvironment live = ADSSOEnvironmentBuilder.getAuthEnvironment(Environment.LIVE);
        CompletableFuture<Void> revoked = new CompletableFuture<>();
        HttpAuthProvider.createOAuthCodeGrantAuthorizerBuilder(live.getClientId(), live.getGrantUri(), live.getTokenUri(),
                        live.getRedirectUri(), new AHCTokenAgentFactory(), (grantUrl, consumer) -> {},
                        Executors.newSingleThreadExecutor())
                .setRedirectMode(IOAuthCodeGrantAuthorizerBuilder.RedirectMode.REDIRECT_OOB_AUTO)
                .setRevokeUri(live.getRevokeUri()).setPersistentState(savedLogin.getAuthState()).build()
                .revoke(new IRevokeTokenCallback() {
                    @Override
                    public void onSuccess() {
                        revoked.complete(null);
                    }

                    @Override
                    public void onFailure(Exception reason) {
                        revoked.completeExceptionally(reason);
                    }
                });
        revoked.get(20, TimeUnit.SECONDS);
    }

    /** As the menu's logout: the saved login is gone and the launcher, started anew, goes on to the attendee home. */
    private void assertLoggedOutToAttendeeHome() throws Exception {
        Intent launcher = awaitStartedActivity();
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        assertFalse(savedLogin.hasAuthState());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        assertEquals(HomeScreenActivity.class.getName(), awaitStartedActivity().getComponent().getClassName());
    }

    static String message(android.app.Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
