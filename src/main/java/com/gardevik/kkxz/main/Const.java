/*
 * Two shared, mutable static values: an int starting at 1 and a string.
 */
package com.gardevik.kkxz.main;

public class Const
{
	public static int tipIndex = 1;
	public static String NOFITIONARG = "launcharg";
}
