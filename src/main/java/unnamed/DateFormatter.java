package unnamed;

import com.pelvaro.commoncomponents.universal.util.DateTime;

import java.util.Date;

/**
 * Formats meeting dates and times (commoncomponents' {@link DateTime}).
 */
public class DateFormatter {

    public static String formatDate(Date date) {
        return DateTime.getFormattedDate(date);
    }

    public static String formatTime(Date date) {
        return DateTime.getFormattedTime(date);
    }
}
