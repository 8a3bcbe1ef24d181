package xsf;

/**
 * 替换字符串中的[KEY]占位符
 */
public interface IParse {

	String parse(String origin);

}
