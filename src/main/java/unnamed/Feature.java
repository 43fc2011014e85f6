package unnamed;

/**
 * The features whose first use is tracked.
 */
public enum Feature {
    DIALOUT
}
