/*
 * Restores one message kind (SMS, MMS or both) from a server in two phases. downloadSMSMMSurls
 * must run first: it enumerates the local messages, uploads their MD5 hashes as one multipart
 * file, and keeps the packet URLs the server returns in urls. processStep then fetches each URL,
 * hands the resulting JSON array to the subclass's recoverMessage, and advances the download
 * progress. Network failures are recorded by notifyError and surface through checkLongJump, which
 * also lets the worker cancel between steps. Steps are chained through setNext and nextStep.
 */
package com.baidu.pim.smsmms.business;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.common.tool.progress.Progress;
import com.baidu.pim.PimConfig;
import com.baidu.pim.smsmms.MessageException;
import com.baidu.pim.smsmms.bean.net.MsgUrlListBean;
import com.baidu.pim.smsmms.business.IMessage.IMessageData;
import com.baidu.pim.smsmms.business.IMessage.MsgType;
import com.baidu.pim.smsmms.dao.MessageEnumeration;
import com.baidu.pim.smsmms.net.MsgListDownloadNetTask;
import com.baidu.pim.smsmms.net.MsgUrlListDownloadNetTask;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONArray;

/**
 * process step of message restore.
 * 
 */
public abstract class RestoreStepBase implements IStep {
    private static final String TAG = "RestoreStepBase";
    private static final String tag = "RestoreStep";

    protected PimConfig mConfig;
    private MsgType mType;
    protected MessageRestoreWorker mWorker;
    protected IStep mNextStep;
    protected long totalContentLength = 0;
    /**
     * Last server error, passed to the worker's checkError on every checkLongJump; these defaults
     * stay until notifyError overwrites them.
     */
    protected int mLastErrorCode = 39304;
    protected String mLastErrorMessage = "network error.";
    protected String mDeviceId;
    /**
     * Packet URLs filled by downloadSMSMMSurls; while this is null, processStep downloads nothing.
     */
    protected ArrayList<String> urls = null;
    protected static final String TYPE_KEY = "type";
    /**
     * Cached local message count, where 0 means not yet queried; see getDataCount.
     */
    protected int mMessageCount;

    public RestoreStepBase(PimConfig config, MsgType type, MessageRestoreWorker worker, String deviceId) {
        mType = type;
        mWorker = worker;
        mDeviceId = deviceId;
        mConfig = config;
    }

    /**
     * download a message packet and recover the messages it contains.
     * 
     * @param url url to download.
     */
    private void downloadAndSave(String url) {
        MsgListDownloadNetTask msgListDownloadNetTask = new MsgListDownloadNetTask(url);

        BaiduLogUtil.d(TAG, "msgListDownloadNetTask-begin");
        NetTaskResponse response = NetTaskClient.getInstance().sendSyncNetTask(msgListDownloadNetTask);
        int httpCode = response.getHttpCode();
        int errorCode = response.getErrorCode();
        BaiduLogUtil.d(TAG, "msgListDownloadNetTask----  httpCode:" + httpCode + " errorCode:" + errorCode);
        // Any HTTP status from 200 to 300 inclusive with a zero error code counts as success, and
        // anything else is recorded as the last error. A success whose data is not a JSONArray is
        // skipped without recovering anything.
        if (httpCode >= 200 && httpCode <= 300 && errorCode == 0) {
            Object obj = response.getData();
            if (obj instanceof JSONArray) {
                JSONArray msgList = (JSONArray)obj;
                if (msgList != null && msgList.length() > 0) {
                    // Empty packets skip recoverMessage, and its boolean result is not used here.
                    recoverMessage(msgList);
                }
                int count = (null == msgList) ? 0 : msgList.length();
                // Adds the number of messages in the packet, which processStep later logs as the
                // total content length.
                totalContentLength += msgList.length();
                BaiduLogUtil.d(url, count + " " + getName() + " recovered.");
            }
        } else {
            notifyError(errorCode, response.getErrorMsg());
        }
    }

