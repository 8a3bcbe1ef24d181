package com.ue.asf.task.executor;

import android.os.Handler;
import android.os.Looper;

import com.ue.asf.task.TaskItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池执行器：任务的doing在线程池中执行，完成后在界面线程执行update
 */
public class TaskPoolExecutor {

	private static final ExecutorService executorService = Executors.newCachedThreadPool();

	private static TaskPoolExecutor instance;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public static synchronized TaskPoolExecutor getInstance() {
		if (instance == null) {
			instance = new TaskPoolExecutor();
		}
		return instance;
	}

	public static ExecutorService getExecutorService() {
		return executorService;
	}

	public void execute(final TaskItem task) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				task.doing();
				handler.post(new Runnable() {
					@Override
					public void run() {
						task.update(task.getResult());
					}
				});
			}
		});
	}

}
