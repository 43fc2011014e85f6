/*
 * Runs an interactive login inside a WebView and hands the outcome back to the caller as an
 * activity result. onCreate injects dependencies from a graph scoped to this activity, configures
 * the WebView and, on a fresh start only, asks the auth controller to log in with a LoginListener,
 * whose requestCredentials loads the grant page. ViewClient checks each navigation and, once the
 * controller recognises the redirect URL, sets finishedAuthFlow, clears cookies and swaps the
 * WebView out again. Success finishes with RESULT_OK; failures reported by the controller, and
 * cancels the controller rejects, finish with RESULT_CANCELED and a failure-reason extra.
 */
package com.pelvaro.saas.gototraining.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.pelvaro.saas.gototraining.GoToWebinarApp;
import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.controller.api.IAuthController;
import com.pelvaro.saas.gototraining.di.auth.AuthModules;
import com.pelvaro.saas.gototraining.telemetry.AuthenticationEventBuilder;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import dagger.ObjectGraph;

import javax.inject.Inject;

/**
 * AuthActivity runs the login flow in a web view and reports the
 * outcome through its activity result.
 */
public class AuthActivity extends Activity {
    /**
     * Key under which failAuthentication stores the AuthFailureReason in the result Intent; it is
     * only present when the result code is RESULT_CANCELED.
     */
    public static final String RESULT_EXTRA_FAILURE_REASON = "RESULT_EXTRA_FAILURE_REASON";

    /**
     * These three fields are filled by authSessionGraph.inject in onCreate and are null before
     * that call.
     */
    @Inject
    IAuthController authController;

    @Inject
    AuthenticationEventBuilder authenticationEventBuilder;

    @Inject
    MixpanelAPI mixpanel;

    private WebView webView;
    private ProgressBar loadingProgressBar;
    private ViewSwitcher viewSwitcher;

    /**
     * Rewritten on every navigation by shouldOverrideUrlLoading and true once the current URL is
     * the redirect; onPageFinished uses it to keep the WebView hidden and cancelLogin to skip
     * cancelling a flow that already ended.
     */
    private boolean finishedAuthFlow;

    /**
     * Built per activity from AuthModules on top of the application's graph and released in
     * onDestroy.
     */
    private ObjectGraph authSessionGraph;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GoToWebinarApp application = (GoToWebinarApp) getApplication();
        authSessionGraph = application.createScopedGraph(getModules());
        // Injection has to happen before any injected field is used, including the login call
        // further down.
        authSessionGraph.inject(this);

        setContentView(R.layout.activity_auth);

        webView = (WebView) findViewById(R.id.auth_webview);
        loadingProgressBar = (ProgressBar) findViewById(R.id.auth_loadingProgressBar);
        viewSwitcher = (ViewSwitcher) findViewById(R.id.auth_viewSwitcher);

        // The clients must be attached before login starts, because requestCredentials loads into
        // this WebView and the redirect can only be caught through ViewClient.
        setupWebView();

