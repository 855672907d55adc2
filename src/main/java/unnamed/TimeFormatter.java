/*
 * Formats a millisecond duration as zero-padded minutes and seconds, such as "02:05".
 */
package unnamed;

public class TimeFormatter {

    public static String formatDuration(final long duration) {
        long seconds = duration / 1000;
        long minutes = seconds / 60;
        seconds = seconds % 60;
        // Hours are dropped: 3,725,000 ms is 3725 s, which is 62 min and 5 s, and shows as
        // "02:05".
        minutes = minutes % 60;

        String secondsD = String.valueOf(seconds);
        String minutesD = String.valueOf(minutes);

        String time = (minutes < 10 ? "0" + minutes : minutesD) + ":" + (seconds < 10 ? "0" + seconds : secondsD);
        return time;
    }
}
