/*
 * Fetches the cloud device list with one blocking network call and returns it in a single result
 * bean, together with the server's error code and message.
 */
package com.baidu.pim.smsmms.business;

import com.baidu.pim.PimDeviceListBean;
import com.baidu.pim.smsmms.net.DeviceListNetTask;
import com.baidu.commoncontact.net.NetTaskClient;
import com.baidu.commoncontact.net.impl.NetTaskResponse;

import java.util.ArrayList;

public class DeviceHandler {
	public DeviceHandler()
	{
		
	}
	
	/**
	 * If the error code is nonzero, or the payload is not an ArrayList, the bean still carries the
	 * response's code and message but holds an empty list.
	 */
	public PimDeviceListBean getCloudDeviceList()
	{
		ArrayList pimDeviceBeanList = new ArrayList<>();
		
		DeviceListNetTask deviceListNetTask = new DeviceListNetTask();
		NetTaskResponse response = NetTaskClient.getInstance().sendSyncNetTask(deviceListNetTask);
		int errorCode = response.getErrorCode();
		if (errorCode == 0) {
			Object objectBean = response.getData();
			if (null != objectBean && objectBean instanceof ArrayList) {
				pimDeviceBeanList.addAll((ArrayList) objectBean);
			}
		}
		PimDeviceListBean pimDeviceListBean = new PimDeviceListBean(errorCode, response.getErrorMsg(), pimDeviceBeanList);
		return pimDeviceListBean;
	}
	
}
