package com.pelvaro.saas.gototraining.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvaro.saas.gototraining.GoToWebinarApp;
import com.pelvaro.saas.gototraining.auth.IAuthSharedPreferencesManager;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.telemetry.AuthenticationEventBuilder;
import com.pelvaro.saas.gototraining.telemetry.polaris.AppLaunchPolarisEventBuilder;

import javax.inject.Inject;

/**
 * Launcher: sends the app launch event, then goes to the organizer home when a saved organizer login re-authenticates,
 * else to the attendee home.
 */
public class SplashActivity extends Activity {
    private static final String INTENT_EXTRA_AUTO_LOGIN = "INTENT_EXTRA_AUTO_LOGIN";

    @Inject IAuthController authController;
    @Inject IAuthSharedPreferencesManager authSharedPreferencesManager;
    @Inject AuthenticationEventBuilder authenticationEventBuilder;
    @Inject AppLaunchPolarisEventBuilder appLaunchPolarisEventBuilder;

    public static void start(Context context, boolean autoLogin) {
        Intent intent = new Intent(context, SplashActivity.class);
        intent.putExtra(INTENT_EXTRA_AUTO_LOGIN, autoLogin);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoToWebinarApp.get(this).inject(this);

        appLaunchPolarisEventBuilder.sendAppLaunchEventIfNotYetSent();

        if (getIntent().getBooleanExtra(INTENT_EXTRA_AUTO_LOGIN, true) && authSharedPreferencesManager.hasAuthState()) {
            authController.reauthenticate(new IAuthController.IAuthenticationListener() {
                @Override
                public void onAuthenticated(String session, Long userKey) {
                    authenticationEventBuilder.onAuthenticationSucceeded(AuthenticationEventBuilder.AuthenticationType.AUTOMATIC);
                    startActivity(new Intent(SplashActivity.this, OrganizerHomeScreenActivity.class));
                    finish();
                }

                @Override
                public void onAuthenticationFailed(IAuthController.AuthFailureReason reason) {
                    authenticationEventBuilder.onAuthenticationFailed(AuthenticationEventBuilder.AuthenticationType.AUTOMATIC, reason);
                    HomeScreenActivity.start(SplashActivity.this);
                    finish();
                }
            });
        } else {
            HomeScreenActivity.start(this);
            finish();
        }
    }
}
