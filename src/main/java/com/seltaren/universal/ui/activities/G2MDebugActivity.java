/*
 * Presents a debug screen where the server URLs, certificate type, version-check flag and rate-app
 * thresholds can be edited and saved. onCreate fills every field from the ServerSettings instance
 * and PreferenceStore. Picking an entry in the environment spinner calls applyEnvironment, which
 * first resets the URL fields to ServerSettings defaults and then applies that environment's
 * values and certificate choice. Nothing is written until the OK handler has checked the passkey
 * and parsed the three numeric fields; then each value goes to both PreferenceStore and
 * ServerSettings and the activity finishes. A second button asks AudioRouterApi to expire the
 * current session's auth token and reports the outcome in a toast.
 */
package com.seltaren.universal.ui.activities;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MDebugSetting;
import com.google.inject.Inject;

import roboguice.activity.RoboActivity;

import unnamed.DialogFactory;
import unnamed.DialogManager;
import unnamed.AudioRouterApi;
import unnamed.LicenseManager;
import unnamed.LogEntry;
import unnamed.OrganizerModel;
import unnamed.PreferenceStore;
import unnamed.RequestCallback;
import unnamed.ServerSettings;
import unnamed.SessionCredentials;

/**
 * This Activity exposes debug options that help us certify against G2M
 * i.e. to test the certificate type, default broker and service URLs.
 */
