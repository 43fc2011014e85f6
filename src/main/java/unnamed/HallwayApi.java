package unnamed;

/**
 * The hallway's service as the injector binds it (to HallwayController).
 */
public interface HallwayApi {
}