    /**
     * upload the local message hashes and get the urls of the message packets to download.
     * 
     * @return url list, empty on failure.
     */
    private ArrayList<String> getDownloadURL(byte[] dataArray) {
        String key = "file";
        String type = getName();
        String deviceId = "";

        // The device id is sent only in device restore mode; otherwise an empty id goes to the
        // server.
        if (mWorker.mConfig.getMsgRestoreMode() == PimConfig.MessageRestoreMode.MessageRestoreMode_Device) {
            deviceId = mDeviceId;
        }

        // getDownloadUrls passes null when no local message was counted, so an empty file part is
        // uploaded instead.
        if (dataArray == null) {
            dataArray = new byte[0];
        }

        ByteArrayBody byteArrayBody = new ByteArrayBody(dataArray, "_recover_tmp");
        FormBodyPart fbp = new FormBodyPart(key, byteArrayBody);

        MultipartEntity multipartEntity = new MultipartEntity();
        multipartEntity.addPart(fbp);

        try {
            BaiduLogUtil.d(tag, "dataArray.length=" + (dataArray != null ? dataArray.length : 0));
        } catch (UnsupportedOperationException e) {
            BaiduLogUtil.printException(e);
        }

        MsgUrlListDownloadNetTask msgListDownloadNetTask = new MsgUrlListDownloadNetTask(mConfig, type, deviceId,
                multipartEntity);
        BaiduLogUtil.d(TAG, "msgListDownloadNetTask-begin");
        NetTaskResponse response = NetTaskClient.getInstance().sendSyncNetTask(msgListDownloadNetTask);
        int httpCode = response.getHttpCode();
        int errorCode = response.getErrorCode();
        BaiduLogUtil.d(TAG, "msgListDownloadNetTask----  httpCode:" + httpCode + " errorCode:" + errorCode);
        if (httpCode >= 200 && httpCode <= 300 && errorCode == 0) {
            Object obj = response.getData();
            if (obj instanceof MsgUrlListBean) {
                MsgUrlListBean msgUrlListBean = (MsgUrlListBean) obj;
                Progress progress = null;
                // The server's total count becomes the max of progress slot 1 for SMS or 3 for
                // MMS, the same slots increaseProcessStep advances once per packet; other types
                // set no max.
                if (mType == MsgType.TypeSMS) {
                    progress = mWorker.getProgress(1);
                } else if (mType == MsgType.TypeMMS) {
                    progress = mWorker.getProgress(3);
                }
                if (progress != null) {
                    progress.setMax(msgUrlListBean.getTotalCnt());
                }
                return msgUrlListBean.getUrlList();
            }
        } else {
            notifyError(errorCode, response.getErrorMsg());
        }

        // Reached on failure, or when the data is not a MsgUrlListBean, so callers never get null
        // from this method.
        return new ArrayList<String>();
    }

    private void increaseProcessStep() {
        Progress progress = null;
        if (mType == MsgType.TypeSMS) {
            progress = mWorker.getProgress(1);
        } else if (mType == MsgType.TypeMMS) {
            progress = mWorker.getProgress(3);
        }

        if (progress != null) {
            progress.increaseProgress();
        }
    }

    /**
     * Records the error before notifying the worker, so the next checkLongJump can hand this code
     * and message to checkError.
     */
    private void notifyError(int code, String message) {
        this.mLastErrorCode = code;
        this.mLastErrorMessage = message;

        mWorker.notifyError();
    }

    /**
     * recover message.
     * 
     * @param msgList
     */
    protected abstract boolean recoverMessage(JSONArray msgList);

    protected void addErrorCount(int num) {
        mWorker.resultBean.addMsgCount(getName(), num, null);
    }

    protected void addSuccessCount(int num) {
        mWorker.resultBean.addMsgCount(getName(), num, null);
    }

    /**
     * Gives the worker a chance to cancel, and to act on the last recorded error, between network
     * steps; both calls may throw MessageException.
     */
    protected void checkLongJump() throws MessageException { 
        mWorker.checkCancel();
        mWorker.checkError(this.mLastErrorCode, this.mLastErrorMessage);
    }

    /**
     * Must run before processStep, because processStep downloads only the URLs stored here.
     */
    public void downloadSMSMMSurls() throws MessageException {

        urls = getUrls();

    }

    protected long getCurrentCount() {
        return mWorker.getCurrentCount();
    }

    @Override
    public int getDataCount() {
        // A zero count is queried again on each call, so only a nonzero count stays cached.
        if (mMessageCount == 0) {
            IMessage message = ModuleManager.getInstance().newModule(IMessage.class);
            mMessageCount = message.getMessageCount(mType, 0, 0);
        }
        return mMessageCount;
    }

