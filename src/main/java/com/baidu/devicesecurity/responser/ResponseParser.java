/*
 * Extends Response without changing its parsing. It adds a DMDataBase created through the
 * overridable getData factory, which parses a JSON string and records its "s" field as a status.
 */
package com.baidu.devicesecurity.responser;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseParser extends Response {
	
	
	/***
	 * @desc 每个请求返回的数据。
	 * 
	 */
	public static class DMDataBase {
		private static final String RESPONSE_CONTENT_STATUS_KEY = "s";
		int mStatus = -1;

		protected final int getStatus(final JSONObject json) {
			return json.optInt(RESPONSE_CONTENT_STATUS_KEY, -1);
		}
		
		/**
		 * Returns null for an empty string or invalid JSON. mStatus changes only when parsing
		 * succeeds, and becomes -1 when "s" is absent.
		 */
		public JSONObject getParams(final String strParams) {
			JSONObject jsonObject = null;
			if (!TextUtils.isEmpty(strParams)) {
				try {
					jsonObject = new JSONObject(strParams);
					if (jsonObject != null)
						mStatus = getStatus(jsonObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return jsonObject;
		}
	}

	protected DMDataBase mData = null;

	public ResponseParser() {
		// getData runs inside the constructor, so a subclass override executes before that
		// subclass's own field initializers.
		mData = getData();
	}

	@Override
	protected void parseData(final String strResult) {
		super.parseData(strResult);
	}

	protected DMDataBase getData() {
		return new DMDataBase();
	}
}
