package com.solnonix.masterhealth;

/**
 * 面诊、舌诊识别结果（特征编码，从 1 起，与图像分析库的编码一致）转中医描述。编码为 -1 或超出范围时给出“未知”。
 */
public class Util {

	private static final String[] FACE_COLOR = { "面色正常", "面色偏白", "面色偏黄", "面色偏红", "面色晦暗" };
	private static final String[] TONGUE_FAT_THIN = { "舌体适中", "舌体胖大", "舌体瘦薄" };
	private static final String[] TONGUE_COAT_THICKNESS = { "薄苔", "厚苔" };
	private static final String[] TONGUE_COAT_COLOR = { "白苔", "黄苔", "灰黑苔" };
	private static final String[] TONGUE_SUBSTANCE_COLOR = { "淡白舌", "淡红舌", "红舌", "绛舌", "青紫舌" };

	private static final String[] FACE_GLOSS = { "有光泽", "少光泽", "无光泽" };
	private static final String[] TONGUE_CRACK = { "无裂纹", "有裂纹" };

	/**
	 * 面诊：输入为逗号分隔的编码“是否检出人脸(0 否),面色,光泽”，返回“面色,光泽”
	 */
	public static String analysisFace(String str) {
		int[] v = parse(str, 3);
		if (v == null || v[0] == 0) {
			return "没检测出人脸";
		}
		return FaceColor(v[1]) + "," + FaceGloss(v[2]);
	}

	/**
	 * 舌诊：输入为逗号分隔的编码“是否检出舌像(0 否),裂纹,胖瘦,苔厚薄,苔色,舌色[,…]”，返回五项描述，逗号分隔
	 */
	public static String analysisTongue(String str) {
		int[] v = parse(str, 6);
		if (v == null || v[0] == 0) {
			return "没检测出舌像";
		}
		return showTongueCrack(v[1]) + "," + showTongueFatThin(v[2]) + "," + showTongueCoatThickness(v[3]) + ","
				+ showTongueCoatColor(v[4]) + "," + showTongueSubstanceColor(v[5]);
	}

	public static String FaceColor(int code) {
		return label(FACE_COLOR, code, "面色未知");
	}

	public static String FaceGloss(int code) {
		return label(FACE_GLOSS, code, "光泽未知");
	}

	public static String showTongueCrack(int code) {
		return label(TONGUE_CRACK, code, "裂纹未知");
	}

	public static String showTongueFatThin(int code) {
		return label(TONGUE_FAT_THIN, code, "胖瘦未知");
	}

	public static String showTongueCoatThickness(int code) {
		return label(TONGUE_COAT_THICKNESS, code, "苔厚薄未知");
	}

	public static String showTongueCoatColor(int code) {
		return label(TONGUE_COAT_COLOR, code, "苔色未知");
	}

	public static String showTongueSubstanceColor(int code) {
		return label(TONGUE_SUBSTANCE_COLOR, code, "舌色未知");
	}

	private static String label(String[] names, int code, String unknown) {
		return code >= 1 && code <= names.length ? names[code - 1] : unknown;
	}

	/**
	 * 取前 count 个编码；不足或不是数字时返回 null
	 */
	private static int[] parse(String str, int count) {
		if (str == null) {
			return null;
		}
		String[] parts = str.split(",");
		if (parts.length < count) {
			return null;
		}
		int[] v = new int[count];
		try {
			for (int i = 0; i < count; i++) {
				v[i] = Integer.parseInt(parts[i].trim());
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return v;
	}
}
