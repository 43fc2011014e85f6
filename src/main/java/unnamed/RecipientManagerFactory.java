package unnamed;

/**
 * The session's one recipient list.
 */
public class RecipientManagerFactory {

    private static final RecipientManager INSTANCE = new RecipientManager();

    public static RecipientManager getInstance() {
        return INSTANCE;
    }
}
