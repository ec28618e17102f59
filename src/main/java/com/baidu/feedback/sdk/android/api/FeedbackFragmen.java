/*
 * Hosts the feedback screen. onCreate builds a frame holding the submit page. setUserParam then
 * fills that page from the caller's settings and wires up the listener classes. The fragment swaps
 * the submit page with the reply list and reply detail pages as the user moves between them.
 * Listeners and tasks share state through its package-private fields, and FeedbackHandler turns
 * submit results into dialogs. setUserParam must come after onCreate, because it needs the
 * activity and the submit view.
 */
package com.baidu.feedback.sdk.android.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.feedback.sdk.android.model.Category;
import com.baidu.feedback.sdk.android.model.CategoryList;
import com.baidu.feedback.sdk.android.model.ProducUserParam;
import com.baidu.feedback.sdk.android.model.Reply;
import com.baidu.feedback.sdk.android.model.ReplyList;
import com.baidu.feedback.sdk.android.model.UserParam;
import com.baidu.feedback.sdk.android.model.UserSet;
import com.baidu.feedback.sdk.android.request.RequestManager;
import com.baidu.feedback.sdk.android.ui.DetailView;
import com.baidu.feedback.sdk.android.ui.DetailView$Listener;
import com.baidu.feedback.sdk.android.ui.DrawableSelector;
import com.baidu.feedback.sdk.android.ui.MyDialog;
import com.baidu.feedback.sdk.android.ui.ReplyListView;
import com.baidu.feedback.sdk.android.ui.ReplyListView$Listener;
import com.baidu.feedback.sdk.android.ui.SubmitView;
import com.baidu.feedback.sdk.android.ui.SubmitView$Listener;
import com.baidu.feedback.sdk.android.util.StatsManager;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressWarnings({"deprecation", "unused" })
public class FeedbackFragmen extends Fragment implements DetailView$Listener, ReplyListView$Listener,
		SubmitView$Listener {
	// Builder for the reply detail page; detailView below holds the layout it returns, and that
	// layout is what goes into rootView.
	private DetailView detilView;
	private View subView;
	private SubmitView submitView;
	private ReplyListView replyListView;
	private FrameLayout rootView;
	Activity mActivity;
	private UserSet userSet;
	private UserParam mUserParam;
	private List<Category> categories;
	DrawableSelector selector;
	// The category buttons; desList and idList hold each button's hint and id at the same index.
	List<TextView> list;
	EditText contentEt;
	TextView contentTv;
	EditText addET;
	TextView addTv;
	int number;
	String content;
	String contactWay;
	// The same list object as the static ReplyList.replies; ReplyDeleteTask removes entries from
	// it on a pool thread.
	List<Reply> replies;
	String choseId;
	ProducUserParam param;
	List<String> desList;
	List<String> idList;
	ImageView rightBt;
	private LinearLayout msgll;
	private ImageView lineView;
	private LinearLayout detailView;
	// Cleared on pause, on back from the submit page and on progress-dialog cancel. While false,
	// FeedbackHandler drops every message, so a late result never touches the UI. Set again on
	// resume and on each submit.
	boolean refreshUi = true;
	// Runs both submit and reply-read tasks. It is shut down in onDestroy, after which new tasks
	// are refused.
	ExecutorService pool = Executors.newFixedThreadPool(2);
	ProgressDialog progressDialog;
	// Bound to the looper of the thread that constructs the fragment, so handleMessage runs there
	// and may touch views.
	Handler handler = new FeedbackHandler(this); // 创建Handler传入线程中

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view tree is built in onCreate, so each call returns the same frame.
		return rootView;
	}

	// Shows the alert first and only then replaces its window content with a MyDialog carrying the
	// message. The dialog's confirm button dismisses the alert.
	public void makeDialog(String str) {
		// 用Activity创建对话框
		AlertDialog alertdialog = new AlertDialog.Builder(
				FeedbackFragmen.this.mActivity).create();
		// 显示对话框
		alertdialog.show();
		// 对话框的window对象，用来设置窗口属性
		Window window = alertdialog.getWindow();
		MyDialog myDialog = new MyDialog(FeedbackFragmen.this.mActivity);
		myDialog.SetTitleText(str);
		window.setContentView(myDialog);
		myDialog.getSureBt().setOnClickListener(
				new DismissListener(this, alertdialog));

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 跟布局，先add进去反馈创建页面
		mActivity = getActivity();
		rootView = new FrameLayout(mActivity);
		submitView = new SubmitView(mActivity, this);
		subView = submitView.initView();
		rootView.addView(subView);
		createProgressDialog();
	}

	public void setUserParam(UserParam mInUserParam) {
		mUserParam = mInUserParam;
		if (mUserParam.isStatsEnabled()) {
			StatsManager.getInstance().init(mActivity);
		}
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// A 1080 by 1920 display passes "1080x1920".
		DrawableSelector.setScreenSize(dm.widthPixels + "x" + dm.heightPixels);

		Reply.setting = mUserParam.getReplySetting();

		// Takes the statically held category and reply lists as they stand when this runs.
		categories = CategoryList.categories;
		userSet = mUserParam.getUserSet();
		if (userSet == null)
			userSet = new UserSet();

		replies = ReplyList.replies;
		param = mUserParam.getProducUserParam();
		// 创建反馈页面应该的数据
		submitView.setInfo(categories, userSet, replies, mInUserParam);
		selector = new DrawableSelector(mActivity);

		contentEt = submitView.getContentet();
		// 反馈的内容
		if (dm.widthPixels > 480) // 屏幕宽度大于480时内容框显示8行
			contentEt.setLines(8);
		contentEt.addTextChangedListener(new ContentWatcher(this, 0));
		contentEt
				.setOnFocusChangeListener(new FeedbackFragmen$MyOnFouceListener(this));
		// 待输入的500次数个;显示框
		contentTv = submitView.getContentsum();

		msgll = submitView.getMsgll();
		lineView = submitView.getLineView();
		// 联系方式
		addET = submitView.getAddet();
		addET.addTextChangedListener(new ContentWatcher(this, 1));
		addET.setOnFocusChangeListener(new FeedbackFragmen$MyOnFouceListener(this));
		addTv = submitView.getAddtv();

		rightBt = submitView.getTitle().getRightButton();
		rightBt.setOnClickListener(new FeedbackFragmen$RinghtBtListener(this));

		list = submitView.getBtList();
		desList = submitView.getHintList();
		idList = submitView.getIdList();
		// Each listener keeps its button index, which must also be valid in desList and idList.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setOnClickListener(
					new FeedbackFragmen$MyOnClickListener(this, i));
		}

		// When the caller asks not to start on the first category, the last one is preselected and
		// the body is prefilled; with 4 buttons that is index 3. The hint index comes from
		// desList's size, so the three lists must have the same length.
		if (submitView.getUserParam() != null
				&& !submitView.getUserParam().useFirstCategory()) {
			list.get(list.size() - 1).setBackgroundDrawable(
					selector.getDrawable("lan_sekuang", mActivity));
			list.get(list.size() - 1)
					.setTextColor(Color.parseColor("#2773dc"));
			choseId = idList.get(list.size() - 1);
			contentEt.setHint(desList.get(desList.size() - 1));
			contentEt.setText(submitView.getUserParam().getContent());

		} else {
			// In every other case, including when the view has no UserParam, the first category is
			// preselected, so at least one button is required.
			list.get(0).setBackgroundDrawable(
					selector.getDrawable("lan_sekuang", mActivity));
			list.get(0).setTextColor(Color.parseColor("#2773dc"));
			choseId = idList.get(0);
			contentEt.setHint(desList.get(0));
		}
	}

	// 没有新消息时隐藏消息栏
	@Override
	public void onResume() {
		super.onResume();
		refreshUi = true;
		// The no-message flag is used up once: the message bar is hidden, the divider is shown and
		// the flag is reset.
		if (SubmitView.IS_NO_MSG) {
			msgll.setVisibility(View.GONE);
			lineView.setVisibility(View.VISIBLE);
			SubmitView.IS_NO_MSG = false;
		}

	}

	/**
	 * return resource identify
	 */
	private Resources mRes;

	// Resolves a resource id by name in the app's own package and caches the Resources object;
	// getIdentifier returns 0 when nothing matches.
	public int getResID(String name, String typeName) {
		if (mRes == null) {
			mRes = getResources();
		}
		return mRes.getIdentifier(name, typeName, mActivity.getPackageName());

	}

	// 阻塞对话框
	private void createProgressDialog() {
		progressDialog = new ProgressDialog(mActivity);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("正在连接服务器,请稍候...");
		progressDialog.setOnCancelListener(new CancelListener(this));
	}

	// 发送页面的返回点击事件
	public void onSubmitBack() {
		// Cleared before the cancel so the handler drops any result that still arrives.
		refreshUi = false;
		RequestManager.getInstance().cancelInBackground("submit");
		mActivity.finish();
	}

	@Override
	public void onPause() {
		refreshUi = false;
		super.onPause();
	}

	// 点击多回复
	public void onMultiReplyClick() {
		// The reply list page is built once with the current replies; later visits only refocus it
		// and do not reload its data.
		if (replyListView == null) {
			replyListView = new ReplyListView(mActivity, userSet, this);
			replyListView.setReplyData(replies);
		} else {
			replyListView.setFocus();
		}
		// 移除反馈页面后添加回复列表页面
		if (isContainsView(rootView, subView)) {
			rootView.removeView(subView);
		}
		rootView.addView(replyListView);

	}

	// 点击显示单回复
	public void onSingleReplyClick() {
		if (detailView == null) {
			detilView = new DetailView(mActivity, userSet, this);
			detailView = detilView.initView();
		} else {
			detilView.setFocus();
		}
		if (isContainsView(rootView, subView)) {
			rootView.removeView(subView);
		}
		rootView.addView(detailView);
		// replies.get(0) must run before readMsgSuccess, because the queued task removes this
		// reply from the list and reports it as read.
		detilView.setInfo(replies.get(0));
		readMsgSuccess(0);

	}

	// 点击多回复某条回复显示单回复
	public void onItemClick(int position) {
		if (detailView == null) {
			detilView = new DetailView(mActivity, userSet, this);
			detailView = detilView.initView();
		} else {
			detilView.setFocus();
		}
		if (isContainsView(rootView, replyListView)) {
			rootView.removeView(replyListView);
		}
		rootView.addView(detailView);
		detilView.setInfo(replies.get(position));
		readMsgSuccess(position);
	}

	@Override
	public void onReplyBack() {
		if (isContainsView(rootView, replyListView)) {
			rootView.removeView(replyListView);
		}
		if (subView != null) {
			// Refreshes the submit page's reply summary from the list, which read tasks may have
			// shortened.
			submitView.reSetInfoSumView(replies);
			rootView.addView(subView);
			submitView.setFocus();
		}
	}

	@Override
	public void onDetailBack() {
		if (detailView != null) {
			if (isContainsView(rootView, detailView)) {
				rootView.removeView(detailView);
			}
			// With no replies left, back returns to the submit page; otherwise it returns to the
			// reply list, which must already exist.
			if (replies.size() == 0) {
				if (subView != null) {
					submitView.reSetInfoSumView(replies);
					rootView.addView(subView);
					submitView.setFocus();
				}
			} else {
				rootView.addView(replyListView);
				replyListView.setFocus();
			}
		}
	}

	// 判断在rootview上是否有又添加响应的view
	private boolean isContainsView(View rootView, View childView) {
		// Checks only the frame's direct children, comparing by reference.
		int count = ((ViewGroup) rootView).getChildCount();
		for (int i = 0; i < count; i++) {
			if (((ViewGroup) rootView).getChildAt(i) == childView) {
				return true;
			}
		}
		return false;

	}

	private void readMsgSuccess(final int position) {
		Thread thread = new Thread(new ReplyDeleteTask(this, position));
		pool.execute(thread);
	}

	@Override
	public void onDestroy() {
		// Clears the static read-id set. The pool shutdown below still finishes queued tasks but
		// accepts no new ones.
		Reply.readIds.clear();
		if (submitView != null) {
			submitView = null;
		}
		if (detilView != null) {
			detilView = null;
		}
		if (replyListView != null) {
			replyListView = null;
		}
		if (pool != null) {
			pool.shutdown();
		}

		StatsManager.getInstance().release();
		super.onDestroy();
	}
}
