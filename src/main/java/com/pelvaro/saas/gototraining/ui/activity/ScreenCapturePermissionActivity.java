package com.pelvaro.saas.gototraining.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.os.IBinder;

import com.pelvaro.saas.gototraining.delegate.api.IScreenCaptureDelegate;
import com.pelvaro.saas.gototraining.service.SessionService;
import com.pelvaro.saas.gototraining.telemetry.SessionEventBuilder;

import javax.inject.Inject;

/**
 * Asks the user for permission to capture the screen, then starts screen capture in the session.
 */
public class ScreenCapturePermissionActivity extends Activity {
    private static final String EXTRA_START_METHOD = "EXTRA_START_METHOD";
    private static final int SCREEN_CAPTURE_REQUEST_CODE = 1;

    @Inject
    IScreenCaptureDelegate screenCaptureDelegate;
    @Inject
    SessionEventBuilder sessionEventBuilder;

    private int resultCode;
    private Intent resultData;

    public static void start(Context context, IScreenCaptureDelegate.ScreenCaptureStartMethod startMethod) {
        Intent intent = new Intent(context, ScreenCapturePermissionActivity.class);
        intent.putExtra(EXTRA_START_METHOD, startMethod);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            MediaProjectionManager mediaProjectionManager =
                    (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            startActivityForResult(mediaProjectionManager.createScreenCaptureIntent(), SCREEN_CAPTURE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SCREEN_CAPTURE_REQUEST_CODE && resultCode == RESULT_OK) {
            this.resultCode = resultCode;
            this.resultData = data;
            SessionService.bind(this, serviceConnection, "com.pelvaro.saas.gototraining.action.BIND_SESSION");
        } else {
            finish();
        }
    }

    private void startScreenCapture() {
        screenCaptureDelegate.authorize(resultCode, resultData);
        if (getIntent().getSerializableExtra(EXTRA_START_METHOD) == IScreenCaptureDelegate.ScreenCaptureStartMethod.NOTIFICATION) {
            sessionEventBuilder.onScreenCaptureStartedViaNotification();
        } else {
            sessionEventBuilder.onScreenCaptureStartedViaButton();
        }
        screenCaptureDelegate.startScreenCapture();
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            SessionService.SessionBinder binder = (SessionService.SessionBinder) service;
            binder.getService().inject(ScreenCapturePermissionActivity.this);
            startScreenCapture();
            unbindService(this);
            finish();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
