package unnamed;

/**
 * A participant of the session: id, name, role, and whether the participant's app can share its screen.
 */
public class Participant {

    public enum Role { ORGANIZER, PRESENTER, PANELIST, ATTENDEE }

    public interface Listener {
        void onRoleChanged();
    }

    private final ListenerList<Listener> listeners = new ListenerList<Listener>();
    private final int id;
    private final String name;
    private Role role;
    private boolean coOrganizer;
    private boolean screenSharingSupported;

    public Participant(int id, String name, Role role, boolean coOrganizer, boolean screenSharingSupported) {
        this.id = id;
        this.name = name;
        this.role = role;
        this.coOrganizer = coOrganizer;
        this.screenSharingSupported = screenSharingSupported;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public Role getRole() { return role; }
    public boolean isOrganizer() { return role == Role.ORGANIZER; }
    public boolean isCoOrganizer() { return coOrganizer; }
    public boolean isScreenSharingSupported() { return screenSharingSupported; }

    public void addListener(Listener l) { listeners.add(l); }
    public void removeListener(Listener l) { listeners.remove(l); }
}
