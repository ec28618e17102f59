/*
 * Restores a mixed JSON list of SMS and MMS messages by delegating to the SMS and MMS restore
 * steps it is given. recoverMessage turns each entry into a data bean according to its "type"
 * field, gathers consecutive entries of one kind, and passes each run to the matching step's
 * saveMessages with the worker's STEP_MSG_DOW progress.
 */
package com.baidu.pim.smsmms.business;

import android.content.Context;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.common.tool.progress.Progress;
import com.baidu.pim.PimConfig;
import com.baidu.pim.smsmms.bean.mms.MMSDataBean;
import com.baidu.pim.smsmms.bean.sms.SMSDataBean;
import com.baidu.pim.smsmms.business.mms.RestoreMMSStep;
import com.baidu.pim.smsmms.business.sms.RestoreSMSStep;
import com.baidu.commoncontact.cfg.IConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestoreAllStep extends RestoreStepBase {
	private RestoreSMSStep mSMSHandler;
	private RestoreMMSStep mMMSHandler;
	private static final String tag = "RestoreAllStep";
	public RestoreAllStep(PimConfig config, MessageRestoreWorker worker,String deviceID, RestoreSMSStep smsHandler,
			RestoreMMSStep mmsHandler) {
		super(config, IMessage.MsgType.TypeAll, worker, deviceID);
		this.mMMSHandler = mmsHandler;
		this.mSMSHandler = smsHandler;
	}

	/**
	 * Maps "sms" and "mms" to their types; any other or missing value gives TypeAll, which
	 * recoverMessage skips.
	 */
	private static IMessage.MsgType getType(JSONObject jsonObject) {
		IMessage.MsgType result = IMessage.MsgType.TypeAll;
		String type = jsonObject.optString("type");
		if ("sms".equals(type)) {
			result = IMessage.MsgType.TypeSMS;
		} else if ("mms".equals(type)) {
			result = IMessage.MsgType.TypeMMS;
		}
		return result;
	}

	@Override
	public int getDataCount() {
		// The sum is cached in mMessageCount, but a total of 0 is recomputed on every call.
		if (mMessageCount == 0) {
			mMessageCount += mMMSHandler.getDataCount();
			mMessageCount += mSMSHandler.getDataCount();
		}
		return mMessageCount;
	}

	/**
	 * Cancellation is picked up by recoverMessage polling the worker's mCancel instead.
	 */
	@Override
	public void onCancel() {
	}

	@Override
	protected boolean recoverMessage(JSONArray messages) {
		try {
			Progress progress = mWorker.getProgress(MessageRestoreWorker.STEP_MSG_DOW);
			Context context = ModuleManager.getInstance()
					.newModule(IConfig.class).getApplicationContext();
			ArrayList<IMessage.IMessageData> msgList = new ArrayList<IMessage.IMessageData>();
			IMessage.MsgType lastType = IMessage.MsgType.TypeAll;
			IMessage.MsgType curType = IMessage.MsgType.TypeAll;
			int length = messages.length();
			for (int i = 0; i < length; i++) {
				JSONObject jsonObject = messages.getJSONObject(i);
				if (null != jsonObject) {
					curType = getType(jsonObject);
					if (curType == IMessage.MsgType.TypeAll) {
						continue;
					}

					// A type change flushes the collected run: for sms, sms, mms, sms the first
					// two are saved when the mms entry is reached, the mms one at the last sms,
					// and the final sms after the loop.
					if (curType != lastType && msgList.size() > 0) {
						BaiduLogUtil.d(tag, "saving Message:" + (i + 1) + "/" + length);
						switch (lastType) {
						case TypeSMS:
							mSMSHandler.saveMessages(msgList, progress);
							break;
						case TypeMMS:
							mMMSHandler.saveMessages(msgList, progress);
							break;
						default:
							break;
						}
						// 取消后立即停止恢复
						msgList.clear();
						// Cancel is checked only after a flush; the list was just cleared, so the
						// final flush below saves nothing and the remaining entries are left
						// unrestored.
						if (mWorker.mCancel) {
							BaiduLogUtil.d(tag, "canceled--------");
							break;
						}
					}

					IMessage.IMessageData msgBean = null;
					switch (curType) {
					case TypeSMS:
						msgBean = new SMSDataBean(context, jsonObject);
						break;
					case TypeMMS:
						msgBean = new MMSDataBean(jsonObject);
						break;
					default:
						break;
					}
					if (null != msgBean) {
						msgList.add(msgBean);
					}
					lastType = curType;
				}
				
			}

			if (msgList.size() > 0) {
				switch (lastType) {
				case TypeSMS:
					mSMSHandler.saveMessages(msgList, progress);
					break;
				case TypeMMS:
					mMMSHandler.saveMessages(msgList, progress);
					break;
				default:
					break;
				}
			}
		} catch (JSONException e) {
			// Parse or save failures are logged, runs already saved stay saved, and false is
			// returned on every path.
			BaiduLogUtil.printException(e);
		} catch (Exception ex) {
			BaiduLogUtil.printException(ex);
		}
		return false;
	}
}
