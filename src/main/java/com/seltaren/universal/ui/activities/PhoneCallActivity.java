/*
 * Shows the phone-call screen. While a call is active it shows progress. Once the call ends, or is
 * idle on resume, it shows rejoin and cancel buttons and tells the application that the state is
 * IDLE. It listens to the phone state monitor only between onResume and onPause. When the parent
 * has requested finish, both view setup and listener registration are skipped.
 */
package com.seltaren.universal.ui.activities;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.android.gotomeeting.G2MApplication;

import unnamed.LogEntry;
import unnamed.CallStateListener;
import unnamed.PhoneStateMonitor;
import unnamed.StateNotifier;

public class PhoneCallActivity extends UIControllerChildActivity implements CallStateListener
{
	private static final String TAG = PhoneCallActivity.class.getName();
	
	private TextView statusText = null;
	private Button rejoinButton = null;
	private Button cancelButton = null;
	
	/**
	 * Set only when an IDLE call state arrives. After that, updateCallState always shows the
	 * rejoin view.
	 */
	private boolean callEnded = false;
	
	class ButtonClickListener implements View.OnClickListener
	{
		/**
		 * The private constructor still lets the enclosing activity create the listener, as
		 * onCreate does.
		 */
		private ButtonClickListener()
		{
		}

		@Override
		public void onClick(View v)
		{
			try
			{
				// Rejoin passes operation 11 and cancel passes operation 0 to the application. Any
				// failure is logged rather than thrown out of the click.
				switch (v.getId())
				{
					case R.id.rejoin:
						((G2MApplication)getApplication()).doOperation(11);
						break;
			
					case R.id.Cancel:
						((G2MApplication)getApplication()).doOperation(0);
						break;
			
					default:
						LogEntry.warn(TAG + ": Invalid case reached in onClick");
						break;
				}
			}
			catch (Exception e)
			{
				LogEntry.error(TAG + "Error in ButtonClickListener..");
			}
		}
	}
	
	/**
	 * Chooses between the two layouts. An active call that has not ended shows the logo, the
	 * progress bar and the in-progress text. Otherwise the buttons and subtitle are shown and the
	 * application is told the state is IDLE.
	 */
	private void updateCallState(CallStateListener.CallState callState)
	{
		LinearLayout buttons = (LinearLayout)findViewById(R.id.phonecallbuttons);
		LinearLayout subtitle = (LinearLayout)findViewById(R.id.subtitle_layout);
		
		ImageView logo = (ImageView)findViewById(R.id.logo_g2m_splash);		
		ProgressBar callprogressbar = (ProgressBar)findViewById(R.id.callprogressbar);
				
		if (callState != CallStateListener.CallState.IDLE && !callEnded)
		{
			logo.setVisibility(View.VISIBLE);
			callprogressbar.setVisibility(View.VISIBLE);
			statusText.setText(getString(R.string.Call_in_progress));
			
			buttons.setVisibility(View.GONE);
			subtitle.setVisibility(View.GONE);
		}
		else
		{
			logo.setVisibility(View.GONE);
			callprogressbar.setVisibility(View.GONE);
			statusText.setText(getString(R.string.Rejoin_Session_MSG));
			
			buttons.setVisibility(View.VISIBLE);
			subtitle.setVisibility(View.VISIBLE);
			
			((G2MApplication)getApplication()).notifyState(StateNotifier.State.IDLE);
		}
	}
	
	@Override
	public void onCallStateChanged(CallStateListener.CallState callState)
	{
		// Only the end of the call is handled here.
		if (callState == CallStateListener.CallState.IDLE)
		{
			callEnded = true;
			updateCallState(callState);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phonecall);
		
		// Skipped when the parent has requested finish. onResume checks the same flag, so
		// updateCallState is reached only after these views are set.
		if (!finishRequested)
		{
			statusText = (TextView)findViewById(R.id.phonecallstatus);
			statusText.setText(getString(R.string.Call_in_progress));
			
			rejoinButton = (Button)findViewById(R.id.rejoin);
			cancelButton = (Button)findViewById(R.id.Cancel);
			
			ButtonClickListener buttonClickListener = new ButtonClickListener();

			rejoinButton.setOnClickListener(buttonClickListener);
			cancelButton.setOnClickListener(buttonClickListener);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		statusText = null;
		rejoinButton = null;
		cancelButton = null;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean r = false;

		switch (keyCode)
		{
			// Back is consumed and does the same as the cancel button.
			case KeyEvent.KEYCODE_BACK:
				((G2MApplication)getApplication()).doOperation(0);
				r = true;
				break;

			default:
				r = super.onKeyDown(keyCode, event);
				break;
		}
		return r;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Pairs with the registration in onResume, so no state changes arrive while paused.
		PhoneStateMonitor.getInstance().removeListener(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if (!finishRequested)
		{
			PhoneStateMonitor phoneStateMonitor = PhoneStateMonitor.getInstance();
			phoneStateMonitor.addListener(this);
			
			// Reads the current state at once, so the screen is right even if no change event
			// follows.
			updateCallState(phoneStateMonitor.getCallState());
		}
	}
}
