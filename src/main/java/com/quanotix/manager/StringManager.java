/*
 * Parses number text. A null input also gives 0, since every exception is caught.
 */
package com.quanotix.manager;

public class StringManager {

	/** Text that is no number gives 0. */
	public static double parseDouble(String text) {
		try {
			return Double.parseDouble(text);
		} catch (Exception e) {
			return 0;
		}
	}
}
