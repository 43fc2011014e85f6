package unnamed;

/**
 * The meeting session as the injector hands it out (see {@link MeetingManager}).
 */
public class SessionManager {
}
