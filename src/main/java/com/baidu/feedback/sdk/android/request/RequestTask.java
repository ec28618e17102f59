/*
 * Base for one API call. Subclasses implement doRequest, and execute wraps it so callers always
 * get a non-null result and no exception escapes. Failures and null results share errno -1 and a
 * result type chosen by the request's action. close releases the HTTP objects that a running
 * doRequest stored, so it can be called from another thread.
 */
package com.baidu.feedback.sdk.android.request;

import android.content.Context;
import android.util.Log;

import com.baidu.feedback.sdk.android.model.ApiResult;
import com.baidu.feedback.sdk.android.model.CategoryList;
import com.baidu.feedback.sdk.android.model.MarkResult;
import com.baidu.feedback.sdk.android.model.ReplyList;
import com.baidu.feedback.sdk.android.model.SubmitResult;
import com.baidu.feedback.sdk.android.model.SubmitSuccessResult;

import java.io.IOException;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONException;

public abstract class RequestTask {

	protected HttpClient httpClient;
	protected PostMethod postMethod;
	protected Context context;
	protected String url = null;

	protected ApiRequest params;

	public ApiResult execute() {
		ApiResult result = null;
		try {
			result = doRequest();
			if (result == null) {
				return createErrorResult(-1);
			}
		} catch (Exception e) {
			Log.e("result",e.toString());
			e.printStackTrace();
			return createErrorResult(-1);
		}
		return result;
	}

	protected abstract ApiResult doRequest() throws IOException, JSONException;

	/**
	 * 按当前任务的 action 构造带有指定错误码的失败结果
	 */
	public ApiResult createErrorResult(int errno) {
		ApiResult result = createResult(getAction());
		result.setSuccess(false);
		result.setErrno(errno);
		return result;
	}

	/**
	 * Any action not listed, including the empty string returned when params is null, maps to
	 * SubmitSuccessResult. The getReply branch also clears the static ReplyList.replyIds.
	 */
	protected ApiResult createResult(final String action) {
		ApiResult result = null;

		if ("submit".equals(action)) {
			result = new SubmitResult();
		} else if ("getMark".equals(action)) {
			result = new MarkResult();
		} else if ("getCategory".equals(action)) {
			result = new CategoryList();
		} else if ("getReply".equals(action)) {
			result = new ReplyList();
			ReplyList.replyIds.clear();
		} else {
			result = new SubmitSuccessResult();
		}

		return result;
	}

	public void close() {
		if (postMethod != null) {
			postMethod.releaseConnection();
		}
		if (httpClient != null) {
			// With 0 as the argument, every idle connection is closed no matter how long it has
			// been idle.
			httpClient.getHttpConnectionManager().closeIdleConnections(0);
		}

	}

	public String getAction() {
		if (params == null) {
			return "";
		} else {
			return params.getAction();
		}
	}

}
