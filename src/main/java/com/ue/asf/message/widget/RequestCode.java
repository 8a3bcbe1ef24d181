/*
 * Eleven distinct int codes, 0x5b to 0x65 with no gaps; TAB_SELECT (0x62) is below FILE_SELECT
 * (0x63) though it is declared after it.
 */
package com.ue.asf.message.widget;

public class RequestCode {
	public final static int CAMERA_SELECT = 0x005b;
	public final static int FLOW_NODE_SELECT = 0x005c;
	public final static int DIRECTORY_SELECT = 0x005d;
	public final static int LOCATION_SELECT = 0x005e;
	public static final int CARD_SELECT = 0x005f;
	public static final int VIDEO_SELECT = 0x0060;
	public static final int PHOTO_SELECT = 0x0061;
	public static final int FILE_SELECT = 0x0063;
	public static final int TAB_SELECT = 0x0062;
	public final static int USER_SELECT = 0x0064;
	public final static int FINISH = 0x0065;
}
