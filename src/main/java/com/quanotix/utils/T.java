/*
 * For example, 1234.5 becomes 1234.50 and 3 becomes 3.00; no grouping separators are added.
 */
package com.quanotix.utils;

import java.text.DecimalFormat;

public class T {

	/** Money text with two decimals. */
	public static String parseDouble(double value) {
		return new DecimalFormat("0.00").format(value);
	}
}
