package unnamed;

/**
 * The network API the injector hands out.
 */
public class VideoRendererApi implements NetworkApi {
}
