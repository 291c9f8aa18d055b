/*
 * Formats the current time in the default time zone as yyyy-MM-dd HH:mm:ss text.
 */
package com.quanotix.manager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	public static String getCurDate() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
