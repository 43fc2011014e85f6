package unnamed;

import android.view.View;
import android.widget.TextView;

import com.pelvaro.saas.gotowebinar.R;

/**
 * Shows the user's saved name and e-mail address on the personal information page, refreshed each time it shows.
 */
public class PersonalInfoPresenter {

    private View view;

    public PersonalInfoPresenter(View view) {
        this.view = view;
    }

    public void resume() {
        if (view != null) {
            ((TextView) view.findViewById(R.id.personal_info_name)).setText(PreferenceStore.getUserName());
            ((TextView) view.findViewById(R.id.personal_info_email)).setText(PreferenceStore.getSavedEmail());
        }
    }

    public void pause() {
        if (view != null) {
            String email = ((TextView) view.findViewById(R.id.personal_info_email)).getText().toString();
            if (email.length() > 0) {
                PreferenceStore.saveEmail(email);
            }
        }
    }

    public void destroy() {
        view = null;
    }
}
