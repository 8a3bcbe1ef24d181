/*
 * Process-wide mutable display width and height, shared through static fields.
 */
package com.alnofen.massage.util;

public class Constant {

	public static int displayWidth;
	public static int displayHeight;
}
