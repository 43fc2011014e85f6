package unnamed;

/**
 * The session's one Q&A manager.
 */
public class QAndAManagerProvider {

    private static final QAndAManager MANAGER = new QAndAManager();

    public static QAndAManager getQAndAManager() {
        return MANAGER;
    }
}
