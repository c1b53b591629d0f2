package com.elravex.android.util;

import java.util.Comparator;

/**
 * Comparators that accept null arguments: null equals null and sorts before any value.
 */
public abstract class SafeComparator<T> implements Comparator<T> {

	public static final SafeComparator<String> STRING = new SafeComparator<String>() {
		@Override
		protected int compareNonNull(String lhs, String rhs) {
			return lhs.compareTo(rhs);
		}
	};

	@Override
	public final int compare(T lhs, T rhs) {
		if (lhs == null) {
			return rhs == null ? 0 : -1;
		}
		if (rhs == null) {
			return 1;
		}
		return compareNonNull(lhs, rhs);
	}

	/**
	 * Called only when neither argument is null.
	 */
	protected abstract int compareNonNull(T lhs, T rhs);
}
