package unnamed;

/**
 * Where a meeting stands for the one joining it.
 */
public class MeetingStatus {

    public enum State {
        NotStarted, Started, Ended, Expired, WebinarDuplicateAttendee
    }
}
