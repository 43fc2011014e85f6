package unnamed;

/**
 * The network API as the injector binds it (to VideoRendererApi).
 */
public interface NetworkApi {
}
