/*
 * Sends one feedback API call as an HTTP POST and turns the reply into a typed result. doRequest
 * posts the query and, on status 200, hands the body to parseStream. parseStream decodes the body,
 * checks errno, and either builds an error result or lets parseResponse pick a parser by the inner
 * action. Each parser fills the shared base fields first, then its own. The client and method are
 * kept in inherited fields so that close can release them while a call is running.
 */
package com.baidu.feedback.sdk.android.request;

import android.content.Context;

import com.baidu.feedback.sdk.android.model.ApiResult;
import com.baidu.feedback.sdk.android.model.Category;
import com.baidu.feedback.sdk.android.model.CategoryList;
import com.baidu.feedback.sdk.android.model.MarkResult;
import com.baidu.feedback.sdk.android.model.Reply;
import com.baidu.feedback.sdk.android.model.ReplyList;
import com.baidu.feedback.sdk.android.model.SubmitResult;
import com.baidu.feedback.sdk.android.model.SubmitSuccessResult;
import com.baidu.feedback.sdk.android.util.CommonUtils;
import com.baidu.feedback.sdk.android.util.Decoder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackRequest extends RequestTask {

	public FeedbackRequest(Context context, ApiRequest params) {
		this.context = context;
		this.params = params;
		initUrl();
	}

	private void initUrl() {
		url = ApiConfig.apiUrl;
	}

	@Override
	protected ApiResult doRequest() throws IOException, JSONException {
		ApiResult result = null;
		httpClient = new HttpClient();
		postMethod = new PostMethod(url);

		HttpConnectionManagerParams managerParams = httpClient
				.getHttpConnectionManager().getParams();
		managerParams.setConnectionTimeout(ApiConfig.connectTimeout);
		managerParams.setSoTimeout(ApiConfig.socketTimeout);

		// The whole request goes out as a single form field named query.
		String param = params.getQuery();
		NameValuePair[] postData = { new NameValuePair("query", param) };
		postMethod.setRequestBody(postData);

		int statusCode = httpClient.executeMethod(postMethod);

		// Any status other than 200 returns null without reading the body, and execute turns that
		// null into an error result with errno -1.
		if (statusCode != 200) {
			return null;
		} else {
			InputStream reader = postMethod.getResponseBodyAsStream();
			result = parseStream(reader);
		}

		return result;
	}

	/**
	 * Returns null for a null stream; a JSON error, such as a missing errno, is thrown to the
	 * caller.
	 */
	public ApiResult parseStream(InputStream reader) throws IOException,
			JSONException {
		ApiResult result = null;
		if (null != reader) {
			String tmpJson = CommonUtils.readStream(reader);
			// the response body is encoded and must be decoded before parsing
			String tmpJson1 = new String(Decoder.decode(tmpJson));
			JSONObject dataItem = new JSONObject(tmpJson1);
			// errno 0 means success; any other value, for example 5, becomes a failed result of
			// the task's action type that carries 5.
			int errno = dataItem.getInt("errno");
			if (errno == 0) {
				result = parseResponse(dataItem);

			} else {
				result = createErrorResult(Integer.valueOf(errno));
			}

		}
		return result;
	}

	/**
	 * The data field holds a JSON object written as a string, so it is parsed a second time. An
	 * unknown action leaves the result null, which execute also reports as errno -1.
	 */
	private ApiResult parseResponse(JSONObject dataItem) throws JSONException {
		ApiResult result = null;
		String json1 = dataItem.getString("data");
		JSONObject dataItem1 = new JSONObject(json1);
		String action = dataItem1.getString("action");
		if ("submit".equals(action)) {
			result = parseSubmit(dataItem1);
		} else if ("getMark".equals(action)) {
			result = parseMark(dataItem1);
		} else if ("getCategory".equals(action)) {
			result = parseCategory(dataItem1);
		} else if ("getReply".equals(action)) {
			result = parseReply(dataItem1);
		} else if ("submitSuccess".equals(action)) {
			result = parseSubmitSuccess(dataItem1);
		}
		return result;
	}

	private ApiResult parseSubmit(JSONObject dataItem) throws JSONException {
		SubmitResult result = new SubmitResult();
		fillBaseFields(result, dataItem);
		result.setIsLogin(dataItem.getInt("is_login"));
		return result;
	}

	private ApiResult parseMark(JSONObject dataItem) throws JSONException {
		MarkResult result = new MarkResult();
		fillBaseFields(result, dataItem);
		result.setIsLogin(dataItem.getInt("is_login"));
		String tmpMark = dataItem.getString("tmp_mark");
		result.setTmpMark(tmpMark);
		// Besides being returned, the mark is passed to CommonUtils.saveTmpMark along with the
		// task's context.
		CommonUtils.saveTmpMark(context, tmpMark);
		return result;
	}

	private ApiResult parseCategory(JSONObject dataItem) throws JSONException {
		CategoryList result = new CategoryList();
		fillBaseFields(result, dataItem);
		// Each entry in category_info must have category_id, name and prompt, or the whole parse
		// fails.
		JSONArray items = (JSONArray) dataItem.get("category_info");
		ArrayList<Category> categorys = new ArrayList<Category>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject subItem = (JSONObject) items.get(i);
			Category category = new Category();
			category.setCategoryId(subItem.getString("category_id"));
			category.setName(subItem.getString("name"));
			category.setPrompt(subItem.getString("prompt"));
			categorys.add(category);
		}
		result.setCategories(categorys);
		return result;
	}

	private ApiResult parseReply(JSONObject dataItem) throws JSONException {
		ReplyList result = new ReplyList();
		fillBaseFields(result, dataItem);
		result.setIsLogin(dataItem.getInt("is_login"));
		// The request decides which identity field is read, not the reply: with a uid set, the
		// reply must contain uid; otherwise it must contain tmp_mark.
		if (params.getUid() != null) {
			result.setUid(dataItem.getString("uid"));
		} else {
			result.setTmpMark(dataItem.getString("tmp_mark"));
		}
		String replyStr = dataItem.getString("reply_info");
		JSONObject replyItem = new JSONObject(replyStr);
		result.setCount(replyItem.getInt("count"));
		JSONArray items = (JSONArray) replyItem.get("reply_content");
		// Replies are added to the list the result already holds. Any msg_id found in
		// Reply.readIds or already in that list is skipped, so ids 7, 7, 9 produce two replies.
		List<Reply> replies = result.getReplies();
		for (int i = 0; i < items.length(); i++) {
			JSONObject replyData = (JSONObject) items.get(i);
			if (Reply.readIds.contains(replyData.getInt("msg_id"))) {
				continue;
			}
			boolean flag = false;
			for (int j = 0; j < replies.size(); j++) {
				if (replies.get(j).getId() == replyData.getInt("msg_id")) {
					flag = true;
				}
			}
			if (flag) {
				continue;
			}
			Reply reply = new Reply();
			reply.setId(replyData.getInt("msg_id"));
			reply.setContent(replyData.getString("content"));
			reply.setReply(replyData.getString("reply"));

			replies.add(reply);
		}
		return result;
	}

	private ApiResult parseSubmitSuccess(JSONObject dataItem)
			throws JSONException {
		SubmitSuccessResult result = new SubmitSuccessResult();
		fillBaseFields(result, dataItem);
		JSONArray data = (JSONArray) dataItem.get("msg_ids");
		List<Integer> msgIds = new ArrayList<Integer>();
		for (int i = 0; i < data.length(); i++) {
			msgIds.add(data.getInt(i));
		}
		result.setMsgIds(msgIds);
		return result;
	}

	/**
	 * Only reached when errno is 0, so every parsed result is marked as a success; from, product
	 * and action must be present in the inner data object.
	 */
	private void fillBaseFields(ApiResult result, JSONObject data)
			throws JSONException {
		result.setSuccess(true);
		result.setErrno(0);
		result.setFrom(data.getString("from"));
		result.setProduct(data.getString("product"));
		result.setAction(data.getString("action"));
	}
}
