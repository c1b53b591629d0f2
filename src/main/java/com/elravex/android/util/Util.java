/*
 * Stateless static helpers. They format a millisecond span, make MD5 hex digests, encode UTF-8,
 * split and join strings on one delimiter character, search an int array, and keep only the digits
 * of a string. Each overload pair forwards to its longer form.
 */
package com.elravex.android.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class Util {
	/**
	 * Splits a span in milliseconds into whole days, hours and minutes, and leaves out any part
	 * that is zero. Seconds are dropped. With formats "%dd", "%dh", "%dm", 90061000 gives 1 day,
	 * then 3661000 % 86400000 / 3600000 = 1 hour, then 61000 / 60000 = 1 minute, so the result is
	 * "1d 1h 1m". A span under one minute gives "".
	 */
	public static final String formatTimespanDaysHoursMinutes(long timespan,
			String dayFormat, String hourFormat, String minuteFormat) {
		StringBuilder buf = new StringBuilder();
		
        long timespanDays 		= timespan / 86400000L;
        buf.append(timespanDays != 0 ? String.format(dayFormat, timespanDays) : "");
        
        long timespanHours 		= (timespan % 86400000L) / 3600000L;
        buf.append(timespanHours != 0 ? ((buf.length() > 0 ? " " : "") + String.format(hourFormat, timespanHours)): "");
        
        long timespanMinutes    = (timespan % 3600000L) / 60000L;
        buf.append(timespanMinutes != 0 ? ((buf.length() > 0 ? " " : "") + String.format(minuteFormat, timespanMinutes)): "");
        
        long timespanRemainder	= timespan % 60000L;
        
        return buf.toString();
	}
	
	public static final String md5(String str) {
		// getBytes() with no argument uses the platform default charset, not UTF-8 as in
		// utf8bytes.
		return md5(str.getBytes());
	}
	
	/**
	 * Returns the 16-byte digest as 32 lowercase hex characters, or null if the MD5 algorithm is
	 * unavailable.
	 */
	public static final String md5(byte[] bytes) {
		String 	result = null;
		
		try {
		    MessageDigest digest = MessageDigest.getInstance("MD5");
		    digest.update(bytes);
		    byte[] messageDigest = digest.digest();

		    // Create Hex String
		    StringBuilder hexString = new StringBuilder();
		    for (int i=0; i<messageDigest.length; i++) {
		    	// The mask turns a negative byte into 0..255 and %02x pads it to two digits, so
		    	// 0x0A becomes "0a".
		    	hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
		    }
		    result = hexString.toString();
		} 
		catch (NoSuchAlgorithmException e) {}
		
		return result;
	}
	
	public static final byte[] utf8bytes(String input) {
		try {
			return input.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Pattern.quote makes the delimiter literal, so '.' or '|' split as themselves. Empty slots
	 * are dropped: "a, ,b,," with ',' and trim=true gives ["a","b"].
	 */
	public static final String[] fromCharacterSeparatedValues(String str, char delimeter, boolean trim) {
		ArrayList<String> list = new ArrayList<String>();
		fromCharacterSeparatedValues(str, delimeter, trim, list);
		return list.toArray(new String[list.size()]);
	}
	
	/**
	 * Appends to the caller's list without clearing it first.
	 */
	public static final void fromCharacterSeparatedValues(String str, char delimeter, boolean trim, List<String> delimStrings) {
		String[] slots = str.split(Pattern.quote(String.valueOf(delimeter)));
		for (int i = 0; i < slots.length; i++) {
			String actual = null;
			if(trim) {
				actual = slots[i].trim();
			} else {
				actual = slots[i];
			}
			if (actual.length() > 0) {
				delimStrings.add(actual);
			}
		}
	}
	
	public static final String toCharacterSeparatedValues(String[] inList, char delimeter) {
		return toCharacterSeparatedValues(inList, null, delimeter);
	}
	
	/**
	 * Returns null for a null or empty array. When format is given, each element goes through
	 * String.format: {"a","b"} with "'%s'" and ',' gives "'a','b'".
	 */
	public static final String toCharacterSeparatedValues(String[] inList, String format, char delimeter) {
		String result = null;
		
		if (inList != null && inList.length != 0) {
			StringBuilder buffer = new StringBuilder();
			
			for (int i = 0; i < inList.length; ++i) {
				if(i > 0)
					buffer.append(delimeter);
				
				buffer.append(format != null ? String.format(format, inList[i]) : inList[i]);
			}
			
			result = buffer.toString();
		}
		
		return result;
	}
	
	public static final boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}
	
	/**
	 * Returns the index of the first match, or -1 if there is none.
	 */
	public static final int searchArray(int[] intArray, int search) {
		int pos = -1;
		
		for(int i = 0; i < intArray.length; i++) {
			if(intArray[i] == search) {
				pos = i;
				break;
			}
		}
		
		return pos;
	}
	
	public static final String stripToDigits(String str) {
		StringBuilder ret = new StringBuilder();
		
		// A null input is treated as length 0 and gives "".
		int len = str != null ? str.length() : 0;
		for(int i = 0; i < len; i++) {
			char c = str.charAt(i);
			
			if(Character.isDigit(c)) {
				ret.append(c);
			}
		}
		
		return ret.toString();
	}
}
