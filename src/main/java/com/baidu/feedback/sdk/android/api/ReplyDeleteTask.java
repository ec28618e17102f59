/*
 * Runs on the fragment's pool to mark one reply as read. It removes the reply at the given index
 * from the shared list, records its id in the static read set and reports it to the server. If the
 * report fails, the id is saved for a later try.
 */
package com.baidu.feedback.sdk.android.api;

import com.baidu.feedback.sdk.android.model.Reply;
import com.baidu.feedback.sdk.android.model.SubmitSuccessResult;
import com.baidu.feedback.sdk.android.util.ReplyReporter;

import java.util.ArrayList;
import java.util.List;

class ReplyDeleteTask implements Runnable {

	final FeedbackFragmen fragment;
	final int position;

	ReplyDeleteTask(FeedbackFragmen feedbackfragmen, int i) {
		fragment = feedbackfragmen;
		position = i;
	}

	public void run() {
		// The id is read before the removal, because remove shifts every later entry down by one.
		int i = fragment.replies.get(position).getId();
		fragment.replies.remove(position);
		// This check keeps each id in readIds at most once.
		if (!Reply.readIds.contains(Integer.valueOf(i))) {
			Reply.readIds.add(Integer.valueOf(i));
		}

		List<Integer> mInList = new ArrayList<Integer>();
		mInList.add(Integer.valueOf(i));
		SubmitSuccessResult submitsuccessresult = FeedbackApi.getInstance()
				.submitSuccess(fragment.mActivity, fragment.param.getChannelKey(), mInList);
		// 回复删除失败时再保存起来
		if (submitsuccessresult.getCode() != 0) {
			ReplyReporter.saveReplyIds(fragment.mActivity, mInList);
		}
	}
}
