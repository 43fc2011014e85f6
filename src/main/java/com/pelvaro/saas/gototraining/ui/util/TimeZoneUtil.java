/*
 * Builds a localized, offset-ordered list of selectable time zones and maps an arbitrary time zone
 * ID onto one of those entries. Each G2WTimeZone takes its UTC offset from the current instant and
 * fills it into a localized format string, so labels and sort order follow the daylight-saving
 * state at the moment of construction. getTimeZones creates fresh entries on every call and sorts
 * them, and getG2WTimeZone searches that list, falling back to a generated entry when nothing
 * matches.
 */
package com.pelvaro.saas.gototraining.ui.util;

import android.content.Context;

import com.pelvaro.saas.gototraining.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Util class for timezone operations
 */

public class TimeZoneUtil {


    /**
     * An entry pairs a Java time zone ID with a display label. Equality looks only at the ID,
     * while ordering looks at offset and then label.
     */
    public static class G2WTimeZone implements Comparable<G2WTimeZone> {
        private String id;
        /**
         * Offset from UTC in milliseconds at construction time, including any daylight-saving
         * shift in force then. It is not recomputed, so an entry built in winter keeps its winter
         * offset.
         */
        private Integer offsetInMillis;
        /**
         * The displayName format with the "+HH:MM" offset already substituted.
         */
        private String formattedDisplayName;

        /**
         * displayName must be a format string with one %s placeholder, which receives the offset
         * text. An ID that Java does not recognize resolves to GMT through TimeZone.getTimeZone,
         * giving an offset of zero.
         */
        public G2WTimeZone(String displayName, String id) {
            this.id = id;
            TimeZone tz = TimeZone.getTimeZone(id);
            offsetInMillis = tz.getOffset(System.currentTimeMillis());
            // Hours are truncated toward zero and keep their sign. The minutes are the remainder,
            // taken as an absolute value. For Asia/Calcutta, 19,800,000 ms gives 5 hours and 330
            // minutes, so 330 - 300 = 30 and the text is "+05:30". For St. John's standard time,
            // -12,600,000 ms gives -3 hours and -210 minutes, so |-210 + 180| = 30 and the text is
            // "-03:30".
            String offset = String.format("%+03d:%02d",
                    TimeUnit.MILLISECONDS.toHours(offsetInMillis),
                    Math.abs(TimeUnit.MILLISECONDS.toMinutes(offsetInMillis) -
                            TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(offsetInMillis))));
            formattedDisplayName = String.format(displayName, offset);

        }

        public String getDisplayName() {
            return formattedDisplayName;
        }

        public String getId() {
            return id;
        }

        /**
         * Two entries are equal when their IDs match, whatever their labels or offsets are.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof TimeZoneUtil.G2WTimeZone) {
                TimeZoneUtil.G2WTimeZone another = (TimeZoneUtil.G2WTimeZone) obj;
                return id.equals(another.getId());
            } else {
                return false;
            }
        }

        /**
         * Entries sort from the most negative offset to the most positive, that is west to east.
         * Entries with the same current offset fall back to comparing their formatted labels as
         * strings. For example, two zones both at +01:00 are ordered by their label text.
         */
        @Override
        public int compareTo(TimeZoneUtil.G2WTimeZone another) {
            int compareByOffset = offsetInMillis.compareTo(another.offsetInMillis);
            if (compareByOffset == 0) { // If offsets are equal order alphabetically
                return getDisplayName().compareTo(another.getDisplayName());
            } else {
                return compareByOffset;
            }
        }

