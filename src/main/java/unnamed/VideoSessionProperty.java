package unnamed;

/**
 * The properties sent when an HD faces session is created.
 */
public class VideoSessionProperty {

    public enum Key { ReferenceId, SessionId, SessionType, VideoProtocolVersion }
}
