package unnamed;

import com.google.inject.Provider;

/**
 * Provides the one organizer model of the app.
 */
public class ControllerProvider implements Provider<OrganizerModel> {

    private static final OrganizerModel MODEL = new OrganizerModel();

    @Override
    public OrganizerModel get() {
        return MODEL;
    }
}
