package com.ue.asf.widget;

import android.content.res.TypedArray;

import com.ue.asf.Mapping;

/**
 * 自定义控件自动映射
 */
public class MappingFactory {
	/**
	 * 根据控件属性创建映射
	 * 
	 * @param array 控件属性
	 * @return 映射
	 */
	public static Mapping create(TypedArray array) {
		Mapping mapping = new Mapping();
		// Attribute order matters: index 0 is the name, 1 the format, 2 the type, defaulting to 0
		// when absent.
		mapping.setName(array.getString(0));// 映射
		mapping.setFormat(array.getString(1));
		mapping.setType(array.getInteger(2, 0));// 控件、属性类型
		return mapping;
	}
}
