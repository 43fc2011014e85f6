package unnamed;

/**
 * Formats meeting dates and times under the name the hallway uses: see {@link DateFormatter}.
 */
public class TimeTextUtil extends DateFormatter {
}
