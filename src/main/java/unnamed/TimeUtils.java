package unnamed;

import android.util.Log;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Shifts epoch milliseconds by the difference between two zones' offsets at that instant. Every
 * public method locks on the class.
 */
public final class TimeUtils {

    private static final boolean DEBUG = FeatureFlags.isFlagB();
    /** UTC time zone */
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * Returns time in UTC corresponding to input time. Note : Assumes input
     * time is milliseconds from epoch.
     * 
     * @param inputTime : time in milliseconds from epoch (common java time)
     * @return time in UTC corresponding to input time, in milliseconds.
     */
    public static synchronized long getUTCForCurrentTimeZone(long inputTime) {
        if (DEBUG) {
            Log.v("TimeUtils", " getUTCForCurrentTimeZone input time = " + inputTime);
        }
        // The default zone is read on every call, so a changed device zone applies to the next
        // call.
        final long convertedTime = getUTCForTimeZone(inputTime, Calendar.getInstance().getTimeZone());
        if (DEBUG) {
            Log.v("TimeUtils", " getUTCForCurrentTimeZone convertedTime = " + convertedTime);
        }
        return convertedTime;
    }

    /**
     * Returns time in UTC corresponding to input time in a different timezone.
     * Note : Assumes input time is milliseconds from epoch.
     * 
     * @param inputTime : time in milliseconds from epoch (common java time)
     * @param timeZone : time zone that the inputTime belongs to
     * @return time in UTC corresponding to input time, in milliseconds.
     */
    public static synchronized long getUTCForTimeZone(long inputTime, TimeZone timeZone) {
        return TimeUtils.convertTime(inputTime, timeZone, UTC);
    }

    /**
     * Returns time in a different time zone corresponding to input time in
     * another timezone. Note : Assumes input time is milliseconds from epoch.
     * 
     * @param inputTime : time in milliseconds from epoch (common java time)
     * @param inputTimeZone : time zone that the inputTime belongs to
     * @param outputTimeZone : time zone the caller wants to know the time in
     * @return time in the output time zone corresponding to input time, in milliseconds.
     */
    public static synchronized long convertTime(long inputTime, TimeZone inputTimeZone, TimeZone outputTimeZone) {
        return inputTime + getOffsetDifference(inputTime, inputTimeZone, outputTimeZone);
    }

    /**
     * Utility function to calculate offset difference.
     */
    private static synchronized long getOffsetDifference(long time, TimeZone fromTimeZone, TimeZone toTimeZone) {
        // Offsets are taken at the given instant, so daylight saving is that of the instant
        // itself.
        final int fromZoneOffset = fromTimeZone.getOffset(time);
        final int toZoneOffset = toTimeZone.getOffset(time);

        long offsetDiff = 0;
        // All four branches reduce to toZoneOffset - fromZoneOffset. Example: from +2h (7200000)
        // to UTC gives -7200000, so 12:00 local becomes 10:00 UTC.
        if (fromZoneOffset >= 0) {

            if (toZoneOffset > 0) {
                offsetDiff = fromZoneOffset + (toZoneOffset * -1);
            }
            else {
                offsetDiff = fromZoneOffset + (Math.abs(toZoneOffset));
            }
            offsetDiff *= -1;

        }
        else {
            if (toZoneOffset > 0) {
                offsetDiff = Math.abs(fromZoneOffset) + (toZoneOffset);
            }
            else {
                offsetDiff = Math.abs(fromZoneOffset) + (Math.abs(toZoneOffset) * -1);
            }
        }
        return offsetDiff;
    }
}
