/*
 * Builds display strings. gethtmlText wraps a key and a value in two font tags of the given
 * colors; getImgPath prefixes relative paths with DataHandler.SERVER.
 */
package com.quanotix.manager;

import com.quanotix.engine.DataHandler;

public class PersonUtils {

	public static String gethtmlText(String keyColor, String key, String valueColor, String value) {
		return "<font color=\"" + keyColor + "\">" + key + "</font><font color=\"" + valueColor + "\">" + value + "</font>";
	}

	/** A relative image path is taken from the server's root. */
	public static String getImgPath(String path) {
		return path.startsWith("http") ? path : DataHandler.SERVER + path;
	}
}
