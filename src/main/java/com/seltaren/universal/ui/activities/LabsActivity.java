/*
 * Hosts the labs screen. On first creation it adds a LabsFragment under the tag LABS_TAG. When the
 * terms are declined, it finds that fragment by the same tag and resets its opt-in switch.
 * Submitted feedback needs no action here, and the action bar home button acts as back.
 */
package com.seltaren.universal.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import com.seltaren.universal.ui.fragments.LabsFeedbackDialogFragment;
import com.seltaren.universal.ui.fragments.LabsFragment;
import com.seltaren.universal.ui.fragments.LabsTermsFragment;

public class LabsActivity extends BetterActivity implements LabsFeedbackDialogFragment.FeedbackListener, LabsTermsFragment.TermsListener
{
	@Override
	public void onFeedbackSubmitted()
	{
		// Do nothing.
	}
	
	@Override
	public void onTermsDeclined()
	{
		LabsFragment labsFragment = (LabsFragment) getFragmentManager().findFragmentByTag("LABS_TAG");
		
		if (labsFragment != null)
		{
			labsFragment.resetOptInSwitch();
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the fragment, so adding it again would give
        // two.
        if (savedInstanceState == null)
        {
            getFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, new LabsFragment(), "LABS_TAG")
                    .commit();
        }
        
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean retval = false;

        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                retval = true;
                break;

            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }

        return retval;
    }
}
