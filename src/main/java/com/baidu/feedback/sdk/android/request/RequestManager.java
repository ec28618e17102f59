/*
 * Process-wide registry of running request tasks. execute runs a task on the caller's thread and
 * keeps it listed while it runs, so that cancel can close it by action. After shutdown, execute
 * returns errno -1 results without running the task.
 */
package com.baidu.feedback.sdk.android.request;

import com.baidu.feedback.sdk.android.model.ApiResult;

import java.util.List;
import java.util.Vector;

public class RequestManager {

	private static RequestManager instance = null;
	private List<RequestTask> tasks = null;

	private boolean destroyed;

	private RequestManager() {
		tasks = new Vector<RequestTask>();
	}

	public static RequestManager getInstance() {
		synchronized (RequestManager.class) {
			if (instance == null) {
				instance = new RequestManager();
			}
		}
		return instance;
	}

	public ApiResult execute(final RequestTask task) {
		if (!destroyed) {
			ApiResult result;

			synchronized (this) {
				tasks.add(task);
			}
			result = task.execute();
			synchronized (this) {
				if (tasks.contains(task)) {
					tasks.remove(task);
				}
			}

			return result;
		} else {
			return task.createErrorResult(-1);
		}
	}

	public void cancelInBackground(final String action) {
		new Thread(new CancelTask(this, action)).start();
	}

	synchronized final void cancel(final String action) {

		// index is decremented after each removal so that the element shifted into the freed slot
		// is still checked.
		for (int index = 0; index < tasks.size(); index++) {
			RequestTask task = tasks.get(index);
			if (task == null)
				continue;

			if (task.getAction().equals(action)) {
				task.close();
				tasks.remove(task);
				index--;
			} else if ("".equals(action)) {
				// an empty action cancels everything except "submitSuccess" tasks
				if (!task.getAction().equals("submitSuccess")) {
					task.close();
					tasks.remove(task);
					index--;
				}
			}
		}
	}

	public void shutdown() {
		destroyed = true;
		cancelInBackground("");
		// Clearing instance makes the next getInstance build a new manager; this one stays
		// destroyed.
		instance = null;
	}

}
