package unnamed;

/**
 * The network client as the injector binds it (to VideoRenderer).
 */
public interface NetworkClient {
}
