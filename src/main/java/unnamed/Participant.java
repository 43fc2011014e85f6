package unnamed;

/**
 * A participant of the session: id, name and role.
 */
public class Participant {

    public enum Role { ORGANIZER, PRESENTER, PANELIST, ATTENDEE }

    public interface Listener {
        void onRoleChanged();
    }

    private final ListenerList<Listener> listeners = new ListenerList<Listener>();
    private final int id;
    private final String name;
    private final Role role;

    public Participant(int id, String name, Role role) {
        this.id = id;
        this.name = name;
        this.role = role;
    }

    public int getId() { return id; }
    public String getName() { return name; }
    public Role getRole() { return role; }
    public boolean isOrganizer() { return role == Role.ORGANIZER; }

    public void addListener(Listener l) { listeners.add(l); }
    public void removeListener(Listener l) { listeners.remove(l); }
}
