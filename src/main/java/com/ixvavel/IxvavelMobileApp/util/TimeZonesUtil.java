/*
 * Maps Windows-style zone names to IANA zone IDs and shifts Date millisecond values by zone
 * offsets, so that formatting the result in the device zone shows another zone's wall clock. The
 * static map is filled only by the constructor, and each zone-using method builds a throwaway
 * instance first when the map is empty. Offsets are always taken at the current instant, not at
 * the date being shifted, so a date across a daylight-saving change moves by today's offset. It
 * also builds short "time ago" labels with PrettyTime and reads millisecond values out of
 * parenthesised timestamp strings.
 */
package com.ixvavel.IxvavelMobileApp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Instant;
import org.joda.time.LocalDate;
import org.ocpsoft.prettytime.PrettyTime;

public class TimeZonesUtil {

    /**
     * Public and mutable; empty after class load, and getTimezone called before any construction
     * falls back to the device zone for every name.
     */
    public static final Map<String, String> timeZoneMap;

    static {
        timeZoneMap = new HashMap<>();
    }

    /**
     * Each construction puts the same pairs again; HashMap replaces values for existing keys, so
     * repeated construction leaves the same contents.
     */
    public TimeZonesUtil() {
        timeZoneMap.put("AUS Central Standard Time", "Australia/Darwin");
        timeZoneMap.put("Afghanistan Standard Time", "Asia/Kabul");
        timeZoneMap.put("Alaskan Standard Time", "America/Anchorage");
        timeZoneMap.put("Arab Standard Time", "Asia/Riyadh");
        timeZoneMap.put("Arabic Standard Time", "Asia/Baghdad");
        timeZoneMap.put("Argentina Standard Time", "America/Buenos_Aires");
        timeZoneMap.put("Atlantic Standard Time", "America/Halifax");
        timeZoneMap.put("Azerbaijan Standard Time", "Asia/Baku");
        timeZoneMap.put("Azores Standard Time", "Atlantic/Azores");
        timeZoneMap.put("Bahia Standard Time", "America/Bahia");
        timeZoneMap.put("Bangladesh Standard Time", "Asia/Dhaka");
        timeZoneMap.put("Canada Central Standard Time", "America/Regina");
        timeZoneMap.put("Cape Verde Standard Time", "Atlantic/Cape_Verde");
        timeZoneMap.put("Caucasus Standard Time", "Asia/Yerevan");
        timeZoneMap.put("Cen. Australia Standard Time", "Australia/Adelaide");
        timeZoneMap.put("Central America Standard Time", "America/Guatemala");
        timeZoneMap.put("Central Asia Standard Time", "Asia/Almaty");
        timeZoneMap.put("Central Brazilian Standard Time", "America/Cuiaba");
        timeZoneMap.put("Central Europe Standard Time", "Europe/Budapest");
        timeZoneMap.put("Central European Standard Time", "Europe/Warsaw");
        timeZoneMap.put("Central Pacific Standard Time", "Pacific/Guadalcanal");
        timeZoneMap.put("Central Standard Time", "America/Chicago");
        timeZoneMap.put("Central Standard Time (Mexico)", "America/Mexico_City");
        timeZoneMap.put("China Standard Time", "Asia/Shanghai");
        timeZoneMap.put("Dateline Standard Time", "Etc/GMT+12");
        timeZoneMap.put("E. Africa Standard Time", "Africa/Nairobi");
        timeZoneMap.put("E. Australia Standard Time", "Australia/Brisbane");
        timeZoneMap.put("E. Europe Standard Time", "Asia/Nicosia");
        timeZoneMap.put("E. South America Standard Time", "America/Sao_Paulo");
        timeZoneMap.put("Eastern Standard Time", "America/New_York");
        timeZoneMap.put("Egypt Standard Time", "Africa/Cairo");
        timeZoneMap.put("Ekaterinburg Standard Time", "Asia/Yekaterinburg");
        timeZoneMap.put("FLE Standard Time", "Europe/Kiev");
        timeZoneMap.put("Fiji Standard Time", "Pacific/Fiji");
        timeZoneMap.put("GMT Standard Time", "Europe/London");
        timeZoneMap.put("GTB Standard Time", "Europe/Bucharest");
        timeZoneMap.put("Georgian Standard Time", "Asia/Tbilisi");
        timeZoneMap.put("Greenland Standard Time", "America/Godthab");
        timeZoneMap.put("Greenwich Standard Time", "Atlantic/Reykjavik");
        timeZoneMap.put("Hawaiian Standard Time", "Pacific/Honolulu");
        timeZoneMap.put("India Standard Time", "Asia/Calcutta");
        timeZoneMap.put("Iran Standard Time", "Asia/Tehran");
        timeZoneMap.put("Israel Standard Time", "Asia/Jerusalem");
        timeZoneMap.put("Jordan Standard Time", "Asia/Amman");
        timeZoneMap.put("Kaliningrad Standard Time", "Europe/Kaliningrad");
        timeZoneMap.put("Korea Standard Time", "Asia/Seoul");
        timeZoneMap.put("Mauritius Standard Time", "Indian/Mauritius");
        timeZoneMap.put("Middle East Standard Time", "Asia/Beirut");
        timeZoneMap.put("Montevideo Standard Time", "America/Montevideo");
        timeZoneMap.put("Morocco Standard Time", "Africa/Casablanca");
        timeZoneMap.put("Mountain Standard Time", "America/Denver");
        timeZoneMap.put("Mountain Standard Time (Mexico)", "America/Chihuahua");
        timeZoneMap.put("Myanmar Standard Time", "Asia/Rangoon");
        timeZoneMap.put("N. Central Asia Standard Time", "Asia/Novosibirsk");
        timeZoneMap.put("Namibia Standard Time", "Africa/Windhoek");
        timeZoneMap.put("Nepal Standard Time", "Asia/Katmandu");
        timeZoneMap.put("New Zealand Standard Time", "Pacific/Auckland");
        timeZoneMap.put("AUS Eastern Standard Time", "Australia/Sydney");
        timeZoneMap.put("Newfoundland Standard Time", "America/St_Johns");
        timeZoneMap.put("North Asia East Standard Time", "Asia/Irkutsk");
        timeZoneMap.put("North Asia Standard Time", "Asia/Krasnoyarsk");
        timeZoneMap.put("Pacific SA Standard Time", "America/Santiago");
        timeZoneMap.put("Pacific Standard Time", "America/Los_Angeles");
        timeZoneMap.put("Pacific Standard Time (Mexico)", "America/Santa_Isabel");
        timeZoneMap.put("Pakistan Standard Time", "Asia/Karachi");
        timeZoneMap.put("Paraguay Standard Time", "America/Asuncion");
        timeZoneMap.put("Romance Standard Time", "Europe/Paris");
        timeZoneMap.put("Russian Standard Time", "Europe/Moscow");
        timeZoneMap.put("SA Eastern Standard Time", "America/Cayenne");
        timeZoneMap.put("SA Pacific Standard Time", "America/Bogota");
        timeZoneMap.put("SA Western Standard Time", "America/La_Paz");
        timeZoneMap.put("SE Asia Standard Time", "Asia/Bangkok");
        timeZoneMap.put("Samoa Standard Time", "Pacific/Apia");
        timeZoneMap.put("Singapore Standard Time", "Asia/Singapore");
        timeZoneMap.put("South Africa Standard Time", "Africa/Johannesburg");
        timeZoneMap.put("Sri Lanka Standard Time", "Asia/Colombo");
        timeZoneMap.put("Syria Standard Time", "Asia/Damascus");
        timeZoneMap.put("Taipei Standard Time", "Asia/Taipei");
        timeZoneMap.put("Tasmania Standard Time", "Australia/Hobart");
        timeZoneMap.put("Tokyo Standard Time", "Asia/Tokyo");
        timeZoneMap.put("Tonga Standard Time", "Pacific/Tongatapu");
        timeZoneMap.put("Turkey Standard Time", "Europe/Istanbul");
        timeZoneMap.put("US Eastern Standard Time", "America/Indianapolis");
        timeZoneMap.put("US Mountain Standard Time", "America/Phoenix");
        timeZoneMap.put("UTC", "Etc/GMT");
        // Etc/GMT zones use inverted signs: Etc/GMT+N is N hours behind UTC, so "UTC-02" maps to
        // Etc/GMT+2 and "UTC+12" to Etc/GMT-12.
        timeZoneMap.put("UTC+12", "Etc/GMT-12");
        timeZoneMap.put("UTC-02", "Etc/GMT+2");
        timeZoneMap.put("UTC-11", "Etc/GMT+11");
        timeZoneMap.put("Ulaanbaatar Standard Time", "Asia/Ulaanbaatar");
        timeZoneMap.put("Venezuela Standard Time", "America/Caracas");
        timeZoneMap.put("Vladivostok Standard Time", "Asia/Vladivostok");
        timeZoneMap.put("W. Australia Standard Time", "Australia/Perth");
        timeZoneMap.put("W. Central Africa Standard Time", "Africa/Lagos");
        timeZoneMap.put("W. Europe Standard Time", "Europe/Berlin");
        timeZoneMap.put("West Asia Standard Time", "Asia/Tashkent");
        timeZoneMap.put("West Pacific Standard Time", "Pacific/Port_Moresby");
        timeZoneMap.put("Yakutsk Standard Time", "Asia/Yakutsk");
        timeZoneMap.put("Line Islands Standard Time", "Pacific/Kiritimati");
    }

