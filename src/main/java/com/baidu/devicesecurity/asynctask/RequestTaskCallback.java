/*
 * The request tasks report their outcome, parser and themselves through this.
 */
package com.baidu.devicesecurity.asynctask;

import android.os.AsyncTask;

import com.baidu.devicesecurity.responser.Response;

public interface RequestTaskCallback 
{
	
	public void onFinish(Boolean bSuccess,Response response,AsyncTask<String, Void, Boolean> task);
	
}
