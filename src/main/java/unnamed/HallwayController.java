package unnamed;

/**
 * The hallway's service: the meeting the user waits in.
 */
public class HallwayController implements HallwayApi {
}
