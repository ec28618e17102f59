/*
 * Runs a message task on its own thread as a chain of steps. start spawns the thread; run reports
 * a PREPARE progress, lets the subclass build the chain in prepareSteps, then processSteps runs
 * each step in turn until nextStep returns null. Cancellation and network errors are flags that
 * steps set or read through cancel, notifyError and checkError, and they surface as
 * MessageException. Every run ends in the finally block, which frees caches, sends onEnd and
 * releases the mutex lock.
 */
package com.baidu.pim.smsmms.business;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.ContactHelper;
import com.baidu.common.tool.progress.Progress;
import com.baidu.common.tool.progress.ProgressManager;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimConfig;
import com.baidu.pim.PimEndBean;
import com.baidu.pim.PimMsgResultBean;
import com.baidu.pim.PimProgressBean;
import com.baidu.pim.smsmms.MessageException;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.pim.smsmms.lock.IMutexLock;
import com.baidu.pim.smsmms.lock.impl.MutexLockImpl;
import com.baidu.pim.smsmms.net.MsgBackupNetTask;

/**
 * Loading the class registers MutexLockImpl for IMutexLock before any constructor asks
 * ModuleManager for one.
 */
abstract class MessageWorker implements Runnable {
	static {
		//load mutex lock module
		ModuleManager.getInstance().registerClass(IMutexLock.class, MutexLockImpl.class, true);
	}
	private static final String TAG = MessageWorker.class.getName();
	protected IPimTaskListener mPimTaskListener;

	/**
	 * 短信当前的最新版本CurrentSmsVersion
	 */
	protected long mCurrentSmsId = -1;

	/**
	 * 彩信当前的最新版本CurrentSmsVersion
	 */
	protected long mCurrentMmsId = -1;

	/**
	 * 短信最大的版本MaxSmsVersion
	 */
	protected long mMaxSmsId = -1;

	/**
	 * 彩信最大的版本MaxSmsVersion
	 */
	protected long mMaxMmsId = -1;

	protected String mLastSmsMd5;

	protected String mLastMmsMd5;

	private volatile boolean mRunning;

	protected PimConfig mConfig;

	protected MsgBackupNetTask mCurBackupNetTask = null;

	/**
	 * Written by cancel from a caller's thread and read on the worker thread by checkCancel and by
	 * steps such as RestoreAllStep.
	 */
	protected volatile boolean mCancel;

	private boolean mNetError;

	protected String mDeviceId;
	/**
	 * Null until prepareSteps assigns it; getProgress dereferences it.
	 */
	protected ProgressManager mProgressManager;

	protected IStep mCurrentStep;

	protected volatile boolean mLock;
	protected Object lock = new Object();
	private IMutexLock mutexLock;

	protected PimMsgResultBean resultBean;
	protected int mRetryCount = 0;//记录retry消息数量

	public MessageWorker(IPimTaskListener pimTaskListener, PimConfig config) {
		this.mPimTaskListener = pimTaskListener;
		this.mConfig = config;
		this.resultBean = new PimMsgResultBean();
		mutexLock = ModuleManager.getInstance().newModule(IMutexLock.class);
		mDeviceId = ModuleManager.getInstance().newModule(IConfig.class).getDeviceId();
	}

	/**
	 * Progress bean updated in place by the count setters and updateProgress; the PREPARE report
	 * in run uses a separate bean.
	 */
	protected PimProgressBean mBean = new PimProgressBean();

	private void processSteps() throws MessageException {
		// step machine
		while (true) {
			if (mCurrentStep == null) {
				break;
			}

			// Cancel is checked only between steps, so a step that ignores onCancel runs to
			// completion before the 39303 exception stops the chain.
			mCurrentStep.processStep();
			checkCancel();

			mCurrentStep = mCurrentStep.nextStep();
		}
	}

	/**
	 * cancel the worker
	 */
	public void cancel() {

		this.mCancel = true;
		if (mCurrentStep != null) {
			mCurrentStep.onCancel();
		}
	}