        @Override
        public String toString() {
            return getDisplayName();
        }
    }

    /**
     * Each call resolves every label string from the context's resources and builds new entries.
     * The result is a fresh, mutable list sorted by compareTo, so the order depends on the date of
     * the call whenever zones are in or out of daylight time. The order in which entries are added
     * has no effect on the result.
     */
    public static ArrayList<TimeZoneUtil.G2WTimeZone> getTimeZones(Context context) {
        ArrayList<G2WTimeZone> postions = new ArrayList<>();

        postions.add(new G2WTimeZone(context.getString(R.string.timezone_pacific_tongatapu), "Pacific/Tongatapu"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_pacific_fiji), "Pacific/Fiji"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_pacific_auckland), "Pacific/Auckland"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_magadan), "Asia/Magadan"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_vladivostok), "Asia/Vladivostok"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_australia_hobart), "Australia/Hobart"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_pacific_guam), "Pacific/Guam"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_australia_sydney), "Australia/Sydney"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_australia_brisbane), "Australia/Brisbane"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_australia_darwin), "Australia/Darwin"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_australia_adelaide), "Australia/Adelaide"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_yakutsk), "Asia/Yakutsk"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_seoul), "Asia/Seoul"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_tokyo), "Asia/Tokyo"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_taipei), "Asia/Taipei"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_australia_perth), "Australia/Perth"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_singapore), "Asia/Singapore"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_irkutsk), "Asia/Irkutsk"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_shanghai), "Asia/Shanghai"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_krasnoyarsk), "Asia/Krasnoyarsk"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_bangkok), "Asia/Bangkok"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_jakarta), "Asia/Jakarta"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_rangoon), "Asia/Rangoon"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_colombo), "Asia/Colombo"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_dhaka), "Asia/Dhaka"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_novosibirsk), "Asia/Novosibirsk"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_katmandu), "Asia/Katmandu"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_calcutta), "Asia/Calcutta"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_karachi), "Asia/Karachi"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_yekaterinburg), "Asia/Yekaterinburg"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_kabul), "Asia/Kabul"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_tbilisi), "Asia/Tbilisi"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_muscat), "Asia/Muscat"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_tehran), "Asia/Tehran"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_africa_nairobi), "Africa/Nairobi"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_europe_moscow), "Europe/Moscow"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_kuwait), "Asia/Kuwait"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_baghdad), "Asia/Baghdad"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_jerusalem), "Asia/Jerusalem"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_europe_helsinki), "Europe/Helsinki"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_africa_harare), "Africa/Harare"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_africa_cairo), "Africa/Cairo"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_europe_bucharest), "Europe/Bucharest"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_europe_athens), "Europe/Athens"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_africa_malabo), "Africa/Malabo"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_europe_warsaw), "Europe/Warsaw"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_europe_brussels), "Europe/Brussels"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_europe_prague), "Europe/Prague"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_europe_amsterdam), "Europe/Amsterdam"));
        // This is a plain GMT entry with a constant zero offset, distinct from the zones below it
        // that may shift for daylight saving.
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_gmt), "GMT"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_africa_casablanca), "Africa/Casablanca"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_atlantic_cape_verde), "Atlantic/Cape_Verde"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_atlantic_azores), "Atlantic/Azores"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_america_buenos_aires), "America/Buenos_Aires"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_america_sao_paulo), "America/Sao_Paulo"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_america_st_johns), "America/St_Johns"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_america_santiago), "America/Santiago"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_america_caracas), "America/Caracas"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_america_halifax), "America/Halifax"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_america_indianapolis), "America/Indianapolis"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_america_new_york), "America/New_York"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_america_bogota), "America/Bogota"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_america_mexico_city), "America/Mexico_City"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_america_chicago), "America/Chicago"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_america_denver), "America/Denver"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_america_phoenix), "America/Phoenix"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_america_los_angeles), "America/Los_Angeles"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_america_anchorage), "America/Anchorage"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_pacific_honolulu), "Pacific/Honolulu"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_pacific_samoa), "Pacific/Samoa"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_europe_london), "Europe/London"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_europe_minsk), "Europe/Minsk"));
        postions.add(new G2WTimeZone(context.getString(R.string.timezone_america_guyana), "America/Guyana"));


        postions.add(new G2WTimeZone(context.getString(R.string.timezone_canada_saskatchewan), "Canada/Saskatchewan"));


        postions.add(new G2WTimeZone(context.getString(R.string.timezone_asia_hong_kong), "Asia/Hong_Kong"));

        // Sorting uses the natural ordering from compareTo, which places the entries by offset and
        // then by label.
        Collections.sort(postions);

        return postions;

    }

    /**
     * This comparator only delegates to compareTo, so sorting with it gives the same order as
     * Collections.sort with no comparator.
     */
    public static Comparator<TimeZoneUtil.G2WTimeZone> G2WTimeZoneComparator = new Comparator<TimeZoneUtil.G2WTimeZone>() {
        @Override
        public int compare(TimeZoneUtil.G2WTimeZone lhs, TimeZoneUtil.G2WTimeZone rhs) {
            return lhs.compareTo(rhs);
        }
    };

    /**
     * Resolves an ID in three stages. First it looks for an exact ID match. Next it takes the
     * first listed zone with identical offset and daylight-saving rules. Last it builds a new
     * entry that is not part of the list. Because the list is sorted, when several zones share
     * rules with the requested ID, the one earliest in offset and label order is returned.
     */
    public static TimeZoneUtil.G2WTimeZone getG2WTimeZone(Context context, String timeZoneId) {
        ArrayList<TimeZoneUtil.G2WTimeZone> timeZones = getTimeZones(context);
        for (TimeZoneUtil.G2WTimeZone g2wTimeZone : timeZones) {
            if (g2wTimeZone.getId().equals(timeZoneId)) {
                return g2wTimeZone;
            }
        }
        // hasSameRules ignores the ID and compares the raw offset and the daylight rules. This
        // lets an alias such as "Asia/Kolkata" resolve to the "Asia/Calcutta" entry. An
        // unrecognized ID is treated by Java as GMT, so it can match any listed zone that has GMT
        // rules.
        for (TimeZoneUtil.G2WTimeZone g2wTimeZone : timeZones) {
            if (TimeZone.getTimeZone(g2wTimeZone.getId()).hasSameRules(TimeZone.getTimeZone(timeZoneId))) return g2wTimeZone;
        }
        // The fallback label follows the same "%s" convention as the resource strings. Its name
        // part is the long display name in the default locale. For example, an unlisted zone at
        // +03:00 would be labelled "(GMT+03:00) " followed by that name.
        String unknown = "(GMT%s) " + TimeZone.getTimeZone(timeZoneId).getDisplayName();
        return new TimeZoneUtil.G2WTimeZone(unknown, timeZoneId);
    }

    /**
     * Returns the short name in the default locale, choosing the daylight variant when the given
     * date falls within daylight time for tz. For example, America/Los_Angeles gives its daylight
     * short name for a July date and its standard one for a January date.
     */
    public static String getTimeZoneDisplayName(TimeZone tz, Date date) {
        return tz.getDisplayName(tz.inDaylightTime(date), TimeZone.SHORT);
    }

}
