package com.pelvaro.saas.gototraining.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.pelvaro.saas.gototraining.R;

/**
 * Explains to an organizer what joining their webinar from the app offers.
 */
public class OrganizerOnboardingActivity extends AppCompatActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, OrganizerOnboardingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organizer_onboarding);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(R.string.organizer_onboarding_title);
        findViewById(R.id.organizer_onboarding_got_it).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
