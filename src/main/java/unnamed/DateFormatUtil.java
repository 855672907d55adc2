/*
 * Converts between Date and strings in one pattern with milliseconds and a numeric zone offset,
 * formatting in UTC. Each call builds its own SimpleDateFormat, so no formatter instance is shared
 * between calls. Both methods return null for null input, and parseDate also for unmatched text.
 */
package unnamed;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateFormatUtil {

    public static final TimeZone UTC_ZONE = TimeZone.getTimeZone("UTC");

    public static String formatDate(Date date) {
        if (date == null) {
            return null;
        }
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
        sdf.setTimeZone(UTC_ZONE);
        return sdf.format(date);
    }

    public static Date parseDate(String dateString) {
        Date date = null;
        try {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
            sdf.setTimeZone(UTC_ZONE);
            date = sdf.parse(dateString);
        } catch (ParseException e) {
            // return null if format does not match
        } catch (NullPointerException npe) {
            // return null if bad date String is passed
        }
        return date;
    }

}
