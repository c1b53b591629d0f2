/*
 * Checks Util's string helpers. Timespan formatting leaves out zero parts, and md5 gives lowercase
 * hex. Splitting drops blank slots when asked and can append to a given list. Joining applies an
 * optional per-value format and gives null when there are no values.
 */
package com.elravex.android.util;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class UtilTest {

	@Test
	public void formatsTimespansWithoutZeroParts() {
		// 90060000 ms is 86400000 + 3600000 + 60000, which is 1 day, 1 hour and 1 minute.
		assertEquals("1d 1h 1m", Util.formatTimespanDaysHoursMinutes(90060000L, "%dd", "%dh", "%dm"));
		// 59999 ms is under one minute, so every part is zero and the result is empty.
		assertEquals("", Util.formatTimespanDaysHoursMinutes(59999L, "%dd", "%dh", "%dm"));
	}

	@Test
	public void md5IsLowercaseHex() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Util.md5("abc"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", Util.md5(Util.utf8bytes("")));
	}

	@Test
	public void splitsDroppingEmptySlotsAndAppending() {
		// With true, the blank slot " " and the empty slot after the trailing comma are both
		// dropped.
		assertArrayEquals(new String[] {"a", "b"}, Util.fromCharacterSeparatedValues("a, ,b,", ',', true));
		List<String> list = new ArrayList<>(List.of("x"));
		// Only '|' splits, so "b.c" stays whole, and the parts are appended after the existing
		// "x".
		Util.fromCharacterSeparatedValues("a|b.c", '|', false, list);
		assertEquals(List.of("x", "a", "b.c"), list);
	}

	@Test
	public void joinsWithAnOptionalFormat() {
		assertEquals("<a>;<b>", Util.toCharacterSeparatedValues(new String[] {"a", "b"}, "<%s>", ';'));
		assertNull(Util.toCharacterSeparatedValues(new String[0], ','));
	}
}
