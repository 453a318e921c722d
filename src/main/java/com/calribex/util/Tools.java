/*
 * Holds one precompiled pattern that matchesUrl tests whole strings against; null answers false.
 */
package com.calribex.util;

import java.util.regex.Pattern;

public class Tools {
	private static final Pattern HTTP_URL = Pattern.compile("^https?://[^\\s/?#]+[^\\s]*$", Pattern.CASE_INSENSITIVE);

	/** Whether the text is an http or https URL with a host. */
	public static boolean matchesUrl(String url) {
		return url != null && HTTP_URL.matcher(url).matches();
	}
}
