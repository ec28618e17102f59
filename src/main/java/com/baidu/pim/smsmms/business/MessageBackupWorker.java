/*
 * Backs up SMS and MMS messages to the server in steps. prepareSteps loads the cache of MD5s
 * already backed up and the saved progress, counts the messages, picks the first step and builds
 * the progress bars. The SMS step posts up to 100 messages per request as a JSON list, while the
 * MMS step posts each message in its own multipart request. Every post goes through doPostMsg,
 * which reads mlmidToMd5Map, the batch in flight, to credit successes and failures to resultBean
 * and to save progress after a fully successful post. The map is cleared after each post.
 */
package com.baidu.pim.smsmms.business;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.commoncontact.tool.ContactHelper;
import com.baidu.common.tool.progress.Progress;
import com.baidu.common.tool.progress.ProgressManager;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimConfig;
import com.baidu.pim.PimEndBean;
import com.baidu.pim.PimMessageEndBean;
import com.baidu.pim.PimProgressBean;
import com.baidu.pim.smsmms.MessageException;
import com.baidu.pim.smsmms.bean.MsgResponseBean;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.pim.smsmms.dao.MessageEnumeration;
import com.baidu.pim.smsmms.net.MsgBackupNetTask;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBackupWorker extends MessageWorker {
  private static final String tag = "MessageBackupWorker";

  /**
   * These are the private preferences file and its keys for resume progress: for each type, the
   * last posted id, the max id and the MD5 of the last posted message.
   */
  private static final String PREF_MSG_PROGRESS = "msg_backup_record";
  private static final String PROGRESS_CURRENT_SMS_ID = "msg_backup_sms_id";
  private static final String PROGRESS_CURRENT_MMS_ID = "msg_backup_mms_id";
  private static final String PROGRESS_MAX_SMS_ID = "msg_backup_max_sms_id";
  private static final String PROGRESS_MAX_MMS_ID = "msg_backup_max_mms_id";
  private static final String PROGRESS_LAST_SMS_MD5 = "msg_backup_sms_md5";
  private static final String PROGRESS_LAST_MMS_MD5 = "msg_backup_mms_md5";
  
  /**
   * This is the number of SMS JSON objects gathered before a batch is posted.
   */
  private static final int SMS_LIMIT = 100;
  /**
   * These are the progress indices passed to getProgress, matching positions 0 and 1 in the
   * markers array built by prepareSteps.
   */
  public static final int STEP_SMS_BUP = 0;
  public static final int STEP_MMS_BUP = 1;
  /**
   * A failed post, other than one with code 39304, increments mRetryCount. doPostMsg throws once
   * the count reaches this value, and any successful post resets it to 0.
   */
  private static final int MIN_RETRY_TIME = 2; // 至少尝试2次

  /**
   * Maps each local message id, as a decimal string, to its MD5 for the batch being posted. The
   * record methods read it to decide what counts as success or failure, so it must be filled
   * before the post and cleared after it.
   */
  private HashMap<String, String> mlmidToMd5Map = new HashMap<>();
  /**
   * Holds the sum of posted entity lengths within one step. It is logged and reset in each step's
   * finally block.
   */
  private long totalContentLength = 0;
  /**
   * When true, counting and enumeration start one past the saved id instead of at 0.
   */
  private boolean mFromLastSmsID = false;
  private boolean mFromLastMmsID = false;
  
  public MessageBackupWorker(IPimTaskListener lis, PimConfig cfg) {
    super(lis, cfg);
  }
  
  /**
   * Wraps the array as {"list": [...]} and adds it as a UTF-8 form part named "param". A
   * JSONException is only logged, and the part is then added without "list". An encoding exception
   * is also logged, and no part is added.
   */
  private void applyEntity(MultipartEntity entity, JSONArray arr) {
    JSONObject root = new JSONObject();
    try {
      root.put("list", arr);
    } catch (JSONException e) {
      BaiduLogUtil.printException(e);
    }
    try {
      StringBody sb = new StringBody(root.toString(), Charset.forName("UTF-8"));
      FormBodyPart fbp = new FormBodyPart("param", sb);
      entity.addPart(fbp);
      try {
      	BaiduLogUtil.d(tag, root.toString());
      } catch (UnsupportedOperationException uoe){
      	BaiduLogUtil.printException(uoe);
      }
    } catch (UnsupportedEncodingException e) {
      BaiduLogUtil.printException(e);
    }
  }
  
  /**
   * Posts one batch and sorts out the result. An HTTP 200 with error code 0 marks every message in
   * the batch as a success and saves progress. Code 39304 marks every message as failed and throws
   * at once. Any other failure is credited per item when the response carries a MsgResponseBean
   * list, and otherwise marks the whole batch as failed; it throws only when the retry count
   * reaches MIN_RETRY_TIME.
   */
  private void doPostMsg(MultipartEntity entity, String type) throws MessageException {
    //完成一次post
    //数据长度加入
    if (entity != null) {
      totalContentLength += entity.getContentLength();
      BaiduLogUtil.i(tag, "Post Message data."
              + "Content length:" + entity.getContentLength());
    }
    // performPost stores the task under lock, so cancelNetTask can abort it from another thread
    // while this call blocks.
    NetTaskResponse response = performPost(entity, type);
    int httpCode = response.getHttpCode();
    int errorCode = response.getErrorCode();
    String errorMsg = response.getErrorMsg();

    BaiduLogUtil.i(tag, "Post Message data."
            + " HTTP code:" + httpCode
            + " errorCode:" + errorCode
            + " errorMsg:" + errorMsg);
    // These values are overwritten on every post, so resultBean keeps only the latest response's
    // code and message.
    resultBean.setErrorCode(errorCode);
    resultBean.setErrorMsg(errorMsg);
    // error handling
    if (200 == httpCode && errorCode == 0) {
      // 成功
      recordSuccess(type);
      mRetryCount = 0;
    } else {
      if (39304 == errorCode) {
        //不管errorData存不存在，全部标记为失败并抛出
        recordFail(type);
        throw new MessageException(errorCode, response.getErrorMsg());
      } else {
        // For example, a first failed post sets the count to 1, records the failures and lets the
        // step go on to the next batch. A second consecutive failure sets it to 2 and throws,
        // while a success in between would have reset it to 0.
        mRetryCount++;
        Object errData = response.getData();
        if (null != errData) {
          if (errData instanceof ArrayList) {
            ArrayList<MsgResponseBean> errList = (ArrayList<MsgResponseBean>) errData;
            generateSucAndFail(errList, type);
          } else {
            recordFail(type);
          }
        } else {
          recordFail(type);
        }
        if (mRetryCount >= MIN_RETRY_TIME) {
          throw new MessageException(errorCode, response.getErrorMsg());
        }
      }
    }
    // This is reached only when nothing was thrown. The finished task is cleared under the same
    // lock used by cancelNetTask, and then cancellation is checked before the step continues.
    synchronized (lock) {
      mCurBackupNetTask = null;
    }
    checkCancel();
  }

  /**
   * An entry counts as a success only when its trimmed gmid and lmid are both non-empty and its
   * own error code is 0. Successes are mapped back to MD5s, which are saved to the MD5 cache,
   * while failures go to resultBean as returned. An empty list marks the whole batch as failed.
   */
  private void generateSucAndFail(ArrayList<MsgResponseBean> data, String type) {
    int size = data.size();
    BaiduLogUtil.i(tag, "doPostMsg size:" + size);
    if (size > 0) {
      ArrayList<String> allSuc = new ArrayList<>();
      ArrayList<MsgResponseBean> allFail = new ArrayList<>();
      for (int i = 0; i < size; i++) {
        MsgResponseBean responseBean = data.get(i);
        String gmid = responseBean.getGmid().trim();
        String lmid = responseBean.getLmid().trim();
        int errorCode = responseBean.getErrorCode();
        if (gmid.length() > 0 && errorCode == 0 && lmid.length() > 0) {
          // success
          String md5 = mlmidToMd5Map.get(lmid);
          BaiduLogUtil.i(tag, "doPostMsg suc md5:" + md5);
          // An lmid that is not in the current batch has no MD5, so it is counted neither as a
          // success nor as a failure.
          if (null != md5) {
            allSuc.add(md5);
          }
        } else {
          // fail
          BaiduLogUtil.i(tag, "doPostMsg fail md5:" + responseBean.getLmid());
          allFail.add(responseBean);
        }
      }
      // 按照类型将数据标记为成功或失败
      BaiduLogUtil.i(tag, "doPostMsg size:" + type + " "  + allSuc.size() + " " + allFail.size());
      MsgMD5Cache.getInstance().saveMd5ListToDB(allSuc);
      resultBean.addMsgCount(type, allSuc.size(), allFail);
    } else {
      // fail
      recordFail(type);
    }
  }

  /**
   * When resuming, this returns one past the last posted id, and otherwise 0. For example, a saved
   * id of 57 starts the range at 58.
   */
  private long getMmsBackupId() {
    return mFromLastMmsID ? (mCurrentMmsId + 1) : 0;
  }

  private long getSmsBackupId() {
    return mFromLastSmsID ? (mCurrentSmsId + 1) : 0;
  }

  /**
   * Ids default to -1 and MD5s to null when nothing was saved. This overwrites the current fields,
   * so it must run before the backup start ids are derived.
   */
  private void loadProgress() {
    SharedPreferences pref = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext().
            getSharedPreferences(PREF_MSG_PROGRESS, Context.MODE_PRIVATE);
    mCurrentSmsId = pref.getLong(PROGRESS_CURRENT_SMS_ID, -1);
    mCurrentMmsId = pref.getLong(PROGRESS_CURRENT_MMS_ID, -1);
    mMaxSmsId = pref.getLong(PROGRESS_MAX_SMS_ID, -1);
    mMaxMmsId = pref.getLong(PROGRESS_MAX_MMS_ID, -1);
    mLastSmsMd5 = pref.getString(PROGRESS_LAST_SMS_MD5, null);
    mLastMmsMd5 = pref.getString(PROGRESS_LAST_MMS_MD5, null);
    BaiduLogUtil.i(PREF_MSG_PROGRESS, "loaded lastSmsId:" + mCurrentSmsId + ", MD5:" + mLastSmsMd5);
    BaiduLogUtil.i(PREF_MSG_PROGRESS, "loaded lastMmsId:" + mCurrentMmsId + ", MD5:" + mLastMmsMd5);
  }

  /**
   * The task is replaced under lock, but it is sent outside the lock, so cancelNetTask can acquire
   * the lock while the request is blocking.
   */
  private NetTaskResponse performPost(MultipartEntity entity, String type) {
    synchronized (lock) {
      mCurBackupNetTask = new MsgBackupNetTask(entity, type, mDeviceId);
    }
    return NetTaskClient.getInstance().sendSyncNetTask(mCurBackupNetTask);
  }

  /**
   * 将所有数据标记为失败
   */
  private void recordFail(String type) {
    // Each local id in the current batch becomes a MsgResponseBean built with error code 39306,
    // and the whole list is credited as failures with zero successes.
    ArrayList<MsgResponseBean> failList = new ArrayList<MsgResponseBean>();
    for (String lmid : mlmidToMd5Map.keySet()) {
    	MsgResponseBean bean = new MsgResponseBean(39306, "", lmid, "");
      failList.add(bean);
    }
    BaiduLogUtil.i(tag, "recordFail size:" + type +"  "+ failList.size());
    resultBean.addMsgCount(type, 0, failList);
  }

  /**
   * 将全部数据标记为成功
   */
  private void recordSuccess(String type) {
    // 记录此次执行成功备份的最大ID
    saveProgress();
    // 更新成功条数
    ArrayList<String> tmpList = new ArrayList<String>();
    // Every MD5 in the batch is added to the cache, so increment mode will skip these messages
    // next time. The success count credited equals the batch size.
    for(String md5 : mlmidToMd5Map.values()) {
      tmpList.add(md5);
    }
    BaiduLogUtil.i(tag, "recordSuccess size:" + type +" "+ tmpList.size());
    MsgMD5Cache.getInstance().saveMd5ListToDB(tmpList);
    resultBean.addMsgCount(type, tmpList.size(), new ArrayList<MsgResponseBean>());
  }

  /**
   * Writes all six values in one commit, storing null MD5s as empty strings, so a later load
   * returns "" rather than null. It is called only after a fully successful post, with the ids set
   * to that batch's last message.
   */
  private void saveProgress() {
    SharedPreferences pref = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext().
            getSharedPreferences(PREF_MSG_PROGRESS, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putLong(PROGRESS_CURRENT_SMS_ID, mCurrentSmsId);
    editor.putLong(PROGRESS_CURRENT_MMS_ID, mCurrentMmsId);
    editor.putLong(PROGRESS_MAX_SMS_ID, mMaxSmsId);
    editor.putLong(PROGRESS_MAX_MMS_ID, mMaxMmsId);
    editor.putString(PROGRESS_LAST_SMS_MD5, mLastSmsMd5 == null ? "" : mLastSmsMd5);
    editor.putString(PROGRESS_LAST_MMS_MD5, mLastMmsMd5 == null ? "" : mLastMmsMd5);
    editor.commit();
    BaiduLogUtil.i(PREF_MSG_PROGRESS, "Saved lastSmsId:" + mCurrentSmsId + ", MD5:" + mLastSmsMd5);
    BaiduLogUtil.i(PREF_MSG_PROGRESS, "Saved lastMmsId:" + mCurrentMmsId + ", MD5:" + mLastMmsMd5);
  }

  /**
   * The SMS step enumerates messages in the id range and skips those already cached in increment
   * mode and those without JSON. It posts full batches of SMS_LIMIT and then any final partial
   * batch.
   */
  private IStep mSMSStep = new IStep() {
    IStep mNextStep = null;
    private int mSMSCount = 0;

    public int getDataCount() {
      // The count is computed once and cached. A real count of 0 is recomputed on every call.
      if (mSMSCount == 0) {
      	mSMSCount = ModuleManager.getInstance().newModule(IMessage.class).getMessageCount(IMessage.MsgType.TypeSMS,
                getSmsBackupId(), mMaxSmsId);
      }
      return mSMSCount;
    }

    @Override
    public void processStep() throws MessageException {
      // step1 iterate all sms
    	mlmidToMd5Map.clear();
      long iterateTime = System.currentTimeMillis();
      Progress progress = getProgress(STEP_SMS_BUP);
      MessageEnumeration enumMessage = null;
      try {
      	enumMessage = ModuleManager.getInstance().newModule(IMessage.class).enumMessage(IMessage.MsgType.TypeSMS,
                getSmsBackupId(), mMaxSmsId);
        if (enumMessage != null) {
          IMessage.IMessageData data = null;
          IMessage.IMessageData lastData = null;
          JSONArray array = new JSONArray();
          MultipartEntity entity = new MultipartEntity();
          int size = 0;
          while (enumMessage.hasMoreElements()) {
            data = enumMessage.nextElement();
            if (data != null) {
              lastData = data;
              String md5 = data.getMD5();
              // In increment mode, a message whose MD5 is already cached is left out of the batch
              // but still advances progress by one.
              if (mConfig.getMsgBackupMode() == PimConfig.MessageBackupMode.MessageBackupMode_Increment
                      && MsgMD5Cache.getInstance().contain(md5)) {
                BaiduLogUtil.d(tag, "has backup Md5:" + md5);
                progress.increaseProgress();
                continue;
              }
              String lmid = String.valueOf(data.getId());
              mlmidToMd5Map.put(lmid, md5);
              // Checking for cancellation for each message lets a cancel stop the loop before the
              // contact lookup and the next post.
              checkCancel();
              data.setName(ContactHelper.getDisplayNameByPhoneNum(data.getAddress()));
              JSONObject json = data.getJSON();
              // A message without JSON is removed from the batch map, so it is later marked
              // neither as a success nor as a failure.
              if (json == null) {
                mlmidToMd5Map.remove(lmid);
                progress.increaseProgress();
                continue;
              }
              array.put(json);
              size += 1;
              // For a full batch, the id and MD5 are set to this message before posting, because a
              // successful post saves them. For example, with 250 sendable SMS, posts go out at
              // 100 and at 200, and the last 50 are posted after the loop.
              if (size >= SMS_LIMIT) {
                checkCancel();
                applyEntity(entity, array);
                mCurrentSmsId = data.getId();
                mLastSmsMd5 = data.getMD5();
                doPostMsg(entity, "sms");
                array = new JSONArray();
                entity = new MultipartEntity();
                size = 0;
                mlmidToMd5Map.clear();
                progress.increaseProgress(SMS_LIMIT);
              }
            }
          }
          // lastData is the last non-null element enumerated, and it is set before the skip
          // checks, so it can be a message that was left out of the batch.
          if (size > 0) {
            checkCancel();
            mCurrentSmsId = lastData.getId();
            mLastSmsMd5 = lastData.getMD5();
            applyEntity(entity, array);
            doPostMsg(entity, "sms");
            mlmidToMd5Map.clear();
            progress.increaseProgress(size);
          }
        }
      } finally {
        // Runs even when a post throws: it closes the enumeration and resets the byte total, so
        // the next step starts counting at 0.
        if (enumMessage != null) {
          enumMessage.close();
        }
        long time = System.currentTimeMillis() - iterateTime;
        BaiduLogUtil.i(tag, "Post Message data. Total Content length:" + totalContentLength
                + " total time:" + time);
        totalContentLength = 0;
      }
    }

    @Override
    public IStep nextStep() {
      return mNextStep;
    }

    @Override
    public void setNext(IStep next) {
      mNextStep = next;
    }

    @Override
    public void onCancel() {
      cancelNetTask();
    }

		@Override
    public String getName() {
	  return "sms";
    }
  };

  /**
   * The MMS step builds a separate multipart entity for each message and posts it alone, so the
   * batch map holds one entry at a time.
   */
  private IStep mMMSStep = new IStep() {
    private int mMMSCount = 0;

    public int getDataCount() {
      if (mMMSCount == 0) {
        mMMSCount = ModuleManager.getInstance().newModule(IMessage.class).getMessageCount(IMessage.MsgType.TypeMMS,
                getMmsBackupId(), mMaxMmsId);
      }
      return mMMSCount;
    }

    @Override
    public void processStep() throws MessageException {
      // step1 iterate all mms
      mlmidToMd5Map.clear();
      long iterateTime = System.currentTimeMillis();
      Progress progress = getProgress(STEP_MMS_BUP);
      MessageEnumeration enumMessage = null;
      try {
      	enumMessage = ModuleManager.getInstance().newModule(IMessage.class).enumMessage(IMessage.MsgType.TypeMMS,
                getMmsBackupId(), mMaxMmsId);
        if (enumMessage != null) {
          while (enumMessage.hasMoreElements()) {
            IMessage.IMessageData data = enumMessage.nextElement();
            if (data != null) {
              String md5 = data.getMD5();
              if (mConfig.getMsgBackupMode() == PimConfig.MessageBackupMode.MessageBackupMode_Increment
                      && MsgMD5Cache.getInstance().contain(md5)) {
                BaiduLogUtil.d(tag, "has backup Md5:" + md5);
                progress.increaseProgress();
                continue;
              }
              String lmid = String.valueOf(data.getId());
              mlmidToMd5Map.put(lmid, md5);
              data.setName(ContactHelper.getDisplayNameByPhoneNum(data.getAddress()));
              MultipartEntity entity = new MultipartEntity();
              data.applyEntity(entity);
              checkCancel();
              mCurrentMmsId = data.getId();
              mLastMmsMd5 = data.getMD5();
              doPostMsg(entity, "mms");
              mlmidToMd5Map.clear();
            }
            // Every enumerated element advances progress once, including null ones. Skipped
            // messages advance it earlier and then continue, so they are not counted twice.
            progress.increaseProgress();
          }

        }
      } finally {
        if (enumMessage != null) {
          enumMessage.close();
        }
        long time = System.currentTimeMillis() - iterateTime;
        BaiduLogUtil.i(tag, "Post Message data. Total Content length:" + totalContentLength
                + " total time:" + time);
        totalContentLength = 0;
      }
    }

    @Override
    public IStep nextStep() {
      // Always returns null, so the MMS step ends the chain whenever it runs.
      return null;
    }

    @Override
    public void setNext(IStep next) {
    }

    @Override
    public void onCancel() {
      cancelNetTask();
    }

    @Override
    public String getName() {
    	return "mms";
    }
  };

  /**
   * Both steps' onCancel methods call this to abort the request in flight, if there is one. The
   * lock pairs with the set in performPost and the clear in doPostMsg.
   */
  public void cancelNetTask() {
    synchronized (lock) {
      if (mCurBackupNetTask != null) {
        NetTaskClient.getInstance().cancelNetTask(mCurBackupNetTask);
      }
    }
  }

  private boolean checkLastRecord(IMessage.MsgType type, long id, String md5) {
    return false;
  }

  /**
   * Attaches resultBean, so the end result carries the success counts and failures for each type.
   */
  @Override
  protected PimEndBean getEndBean(int errorCode, String errorMsg, String id) {
    return new PimMessageEndBean(errorCode, errorMsg, id, resultBean);
  }
  /**
   * Must run before any step: it loads the MD5 cache used for skipping, then the saved progress,
   * then counts messages and picks the first step. Finally it builds the ProgressManager from
   * markers, which list the step indices in use, and totals, which hold their item counts.
   */
  @Override
  protected void prepareSteps() throws MessageException {
    IStep firstStep = null;
    checkCancel();
    // 加载数据库
    MsgMD5Cache.getInstance().loadMd5listFromDB();
    loadProgress();
    // 增量备份时，设置是否当前备份ID操作
    mFromLastSmsID = checkLastRecord(IMessage.MsgType.TypeSMS, mCurrentSmsId, mLastSmsMd5);
    mFromLastMmsID = checkLastRecord(IMessage.MsgType.TypeMMS, mCurrentMmsId, mLastMmsMd5);
    long startCount = System.currentTimeMillis();
    long smsCount = 0;
    long mmsCount = 0;
    // 进度管理
    int[] markers = new int[] {0, 1};// 提供了2种数据的进度信息
    // These defaults, markers {0,1} with totals {100}, remain only when the message type matches
    // no case below.
    int[] totals = new int[] {100};// 总进度初始化为100
    // 每一步都要初始化一下本步骤的总条数(mSMSCount、mMMSCount)，这样才方便控制进度条的生成
    switch (mConfig.getMessageType()) {
        case MessageType_SMS:
          firstStep = mSMSStep;
          setCurrentStep(firstStep);
          smsCount = firstStep.getDataCount();
          markers = new int[] {0};
          totals = new int[] {(int) smsCount};
          BaiduLogUtil.d(tag, "smsCount=" + smsCount);
          break;
        case MessageType_MMS:
          firstStep = mMMSStep;
          setCurrentStep(firstStep);
          mmsCount = firstStep.getDataCount();
          totals = new int[] {(int) mmsCount};
          BaiduLogUtil.d(tag, "mmsCount=" + mmsCount);
          markers = new int[] {1};
          break;
        case MessageType_SMSAndMMS:
          smsCount = mSMSStep.getDataCount();
          mmsCount = mMMSStep.getDataCount();
          BaiduLogUtil.d(tag, "smsCount=" + smsCount);
          BaiduLogUtil.d(tag, "mmsCount=" + mmsCount);
          // In combined mode the counts decide the steps. If there is no SMS, only the MMS step
          // runs, with marker 1. If both types exist, the SMS step is chained to the MMS step with
          // totals {sms, mms}. If there is no MMS, only the SMS step runs, even when smsCount is
          // 0. For example, 30 SMS and 5 MMS give totals {30, 5}.
          if (mmsCount > 0) {
            if (smsCount == 0) {
              firstStep = mMMSStep;
              markers = new int[] {1};
              totals = new int[] {(int) mmsCount};
              setCurrentStep(firstStep);
            } else {
              firstStep = mSMSStep;
              totals = new int[] {(int) smsCount, (int) mmsCount};
              setCurrentStep(firstStep);
              mSMSStep.setNext(mMMSStep);
            }
          } else {
            // SMS ONLY
            firstStep = mSMSStep;
            markers = new int[] {0};
            totals = new int[] {(int) smsCount};
            setCurrentStep(firstStep);
          }
          break;
        default:
          break;
    }

    // 进度管理
    mProgressManager = new ProgressManager(mBean, mPimTaskListener, markers, totals);
    // The worker's total count is taken from the manager's total across all markers.
    setTotalCount(mProgressManager.getTotalProgress());
    long endCount = System.currentTimeMillis();
    BaiduLogUtil.d(tag,
            "count(" + (smsCount + mmsCount) + ") messages time used:" + (endCount - startCount));
    // 进度管理2，设置各step的max值
    switch (mConfig.getMessageType()) {
      // Step maxima are set only after the ProgressManager is built. In combined mode, a step with
      // a count of zero gets no max.
      case MessageType_SMS:
        getProgress(STEP_SMS_BUP).setMax(smsCount);
        break;
      case MessageType_MMS:
        getProgress(STEP_MMS_BUP).setMax(mmsCount);
        break;
      case MessageType_SMSAndMMS:
        if (smsCount > 0) {
          getProgress(STEP_SMS_BUP).setMax(smsCount);
        }
        if (mmsCount > 0) {
          getProgress(STEP_MMS_BUP).setMax(mmsCount);
        }
        break;
      default:
        break;
    }
    mProgressManager.setStage(PimProgressBean.Stage.DOING);
  }
}
