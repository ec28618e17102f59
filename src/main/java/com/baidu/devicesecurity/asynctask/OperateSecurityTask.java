/*
 * Background task that switches anti-theft on or off. The constructor turns the boolean into "1"
 * or "0", which is sent as the "enable" parameter in an envelope for "/security/antitheft".
 * Success is read from error_code in the raw reply text, not through the response parser. The
 * outcome goes to the optional callback on the main thread.
 */
package com.baidu.devicesecurity.asynctask;

import android.os.AsyncTask;

import com.baidu.devicesecurity.command.BaseCommand;
import com.baidu.devicesecurity.https.UploadCmdTransport;
import com.baidu.devicesecurity.responser.Response;
import com.baidu.devicesecurity.responser.ResponseParser;
import com.baidu.devicesecurity.util.DSLogger;
import com.baidu.devicesecurity.util.SecurityConstData;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备安全反盗锁，解锁
 *
 * Package Name:com.baidu.devicesecurity.asynctask
 */
public class OperateSecurityTask extends AsyncTask<String, Void, Boolean> {
	static final String TAG = "UploadBindMeRequestTask";
	private static final String ERROR_CODE = "error_code";
	private static String LOCATION = "/security/antitheft";
	public static final String OPERATION_OPEN = "1";
	public static final String OPERATION_CLOSE = "0";
	private String JSON_KEY_SECURITY_STATE = "enable";
	private Response mResponse = null;
	private RequestTaskCallback mCallback = null;
	/**
	 * Nothing in this class changes this value, so every request goes out with operation 2.
	 */
	private short operation = 2;

	private String mSecurityState = null;

	public OperateSecurityTask(boolean securityState) {
		if (securityState)
			mSecurityState = OPERATION_OPEN;
		else
			mSecurityState = OPERATION_CLOSE;
		mResponse = getResponse();
	}

	@Override
	protected Boolean doInBackground(String... params) {
		// The argument order is the reverse of the base task's: token at index 0, IMEI at index 1.
		String strToken = params[0];
		String strImei = params[1];
		HashMap<String, String> map = new HashMap<String, String>();
		map.put(JSON_KEY_SECURITY_STATE, mSecurityState);
		JSONObject paramJason = BaseCommand.CommandData
				.consistOfCommandParamsJason(map);

		String bindMessage = BaseCommand.CommandData.consistOfCommandJason(
				LOCATION, operation,
				SecurityConstData.generateCmdId(), paramJason.toString(),
				strImei, strToken).toString();
		
		DSLogger.d(TAG, "Bind Action entity = " + bindMessage);

		String strResult = UploadCmdTransport.postMessge(bindMessage,
				UploadCmdTransport.getUploadPrefix());

		return isRequestSuccess(strResult);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (mCallback != null)
			mCallback.onFinish(result, mResponse, this);
	}

	public void setCallback(RequestTaskCallback callback) {
		mCallback = callback;
	}

	/**
	 * Creates the parser on first use and returns the same one after that.
	 */
	public Response getResponse() {
		if (mResponse == null) {
			mResponse = new ResponseParser();
		}
		return mResponse;
	}

	/**
	 * optString gives "" for a missing key, so a reply with no error_code, such as {"data":1},
	 * succeeds. {"error_code":0} gives "0" and fails, and null or unparsable text also fails.
	 */
	public Boolean isRequestSuccess(String jsonStr) {
		if (jsonStr != null) {
			JSONObject json;
			try {
				json = new JSONObject(jsonStr);
				return "".equals(json.optString(ERROR_CODE));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Returns "1" or "0", as set in the constructor.
	 */
	public String getOperation(){
		return mSecurityState;
	}
}
