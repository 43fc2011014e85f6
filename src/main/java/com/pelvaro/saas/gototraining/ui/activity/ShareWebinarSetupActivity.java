package com.pelvaro.saas.gototraining.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.delegate.api.IShareDelegate;
import com.pelvaro.saas.gototraining.service.SessionService;
import com.pelvaro.saas.gototraining.ui.util.LocaleUtils;

import javax.inject.Inject;

/**
 * Lets the organizer allow attendees to share the webinar and set the message they share.
 */
public class ShareWebinarSetupActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String EXTRA_REGISTRATION_URL = "EXTRA_REGISTRATION_URL";
    private static final String EXTRA_LOCALE = "EXTRA_LOCALE";

    @Inject
    IShareDelegate shareDelegate;

    private Switch shareEnabledSwitch;
    private EditText shareMessageEditText;
    private boolean isBound;
    private boolean viewsInitialized;

    public static void start(Context context, String registrationUrl, String locale) {
        Intent intent = new Intent(context, ShareWebinarSetupActivity.class);
        intent.putExtra(EXTRA_REGISTRATION_URL, registrationUrl);
        intent.putExtra(EXTRA_LOCALE, locale);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_webinar_setup);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.share_setup_activity_title);

        shareEnabledSwitch = (Switch) findViewById(R.id.share_enabled_switch);
        shareMessageEditText = (EditText) findViewById(R.id.share_message_edit_text);
        findViewById(R.id.share_save_button).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SessionService.bind(this, serviceConnection, "com.pelvaro.saas.gototraining.action.BIND_SESSION");
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(serviceConnection);
        isBound = false;
    }

    @Override
    public void onClick(View v) {
        if (shareDelegate != null) {
            shareDelegate.setShareMessage(shareMessageEditText.getText().toString());
            shareDelegate.setCanShareWebinar(shareEnabledSwitch.isChecked());
        }
        finish();
    }

    private void updateViews() {
        shareEnabledSwitch.setChecked(shareDelegate.isShareEnabled());
        String shareMessage = shareDelegate.getShareMessage();
        if (TextUtils.isEmpty(shareMessage)) {
            String locale = getIntent().getStringExtra(EXTRA_LOCALE);
            String format = locale != null
                    ? LocaleUtils.getLocalizedString(this, locale, R.string.share_default_message)
                    : getString(R.string.share_default_message);
            shareMessage = String.format(format, getIntent().getStringExtra(EXTRA_REGISTRATION_URL));
        }
        shareMessageEditText.setText(shareMessage);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            isBound = true;
            SessionService.SessionBinder binder = (SessionService.SessionBinder) service;
            binder.getService().inject(ShareWebinarSetupActivity.this);
            if (!viewsInitialized) {
                updateViews();
                viewsInitialized = true;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
