/*
 * Background task that sends a bind command. It puts the device model, build version and
 * caller-supplied ids into a parameter map, wraps that in a command envelope for "/dm/bind" with
 * the constructor's operation code, posts it, and lets a ResponseParser judge the reply. The
 * outcome and the parser then go to the optional callback on the main thread.
 */
package com.baidu.devicesecurity.asynctask;

import android.os.AsyncTask;

import com.baidu.devicesecurity.adapter.DeviceinfoHelper;
import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.https.UploadCmdTransport;
import com.baidu.devicesecurity.responser.Response;
import com.baidu.devicesecurity.responser.ResponseParser;
import com.baidu.devicesecurity.util.DSLogger;
import com.baidu.devicesecurity.util.SecurityConstData;

import java.util.HashMap;

import org.json.JSONObject;

public class BindMeRequestTask extends AsyncTask<String, Void, Boolean> {
	
	static final String TAG = "UploadBindMeRequestTask";
	public static String LOCATION = "/dm/bind";
	private Response mResponse;
	private RequestTaskCallback mCallback = null;
	/**
	 * The default of 2 is always replaced by the constructor argument.
	 */
	private short operation = 2;

	public BindMeRequestTask(short bindCmd) {
		operation = bindCmd;
		mResponse = new ResponseParser();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		for (int i = 0; i < params.length; i++) {
			// Index 1 holds the token, so it is masked in the log.
			DSLogger.d(TAG, "params:[" + i + "]:" + (i == 1 ? "***" : params[i]));
		}
		// params needs at least six entries. Index 0 is only logged, 1 is the token, 2 is the
		// register id sent as channel_id, 3 and 4 are the two IMEIs, and 5 is the MAC.
		String strToken = params[1];
		String strRegisterId = params[2];
		String strImei = params[3];
		String strImei2 = params[4];
		String strMac = params[5];

		DSLogger.d(TAG, "start to BindMeRequestTask");
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("model", DeviceinfoHelper.getDeviceModule());
		map.put("channel_id", strRegisterId);
		map.put("version", DeviceinfoHelper.getDeviceVersion());
		map.put("imei", strImei);
		map.put("imei2", strImei2);
		map.put("mac", strMac);
		DSLogger.d(TAG, "mac:"+strMac);
		JSONObject paramJason = BaseCommand.CommandData
				.consistOfCommandParamsJason(map);

		// The first IMEI also goes into the envelope, next to the token and a fresh command id.
		String bindMessage = BaseCommand.CommandData.consistOfCommandJason(
				LOCATION, operation,
				SecurityConstData.generateCmdId(), paramJason.toString(),
				strImei, strToken).toString();
		
		DSLogger.d(TAG, "Bind Action entity location = " + LOCATION + ", operation = " + operation);

		String strResult = UploadCmdTransport.postMessge(bindMessage,
				UploadCmdTransport.getUploadPrefix());

		return mResponse.parseJason(strResult);
	}

	/**
	 * Runs on the main thread and hands the callback the same parser that read the reply.
	 */
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if(mCallback != null)
			mCallback.onFinish(result,mResponse,this);
	}
	
	public void setCallback(RequestTaskCallback callback) {
	    mCallback = callback;
	}

}
