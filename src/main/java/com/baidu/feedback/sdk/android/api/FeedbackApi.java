/*
 * Entry point for the feedback server calls. Each public method wraps its arguments in an
 * ApiRequest tagged with an action name ("submit", "getMark", "getReply" or "submitSuccess"). It
 * sends the request through the shared RequestManager and casts the returned ApiResult to the type
 * that action yields. The result comes back as a return value, so the caller waits for it;
 * ReplyDeleteTask calls this from a pool thread.
 */
package com.baidu.feedback.sdk.android.api;

import android.content.Context;

import com.baidu.feedback.sdk.android.model.ApiResult;
import com.baidu.feedback.sdk.android.model.Content;
import com.baidu.feedback.sdk.android.model.MarkResult;
import com.baidu.feedback.sdk.android.model.ProducUserParam;
import com.baidu.feedback.sdk.android.model.ReplyList;
import com.baidu.feedback.sdk.android.model.SubmitResult;
import com.baidu.feedback.sdk.android.model.SubmitSuccessResult;
import com.baidu.feedback.sdk.android.request.ApiRequest;
import com.baidu.feedback.sdk.android.request.FeedbackRequest;
import com.baidu.feedback.sdk.android.request.RequestManager;
import com.baidu.feedback.sdk.android.util.StatsManager;

import java.util.List;

public class FeedbackApi {
	private static FeedbackApi instance;

	/**
	 * A lazy singleton with no locking. Because release drops the instance, the next call builds a
	 * new one.
	 */
	public static FeedbackApi getInstance() {
		if (null == instance) {
			instance = new FeedbackApi();
		}
		return instance;
	}

	public SubmitResult submitFeedback(Context mContext, Content mInContent,
			ProducUserParam mInParam) {
		ApiRequest request = new ApiRequest(mContext, mInContent, mInParam,
				"submit");
		return (SubmitResult) execute(new FeedbackRequest(mContext, request));
	}

	public MarkResult getMark(Context mContext, String mInChannelKey) {
		ApiRequest request = new ApiRequest(mContext, mInChannelKey, "getMark");
		return (MarkResult) execute(new FeedbackRequest(mContext, request));
	}

	public ReplyList getReply(Context mContext, ProducUserParam mInParam) {
		ApiRequest request = new ApiRequest(mContext, mInParam, "getReply");
		return (ReplyList) execute(new FeedbackRequest(mContext, request));
	}

	public SubmitSuccessResult submitSuccess(Context mContext, String param,
			List<Integer> mInList) {
		ApiRequest request = new ApiRequest(mContext, param, mInList,
				"submitSuccess");
		return (SubmitSuccessResult) execute(new FeedbackRequest(mContext,
				request));
	}

	/**
	 * The cast in each caller relies on RequestManager returning the result subclass that matches
	 * the request's action name.
	 */
	private ApiResult execute(FeedbackRequest mInRequest) {
		return RequestManager.getInstance().execute(mInRequest);
	}

	/**
	 * Clears the singleton and shuts down the shared stats and request managers, so call it only
	 * when the feedback screen is finished.
	 */
	public void release() {
		if (instance != null) {
			instance = null;
		}
		StatsManager.getInstance().release();
		RequestManager.getInstance().shutdown();
	}
}
