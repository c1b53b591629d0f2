package com.ixvavel.IxvavelMobileApp.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Small helpers shared by the screens: server timestamps, the stored list of step log dates,
 * follow counts and social links.
 */
public class Methods {

    private static final String LIST_SEPARATOR = ",";

    /**
     * Formats milliseconds the way the server writes dates, "/Date(millis+0000)/", which
     * TimeZonesUtil.getTimeFromFormattedTimestamp reads back.
     */
    public static String formatTimestamp(long millis) {
        return "/Date(" + millis + "+0000)/";
    }

    /**
     * Values stored through TimeZonesUtil.getUTCTime / getUTCCurrentTime are shifted back to the
     * real instant, then compared with today's date on the device. 0 (nothing stored) is never
     * today.
     */
    public static boolean isTimestampToday(long storedUtcMillis) {
        if (storedUtcMillis == 0) {
            return false;
        }
        Calendar date = Calendar.getInstance();
        date.setTime(TimeZonesUtil.getfromUTCTime(storedUtcMillis));
        Calendar today = Calendar.getInstance();
        return date.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Joins the entries with commas, the form kept in preferences; an empty or null list gives "".
     */
    public static String convertArrayToString(List<String> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (String item : list) {
                if (builder.length() > 0) {
                    builder.append(LIST_SEPARATOR);
                }
                builder.append(item);
            }
        }
        return builder.toString();
    }

    /**
     * Splits a string made by convertArrayToString. Null or empty text gives a new empty list,
     * never null, so callers may add to the result.
     */
    public static ArrayList<String> convertStringToArray(String text) {
        ArrayList<String> list = new ArrayList<>();
        if (text != null && text.length() > 0) {
            for (String item : text.split(LIST_SEPARATOR)) {
                if (item.length() > 0) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * Keeps the step log dates (milliseconds stored through TimeZonesUtil.getUTCTime) that fall at
     * or after the given moment, in their order; entries that are not numbers are dropped.
     */
    public static ArrayList<String> removeOlderDates(List<String> dates, Calendar since) {
        ArrayList<String> kept = new ArrayList<>();
        if (dates != null) {
            long sinceMillis = since.getTimeInMillis();
            for (String date : dates) {
                try {
                    Date loggedDate = TimeZonesUtil.getfromUTCTime(Long.parseLong(date));
                    if (loggedDate.getTime() >= sinceMillis) {
                        kept.add(date);
                    }
                } catch (NumberFormatException e) {
                    // not a date, dropped
                }
            }
        }
        return kept;
    }

    /**
     * Change of the signed-in user's following count when a follow status moves from initialStatus
     * to currentStatus. Only status 1 ("Following") counts; 0 is a pending request, 2, 3 and null
     * are not following. For example 1 to 2 gives -1, null to 1 gives 1, null to 0 gives 0.
     */
    public static int incrementDecrementFollowers(Integer initialStatus, Integer currentStatus) {
        int before = initialStatus != null && initialStatus == 1 ? 1 : 0;
        int after = currentStatus != null && currentStatus == 1 ? 1 : 0;
        return after - before;
    }

    /**
     * Prefixes "http://" when the link has no http or https scheme, so it can be opened as a web
     * address. Surrounding spaces are trimmed; null gives "".
     */
    public static String createValidUrl(String url) {
        if (url == null) {
            return "";
        }
        String trimmed = url.trim();
        String lower = trimmed.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return trimmed;
        }
        return "http://" + trimmed;
    }

    /**
     * A Twitter link may be stored as a full address, as "twitter.com/name" or as the user name
     * alone (with or without '@'); each gives the profile address.
     */
    public static String formatTwitterUrl(String twitter) {
        if (twitter == null) {
            return "";
        }
        String trimmed = twitter.trim();
        if (trimmed.contains("/") || trimmed.toLowerCase().contains("twitter.com")) {
            return createValidUrl(trimmed);
        }
        if (trimmed.startsWith("@")) {
            trimmed = trimmed.substring(1);
        }
        return "https://twitter.com/" + trimmed;
    }
}