    /**
     * currentCount is a local copy counted up per enumerated message; only whether it ends above
     * zero decides if hashes are sent.
     */
    protected ArrayList<String> getDownloadUrls(MessageWorker worker, long currentCount, long totalCount, int pkgSize)
            throws MessageException {
        final Progress mProgress;
        // Slots 0, 2 and 4 track the hash-collection phase for SMS, MMS and both types, with the
        // local count as max.
        if (mType == MsgType.TypeSMS) {
            mProgress = mWorker.getProgress(0);
        } else if (mType == MsgType.TypeMMS) {
            mProgress = mWorker.getProgress(2);
        } else if (mType == MsgType.TypeAll) {
            mProgress = mWorker.getProgress(4);
        } else {
            mProgress = null;
        }

        mProgress.setMax(getDataCount());

        ArrayList<String> downloadUrls = null;
        MessageEnumeration acs = null;

        try {
            acs = ModuleManager.getInstance().newModule(IMessage.class).enumMessage(mType, 0, 0);
            if (null != acs) {
                // pkgSize is only the initial buffer capacity. getUrls passes 16 bytes per
                // message, so 100 messages give 1600, one 16-byte MD5 each; the buffer grows if
                // more is written.
                ByteArrayOutputStream baos = new ByteArrayOutputStream(pkgSize);
                while (acs.hasMoreElements()) {
                    IMessageData msgData = acs.nextElement();
                    if (null != msgData) {
                        byte[] md5 = msgData.getCuttleMD5();
                        // Messages without a hash are still counted but add no bytes to the
                        // upload.
                        if (md5 != null) {
                            baos.write(md5);
                        }
                        currentCount++;
                    }
                }
                byte[] msgHashes = null;
                if (currentCount > 0) {
                    msgHashes = baos.toByteArray();
                }
                // Checks before and after the upload, so a cancel or error during enumeration or
                // the request stops the step before the URLs are used.
                checkLongJump();
                downloadUrls = getDownloadURL(msgHashes);
                checkLongJump();
                // Marks the collection phase complete by setting current to the full local count.
                mProgress.setCurrent(getDataCount());
            }
        } catch (IOException e) {
            BaiduLogUtil.printException(e);
        } finally {
            // The enumeration is closed even when the upload or a check throws.
            if (null != acs) {
                acs.close();
            }
        }
        // Null if the enumeration could not be opened or writing a hash failed.
        return downloadUrls;
    }

    @Override
    public String getName() {
        // Also sent to the server as the type and used as the result-count key; any type other
        // than SMS or MMS maps to mms_sms.
        return mType == MsgType.TypeSMS ? "sms" : mType == MsgType.TypeMMS ? "mms" : "mms_sms";
    }

    protected long getTotalCount() {
        return mWorker.getTotalCount();
    }

    protected ArrayList<String> getUrls() throws MessageException {
        // Shifting left by 4 multiplies the local message count by 16 to size the hash buffer.
        return getDownloadUrls(mWorker, getCurrentCount(), getTotalCount(), (getDataCount()) << 4);
    }

    @Override
    public IStep nextStep() {
        return mNextStep;
    }

    @Override
    public void processStep() throws MessageException {
        long startTime = System.currentTimeMillis();

        checkLongJump();
        if (urls != null) {
            int urlCnt = urls.size();
            BaiduLogUtil.d(tag, urlCnt + " Urls need download.");
            if (urlCnt > 0) {
                for (String url : urls) {
                    try {
                        BaiduLogUtil.d(tag, "Download Message pack from:" + url);
                        // A failing packet is logged and skipped so the remaining URLs still
                        // download; only checkLongJump below, outside the try, can stop the loop.
                        downloadAndSave(url);
                        increaseProcessStep();
                    } catch (Exception exception) {
                        BaiduLogUtil.printException(exception);
                    }
                    checkLongJump();
                }
            } else {
                // With no URLs the progress still advances once, so the step shows as done.
                increaseProcessStep();
            }
        }

        long time = (System.currentTimeMillis() - startTime);
        BaiduLogUtil.i(tag, "Post Message data. Total Content length:" + totalContentLength + " total time:" + time);
    }

    @Override
    public void setNext(IStep next) {
        mNextStep = next;
    }
}
