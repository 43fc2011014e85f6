package unnamed;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.google.inject.Inject;
import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.universal.ui.fragments.JoinMeetingFragment;
import com.seltaren.universal.ui.fragments.LoginFragment;
import com.seltaren.universal.ui.fragments.MyMeetingsFragment;
import com.seltaren.universal.ui.fragments.ScheduleMeetingFragment;

/**
 * The home screen's tabs: Join, and Host (sign-in, the organizer's meetings, or scheduling one). The Host page
 * follows the organizer's sign-in.
 */
public class HomePagerAdapter extends FragmentStatePagerAdapter
        implements OrganizerModel.OrganizerModelListener, OrganizerModel.MeetingsListener {

    private final Context context;
    private final OrganizerModel organizerModel;

    @Inject
    public HomePagerAdapter(FragmentManager fragmentManager, Context context, OrganizerModel organizerModel) {
        super(fragmentManager);
        this.context = context;
        this.organizerModel = organizerModel;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new JoinMeetingFragment();
        }
        if (organizerModel.isScheduling()) {
            ScheduleMeetingFragment schedule = new ScheduleMeetingFragment();
            MeetingInfo edited = organizerModel.getEditedMeeting();
            if (edited != null) {
                schedule.setMeetingInfo(new MeetingAndAudioInfo(edited.getDetails(), null));
            }
            return schedule;
        }
        return organizerModel.isLoggedIn() ? new MyMeetingsFragment() : new LoginFragment();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(position == 0 ? R.string.Join_Tab_Title : R.string.Host_Tab_Title);
    }

    public void resume() {
        organizerModel.addListener((OrganizerModel.OrganizerModelListener) this);
        organizerModel.addMeetingsListener(this);
        notifyDataSetChanged();
    }

    public void pause() {
        organizerModel.removeListener((OrganizerModel.OrganizerModelListener) this);
        organizerModel.removeMeetingsListener(this);
    }

    @Override
    public void showLogoutLayout() {
        notifyDataSetChanged();
    }

    @Override
    public void hideLogoutLayout() {
        notifyDataSetChanged();
    }

    @Override
    public void onMeetingsUpdated() {
        notifyDataSetChanged();
    }

    @Override
    public void onMeetingsCleared() {
        notifyDataSetChanged();
    }
}
