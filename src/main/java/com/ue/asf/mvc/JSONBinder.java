package com.ue.asf.mvc;

/**
 * JSON 数据绑定器
 *
 */
public class JSONBinder {
}
