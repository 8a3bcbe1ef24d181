/*
 * Builds and splits hierarchical sort ids made of 1-based positions joined by "-".
 * createQuestSortid and parseFathSortid undo each other for one level.
 */
package com.alnofen.massage.util;

import android.text.TextUtils;

/**
 * 问卷序列号：子级序列 = 父级序列 + "-" + 在父级中的位置（从 1 数）
 */
public class QuestionTools {

	private static final String SEPARATOR = "-";

	/** 例：("1", 0) → "1-1"；无父级时 (null, 2) → "3" */
	public static String createQuestSortid(String parentSortid, int order) {
		// order is 0-based and is shifted to a 1-based position here.
		String self = String.valueOf(order + 1);
		return TextUtils.isEmpty(parentSortid) ? self : parentSortid + SEPARATOR + self;
	}

	/** 例："1-2-3" → "1-2"；顶级序列的父级为 "" */
	public static String parseFathSortid(String sortid) {
		// Uses the last separator, so only one level is removed; sortid must not be null.
		int i = sortid.lastIndexOf(SEPARATOR);
		return i < 0 ? "" : sortid.substring(0, i);
	}
}
