/*
 * A single background worker that runs queued TaskItems one at a time in FIFO order, then posts
 * each finished item to a handler whose handleMessage calls update with the item's result.
 * getInstance creates the worker lazily. Its constructor submits it to the pool, so creating one
 * starts its loop. When the queue is empty the worker waits on its own monitor, and enqueue
 * notifies it. quit sets the flag that the loop checks after each task and on interruption.
 */
package com.ue.asf.task.executor;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import com.ue.asf.task.TaskItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务队列执行器
 */
public class TaskQueueExecutor extends Thread {

	/**
	 * Static and replaced by every constructor, so each new executor starts with an empty list
	 * shared with any older instance.
	 */
	private static List<TaskItem> queue;
	
	private static TaskQueueExecutor instance;
	
	private static final Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg != null && msg.obj != null) {
				TaskItem task = (TaskItem) msg.obj;
				task.update(task.getResult());
			}
		}
	};
	
	private boolean quitting = false;
	
	/**
	 * 获取执行器实例
	 */
	public static synchronized TaskQueueExecutor getInstance() {
		if (instance == null) {
			instance = new TaskQueueExecutor();
		}
		return instance;
	}
	
	public TaskQueueExecutor() {
		queue = new ArrayList<TaskItem>();
		TaskPoolExecutor.getExecutorService().submit(this);
	}
	/**
	 * 执行任务
	 * @param task 任务
	 */
	public void execute(TaskItem task) {
		enqueue(task);
	}
	/**
	 * 执行任务
	 * @param task 任务
	 * @param isClear 是否先结束当前执行器
	 */
	public void execute(TaskItem task,boolean isClear) {
		if (isClear) {
			if (instance != null) {
				instance.quit();
			}
		}
		enqueue(task);
	}
	
	/**
	 * 将任务添加到队列并唤醒线程
	 * @param task 任务
	 */
	private synchronized void enqueue(TaskItem task) {
		// After quit, a fresh executor is made and the task is handed to it.
		if (instance == null) {
			instance = new TaskQueueExecutor();
		}
		TaskQueueExecutor target = (quitting && instance != null) ? instance : this;
		synchronized (target) {
			queue.add(task);
			// Wakes the executor that waits on the target's monitor.
			target.notify();
		}
	}

	/**
	 * 线程执行方法
	 */
	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		TaskItem task = null;
		while (!quitting) {
			try {
				while (true) {
					synchronized (this) {
						// The head is taken under the lock, and the task then runs outside it, so
						// enqueue is not blocked while doing runs.
						task = queue.size() > 0 ? queue.remove(0) : null;
					}
					if (task == null) {
						break;
					}
					task.doing();
					Message m = handler.obtainMessage();
					m.obj = task;
					// The item reaches the handler only after doing returns, so update sees
					// whatever result doing stored.
					handler.sendMessage(m);
					if (quitting) {
						queue.clear();
						return;
					}
				}
				// 如果队列任务为空,进行线程等待
				try {
					synchronized (this) {
						// The size is checked again under the lock, so a task added after the
						// drain is not missed by waiting.
						if (queue.size() == 0) {
							this.wait();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					if (quitting) {
						queue.clear();
						return;
					}
				}

			} catch (Exception e) {
				// An exception from a task is printed, and the outer loop goes back to draining
				// the remaining tasks.
				e.printStackTrace();
			}
		}
	}

	public void quit() {
		quitting = true;
		interrupted();
		instance = null;
	}
}
