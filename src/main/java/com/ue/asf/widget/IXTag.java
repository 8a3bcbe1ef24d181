package com.ue.asf.widget;

import com.ue.asf.Mapping;

/**
 * 标识
 *
 */
public interface IXTag {
	/**
	 * 获取映射关系
	 */
	public Mapping getMapping();
}
