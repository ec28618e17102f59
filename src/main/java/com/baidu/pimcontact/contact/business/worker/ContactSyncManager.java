/*
 * Runs one contact sync as a table-driven state machine over processors, in three phases
 * (contacts, groups, members), each between a lock and an unlock processor. start() takes a
 * cross-process socket lock, runs performStart(), and always finishes in end(), which releases the
 * lock, stops the refresh thread and drops the singleton so the next getInstance() builds fresh
 * state. performStart() asks nextState() for each next processor, which picks the success, failed
 * or error edge of the matching table row and passes the previous processor's data on.
 * Cancellation is a static flag that processors poll through checkCancel(); an error or a cancel
 * also mutes progress reporting.
 */
package com.baidu.pimcontact.contact.business.worker;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.IPimTaskListener;
import com.baidu.pimcontact.contact.business.processor.EndProcessor;
import com.baidu.pimcontact.contact.business.processor.ErrorProcessor;
import com.baidu.pimcontact.contact.business.processor.IProcessor;
import com.baidu.pimcontact.contact.business.processor.LockProcessor;
import com.baidu.pimcontact.contact.business.processor.StartProcessor;
import com.baidu.pimcontact.contact.business.processor.UnlockProcessor;
import com.baidu.pimcontact.contact.business.processor.contact.AvatarUploadProcessor;
import com.baidu.pimcontact.contact.business.processor.contact.AvatarWriteProcessor;
import com.baidu.pimcontact.contact.business.processor.contact.FullMD5Processor;
import com.baidu.pimcontact.contact.business.processor.contact.OverrallMD5Processor;
import com.baidu.pimcontact.contact.business.processor.contact.RawContactDataProcessor;
import com.baidu.pimcontact.contact.business.processor.contact.RawContactMD5Processor;
import com.baidu.pimcontact.contact.business.processor.contact.RewriteLDBProcessor;
import com.baidu.pimcontact.contact.business.processor.contact.SOPProcessor;
import com.baidu.pimcontact.contact.business.processor.group.GroupFullMD5Processor;
import com.baidu.pimcontact.contact.business.processor.group.GroupOverrallMD5Processor;
import com.baidu.pimcontact.contact.business.processor.group.GroupRewriteLDBProcessor;
import com.baidu.pimcontact.contact.business.processor.group.GroupSOPProcessor;
import com.baidu.pimcontact.contact.business.processor.group.RawGroupDataProcessor;
import com.baidu.pimcontact.contact.business.processor.group.RawGroupMD5Processor;
import com.baidu.pimcontact.contact.business.processor.member.MemberFullMD5Processor;
import com.baidu.pimcontact.contact.business.processor.member.MemberOverrallMD5Processor;
import com.baidu.pimcontact.contact.business.processor.member.MemberRewriteLDBProcessor;
import com.baidu.pimcontact.contact.business.processor.member.MemberSOPProcessor;
import com.baidu.pimcontact.contact.business.processor.member.RawMemberDataProcessor;
import com.baidu.pimcontact.contact.business.processor.member.RawMemberMD5Processor;
import com.baidu.pimcontact.contact.business.socketlock.LocalSocketLock;
import com.baidu.pimcontact.contact.business.worker.exception.SyncCancelException;
import com.baidu.pimcontact.contact.business.worker.exception.SyncHttpException;
import com.baidu.pimcontact.contact.business.worker.exception.SyncWriteDBException;
import com.baidu.pimcontact.contact.business.worker.progress.ProgressManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContactSyncManager implements IManager {
	private static final String TAG = "ContactSyncManager";
	private static ContactSyncManager INSTANCE = null;

	/**
	 * Set by cancel() and consumed by checkCancel(), which clears it when throwing, so one cancel
	 * request raises at most one SyncCancelException.
	 */
	private static boolean mCancel = false;
	/**
	 * Unlike mCancel, stays true from cancel() until end(); while set, listenException() stays
	 * silent and progress updates are dropped.
	 */
	private static boolean mHasCancel = false;
	/**
	 * Last throwable caught from a processor; once non-null, progress updates are dropped, and it
	 * becomes the data handed to the error edge.
	 */
	private Throwable mException = null;
	private IPimTaskListener mListener = null;
	private LocalSocketLock mLock = null;
	private boolean mRunning = false;

	private SyncResults mResults = new SyncResults();
	/**
	 * Transition table filled by initState(); nextState() removes each row after following its
	 * success or failed edge, and end() clears the rest.
	 */
	private List<ProcessorStratge> mStateList = new ArrayList<ProcessorStratge>();
	private ProgressManager mProgressManager = new ProgressManager();
	private RefreshManager mRefreshManager = new RefreshManager();

	public static void checkCancel(String message) {
		checkCancel(message, false);
	}

	/**
	 * Processors call this at points where stopping is allowed; the flag is reset before throwing,
	 * so later checks in the same run pass unless cancel() is called again. With clearCursor set,
	 * the exception is marked through setClearCursor().
	 */
	public static void checkCancel(String message, boolean clearCursor) {
		if (mCancel) {
			mCancel = false;
			SyncCancelException e = new SyncCancelException(message);
			if (clearCursor) {
				e.setClearCursor();
			}
			throw e;
		}
	}

	/**
	 * After end() nulls INSTANCE, the next call builds a new manager, because the old one's table
	 * and results have been cleared.
	 */
	public static ContactSyncManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new ContactSyncManager();
		}
		return INSTANCE;
	}

	private ContactSyncManager() {
		// The lock name is fixed, so every process using this class contends for the same socket
		// name.
		mLock = new LocalSocketLock("com.baidu.xcloud.sdk.pim.contact.lock");
		initState();
	}

	/**
	 * Builds the transition table. Each phase runs lock, the overall MD5 step, full MD5, raw MD5,
	 * raw data, SOP and rewrite, then unlock; the contact phase adds avatar upload and avatar
	 * write. A false result from an overall MD5 step jumps straight to that phase's SOP step; for
	 * example overrallMD5 returning false goes to sop, skipping fullMD5 through avatarUpload.
	 * Avatar and SOP steps move on whatever result they return. Row order matters only for row 0,
	 * which must be contactLock because nextState(null) starts there.
	 */
	private void initState() {
		IProcessor contactLock = new LockProcessor();
		// The three lock processors each receive their own label through setData before they run.
		contactLock.setData("contacts");
		IProcessor overrallMD5 = new OverrallMD5Processor();
		IProcessor fullMD5 = new FullMD5Processor();
		IProcessor rawMD5 = new RawContactMD5Processor();
		IProcessor rawData = new RawContactDataProcessor();
		IProcessor avatarUpload = new AvatarUploadProcessor();
		IProcessor sop = new SOPProcessor();
		IProcessor avatarWrite = new AvatarWriteProcessor();
		IProcessor rewriteLDB = new RewriteLDBProcessor();
		IProcessor contactUnlock = new UnlockProcessor();
		IProcessor groupLock = new LockProcessor();
		groupLock.setData("contactgroup");
		IProcessor groupOverrallMD5 = new GroupOverrallMD5Processor();
		IProcessor groupFullMD5 = new GroupFullMD5Processor();
		IProcessor groupRawMD5 = new RawGroupMD5Processor();
		IProcessor groupRawData = new RawGroupDataProcessor();
		IProcessor groupSop = new GroupSOPProcessor();
		IProcessor groupRewriteLDB = new GroupRewriteLDBProcessor();
		IProcessor groupUnlock = new UnlockProcessor();
		IProcessor memberLock = new LockProcessor();
		memberLock.setData("contactmember");
		IProcessor memberOverrallMD5 = new MemberOverrallMD5Processor();
		IProcessor memberFullMD5 = new MemberFullMD5Processor();
		IProcessor memberRawMD5 = new RawMemberMD5Processor();
		IProcessor memberRawData = new RawMemberDataProcessor();
		IProcessor memberSop = new MemberSOPProcessor();
		IProcessor memberRewriteLDB = new MemberRewriteLDBProcessor();
		IProcessor memberUnlock = new UnlockProcessor();
		IProcessor error = new ErrorProcessor();
		new StartProcessor();
		IProcessor endProcessor = new EndProcessor();

		// First row: nextState(null) returns its curProcessor, so every run begins with the
		// contacts lock; a lock that fails goes to error.
		ProcessorStratge ps = new ProcessorStratge();
		ps.curProcessor = contactLock;
		ps.successProcessor = overrallMD5;
		ps.failedProcessor = error;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = overrallMD5;
		ps.successProcessor = fullMD5;
		ps.failedProcessor = sop;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = fullMD5;
		ps.successProcessor = rawMD5;
		ps.failedProcessor = error;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = rawMD5;
		ps.successProcessor = rawData;
		ps.failedProcessor = error;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = rawData;
		ps.successProcessor = avatarUpload;
		ps.failedProcessor = error;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = avatarUpload;
		ps.successProcessor = sop;
		ps.failedProcessor = sop;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = sop;
		ps.successProcessor = avatarWrite;
		ps.failedProcessor = avatarWrite;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = avatarWrite;
		ps.successProcessor = rewriteLDB;
		ps.failedProcessor = rewriteLDB;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = rewriteLDB;
		ps.successProcessor = contactUnlock;
		ps.failedProcessor = error;
		ps.errorProcessor = error;
		mStateList.add(ps);

		// An unlock that fails or throws ends the run through endProcessor, so the group and
		// member phases follow only a successful contact unlock.
		ps = new ProcessorStratge();
		ps.curProcessor = contactUnlock;
		ps.successProcessor = groupLock;
		ps.failedProcessor = endProcessor;
		ps.errorProcessor = endProcessor;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = groupLock;
		ps.successProcessor = groupOverrallMD5;
		ps.failedProcessor = error;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = groupOverrallMD5;
		ps.successProcessor = groupFullMD5;
		ps.failedProcessor = groupSop;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = groupFullMD5;
		ps.successProcessor = groupRawMD5;
		ps.failedProcessor = error;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = groupRawMD5;
		ps.successProcessor = groupRawData;
		ps.failedProcessor = error;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = groupRawData;
		ps.successProcessor = groupSop;
		ps.failedProcessor = error;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = groupSop;
		ps.successProcessor = groupRewriteLDB;
		ps.failedProcessor = groupRewriteLDB;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = groupRewriteLDB;
		ps.successProcessor = groupUnlock;
		ps.failedProcessor = error;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = groupUnlock;
		ps.successProcessor = memberLock;
		ps.failedProcessor = endProcessor;
		ps.errorProcessor = endProcessor;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = memberLock;
		ps.successProcessor = memberOverrallMD5;
		ps.failedProcessor = error;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = memberOverrallMD5;
		ps.successProcessor = memberFullMD5;
		ps.failedProcessor = memberSop;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = memberFullMD5;
		ps.successProcessor = memberRawMD5;
		ps.failedProcessor = error;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = memberRawMD5;
		ps.successProcessor = memberRawData;
		ps.failedProcessor = error;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = memberRawData;
		ps.successProcessor = memberSop;
		ps.failedProcessor = error;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = memberSop;
		ps.successProcessor = memberRewriteLDB;
		ps.failedProcessor = memberRewriteLDB;
		ps.errorProcessor = error;
		mStateList.add(ps);

		ps = new ProcessorStratge();
		ps.curProcessor = memberRewriteLDB;
		ps.successProcessor = memberUnlock;
		ps.failedProcessor = error;
		ps.errorProcessor = error;
		mStateList.add(ps);

		// Last phase: every outcome of the member unlock leads to endProcessor.
		ps = new ProcessorStratge();
		ps.curProcessor = memberUnlock;
		ps.successProcessor = endProcessor;
		ps.failedProcessor = endProcessor;
		ps.errorProcessor = endProcessor;
		mStateList.add(ps);

		// The error processor always continues to contactUnlock. Since rows are removed once
		// followed, this row serves one pass; a later pass through error, or an unlock whose row
		// is already gone, finds no row and ends the run.
		ps = new ProcessorStratge();
		ps.curProcessor = error;
		ps.successProcessor = contactUnlock;
		ps.failedProcessor = contactUnlock;
		ps.errorProcessor = contactUnlock;
		mStateList.add(ps);

	}

	/**
	 *发送回调消息
	 */
	private void listenException() {
		// Silent once a cancel was requested, so a SyncCancelException thrown after cancel()
		// reaches no onError. A SyncHttpException is given a default message when its own is null,
		// then reported with its code.
		if (mListener != null && !mHasCancel) {
			if (mException instanceof SyncHttpException) {
				SyncHttpException http = (SyncHttpException) mException;

				if (http.errorMessage == null) {
					http.errorMessage = "unknow error";
				}

				mListener.onError(http.errorCode, http.errorMessage);
			}

			// Write failures are reported with their own code and a fixed message.
			if (mException instanceof SyncWriteDBException) {
				SyncWriteDBException db = (SyncWriteDBException) mException;
				mListener.onError(db.errorCode, "write db error");
			}

			if (mException instanceof Exception) {
				mListener.onError(-1, "unknow error");
			}

			if (mException instanceof SyncCancelException) {
			}

		}

	}

	/**
	 * Looks up the processor that follows the given one; a null processor yields the first state.
	 */
	private IProcessor nextState(boolean success, boolean error,
			IProcessor processor) {
		// Rows are matched by identity. An error edge returns the row's errorProcessor with
		// mException as its data and keeps the row; a success or failed edge passes the finished
		// processor's getData() on and removes the row. Returns null when no row matches, which
		// ends performStart()'s loop.
		IProcessor p = null;

		if (processor != null) {
			for (Iterator<ProcessorStratge> it = mStateList.iterator(); it
					.hasNext();) {
				ProcessorStratge ps = it.next();
				if (ps.curProcessor == processor) {
					if (error) {
						p = ps.errorProcessor;
						// Relies on every row having an errorProcessor, which initState() sets on
						// each of them.
						p.setData(mException);
						return p;
					}

					if (success) {
						p = ps.successProcessor;
					} else {
						p = ps.failedProcessor;
					}
					if (p != null) {
						p.setData(processor.getData());
					}
					// Removing the followed row means each processor's success and failed edges
					// are used at most once per manager.
					it.remove();
					System.gc();
					return p;
				}
			}
		} else {
			p = mStateList.get(0).curProcessor;
			return p;
		}
		return null;
	}

	/**
	 * Loops until nextState() returns null. A throw from handle() is logged, stored, reported and
	 * sent down the error edge; otherwise getResult() chooses between the success and failed
	 * edges.
	 */
	private void performStart() {

		mRunning = true;
		mRefreshManager.start();
		if (mListener != null) {
			mListener.onStart();
		}
		IProcessor e = null;
		boolean result = false;
		boolean error = false;
		// e is null here, so this always yields the first row's processor, contactLock.
		e = nextState(e == null, error, e);
		while (e != null) {
			try {
				e.handle();
			} catch (Throwable t) {
				BaiduLogUtil.printException(t);
				mException = t;
				listenException();
				error = true;
				e = nextState(result, error, e);
				// Skips getResult() because the processor did not finish; result keeps its earlier
				// value, which nextState() ignores on the error edge.
				continue;
			}
			result = e.getResult();
			error = false;
			e = nextState(result, error, e);
		}
	}

	/**
	 * This and the progress setters below are dropped once a cancel was requested or any exception
	 * was recorded, so the listener sees no progress after either.
	 */
	public void addTask(int index, int total) {
		if (!mHasCancel && mException == null) {
			mProgressManager.addTask(index, total);
		}
	}

	@Override
	public void cancel() {
		// A cancel outside a run is reported as an error with code 0 rather than ignored.
		if (!mRunning) {
			if (mListener != null) {
				mListener.onError(0, "pim is not running");
			}
			return;
		} else {
			// Only sets flags; the running processors stop when they next call checkCancel().
			mCancel = true;
			mHasCancel = true;
			if (mListener != null) {
				mListener.onCancel("pim is canceling");
			}
		}
	}

	@Override
	public void end() {
		// Reached through start()'s finally. Reports results to the listener before anything is
		// released, then frees the socket lock, stops the refresh loop and clears all run state;
		// getResults() returns null afterwards, and INSTANCE is dropped so getInstance() makes a
		// new manager.
		BaiduLogUtil.i(TAG, "end");
		if (mListener != null) {
			mListener.onEnd(mResults);
			BaiduLogUtil.i(TAG, "server add update delete");
			BaiduLogUtil.i(TAG,
					mResults.Contact.server_add + " "
							+ mResults.Contact.server_update + " "
							+ mResults.Contact.server_delete);
			BaiduLogUtil.i(TAG,
					mResults.Group.server_add + " "
							+ mResults.Group.server_update + " "
							+ mResults.Group.server_delete);
			BaiduLogUtil.i(TAG,
					mResults.Member.server_add + " "
							+ mResults.Member.server_update + " "
							+ mResults.Member.server_delete);
			BaiduLogUtil.i(TAG, "client add update delete");
			BaiduLogUtil.i(TAG,
					mResults.Contact.client_add + " "
							+ mResults.Contact.client_update + " "
							+ mResults.Contact.client_delete);
			BaiduLogUtil.i(TAG,
					mResults.Group.client_add + " "
							+ mResults.Group.client_update + " "
							+ mResults.Group.client_delete);
			BaiduLogUtil.i(TAG,
					mResults.Member.client_add + " "
							+ mResults.Member.client_update + " "
							+ mResults.Member.client_delete);
			BaiduLogUtil.i(TAG, "active:" + mResults.active);
		}
		// Releases the socket taken in start(), letting another process or a later run lock it.
		mLock.unlock();
		mRefreshManager.finish();

		mStateList.clear();
		INSTANCE = null;
		mResults = null;
		mRunning = false;
		mCancel = false;
		mHasCancel = false;
		mException = null;
		mListener = null;
		mRefreshManager = null;

		System.gc();
	}

	public IPimTaskListener getListener() {
		return mListener;
	}

	public SyncResults getResults() {
		return mResults;
	}

	public boolean isRunning() {
		return mRunning;
	}

	/**
	 * Forces total progress to 100, under the same cancel and error gate.
	 */
	public void setTaskComplete() {
		if (!mHasCancel && mException == null) {
			mProgressManager.setTotalProgress(100f);
		}
	}

	public void setTaskProgress(int progress) {
		if (!mHasCancel && mException == null) {
			mProgressManager.setTaskProgress(progress);
		}
	}

	public void setTaskProgress(int index, int progress) {
		if (!mHasCancel && mException == null) {
			mProgressManager.setTaskProgress(index, progress);
		}
	}

	@Override
	public void start(IPimTaskListener listener) {
		{
			BaiduLogUtil.i(TAG, "start");
			// mRunning is checked first, so a second start in this process does not touch the
			// lock; a false from lock() means the socket name is bound elsewhere or binding
			// failed, and both cases report code 60003.
			if (mRunning || !mLock.lock()) {
				BaiduLogUtil.i(TAG, "mRunning:" + mRunning);
				if (listener != null) {
					listener.onError(60003, "PIM is running");
				}
				return;
			}

			mProgressManager.setPimTaskListener(listener);
			mListener = listener;

			// end() runs even if performStart() throws, so the lock and the refresh thread are
			// always released.
			try {
				performStart();
			} finally {
				end();
			}
		}
	}

	/**
	 * One row of the transition table: curProcessor is the key, and the other three are the next
	 * steps after a true result, a false result or a thrown exception.
	 */
	class ProcessorStratge {
		IProcessor curProcessor = null;
		IProcessor successProcessor = null;
		IProcessor failedProcessor = null;
		IProcessor errorProcessor = null;
	}
}
