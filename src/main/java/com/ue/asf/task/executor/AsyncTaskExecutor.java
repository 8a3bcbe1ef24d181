/*
 * Runs one TaskItem through AsyncTask. doing runs in doInBackground on a worker thread, then
 * onPostExecute on the UI thread passes the item's stored result to update.
 */
package com.ue.asf.task.executor;

import android.os.AsyncTask;

import com.ue.asf.task.TaskItem;

/**
 * 异步任务执行器
 */
public class AsyncTaskExecutor extends AsyncTask<TaskItem, Integer, TaskItem> {
	
	@Override
	public TaskItem doInBackground(TaskItem... params) {
		if (params != null && params.length >= 0) {
			// Only the first item is run; any further items are ignored.
			TaskItem item = params[0];
			item.doing();
			return item;
		}
		return null;
	}

	@Override
	public void onCancelled() {
		super.onCancelled();
	}
	
	@Override
	public void onPostExecute(TaskItem result) {
		result.update(result.getResult());
	}
	
	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	public void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

}
