package com.ue.asf.data.simple;

import com.ue.asf.Dictionary;

/**
 * 数据行，键不区分大小写，以ID为行号
 */
public class DataRow extends Dictionary {
	private static final long serialVersionUID = 1L;

	public boolean containsId() {
		return get("ID") != null;
	}

	public long getId() {
		return getLong("ID");
	}

}
