/*
 * Fetches the cloud SMS total and then the MMS total with two synchronous requests and wraps them
 * in a PimMsgCountBean.
 */
package com.baidu.pim.smsmms.business;

import com.baidu.pim.PimMsgCountBean;
import com.baidu.pim.smsmms.bean.net.MsgListNetTaskResponse;
import com.baidu.pim.smsmms.net.MsgCountNetTask;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

public class MsgCountHandler {
    public PimMsgCountBean getCloudMsgCount() {
  
        MsgCountNetTask msgListNetTask = new MsgCountNetTask("sms");
    	NetTaskResponse task = NetTaskClient.getInstance().sendSyncNetTask(msgListNetTask);

		int errCode = task.getErrorCode();

		int smsCount = -1;
		int mmsCount = -1;
		// A response counts only with code 0 and the MsgListNetTaskResponse type; otherwise the
		// bean carries that code and message with both counts -1, so a code-0 reply of another
		// type yields code 0 and counts -1, and the MMS request is never sent if the SMS one
		// fails.
		if (errCode == 0 && task instanceof MsgListNetTaskResponse) {
		    smsCount = ((MsgListNetTaskResponse) task).getTotalCount();
			MsgCountNetTask msgListNetTaskMms = new MsgCountNetTask("mms");
			task = NetTaskClient.getInstance().sendSyncNetTask(msgListNetTaskMms);
			
			errCode = task.getErrorCode();
			
			if (errCode == 0 && task instanceof MsgListNetTaskResponse) {
	            mmsCount = ((MsgListNetTaskResponse) task).getTotalCount();
			} else {
			    return new PimMsgCountBean(errCode, task.getErrorMsg(), -1, -1);
			}
		}
        else {
            return new PimMsgCountBean(errCode, task.getErrorMsg(),-1, -1);
        }
		return new PimMsgCountBean(errCode, task.getErrorMsg(),smsCount,mmsCount);
    }

}