	public void checkCancel() throws MessageException {
		if (mCancel) {
			// Code 39303 is what run treats as a cancel, calling onCancel instead of onError.
			throw new MessageException(39303, "user canceled");
		}
	}

	public void checkError(int errorCode, String errorMsg) throws MessageException {
		// Throws only while notifyError has set the flag; cleanError resets it, and the caller
		// chooses the code and message.
		if (this.hasError()) {
			throw new MessageException(errorCode, errorMsg);
		}
	}

	public void cleanError() {
		mNetError = false;
	}

	protected long getCurrentCount() {
		return this.mBean.getCurrentCount();
	}

	protected abstract PimEndBean getEndBean(int errorCode, String errorMsg, String extraMsg);

	public Progress getProgress(int key) {
		return mProgressManager.getProgress(key);
	}

	protected long getTotalCount() {
		return this.mBean.getTotalCount();
	}

	public boolean hasError() {
		return mNetError;
	}

	public boolean isCanced() {
		return mCancel;
	}

	public boolean isRunning() {
		return mRunning;
	}

	public void notifyError() {
		mNetError = true;
	}

	protected abstract void prepareSteps() throws MessageException;

	/**
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		int endErrorCode = 0;
		String endErrorMsg = "success";
		try {
			// The nested try lets the catch handlers report the failure before the finally block
			// sends onEnd, so onEnd follows onError or onCancel.
			try {
				mPimTaskListener.onStart();

				PimProgressBean bean = new PimProgressBean();
				bean.setCurrentCount(0);
				bean.setProgress(0);
				bean.setTotalCount(100);
				bean.setStage(PimProgressBean.Stage.PREPARE);
				mPimTaskListener.onProgress(bean);

				prepareSteps();

				processSteps();

				this.mRunning = false;

				//根据重试次数判断是否返回错误码
				if(mRetryCount > 0) {
					// A positive retry count ends the run as an error with resultBean's code and
					// message, passed to onError and later to onEnd, even though no exception was
					// thrown.
					BaiduLogUtil.i(TAG, "last error");
					endErrorCode = resultBean.getErrorCode();
					endErrorMsg = resultBean.getErrorMessage();
					this.mPimTaskListener.onError(resultBean.getErrorCode(), resultBean.getErrorMessage());
				}
			} catch (MessageException e) {
				endErrorCode = e.getErrorCode();
				endErrorMsg = e.getErrorMessage();
				this.mRunning = false;
				switch (e.getErrorCode()) {
				case 39303:
					this.mPimTaskListener.onCancel("canceled");
					break;
				default:

					this.mPimTaskListener.onError(e.getErrorCode(), e.getErrorMessage());
					break;
				}

			} catch (Throwable e) {
				this.mRunning = false;
				// Anything else, including runtime exceptions, is reported as code -1 with the
				// throwable's text.
				BaiduLogUtil.printException(e);
				this.mPimTaskListener.onError(-1, "unknow error:" + e.toString());
				endErrorCode = -1;
				endErrorMsg = "unknow error:" + e.toString();
			}
		} finally {

			// 释放缓存的资源
			ContactHelper.destroy();
			// MsgMD5Cache.destory may delete the MD5 database when it holds over 100000 rows, and
			// it resets the cache singleton.
			MsgMD5Cache.getInstance().destory();

			mPimTaskListener.onEnd(getEndBean(endErrorCode, endErrorMsg, ""));
			mutexLock.releaseLocalLock();
		}
	}

	protected void setCurrentCount(long currentCount) {
		this.mBean.setCurrentCount(currentCount);
	}

	protected void setCurrentStep(IStep firstStep) {
		this.mCurrentStep = firstStep;
	}

	protected void setTotalCount(long totalCount) {
		this.mBean.setTotalCount(totalCount);
	}

	public void start() {
		// A second start while mRunning is true does nothing; run clears the flag when processing
		// ends or fails.
		if (mRunning == false) {
			mRunning = true;
			Thread th = new Thread(this);

			th.start();
		}
	}

	protected void updateProgress(long current, long total) {
		mBean.setCurrentCount(current);
		this.mPimTaskListener.onProgress(mBean);
	}

}
