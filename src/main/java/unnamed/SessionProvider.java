package unnamed;

import com.google.inject.Provider;

/**
 * The app's one session manager.
 */
public class SessionProvider implements Provider<SessionManager> {

    private static final SessionManager MANAGER = new SessionManager();

    @Override
    public SessionManager get() {
        return MANAGER;
    }
}