        // Login is started only on a fresh launch; after recreation the controller is not asked
        // again, and the page comes back through onRestoreInstanceState instead.
        if (savedInstanceState == null) {
            authenticationEventBuilder.onLogInBegun();
            authController.login(new LoginListener());
        } else {
            // Restoring from bundle - set webview to be visible
            if (viewSwitcher.getDisplayedChild() == 0) {
                viewSwitcher.showNext();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Stores the WebView's page history in the same bundle that onRestoreInstanceState
        // receives.
        webView.saveState(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so the clients from setupWebView are already attached when the
        // restored page loads.
        webView.restoreState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Super is not called, so back does not close the activity here; it closes only when
        // cancelLogin falls through to failAuthentication or a LoginListener callback finishes it.
        cancelLogin(IAuthController.AuthFailureReason.USER_CANCELED);
    }

    @Override
    protected void onDestroy() {
        // Sends queued Mixpanel events, such as the identity set in onAuthenticated, before the
        // activity goes away.
        mixpanel.flush();
        authSessionGraph = null;
        super.onDestroy();
    }

    /**
     * Callbacks from the controller: requestCredentials first, then either onAuthenticated or
     * onAuthenticationFailed.
     */
    private class LoginListener implements IAuthController.ILoginListener {

        @Override
        public void requestCredentials(String fullGrantUrl) {
            Log.d("AuthActivity", "requestCredentials");
            webView.loadUrl(fullGrantUrl);
        }

        @Override
        public void onAuthenticated(String authToken, Long organizerKey) {
            // String.valueOf turns a null key into the text "null", which would then be used as
            // the identity.
            mixpanel.getPeople().identify(String.valueOf(organizerKey));
            mixpanel.getPeople().set("OrganizerKey", String.valueOf(organizerKey));
            authenticationEventBuilder.onAuthenticationSucceeded(AuthenticationEventBuilder.AuthenticationType.MANUAL_LOGIN);
            // The success result carries no Intent; callers get only the code.
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onAuthenticationFailed(IAuthController.AuthFailureReason failureReason) {
            Log.d("AuthActivity", "authentication failed: " + failureReason + ", launch attendee home screen");
            authenticationEventBuilder.onAuthenticationFailed(AuthenticationEventBuilder.AuthenticationType.MANUAL_LOGIN, failureReason);
            failAuthentication(failureReason);
        }
    }

    private class ViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Every load error the WebView reports aborts the login, with the error code mapped to
            // a failure reason.
            super.onReceivedError(view, errorCode, description, failingUrl);

            Log.d("AuthActivity", "WebViewClient received error code: " + errorCode + " with description: " + description);
            cancelLogin(getFailureReasonFromErrorCode(errorCode));
        }

        /**
         * Maps the WebViewClient ERROR_ constants one to one; for example ERROR_HOST_LOOKUP gives
         * WEBVIEW_ERROR_HOST_LOOKUP, and any code not listed gives WEBVIEW_UNKNOWN_ERROR.
         */
        private IAuthController.AuthFailureReason getFailureReasonFromErrorCode(int errorCode) {
            IAuthController.AuthFailureReason failureReason;

            switch (errorCode) {
                case ERROR_AUTHENTICATION:
                    failureReason = IAuthController.AuthFailureReason.WEBVIEW_ERROR_AUTHENTICATION;
                    break;
                case ERROR_BAD_URL:
                    failureReason = IAuthController.AuthFailureReason.WEBVIEW_BAD_URL;
                    break;
                case ERROR_CONNECT:
                    failureReason = IAuthController.AuthFailureReason.WEBVIEW_ERROR_CONNECT;
                    break;
                case ERROR_FAILED_SSL_HANDSHAKE:
                    failureReason = IAuthController.AuthFailureReason.WEBVIEW_ERROR_FAILED_SSL_HANDSHAKE;
                    break;
                case ERROR_FILE:
                    failureReason = IAuthController.AuthFailureReason.WEBVIEW_ERROR_FILE;
                    break;
                case ERROR_FILE_NOT_FOUND:
                    failureReason = IAuthController.AuthFailureReason.WEBVIEW_ERROR_FILE_NOT_FOUND;
                    break;
                case ERROR_HOST_LOOKUP:
                    failureReason = IAuthController.AuthFailureReason.WEBVIEW_ERROR_HOST_LOOKUP;
                    break;
                case ERROR_IO:
                    failureReason = IAuthController.AuthFailureReason.WEBVIEW_ERROR_IO;
                    break;
                case ERROR_PROXY_AUTHENTICATION:
                    failureReason = IAuthController.AuthFailureReason.WEBVIEW_ERROR_PROXY_AUTHENTICATION;
                    break;
                case ERROR_REDIRECT_LOOP:
                    failureReason = IAuthController.AuthFailureReason.WEBVIEW_ERROR_REDIRECT_LOOP;
                    break;
                case ERROR_TIMEOUT:
                    failureReason = IAuthController.AuthFailureReason.WEBVIEW_ERROR_TIMEOUT;
                    break;
                case ERROR_TOO_MANY_REQUESTS:
                    failureReason = IAuthController.AuthFailureReason.WEBVIEW_ERROR_TOO_MANY_REQUESTS;
                    break;
                case ERROR_UNSUPPORTED_AUTH_SCHEME:
                    failureReason = IAuthController.AuthFailureReason.WEBVIEW_ERROR_UNSUPPORTED_AUTH_SCHEME;
                    break;
                case ERROR_UNSUPPORTED_SCHEME:
                    failureReason = IAuthController.AuthFailureReason.WEBVIEW_ERROR_UNSUPPORTED_SCHEME;
                    break;
                default:
                    failureReason = IAuthController.AuthFailureReason.WEBVIEW_UNKNOWN_ERROR;
                    break;
            }

            return failureReason;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
                /*
                 * Only show the webview if the auth flow hasn't finished
                 * and the webview isn't already the displayed child.
                 */
            if (viewSwitcher.getDisplayedChild() == 0 && !finishedAuthFlow) {
                viewSwitcher.showNext();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The flag is reassigned for each URL, not latched, so it reflects the latest
            // navigation.
            finishedAuthFlow = authController.isRedirectUrl(url);
            if (finishedAuthFlow) {
                /*
                 * Redirect url reached: clear cookies and switch back
                 * from the webview
                 */
                clearCookies();
                viewSwitcher.showPrevious();
                // Returning true stops the WebView from loading the redirect URL itself.
                return true;
            }

            // False lets the WebView load every other URL normally.
            return false;
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // WebChromeClient reports progress from 0 to 100, matching the bar's default maximum.
            loadingProgressBar.setProgress(progress);
        }
    }

    /**
     * When finishedAuthFlow is true no cancel is sent, but cookies are still cleared; if the
     * controller throws IllegalStateException the activity fails at once with the same reason.
     */
    private void cancelLogin(IAuthController.AuthFailureReason failureReason) {
        if (!finishedAuthFlow) {
            try {
                authController.cancelLogin(failureReason);
            } catch (IllegalStateException e) {
                // The controller couldn't cancel the login, fail immediately
                failAuthentication(failureReason);
            }
        }
        clearCookies();
    }

    private void setupWebView() {
        webView.setWebViewClient(new ViewClient());
        webView.setWebChromeClient(new ChromeClient());

        WebSettings webViewSettings = webView.getSettings();
        // The login pages need JavaScript; form-data saving and caching are turned off so entered
        // values and pages are not stored on the device.
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setSaveFormData(false);//don't save form data
        webViewSettings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE);//disallow caching
        // Together these honour the page's viewport tag and zoom out so the content fits the
        // screen width.
        webViewSettings.setUseWideViewPort(true);
        webViewSettings.setLoadWithOverviewMode(true);
    }

    private void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        // removeAllCookies exists from Lollipop on, so older devices use the deprecated
        // removeAllCookie; the null callback means completion is not awaited.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeAllCookies(null);
        } else {
            cookieManager.removeAllCookie();
        }
    }

    private void failAuthentication(IAuthController.AuthFailureReason failureReason) {
        // Cookies are cleared so the next login attempt starts without the old session.
        clearCookies();
        Intent resultIntent = new Intent();
        // The enum reason goes into the extra as a Serializable value under
        // RESULT_EXTRA_FAILURE_REASON.
        resultIntent.putExtra(RESULT_EXTRA_FAILURE_REASON, failureReason);
        setResult(Activity.RESULT_CANCELED, resultIntent);
        finish();
    }

    private Object[] getModules() {
        // These modules are added on top of the application graph to form authSessionGraph.
        return AuthModules.list();
    }

}
