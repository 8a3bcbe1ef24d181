/*
 * Runs one TaskItem on its own new thread, then posts the item to a static handler that calls
 * update with its result. execute starts the thread, so each instance serves one task;
 * Thread.start throws IllegalThreadStateException if it is called a second time.
 */
package com.ue.asf.task.executor;

import android.os.Handler;
import android.os.Message;

import com.ue.asf.task.TaskItem;

/**
 * 线程执行器
 */
public class ThreadExecutor extends Thread {

	public TaskItem item = null;
	
	private static Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				TaskItem it = (TaskItem) msg.obj;
				it.update(it.getResult());
			}
		}
	};

	public void execute(TaskItem item) {
		this.item = item;
		start();
	}
	
	@Override
	public void run() {
		if (item != null) {
			item.doing();
			Message m = handler.obtainMessage();
			m.obj = this.item;
			handler.sendMessage(m);
		}
	}

}
