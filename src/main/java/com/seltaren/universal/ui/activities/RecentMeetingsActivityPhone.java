/*
 * Hosts the recent meetings list on phones and returns the chosen meeting to its caller. It stays
 * registered with the RecentMeetingsManager singleton from onCreate to onDestroy. The manager's
 * callbacks either forward a refresh to the fragment or end the activity with the selection.
 */
package com.seltaren.universal.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.universal.ui.fragments.RecentMeetingsFragment;

import unnamed.RecentMeetingsManager;

public class RecentMeetingsActivityPhone extends BetterActivity implements RecentMeetingsManager.Listener
{
    private RecentMeetingsFragment meetingsFragment;

    @Override
    public void onMeetingSelected(String meetingId)
    {
        Intent intent = new Intent();
        // The caller reads the selected id from the meeting_id extra of the RESULT_OK result.
        intent.putExtra("meeting_id", meetingId);
        setResult(Activity.RESULT_OK, intent);

        finish();
    }
    
    @Override
    public void onRefresh()
    {
        meetingsFragment.refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recent_meetings_activity_phone);
        RecentMeetingsManager.getInstance().addListener(this);

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        // After recreation the fragment manager already holds the fragment, so it is reused rather
        // than added twice.
        meetingsFragment = (RecentMeetingsFragment) manager.findFragmentById(R.id.recentMeetingsActivityPhoneFragmentContainer);
        if (meetingsFragment == null)
        {
            meetingsFragment = new RecentMeetingsFragment();
            transaction.add(R.id.recentMeetingsActivityPhoneFragmentContainer, meetingsFragment);
        }
        // Committed even when nothing was added, in which case the transaction is empty.
        transaction.commit();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        RecentMeetingsManager.getInstance().removeListener(this);
    }
}