    /**
     * Returns the TimeZone ID which is compatible to DateTimeZone for getting the serverOffset.
     *
     * @param windowsId the ID of the user's timezone from Windows
     * @return found timezone or the default platform timezone if the map doesn't contain the specified id
     */
    public static String getTimezone(String windowsId) {
        // No null key is ever put, so a null or unknown name also takes the default-zone branch.
        if (timeZoneMap.containsKey(windowsId)) {
            return timeZoneMap.get(windowsId);
        } else {
            return TimeZone.getDefault().getID();
        }
    }

    /**
     * Builds a short label for how long ago postingDate was, measured against a reference "now"
     * shifted by the user zone's offset, so postingDate must be in that same shifted frame.
     */
    public static String getTimeAgo(Date postingDate, String userTimeZone){

        if (timeZoneMap.isEmpty()) {
            new TimeZonesUtil();
        }
        Date now = new Date();
        String tzID = getTimezone(userTimeZone);
        DateTimeZone dtz = DateTimeZone.forID(tzID);
        long serverOffset = dtz.getOffset(new Instant());
        // Example: for a user zone at −5h the reference moves back 18,000,000 ms before PrettyTime
        // compares against it.
        now.setTime(now.getTime() + serverOffset);
        PrettyTime prettyTime = new PrettyTime(now);
        String dateUnformatted = prettyTime.formatUnrounded(postingDate);
        // PrettyTime's "moments" wording is returned untouched; everything else is reshaped from
        // its space-separated words.
        if(!dateUnformatted.contains("moments")){

            String[] splitText = dateUnformatted.split(" ");

            if (dateUnformatted.toLowerCase().contains("month") ||
                    dateUnformatted.toLowerCase().contains("year") ||
                    dateUnformatted.toLowerCase().contains("decade") ||
                    dateUnformatted.toLowerCase().contains("century") ||
                    dateUnformatted.toLowerCase().contains("millennium")){


                // Month-and-longer spans are turned into weeks from the day count in the device
                // zone; e.g. 45 days gives (45−1)/7 = 6, so "2 months ago" becomes "6w ago".
                // splitText[2] assumes at least three words.
                int numberOfDays = Days.daysBetween(new LocalDate(postingDate.getTime()), new LocalDate (now.getTime())).getDays();
                dateUnformatted = (((numberOfDays -1) / 7) + "w " + splitText[2]);
            }else {
                try {
                    // Keeps the number and the unit's first letter: "3 hours ago" becomes "3h
                    // ago". Output with fewer than three words throws, and the catch returns the
                    // whole label lowercased.
                    dateUnformatted = (splitText[0] + splitText[1].substring(0, 1) + " " + splitText[2]);
                } catch (Exception e) {
                    dateUnformatted = dateUnformatted.toLowerCase();
                }
            }
        }

        return dateUnformatted;
    }


