package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.inject.Inject;
import com.pelvaro.saas.gotowebinar.R;
import com.seltaren.universal.ui.fragments.AboutGoToMeetingFragment;
import com.seltaren.universal.ui.fragments.CopyrightFragment;
import com.seltaren.universal.ui.fragments.MeetingInfoFragment;
import com.seltaren.universal.ui.fragments.PersonalInfoFragment;
import com.seltaren.universal.ui.fragments.VersionFragment;

/**
 * Opens what a settings row names: the about, version, copyright, session and personal information pages (in the
 * panel that shows the settings), or the terms of service and privacy policy in the browser.
 */
public class ClickHandler implements View.OnClickListener {

    private final Activity activity;

    @Inject
    public ClickHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.about_g2m) {
            show(new AboutGoToMeetingFragment());
        } else if (id == R.id.version) {
            show(new VersionFragment());
        } else if (id == R.id.copyright) {
            show(new CopyrightFragment());
        } else if (id == R.id.session_info) {
            show(new MeetingInfoFragment());
        } else if (id == R.id.personal_info) {
            show(new PersonalInfoFragment());
        } else if (id == R.id.terms_of_service) {
            open(R.string.Terms_Of_Service_URL);
        } else if (id == R.id.privacy_policy) {
            open(R.string.Privacy_Policy_URL);
        }
    }

    private void show(Fragment page) {
        View panel = activity.findViewById(R.id.insession_side_fragment_container);
        int container = panel != null ? R.id.insession_side_fragment_container : android.R.id.content;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().replace(container, page)
                .addToBackStack(null).commit();
    }

    private void open(int urlId) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(urlId))));
    }
}
