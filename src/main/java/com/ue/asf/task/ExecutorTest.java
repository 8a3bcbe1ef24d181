/*
 * Creating one queues a task with empty overrides on the shared queue executor, starting that
 * executor if needed.
 */
package com.ue.asf.task;

import com.ue.asf.task.executor.TaskQueueExecutor;

import xsf.Result;

public class ExecutorTest {
	public ExecutorTest() {
		
		TaskQueueExecutor.getInstance().execute(new TaskItem(){
			
			@Override
			public void doing() {
				
				
			}
			
			@Override
			public void update(Result result) {
			}
			
		});
	}
	
}