    /**
     * Adds the user zone's current offset to the given millis. Example: America/New_York in winter
     * is −5h, so 12:00 UTC becomes an instant that prints as 07:00 in a UTC formatter.
     */
    public static Date userTimezoneDate(long userDate, String userTimeZone) {

        if (timeZoneMap.isEmpty()) {
            new TimeZonesUtil();
        }

        Date newDate = new Date(userDate);

        String tzID = getTimezone(userTimeZone);
        DateTimeZone dtz = DateTimeZone.forID(tzID);
        long serverOffset = dtz.getOffset(new Instant());
        newDate.setTime(newDate.getTime() + serverOffset);
        return newDate;
    }

    public static Date userTimezoneDateUTC(long userDate, String userTimeZone) {

        if (timeZoneMap.isEmpty()) {
            new TimeZonesUtil();
        }

        // getUTCTime first subtracts the device offset, so the net shift is user offset minus
        // device offset; with the device at +1h and the user at −5h the value moves back 6h.
        Date newDate = getUTCTime(userDate);
        String tzID = getTimezone(userTimeZone);
        DateTimeZone dtz = DateTimeZone.forID(tzID);
        long serverOffset = dtz.getOffset(new Instant());
        newDate.setTime(newDate.getTime() + serverOffset);
        return newDate;
    }


