/*
 * Carries one unit of work with a position, a result slot and an optional listener. doing and
 * update forward to the listener when one is set, so subclasses may override them instead. Work
 * must call setResult itself for update to receive the result.
 */
package com.ue.asf.task;

import xsf.Result;

public class TaskItem {
	private int position;
	private Result result;
	private TaskListener listener;

	public TaskItem() {
		super();
	}

	public TaskItem(TaskListener listener) {
		super();
		this.listener = listener;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public TaskListener getListener() {
		return listener;
	}

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public void doing() {
		if (listener != null) {
			listener.doing();
		}
	}

	public void update(Result result) {
		if (listener != null) {
			listener.update(result);
		}
	}
}
