/*
 * Converts loosely typed values such as text, boxed numbers and dates into specific Java types,
 * compares two values after coercing one to the other's class, and renders values as XML elements
 * or JSON fragments. Every method is static and no state is shared. Each typed getter pairs a
 * one-argument form that supplies a zero, false or null default with a two-argument form that
 * returns the default whenever StringHelper.isNullOrEmpty accepts the value. The comparison
 * methods rely on get to convert the right-hand value, and the JSON field helpers rely on
 * getJSONValue(Object) for formatting.
 */
package xsf;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import xsf.util.DateHelper;
import xsf.util.StringHelper;

public class Value {

	public static int getInt(Object value) {
		return getInt(value, 0);
	}

	/**
	 * Non-empty text that is not a decimal int, such as "1.5" or "abc", makes Integer.valueOf
	 * throw NumberFormatException; unlike getLong, there is no fallback to the default here.
	 */
	public static int getInt(Object value, int defaultValue) {
		if (StringHelper.isNullOrEmpty(value)) {
			return defaultValue;
		}

		return Integer.valueOf(value.toString());
	}

	public static Date getDate(Object value) {
		return getDate(value, null);
	}

	/**
	 * Dates pass through and Long values are read as epoch milliseconds. Anything else is parsed
	 * from its text with a pattern chosen from the text's shape. A parse failure prints the stack
	 * trace and yields null rather than the default.
	 */
	public static Date getDate(Object value, Date defaultValue) {
		if (StringHelper.isNullOrEmpty(value)) {
			return defaultValue;
		}

		if (value instanceof Date) {
			return (Date) value;
		}
		if (value instanceof Long) {
			return new Date((long) value);
		}
		String strDate = value.toString();
		SimpleDateFormat simpleDateFormat = null;

		// Text containing "GMT" after its first character is read in the English layout produced
		// by Date.toString, with weekday, month name and zone.
		if (strDate.indexOf("GMT") > 0) {
			simpleDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy", Locale.ENGLISH);
		} else {
			// Everything from the first dot on is cut off, so a fractional-seconds suffix such as
			// ":15.123" becomes ":15" before parsing.
			if (strDate.indexOf(".") > 0) {
				strDate = strDate.substring(0, strDate.indexOf("."));
			}
			String dateFormat = "yyyy-MM-dd";
			// A slash after the first character switches the date part to slash separators; dash
			// separators are assumed otherwise.
			if (strDate.indexOf("/") > 0) {
				dateFormat = "yyyy/MM/dd";
			}
			// The colon count picks the time part: text with one colon splits into 2 pieces and
			// gets hours and minutes, and two colons give 3 pieces and add seconds. Text with no
			// colon keeps a date-only pattern.
			int d = strDate.split(":").length;

			if (d == 2) {
				dateFormat += " HH:mm";
			} else if (d == 3) {
				dateFormat += " HH:mm:ss";
			}

			// A fresh formatter per call means no SimpleDateFormat, which is not thread-safe, is
			// shared between callers.
			simpleDateFormat = new java.text.SimpleDateFormat(dateFormat);
		}
		try {
			return simpleDateFormat.parse(strDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Integer getInteger(Object value) {
		return getInteger(value, Integer.valueOf(0));
	}

	public static Integer getInteger(Object value, Integer defaultValue) {
		if (StringHelper.isNullOrEmpty(value)) {
			return defaultValue;
		}

		if (value instanceof Integer) {
			return (Integer) value;
		}

		return Integer.valueOf(value.toString());
	}

	public static Double getDouble(Object value) {
		return getDouble(value, new Double(0));
	}

	public static Double getDouble(Object value, Double defaultValue) {
		if (StringHelper.isNullOrEmpty(value)) {
			return defaultValue;
		}
		return Double.valueOf(value.toString());
	}

	public static Byte getByte(Object value) {
		return getByte(value, new Byte("0"));
	}

	/**
	 * Byte.valueOf accepts only -128 to 127, so non-empty text such as "200" throws
	 * NumberFormatException.
	 */
	public static Byte getByte(Object value, Byte defaultValue) {
		if (StringHelper.isNullOrEmpty(value)) {
			return defaultValue;
		}

		return Byte.valueOf(value.toString());
	}

	public static Short getShort(Object value) {
		return getShort(value, new Short("0"));
	}

	/**
	 * Short.valueOf accepts only -32768 to 32767; text outside that range or not an integer throws
	 * NumberFormatException.
	 */
	public static Short getShort(Object value, Short defaultValue) {
		if (StringHelper.isNullOrEmpty(value)) {
			return defaultValue;
		}

		return Short.valueOf(value.toString());
	}

	public static Long getLong(Object value) {
		return getLong(value, 0);
	}

	/**
	 * Unlike the int, byte and short getters, this one returns the default instead of throwing
	 * when the text cannot be parsed, so "12a" gives defaultValue. A Date yields its epoch
	 * milliseconds.
	 */
	public static Long getLong(Object value, long defaultValue) {
		if (StringHelper.isNullOrEmpty(value)) {
			return defaultValue;
		}

		if (value instanceof Long) {
			return (Long) value;
		}

		if (value instanceof Date) {
			return ((Date) value).getTime();
		}

		try {
			return Long.valueOf(value.toString());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static Float getFloat(Object value) {
		return getFloat(value, Float.valueOf("0"));
	}

	/**
	 * The default is a primitive float that is boxed on return; the one-argument form passes Float
	 * 0, which is unboxed to match.
	 */
	public static Float getFloat(Object value, float defaultValue) {
		if (StringHelper.isNullOrEmpty(value)) {
			return defaultValue;
		}
		if (value instanceof Float) {
			return (Float) value;
		}
		return Float.valueOf(value.toString());
	}

	public static BigDecimal getBigDecimal(Object value) {
		return getBigDecimal(value, new BigDecimal(0));
	}

	public static BigDecimal getBigDecimal(Object value, BigDecimal defaultValue) {
		if (StringHelper.isNullOrEmpty(value)) {
			return defaultValue;
		}

		// new BigDecimal(String) keeps the written scale, so "1.50" and "1.5" give different
		// scales, although compareTo below treats them as equal.
		return new BigDecimal(value.toString());
	}

	public static BigInteger getBigInteger(Object value) {
		return getBigInteger(value, new BigInteger("0"));
	}

	public static BigInteger getBigInteger(Object value, BigInteger defaultValue) {
		if (StringHelper.isNullOrEmpty(value)) {
			return defaultValue;
		}

		return new BigInteger(value.toString());
	}

	public static Boolean getBoolean(Object value) {
		return getBoolean(value, false);
	}

	public static Boolean getBoolean(Object value, Boolean defaultValue) {
		if (StringHelper.isNullOrEmpty(value)) {
			return defaultValue;
		}
		// A byte array counts as true only when its first byte is 1. Other arrays fall through to
		// their toString text, which matches neither test below, so they give false.
		if (value instanceof byte[]) {
			if (((byte[]) value)[0] == 1) {
				return true;
			}
		}
		if ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString())) {
			return true;
		}
		// Boolean.valueOf is true only for "true" ignoring case, which the previous check already
		// handled, so text such as "yes" or "0" ends here as false.
		return Boolean.valueOf(value.toString());
	}

	public static String getString(Object value) {
		if (StringHelper.isNullOrEmpty(value)) {
			return "";
		}
		return value.toString();
	}

	public static String getString(Object value, String format) {
		if (StringHelper.isNullOrEmpty(value)) {
			return "";
		}

		// The format is applied only to Date values through DateHelper.format; other values, and
		// Dates given an empty format, use toString.
		if (StringHelper.isNotNullAndEmpty(format) && value instanceof Date) {
			return DateHelper.format((Date) value, format);
		}

		return value.toString();
	}

	public static String getString(Object value, String encoding, String desEncoding) {
		// Unlike the other getString forms, null gives null rather than "".
		if (value == null) {
			return null;
		}
		String str = null;
		if (value instanceof String) {
			str = (String) value;
		} else {
			str = value.toString();
		}
		// Re-decoding happens only when both charset names are given and differ ignoring case. The
		// text is encoded to bytes with encoding, and those bytes are read back as desEncoding. An
		// unknown charset name prints the trace and returns the text unchanged.
		if (StringHelper.isNotNullAndEmpty(encoding)
				&& StringHelper.isNotNullAndEmpty(desEncoding)
				&& !encoding.equalsIgnoreCase(desEncoding)) {

			try {
				return new String(str.getBytes(encoding), desEncoding);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	public static Boolean isEmpty(Object value) {
		// Whitespace-only text counts as empty, since the string is trimmed before the check.
		return value == null || value.toString().trim().isEmpty();
	}

	public static int compareTo(Object value, Object targetValue) {
		return compareTo(value, targetValue, false);
	}

	public static int compareTo(Object value, Object targetValue, boolean ignoreCase) {
		// A null left side equals an empty or whitespace-only right side and is otherwise smaller,
		// returning -1.
		if (value == null) {
			if (Value.isEmpty(targetValue)) {
				return 0;
			}
			return -1;
		}
		// The target is converted to the left side's class, so a numeric target that is null or
		// empty becomes zero of that type. Thus compareTo(5, null) compares 5 with 0 and returns
		// 1, and compareTo(5, "7") parses "7" and returns -1.
		targetValue = get(targetValue, value.getClass());
		if (value instanceof Integer) {
			if ((int) value > (int) targetValue) {
				return 1;
			}
			if ((int) value < (int) targetValue) {
				return -1;
			}
			return 0;
		}
		if (value instanceof Long) {
			if ((long) value > (long) targetValue) {
				return 1;
			}
			if ((long) value < (long) targetValue) {
				return -1;
			}
			return 0;
		}
		if (value instanceof Double) {
			if ((double) value > (double) targetValue) {
				return 1;
			}
			if ((double) value < (double) targetValue) {
				return -1;
			}
			return 0;
		}
		if (BigDecimal.class == value.getClass()) {
			return ((BigDecimal) value).compareTo((BigDecimal) targetValue);
		}
		if (BigInteger.class == value.getClass()) {
			return ((BigInteger) value).compareTo((BigInteger) targetValue);
		}
		if (String.class == value.getClass()) {
			// get returns null for a null target when the type is String, so null is compared as
			// "" here; any non-empty string is then greater.
			if (targetValue == null) {
				targetValue = "";
			}
			if (ignoreCase) {
				return ((String) value).compareToIgnoreCase((String) targetValue);
			}
			return ((String) value).compareTo((String) targetValue);
		}
		// For other classes, such as Date or Boolean, only equality is detected; unequal values
		// always give -1, never 1.
		if (value.equals(targetValue)) {
			return 0;
		}
		return -1;
	}

	public static boolean compareTo(Object value, String opr, Object targetValue) {
		return compareTo(value, opr, targetValue, false);
	}

	public static boolean compareTo(Object value, String opr, Object targetValue, boolean ignoreCase) {
		// Any operator other than the four inequality strings, including "=" or "==", tests c ==
		// 0.
		int c = compareTo(value, targetValue, ignoreCase);
		if (">=".equals(opr)) {
			return c >= 0;
		}
		if ("<=".equals(opr)) {
			return c <= 0;
		}
		if (">".equals(opr)) {
			return c > 0;
		}
		if ("<".equals(opr)) {
			return c < 0;
		}
		return c == 0;
	}

	public static boolean equals(Object value, Object targetValue) {
		return compareTo(value, "=", targetValue);
	}

	/**
	 * 将给定对象转换成给定类型的对象
	 */
	public static Object get(Object value, Type type) {
		// Empty numeric input yields zero of the requested type, boxed even for primitive classes.
		// Non-empty input is returned unchanged when it already has that wrapper type and is
		// parsed from its text otherwise. BigDecimal and BigInteger go through getBigDecimal and
		// getBigInteger.
		if (type == long.class || type == Long.class
				|| type == int.class || type == Integer.class
				|| type == double.class || type == Double.class
				|| type == BigDecimal.class || type == BigInteger.class
				|| type == Byte.class || type == byte.class
				|| type == Short.class || type == short.class
				|| type == float.class || type == Float.class) {
			if (StringHelper.isNullOrEmpty(value)) {
				if (type == long.class || type == Long.class) {
					return new Long(0);
				}
				if (type == int.class || type == Integer.class) {
					return new Integer(0);
				}
				if (type == double.class || type == Double.class) {
					return new Double(0);
				}
				if (type == byte.class || type == Byte.class) {
					return new Byte("0");
				}
				if (type == short.class || type == Short.class) {
					return new Short("0");
				}
				if (type == float.class || type == Float.class) {
					return new Float(0);
				}
				if (type == BigDecimal.class) {
					return new BigDecimal(0);
				}
				if (type == BigInteger.class) {
					return new BigInteger("0");
				}
			} else {
				if (int.class == type || Integer.class == type) {
					if (value instanceof Integer) {
						return value;
					}
					return Integer.valueOf(value.toString());
				}
				if (long.class == type || Long.class == type) {
					if (value instanceof Long) {
						return value;
					}
					return Long.valueOf(value.toString());
				}
				if (byte.class == type || Byte.class == type) {
					if (value instanceof Byte) {
						return value;
					}
					return Byte.valueOf(value.toString());
				}
				if (double.class == type || Double.class == type) {
					if (value instanceof Double) {
						return value;
					}
					return Double.valueOf(value.toString());
				}
				if (short.class == type || Short.class == type) {
					if (value instanceof Short) {
						return value;
					}
					return Short.valueOf(value.toString());
				}
				if (float.class == type || Float.class == type) {
					if (value instanceof Float) {
						return value;
					}
					return Float.valueOf(value.toString());
				}
				if (BigDecimal.class == type) {
					if (value instanceof BigDecimal) {
						return value;
					}
					return Value.getBigDecimal(value);
				}
				if (BigInteger.class == type) {
					if (value instanceof BigInteger) {
						return value;
					}
					return Value.getBigInteger(value);
				}
			}
			return null;
		}
		// Only Boolean values and the exact text "1" give true. Unlike getBoolean, the text "true"
		// gives false here, and null gives false rather than null.
		if (boolean.class == type || Boolean.class == type) {
			if (value == null) {
				return false;
			}
			if (value instanceof Boolean) {
				return value;
			}
			if ("1".equals(value.toString())) {
				return true;
			}
			return false;
		}

		// For every remaining type a null value yields null, before the unsupported-type message
		// can print.
		if (value == null) {
			return null;
		}
		if (String.class == type) {
			if (value instanceof String) {
				return value;
			}
			// A non-String value whose text is empty falls through and yields null.
			if (!StringHelper.isNullOrEmpty(value)) {
				return value.toString();
			}
		} else if (Date.class == type) {
			if (value instanceof Date) {
				return value;
			} else if (value instanceof Long) {
				return new Date((long) value);
			} else if (value instanceof String) {
				// Text is parsed with the medium date style of Locale.CHINA, which reads only a
				// date and no time of day. A parse failure prints the trace and returns null.
				try {
					return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.CHINA)
							.parse(value.toString());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		} else if (Timestamp.class == type) {
			if (value instanceof Timestamp) {
				return value;
			} else if (value instanceof Long) {
				return new Timestamp((long) value);
			} else if (value instanceof String) {
				try {
					// Same parsing as the Date branch, with the resulting milliseconds wrapped in
					// a Timestamp.
					return new Timestamp(
							DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.CHINA)
									.parse(value.toString()).getTime());
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}

		} else {
			// Any other type is reported on standard output and null is returned.
			System.out.println("未支持的对象类型" + type.toString());
		}
		return null;
	}

	public static String getXMLValue(String name, Object value) {
		// The value's text is placed between the tags as it is. Empty values produce "", so the
		// element is left out entirely.
		if (StringHelper.isNotNullAndEmpty(value)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("<").append(name).append(">");
			buffer.append(value);
			buffer.append("</").append(name).append(">");
			return buffer.toString();
		} else {
			return "";
		}
	}

	public static String getJSONValue(String name, Object value) {
		// Produces "name":value with no braces or comma around it. Empty values produce "", so the
		// caller's output omits the field.
		if (StringHelper.isNotNullAndEmpty(value)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append("\"").append(name).append("\"").append(":").append(getJSONValue(value));
			return buffer.toString();
		} else {
			return "";
		}
	}

	public static String getJSONValue2(String name, Object value) {
		// Same as the previous method but with a leading comma, for appending after a field
		// already written; name "id" and value 7 give ,"id":7.
		if (StringHelper.isNotNullAndEmpty(value)) {
			StringBuffer buffer = new StringBuffer();
			buffer.append(",").append("\"").append(name).append("\"").append(":").append(getJSONValue(value));
			return buffer.toString();
		} else {
			return "";
		}
	}

	public static String getJSONValue(Object value) {
		// Null becomes the bare literal null, and Long, Double and Integer are written unquoted.
		// Other numbers such as Float or BigDecimal fall into the quoted branch, so a BigDecimal
		// 1.5 becomes "1.5" in quotes.
		if (value == null) {
			return "null";
		} else if (value instanceof Long
				|| value instanceof Double
				|| value instanceof Long
				|| value instanceof Integer) {
			return value.toString();
		} else if (value instanceof Boolean) {
			if ((Boolean) value) {
				return "true";
			} else {
				return "false";
			}
		} else {
			// Backslashes, double quotes, CR and LF are backslash-escaped so the text stays on
			// one line inside the quotes.
			return "\""
					+ value.toString()
							.replace("\\", "\\\\")
							.replace("\"", "\\\"")
							.replace("\r", "\\r")
							.replace("\n", "\\n") + "\"";
		}
	}

	public static void main(String[] args) {
		// Prints ok because the first byte is 1, the same test getBoolean applies to byte arrays.
		byte[] bytes = new byte[] { 1 };
		if (bytes[0] == 1) {
			System.out.print("ok");
		}
	}
}
