package unnamed;

/**
 * A meeting the user is in, by name.
 */
public interface Meeting {

    String getName();
}
