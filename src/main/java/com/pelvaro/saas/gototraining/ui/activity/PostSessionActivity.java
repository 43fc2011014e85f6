/*
 * Runs a post-session survey. startAsNPS launches the activity with the session details as extras,
 * and onCreate builds a scoped object graph, injects itself, and opens NPSSurveyActivity for a
 * result with those details plus fixed app metadata. The result returns through onActivityResult
 * to handleNPSSurveyResult, which logs it through npsEventBuilder. A score of at least
 * NPS_PLAYSTORE_THRESHOLD shows a Play Store rating fragment if some app can open the store link.
 * Every other outcome closes the activity.
 */
package com.pelvaro.saas.gototraining.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.pelvaro.nps.controller.NPSController;
import com.pelvaro.nps.ui.NPSSurveyActivity;
import com.pelvaro.saas.gototraining.GoToWebinarApp;
import com.pelvaro.saas.gototraining.R;
import com.pelvaro.saas.gototraining.di.post_session.PostSessionModules;
import com.pelvaro.saas.gototraining.telemetry.NPSEventBuilder;
import com.pelvaro.saas.gototraining.ui.fragment.PlayStoreRatingFragment;

import dagger.ObjectGraph;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

public class PostSessionActivity extends AppCompatActivity {

	private static final String ACTION_SHOW_NPS =
		"com.pelvaro.saas.gototraining.action.SHOW_NPS";

	private static final String NPS_METADATA_APP_BUILD = "app_build";
	private static final String NPS_METADATA_APP_TYPE = "app_type";
	private static final String NPS_METADATA_HOSTNAME = "hostname";
	private static final String NPS_METADATA_WEBINAR_ID = "sa_survey.webinar_id";
	private static final String NPS_METADATA_SESSION_ID = "sa_survey.session_id";
	private static final String NPS_METADATA_ROLE = "sa_survey.session_role";
	private static final String NPS_METADATA_SESSION_TRACKING_ID =
		"sa_survey.session_tracking_id";

	private static final int NPS_REQUEST_CODE = 1;
	private static final int NPS_PLAYSTORE_THRESHOLD = 9;
	/**
	 * This value is the fallback when the result has no score. It lies below the threshold, so a
	 * missing score simply closes the screen.
	 */
	private static final int NPS_SCORE_UNDEFINED = -1;

	@Inject NPSController.NPSEnvironment npsEnvironment;
	@Inject NPSEventBuilder npsEventBuilder;

	private static final String TAG_PLAY_STORE_RATING =
		"TAG_PLAY_STORE_RATING";
	private ObjectGraph postSessionGraph;
	/**
	 * The map is filled only on first creation, and handleNPSSurveyResult later reads the role
	 * from it. A recreated instance starts with an empty map.
	 */
	HashMap<String, String> metadata = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoToWebinarApp application = (GoToWebinarApp) getApplication();
		// The graph has to be built and injected before npsEnvironment and npsEventBuilder are
		// used below.
		postSessionGraph = application.createScopedGraph(getModules().toArray());
		postSessionGraph.inject(this);

		setContentView(R.layout.activity_post_session);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		String action = getIntent().getAction();
		// The survey starts only for the NPS action and only on first creation, so a restore does
		// not open it a second time.
		if (ACTION_SHOW_NPS.equals(action) && savedInstanceState == null) {
			Intent startingIntent = getIntent();
			// Each extra is read back under the same key that startAsNPS wrote it with.
			metadata.put(NPS_METADATA_WEBINAR_ID,
				startingIntent.getStringExtra(NPS_METADATA_WEBINAR_ID));
			metadata.put(NPS_METADATA_SESSION_ID,
				startingIntent.getStringExtra(NPS_METADATA_SESSION_ID));
			metadata.put(NPS_METADATA_SESSION_TRACKING_ID,
				startingIntent.getStringExtra(NPS_METADATA_SESSION_TRACKING_ID));
			metadata.put(NPS_METADATA_ROLE,
				startingIntent.getStringExtra(NPS_METADATA_ROLE));

			// The build number and app type are fixed strings, not read from the package at
			// runtime.
			metadata.put(NPS_METADATA_APP_BUILD, String.valueOf(83));
			metadata.put(NPS_METADATA_APP_TYPE, "release");
			metadata.put(NPS_METADATA_HOSTNAME, getString(R.string.nps_metadata_hostname));
			NPSSurveyActivity.startForResult(getString(R.string.nps_product_name),
				npsEnvironment, getString(R.string.nps_queue_name), metadata,
				NPS_REQUEST_CODE, this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		postSessionGraph = null;
	}

	@Override
	public boolean onSupportNavigateUp() {
		finish();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result for any other request code just closes the screen.
		if (requestCode == NPS_REQUEST_CODE)
			handleNPSSurveyResult(resultCode, data);
		else
			finish();
	}

	private void handleNPSSurveyResult(int resultCode, Intent surveyResultData) {
		String role = metadata.get(NPS_METADATA_ROLE);
		if (resultCode == RESULT_OK) {
			// The score decides the next step. For example, 9 or 10 leads to the Play Store check,
			// while 8 or a missing score (-1) finishes the activity.
			int score = surveyResultData.getIntExtra("score",
				NPS_SCORE_UNDEFINED);
			String verbatim =
				surveyResultData.getStringExtra("verbatim");
			npsEventBuilder.onPostSessionNPSSent(score, verbatim, role);
			if (score >= NPS_PLAYSTORE_THRESHOLD) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(String.format(getString(R.string.play_store_uri_format),
					"com.pelvaro.saas.gotowebinar")));
				// If no installed app can handle the store URI, the activity finishes instead of
				// showing a rating prompt it cannot fulfill.
				if (getPackageManager().queryIntentActivities(intent, 0).isEmpty())
					finish();
				else
					showPlayStoreFragment();
			}
			else
				finish();
		}
		else {
			// Only an explicit cancel is logged. Other result codes close the screen without an
			// event.
			if (resultCode == RESULT_CANCELED)
				npsEventBuilder.onPostSessionNPSCancelled(role);
			finish();
		}
	}

	private List<Object> getModules() {
		// The module list is converted to an array again when the scoped graph is created.
		return Arrays.asList(PostSessionModules.list());
	}

	private void showPlayStoreFragment() {
		// replace, not add, so repeated calls leave only one rating fragment in the container.
		getFragmentManager().beginTransaction().replace(R.id.fragment_container,
			PlayStoreRatingFragment.newInstance(), TAG_PLAY_STORE_RATING).commit();
	}

	public static void startAsNPS(Context context, String webinarId,
		String trackingId, String role, String sessionId) {
		Intent intent = new Intent(context, PostSessionActivity.class);
		// The action must match ACTION_SHOW_NPS, or onCreate will not start the survey.
		intent.setAction(ACTION_SHOW_NPS);
		intent.putExtra(NPS_METADATA_WEBINAR_ID, webinarId);
		intent.putExtra(NPS_METADATA_SESSION_TRACKING_ID, trackingId);
		intent.putExtra(NPS_METADATA_ROLE, role);
		intent.putExtra(NPS_METADATA_SESSION_ID, sessionId);
		context.startActivity(intent);
	}
}