public class G2MDebugActivity extends RoboActivity implements
		AdapterView.OnItemSelectedListener, CompoundButton.OnCheckedChangeListener{

	// presenters
    @Inject
    OrganizerModel sessionManager;
	// services
	@Inject
	AudioRouterApi authTokenService;

	/**
	 * Environment picker; its selection drives applyEnvironment and is passed to
	 * G2MDebugSetting.saveServerUrl when OK succeeds.
	 */
	private Spinner systems;
	private Spinner signedCertTypes;
	private EditText defaultBroker;
	private EditText globalAuthService;
	private EditText globalMeetingService;
	private EditText globalWebinarService;
	private EditText videoService;
	private EditText mobileService;
	private EditText loggingService;
	private EditText dialoutService;
	private EditText tnpsSurveyURL;
	private EditText labsSurveyURL;
	private final String passkeyMismatchMessage = "Provided passkey does not match";
	private final String errorTitle = "Error";
	/**
	 * Value the passKey field must match, ignoring case, before the OK handler saves anything.
	 */
	private final String passkey = "YOUR_DEBUG_PASSKEY";
	/**
	 * Toggles the visibility of the rate_app_criteria view through onCheckedChanged; its own
	 * checked state is not saved.
	 */
	private CheckBox rateAppCheck;
	/**
	 * This field and the two below are parsed as int on OK; a non-numeric or empty entry blocks
	 * the whole save.
	 */
	private EditText minSuccessfulMeetings;
	private EditText minMeetingDuration;
	private EditText rateInterval;
	
	/**
	 * Resets the ten URL fields to ServerSettings' default values; the certificate spinner, the
	 * version-check box and the rate-app fields are left as they are.
	 */
	private void loadDefaults()
	{
		globalAuthService.setText(ServerSettings.getDefaultGlobalAuthUrl());
		defaultBroker.setText(ServerSettings.getDefaultBrokerUrl());
		globalMeetingService.setText(ServerSettings.getDefaultGlobalMeetingUrl());
		globalWebinarService.setText(ServerSettings.getDefaultGlobalWebinarUrl());
		mobileService.setText(ServerSettings.getDefaultMobileServiceUrl());
		videoService.setText(ServerSettings.getDefaultVideoServiceUrl());
		loggingService.setText(ServerSettings.getDefaultLoggingServiceUrl());
		dialoutService.setText(ServerSettings.getDefaultDialoutServiceUrl());
		tnpsSurveyURL.setText(ServerSettings.getDefaultTnpsSurveyUrl());
		labsSurveyURL.setText(ServerSettings.getDefaultLabsSurveyUrl());
	}
	
	
	/**
	 * Fills the spinner from list and starts it on the entry equal to selected.
	 */
	private void setupSpinner(final Spinner spinner, String[] list, String selected)
	{		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				spinner.getContext(), android.R.layout.simple_spinner_item,
				list);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// getPosition matches list entries by equals, so selected must be spelled exactly as one
		// of the names for the spinner to start on it.
		int index = adapter.getPosition(selected);

		spinner.setAdapter(adapter);
		spinner.setSelection(index);
		// The listener is attached in a posted runnable, so it runs after onCreate has looked up
		// every field that applyEnvironment writes. The same delay gives the spinner time to
		// create the selected view that is cast and recoloured here.
		spinner.post(new Runnable() {
			public void run() {
				spinner.setOnItemSelectedListener(G2MDebugActivity.this);
				((TextView)spinner.getSelectedView())
						.setTextColor(Color.BLACK);
			};
		});
	}	
	
	
	/**
	 * Maps an environment name from the systems spinner to field values and overwrites whatever
	 * was typed in the URL fields. Matching uses the exact toString of each Environment constant;
	 * a name that matches none leaves only the defaults, and the certificate spinner keeps its
	 * selection.
	 */
	private void applyEnvironment(String environment)
	{
		// Resetting first means a field a branch does not set shows its default rather than the
		// previous environment's value. For example, Live sets no URL, so all ten fields show
		// defaults, and GlobalQA3 leaves broker, mobile, logging and dialout at their defaults.
		loadDefaults();
		if(environment.equals(PreferenceStore.Environment.GlobalED1.toString()))
		{
			// Global ED1 env
			globalAuthService.setText("http://auth-ed1.test-env.example");
			globalMeetingService.setText("https://meeting-ed1.test-env.example");
			globalWebinarService.setText("https://webinar-ed1.test-env.example");
			videoService.setText("video-ed1.test-env.example");
			loggingService.setText("https://logging-ed1.test-env.example:443");
			dialoutService.setText("http://dialout-ed1.test-env.example");
			
			// Note: tnps and labs urls are the same for all development environment
			tnpsSurveyURL.setText("https://survey.example/SE/?SID=SURVEY_ID_TNPS&Q_JFE=0");
			labsSurveyURL.setText("https://survey.example/SE/?SID=SURVEY_ID_LABS&Q_JFE=0");
			
			// The index is a position in CertificateType.names(), the list the certificate spinner
			// was built from; the branches here choose 2 or 0.
			certificateSpinner.setSelection(2);
		}
		else if(environment.equals(PreferenceStore.Environment.GlobalRC1.toString()))
		{
			// Global RC1 env
			globalAuthService.setText("http://auth-rc1.test-env.example");
			globalMeetingService.setText("https://meeting-rc1.test-env.example");
			globalWebinarService.setText("https://webinar-rc1.test-env.example");
			videoService.setText("video-rc1.test-env.example");
			loggingService.setText("https://logging-rc1.test-env.example:443");
			dialoutService.setText("https://dialout-stage.internal.example");
			
			tnpsSurveyURL.setText("https://survey.example/SE/?SID=SURVEY_ID_TNPS&Q_JFE=0");
			labsSurveyURL.setText("https://survey.example/SE/?SID=SURVEY_ID_LABS&Q_JFE=0");
			
			certificateSpinner.setSelection(2);
		}
		else if(environment.equals(PreferenceStore.Environment.Stage.toString()))
		{
		  /* Stage env   */
			defaultBroker.setText("https://broker-stage.example");
			globalAuthService.setText("https://auth-stage.example");
			
			globalMeetingService.setText("https://meeting-stage.example");
			globalWebinarService.setText("https://webinar-stage.example");
			videoService.setText("video-stage.test-env.example");			
			loggingService.setText("https://logging-stage.example:443");
			
			dialoutService.setText("https://dialout-stage.internal.example");
			
			tnpsSurveyURL.setText("https://survey.example/SE/?SID=SURVEY_ID_TNPS&Q_JFE=0");
			labsSurveyURL.setText("https://survey.example/SE/?SID=SURVEY_ID_LABS&Q_JFE=0");
			
			certificateSpinner.setSelection(0);	
		}
		else if(environment.equals(PreferenceStore.Environment.GlobalQA3.toString()))
		{
			// Global QA3 env
			globalAuthService.setText("http://auth-qa3.test-env.example");
			globalMeetingService.setText("https://meeting-qa3.example");
			globalWebinarService.setText("https://webinar-qa3.example");
			videoService.setText("https://meeting-qa3.example");
			
			tnpsSurveyURL.setText("https://survey.example/SE/?SID=SURVEY_ID_TNPS&Q_JFE=0");
			labsSurveyURL.setText("https://survey.example/SE/?SID=SURVEY_ID_LABS&Q_JFE=0");

			certificateSpinner.setSelection(2);
		}
		else if(environment.equals(PreferenceStore.Environment.Live.toString()))
		{
			// live production env
			certificateSpinner.setSelection(0);
		}
		else if(environment.equals(PreferenceStore.Environment.i2.toString()))
		{
			// i2 env
			defaultBroker.setText("https://broker-i2.example");
			
			tnpsSurveyURL.setText("https://survey.example/SE/?SID=SURVEY_ID_TNPS&Q_JFE=0");
			labsSurveyURL.setText("https://survey.example/SE/?SID=SURVEY_ID_LABS&Q_JFE=0");
			// The i2, i3, i5 and qa3 branches change only the broker and survey URLs, so the other
			// services keep their defaults.
			certificateSpinner.setSelection(2);
		}
		else if(environment.equals(PreferenceStore.Environment.i3.toString()))
		{
			// i3 env
			defaultBroker.setText("https://broker-i3.example");
			
			tnpsSurveyURL.setText("https://survey.example/SE/?SID=SURVEY_ID_TNPS&Q_JFE=0");
			labsSurveyURL.setText("https://survey.example/SE/?SID=SURVEY_ID_LABS&Q_JFE=0");
			certificateSpinner.setSelection(2);
		}
		
		else if(environment.equals(PreferenceStore.Environment.i5.toString()))
		{
			// i5 env
			defaultBroker.setText("https://broker-i5.example");
			
			tnpsSurveyURL.setText("https://survey.example/SE/?SID=SURVEY_ID_TNPS&Q_JFE=0");
			labsSurveyURL.setText("https://survey.example/SE/?SID=SURVEY_ID_LABS&Q_JFE=0");
			certificateSpinner.setSelection(2);
		}
		else if(environment.equals(PreferenceStore.Environment.qa3.toString()))
		{
			// qa3 env
			defaultBroker.setText("https://broker-qa3.example");
			
			tnpsSurveyURL.setText("https://survey.example/SE/?SID=SURVEY_ID_TNPS&Q_JFE=0");
			labsSurveyURL.setText("https://survey.example/SE/?SID=SURVEY_ID_LABS&Q_JFE=0");
			certificateSpinner.setSelection(2);
		}
	}

	/**
	 * Assigned in onCreate. applyEnvironment selects on it, so it must be set before the systems
	 * spinner's listener first fires.
	 */
	private Spinner certificateSpinner;
	/**
	 * The fields show the values currently in effect from the ServerSettings instance, not the
	 * defaults. Opening the screen and confirming with no edits therefore saves the same URLs
	 * again.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.g2m_debug);
		setTitle("Debug Settings");
		String debugServer = G2MDebugSetting.getDebugServer();
		LogEntry.log("Current Certificate Type= "+debugServer);
		G2MDebugSetting.getApiServer();
		
		systems = (Spinner)findViewById(R.id.systems);
		// The spinner starts on the entry equal to G2MDebugSetting.getUserName(); its listener is
		// attached only after onCreate returns.
		setupSpinner(systems, PreferenceStore.Environment.names(), G2MDebugSetting.getUserName());		
		certificateSpinner = (Spinner) findViewById(R.id.certificate);
		// Starts on the certificate type stored in G2MDebugSetting, the value logged above.
		setupSpinner(certificateSpinner, PreferenceStore.CertificateType.names(), debugServer);		

		String selectedBroker = ServerSettings.getInstance().getBrokerUrl();
		defaultBroker = (EditText)findViewById(R.id.default_broker);
		defaultBroker.setText(selectedBroker);
		
		String globalMeetingURL = ServerSettings.getInstance().getGlobalMeetingUrl();
		globalMeetingService = (EditText)findViewById(R.id.default_global_meeting_service);
		globalMeetingService.setText(globalMeetingURL);
		
		String globalWebinarURL = ServerSettings.getInstance().getGlobalWebinarUrl();
		globalWebinarService = (EditText)findViewById(R.id.default_global_webinar_service);
		globalWebinarService.setText(globalWebinarURL);
		
		String videoServiceURL = ServerSettings.getInstance().getVideoServiceUrl();
		videoService = (EditText)findViewById(R.id.default_video_service);
		videoService.setText(videoServiceURL);
		
		String mobileServiceURL = ServerSettings.getInstance().getMobileServiceUrl();
		mobileService = (EditText) findViewById(R.id.default_mobile_service);
		mobileService.setText(mobileServiceURL);
		
		String loggingServiceURL = ServerSettings.getInstance().getLoggingServiceUrl();
		loggingService = (EditText) findViewById(R.id.default_logging_service);
		loggingService.setText(loggingServiceURL);
		
		String dialoutServiceURL = ServerSettings.getInstance().getDialoutServiceUrl();
		dialoutService = (EditText) findViewById(R.id.default_dialout_service);
		dialoutService.setText(dialoutServiceURL);
		
		String tnpsURL = ServerSettings.getInstance().getTnpsSurveyUrl();
		tnpsSurveyURL = (EditText) findViewById(R.id.default_tnps_survey);
		tnpsSurveyURL.setText(tnpsURL);
		
		String labsURL = ServerSettings.getInstance().getLabsSurveyUrl();
		labsSurveyURL = (EditText) findViewById(R.id.default_labs_survey);
		labsSurveyURL.setText(labsURL);
		
		Button btnOK = (Button) findViewById(R.id.Ok_button);
		// One ButtonClickListener type serves both buttons and dispatches on the view id.
		btnOK.setOnClickListener(new ButtonClickListener());
		
		boolean isVersionCheckDisabled = PreferenceStore.isVersionCheckDisabled();
		CheckBox disableVerionCheck = (CheckBox)findViewById(R.id.disable_version_check);
		// Shows the stored flag only; the OK handler reads this checkbox back by id to save it.
		disableVerionCheck.setChecked(isVersionCheckDisabled);
		
		Button btnExpireAuthToken = (Button) findViewById(R.id.expire_auth_token);
		btnExpireAuthToken.setOnClickListener(new ButtonClickListener());
		
		String globalAuthURL = ServerSettings.getInstance().getGlobalAuthUrl();
		globalAuthService = (EditText)findViewById(R.id.default_global_auth_service);
		globalAuthService.setText(globalAuthURL);
		
		rateAppCheck = (CheckBox)findViewById(R.id.rate_app_check);
		rateAppCheck.setOnCheckedChangeListener(this);
		
		minSuccessfulMeetings = (EditText)findViewById(R.id.default_min_successful_meetings);
		// The three rate-app thresholds are shown as decimal strings so the OK handler can parse
		// them back with Integer.parseInt.
		minSuccessfulMeetings.setText(Integer.toString(PreferenceStore.getMinSuccessfulMeetings()));
		
		minMeetingDuration = (EditText)findViewById(R.id.default_min_meeting_duration);
		minMeetingDuration.setText(Integer.toString(PreferenceStore.getMinMeetingDuration()));
		
		rateInterval = (EditText)findViewById(R.id.default_rate_interval);
		rateInterval.setText(Integer.toString(PreferenceStore.getRateInterval()));
	}

	/**
	 * Shows the rate-app threshold inputs only while the box is checked; GONE also removes them
	 * from the layout.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		View view = findViewById(R.id.rate_app_criteria);
		if (isChecked)
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
	}

	/**
	 * Handles the OK and expire-token buttons. Inner, non-static access lets it read the
	 * activity's fields and call finish and showDialog.
	 */
	class ButtonClickListener implements View.OnClickListener
	{
		private ButtonClickListener() {}

		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
		
				case R.id.Ok_button:	
					// The comparison ignores case. On a mismatch only the error dialog appears,
					// and no field is saved.
					String tempPasskey = ((TextView)findViewById(R.id.passKey)).getText().toString();
					
					if(!tempPasskey.equalsIgnoreCase(passkey)){
						showDialog(errorTitle, passkeyMismatchMessage);
						break;
					}
				
					String broker = defaultBroker.getText().toString();
					String authService = globalAuthService.getText().toString();
					String meetingService = globalMeetingService.getText().toString();
					String webinarService = globalWebinarService.getText().toString();
					String mobileService = G2MDebugActivity.this.mobileService.getText().toString();
					String videoService = G2MDebugActivity.this.videoService.getText().toString();
					String loggingService = G2MDebugActivity.this.loggingService.getText().toString();
					String dialoutService = G2MDebugActivity.this.dialoutService.getText().toString();
					String tnpsUrl = tnpsSurveyURL.getText().toString();
					String labsUrl = labsSurveyURL.getText().toString();
					String selectedCert = (String) certificateSpinner.getSelectedItem();
					String selectedEnv = (String) systems.getSelectedItem();
					boolean isValidationDisabled = ((CheckBox)findViewById(R.id.disable_version_check)).isChecked();
					int minSucessfulMeetings;
					int minMeetingLength;
					int minRecurrenceMeetingTime;
					// All three numbers are parsed before anything is written, so an entry such as
					// "" or "5m" leaves every setting untouched rather than saving part of the
					// form.
					try {
						minSucessfulMeetings = Integer.parseInt(minSuccessfulMeetings.getText().toString());
						minMeetingLength = Integer.parseInt(minMeetingDuration.getText().toString());
						minRecurrenceMeetingTime = Integer.parseInt(rateInterval.getText().toString());
					} catch (NumberFormatException e) {
						showDialog(errorTitle, "Please enter a valid number for the rate app settings");
						break;
					}
					
					LogEntry.log(" certificate type "+selectedCert);
					LogEntry.log(" Default broker   "+broker);
					LogEntry.log(" minSucessfulMeetings      "+minSucessfulMeetings);
					LogEntry.log(" minMeetingLength "+minMeetingLength);
					LogEntry.log(" minRecurrenceMeetingTime  "+minRecurrenceMeetingTime);
					
					// Each URL is written both to PreferenceStore and to the ServerSettings
					// instance, so the running process uses it as well as the store.
					G2MDebugSetting.setDebugServer(selectedCert);
					PreferenceStore.setBrokerUrl(broker);
					ServerSettings.getInstance().setBrokerUrl(broker);
					PreferenceStore.setGlobalAuthUrl(authService);
					ServerSettings.getInstance().setGlobalAuthUrl(authService);
					PreferenceStore.setGlobalMeetingUrl(meetingService);
					ServerSettings.getInstance().setGlobalMeetingUrl(meetingService);
					PreferenceStore.setGlobalWebinarUrl(webinarService);
					ServerSettings.getInstance().setGlobalWebinarUrl(webinarService);
					PreferenceStore.setVideoServiceUrl(videoService);
					ServerSettings.getInstance().setVideoServiceUrl(videoService);
					PreferenceStore.setLoggingServiceUrl(loggingService);
					ServerSettings.getInstance().setLoggingServiceUrl(loggingService);
					PreferenceStore.setMobileServiceUrl(mobileService);
					ServerSettings.getInstance().setMobileServiceUrl(mobileService);
					PreferenceStore.setDialoutServiceUrl(dialoutService);
					ServerSettings.getInstance().setDialoutServiceUrl(dialoutService);
					PreferenceStore.setTnpsSurveyUrl(tnpsUrl);
					ServerSettings.getInstance().setTnpsSurveyUrl(tnpsUrl);
					PreferenceStore.setLabsSurveyUrl(labsUrl);
					ServerSettings.getInstance().setLabsSurveyUrl(labsUrl);		
					PreferenceStore.setVersionCheckDisabled(isValidationDisabled);
					// The version-check flag likewise goes to both PreferenceStore and the
					// LicenseManager instance.
					LicenseManager.getInstance().setVersionCheckDisabled(isValidationDisabled);					
					G2MDebugSetting.saveServerUrl(selectedEnv);
					
					// rate app related settings
					PreferenceStore.setMinSuccessfulMeetings(minSucessfulMeetings);
					PreferenceStore.setMinMeetingDuration(minMeetingLength);
					PreferenceStore.setRateInterval(minRecurrenceMeetingTime);
					
					// finish is reached only on the success path; both error branches break out
					// with the screen still open.
					finish();
					break;
					
				case R.id.expire_auth_token:
				{
					SessionCredentials sessionCredentials = sessionManager.getSessionCredentials();					
					
					// Requires a logged-in session with non-null credentials; otherwise the else
					// branch toasts that there is nothing to expire.
					if (sessionManager.isLoggedIn() && sessionCredentials != null) {
						// Credentials that report no token-expiry support stop here with a toast
						// and make no service call.
						if (!sessionCredentials.supportsTokenExpiry()) {
							Toast toast = Toast.makeText(G2MDebugActivity.this,
									"Not Yet Supported On Global!", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							break;
						}		
						
						authTokenService.expireAuthToken(sessionManager.getSessionCredentials(), new RequestCallback(){
	
							@Override
							public void onComplete(int status, final Object result) {
								// Toasts are shown from the UI thread, so the result is posted
								// there with runOnUiThread, whatever thread delivers onComplete.
								runOnUiThread(new Runnable() {
									public void run() {
										Toast toast;
										// A status of 1 counts as success; every other value shows
										// the failure toast.
										if (status == 1)
											toast = Toast.makeText(G2MDebugActivity.this,
													"Authtoken expires succesfully!",
													Toast.LENGTH_LONG);
										else
											toast = Toast.makeText(G2MDebugActivity.this,
													"Failed to expire authtoken!", Toast.LENGTH_LONG);
										toast.setGravity(Gravity.CENTER, 0, 0);
										toast.show();
									}
								});
							}});
					}
					else
					{
						Toast toast = Toast.makeText(G2MDebugActivity.this,
								"No Auth Token to Expire!", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					break;
				}
				
				default:
						break;
			}
		}
		
	}

	/**
	 * Receives selections from both spinners. Only the systems spinner triggers applyEnvironment;
	 * in either case child 0, the spinner's displayed item, is recoloured black.
	 */
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId())
		{
					
		case R.id.systems:
			applyEnvironment(parent.getItemAtPosition(position).toString());
			break;

		default:
			break;

		}
		 
		((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
		
	}
	
	/**
	 * Required by OnItemSelectedListener; no field changes when the selection is cleared.
	 */
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	
	/**
	 * Builds an alert with the given title and message through DialogFactory and hands it to the
	 * DialogManager instance to show for this activity.
	 */
	private void showDialog(String title, String message) 
	{	
		AlertDialog.Builder builder = DialogFactory.createDialog(this,
				5, null, title, message);
    	 DialogManager.getInstance().show(builder, this);
	}
}
