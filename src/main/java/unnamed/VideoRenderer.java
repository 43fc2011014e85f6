package unnamed;

/**
 * The network client the injector hands out.
 */
public class VideoRenderer implements NetworkClient {
}