    /**
     * Returns the next user-local midnight in the device-zone frame, starting from the device's
     * own midnight.
     */
    public static Date userTimezoneDateUTCMidnight(String userTimeZone) {

        if (timeZoneMap.isEmpty()) {
            new TimeZonesUtil();
        }

       // Calendar.getInstance uses the device zone, so this is today's 00:00 on the device.
       Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);

        String tzID = getTimezone(userTimeZone);
        DateTimeZone dtz = DateTimeZone.forID(tzID);
        long serverOffset = dtz.getOffset(new Instant());


        // For zones at or ahead of UTC, tomorrow's midnight is used; a lenient Calendar rolls a
        // day past month end into the next month. Example: device UTC and user Asia/Tokyo (+9h)
        // gives tomorrow 09:00, while a user at −5h gives yesterday 19:00.
        if( serverOffset >= 0){
            midnight.set(Calendar.DATE, midnight.get(Calendar.DATE) + 1);
        }

        Date newDate = getUTCTime(midnight.getTimeInMillis());
        newDate.setTime(newDate.getTime() + serverOffset);

        return newDate;
    }


    public static Date getFromUserToLocalTimezone(long userDate, String userTimeZone){


        if (timeZoneMap.isEmpty()) {
            new TimeZonesUtil();
        }

        Date newDate = new Date(userDate);

        String tzID = getTimezone(userTimeZone);


        DateTimeZone dtz = DateTimeZone.forID(tzID);
        long serverOffset = dtz.getOffset(new Instant());
        long localOffset = DateTimeZone.getDefault().getOffset(new Instant());
        // The inverse of userTimezoneDateUTC: removes the user offset and restores the device one.
        // With the user at −5h and the device at +1h the value moves forward 6h.
        newDate.setTime(newDate.getTime() - serverOffset + localOffset);

        return newDate;
    }

    public static Date getFromUserToUTCTimezone(long userDate, String userTimeZone){


        if (timeZoneMap.isEmpty()) {
            new TimeZonesUtil();
        }
        Date newDate = new Date(userDate);
        String tzID = getTimezone(userTimeZone);

        DateTimeZone dtz = DateTimeZone.forID(tzID);
        long serverOffset = dtz.getOffset(new Instant());
        // The inverse of userTimezoneDate(long, String): subtracting the user offset takes a
        // user-wall-clock value back to a real instant.
        newDate.setTime(newDate.getTime() - serverOffset);

        return newDate;
    }



    public static Date getUTCCurrentTime(){

        Date newDate = new Date();
        long localOffset = DateTimeZone.getDefault().getOffset(new Instant());
        // With the device at +2h the result is two hours earlier, so a device-zone formatter
        // prints the current UTC wall clock.
        newDate.setTime(newDate.getTime() - localOffset);
        return newDate;
    }


    public static Date getUTCTime(long unformatedTime){

        Date newDate = new Date(unformatedTime);
        long localOffset = DateTimeZone.getDefault().getOffset(new Instant());
        // Same shift as getUTCCurrentTime but applied to the given millis; getfromUTCTime below
        // adds the offset back and undoes it.
        newDate.setTime(newDate.getTime() - localOffset);
        return newDate;
    }


    public static Date getfromUTCTime(long unformatedTime){

        Date newDate = new Date(unformatedTime);
        long localOffset = DateTimeZone.getDefault().getOffset(new Instant());
        newDate.setTime(newDate.getTime() + localOffset);
        return newDate;
    }



    public static Date userTimezoneDate(String userTimeZone) {

        if (timeZoneMap.isEmpty()) {
            new TimeZonesUtil();
        }

        DateTime nowTime = new DateTime(DateTimeZone.UTC);
        Date newDate = null;
        try {
            // Formats the UTC wall clock, then parses it in the device zone, so the parsed value
            // is now minus the device offset. The user offset is then added, so formatting the
            // result in the device zone shows the user's wall clock. Returns null if parsing fails.
            newDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowTime.toString("yyyy-MM-dd HH:mm:ss"));
            String tzID = getTimezone(userTimeZone);
            DateTimeZone dtz = DateTimeZone.forID(tzID);
            long serverOffset = dtz.getOffset(new Instant());
            newDate.setTime(newDate.getTime() + serverOffset);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDate;
    }


    /**
     * Reads millis from a string such as "/Date(1500000000000+0000)/", taking digits after '(' up
     * to '+' or, if there is none, ')'. The offset after '+' is dropped. A '-' offset stays in the
     * substring, and Long.parseLong then throws.
     */
    public static boolean isGreaterThanCurrent(String timeWithNoNumbers, String timeZone){

        long timeInMillies = Long.parseLong(timeWithNoNumbers.substring(timeWithNoNumbers.indexOf('(')+1, timeWithNoNumbers.contains("+") ? timeWithNoNumbers.indexOf('+') : timeWithNoNumbers.indexOf(')') )) ;

        Date localTime = userTimezoneDate(timeZone);
        DateTime nowTime = new DateTime(timeInMillies, DateTimeZone.UTC);
        Date expirationDate = null;
        try {
            // Printing the millis as UTC wall clock and parsing that in the device zone yields
            // millis minus the device offset. localTime is now minus the device offset plus the
            // user offset. The test therefore reduces to millis > now + user offset, treating the
            // stored value as user wall clock written as UTC.
            expirationDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(nowTime.toString("yyyy-MM-dd HH:mm:ss"));

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return expirationDate.getTime() > localTime.getTime();

    }

    /**
     * Same parsing as isGreaterThanCurrent, returning the raw millis with any '+' offset ignored
     * and no zone shift applied.
     */
    public static long getTimeFromFormattedTimestamp(String timeWithNoNumbers){

        long timeInMillies = Long.parseLong(timeWithNoNumbers.substring(timeWithNoNumbers.indexOf('(')+1, timeWithNoNumbers.contains("+") ? timeWithNoNumbers.indexOf('+') : timeWithNoNumbers.indexOf(')') )) ;

        return timeInMillies;
    }
}
