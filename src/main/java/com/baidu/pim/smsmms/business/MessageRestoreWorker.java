/*
 * Restores backed-up SMS and MMS messages by building the restore step chain and progress tracking
 * that the base worker's run then walks. The message type in the config decides which steps run;
 * with both kinds, the SMS step runs first and the MMS step is chained after it. Once the
 * ProgressManager is set up, downloadSMSMMSurls is called on each chosen step and the stage is
 * switched to DOING.
 */
package com.baidu.pim.smsmms.business;

import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.common.tool.progress.ProgressManager;
import com.baidu.pim.IPimTaskListener;
import com.baidu.pim.PimConfig;
import com.baidu.pim.PimEndBean;
import com.baidu.pim.PimMessageEndBean;
import com.baidu.pim.PimProgressBean;
import com.baidu.pim.smsmms.Constant;
import com.baidu.pim.smsmms.MessageException;
import com.baidu.pim.smsmms.business.mms.RestoreMMSStep;
import com.baidu.pim.smsmms.business.sms.RestoreSMSStep;

/**
 * 短信及彩信恢复任务
 */
public class MessageRestoreWorker extends MessageWorker {
    /**
     * Progress keys handed to ProgressManager: prepareSteps registers the first four as SMS and
     * MMS pairs, and RestoreAllStep looks up STEP_MSG_DOW through getProgress.
     */
    public static final int STEP_SMS_MD5 = 0;
    public static final int STEP_SMS_DOW = 1;
    public static final int STEP_MMS_MD5 = 2;
    public static final int STEP_MMS_DOW = 3;
    public static final int STEP_MSG_MD5 = 4;
    public static final int STEP_MSG_DOW = 5;
    private static final String tag = "MessageBackupWorker";

    /**
     * constructor for {@link MessageRestoreWorker}
     * 
     * @param listener
     * @param config
     */
    public MessageRestoreWorker(IPimTaskListener listener, PimConfig config) {
        super(listener, config);
        // A non-blank restore device from the config replaces the device id the base constructor
        // read, so both steps below are built with it; null, empty or whitespace-only values keep
        // the default.
        String restoreDeviceId = mConfig.getMsgRestoreDevice();
        if ((null != restoreDeviceId) && (restoreDeviceId.trim().length() > 0)) {
            mDeviceId = restoreDeviceId;
        }
    }

    @Override
    protected PimEndBean getEndBean(int errorCode, String errorMsg,
            String extraMsg) {
        return new PimMessageEndBean(errorCode, errorMsg, extraMsg, resultBean);
    }

    /**
     * @see com.baidu.pim.smsmms.business.MessageWorker#prepareSteps()
     */
    @Override
    protected void prepareSteps() throws MessageException {
        // prepare progress manager
        RestoreSMSStep smsStep = new RestoreSMSStep(this.mConfig, this,mDeviceId);
        RestoreMMSStep mmsStep = new RestoreMMSStep(this.mConfig, this,mDeviceId);
        long smsCount = 0;
        long mmsCount = 0;

        long totalCount = 0;

        int[] steps = { STEP_SMS_MD5, STEP_SMS_DOW, STEP_MMS_MD5, STEP_MMS_DOW };
        int[] factories = Constant.RECOVER_BOTH_FACTOR;
        // SMSAndMMS has no break: the case counts MMS and chains MMS after SMS, then falls into
        // the SMS case, which counts SMS and makes the SMS step current, leaving all four step
        // keys and RECOVER_BOTH_FACTOR in place.
        switch (this.mConfig.getMessageType()) {
        case MessageType_SMSAndMMS:
            mmsCount += mmsStep.getDataCount();

            smsStep.setNext(mmsStep);
            totalCount += mmsCount;
            BaiduLogUtil.d(tag, "mmsCount=" + mmsCount);

            if (this.mConfig.getMessageType() == PimConfig.MessageType.MessageType_MMS) {
                int[] array = { STEP_MMS_MD5, STEP_MMS_DOW };
                steps = array;
                factories = Constant.RECOVER_FACTORY;
            }

        case MessageType_SMS:
            smsCount += smsStep.getDataCount();
            totalCount += smsCount;

            this.setCurrentStep(smsStep);
            BaiduLogUtil.d(tag, "smsCount=" + smsStep.getDataCount());

            if (this.mConfig.getMessageType() == PimConfig.MessageType.MessageType_SMS) {
                int[] array2 = { STEP_SMS_MD5, STEP_SMS_DOW };
                steps = array2;
                factories = Constant.RECOVER_FACTORY;
            }
            break;
        // MMS only: the MMS step is the whole chain and only the two MMS keys are tracked.
        case MessageType_MMS:
            this.setCurrentStep(mmsStep);

            mmsCount += mmsStep.getDataCount();
            totalCount += mmsCount;
            BaiduLogUtil.d(tag, "mmsCount=" + mmsCount);

            int[] array3 = { STEP_MMS_MD5, STEP_MMS_DOW };
            steps = array3;
            factories = Constant.RECOVER_FACTORY;
            break;
        default:
            break;
        }

        // The progress manager has to exist before any step calls getProgress, which dereferences
        // it; the total count is then taken from the manager rather than from the counted
        // messages.
        this.mProgressManager = new ProgressManager(this.mBean,
                this.mPimTaskListener, steps, factories);

        this.setTotalCount(mProgressManager.getTotalProgress());

        switch (this.mConfig.getMessageType()) {
        case MessageType_SMSAndMMS:
            smsStep.downloadSMSMMSurls();
            mmsStep.downloadSMSMMSurls();
            break;

        case MessageType_SMS:
            smsStep.downloadSMSMMSurls();
            break;

        case MessageType_MMS:
            mmsStep.downloadSMSMMSurls();
            break;

        default:
            break;
        }

        mProgressManager.setStage(PimProgressBean.Stage.DOING);
    }

}
