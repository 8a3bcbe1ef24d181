package com.ue.asf.task;

import xsf.Result;

/**
 * Empty defaults so callers override only the step they need.
 */
public class TaskListener {
	/**
	 * 任务方法
	 */
	public void doing() {

	}

	/**
	 * 更新界面
	 * @param result
	 */
	public void update(Result result) {

	}

}
