/*
 * Receives download progress values and status changes from DownBroadCastReceiver.
 */
package com.baidu.xcloud.netdisk.upgrade;

import com.baidu.clientupdate.download.Download;

public interface DownloadCallBack {
	void onProgressChanged(int progress);
	void onStatusChanged(Download download);
}
