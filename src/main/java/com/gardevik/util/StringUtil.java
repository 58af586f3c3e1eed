/*
 * Small string helpers: reading a stream into text, null and empty checks, taking the last
 * character, a numeric-format test and removing whitespace.
 */
package com.gardevik.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	public static String readStream(InputStream is) {
		// Decodes with the platform's default charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder builder = new StringBuilder();
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				// A newline is appended after each line, so the result ends with one even if the
				// input did not, and an IOException keeps what was read so far.
				builder.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		return builder.toString();
	}

	public static boolean isEmpty(String s) {
		return null == s || "".equals(s);
	}

	public static String nullToEmpty(String s) {
		return null == s ? "" : s;
	}

	public static String lastChar(String s) {
		return s.length() > 0 ? s.substring(s.length() - 1, s.length()) : "";
	}

	public static boolean isNumeric(String str) {
		// Accepts digits with an optional dot and at most two decimals: 12, 12. and 12.34 pass,
		// while .5 and 1.234 fail.
		Pattern pattern = Pattern.compile("^[0-9]+\\.{0,1}[0-9]{0,2}$");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	public static String removeWhitespace(String str) {

		if (str != null) {
			// Deletes every whitespace character; a null input returns an empty string instead.
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			return m.replaceAll("");
		} else
			return "";

	}

}
