package unnamed;

/**
 * The session's one hand-raise controller.
 */
public class HandRaiseProvider {

    private static final HandRaiseController CONTROLLER = new HandRaiseController();

    public static HandRaiseController getHandRaiseController() {
        return CONTROLLER;
    }
}
