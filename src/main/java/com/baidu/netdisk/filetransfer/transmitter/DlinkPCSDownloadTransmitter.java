/*
 * Downloads a file from a single link that an IDlinkExpireTimeProcesser supplies at start time.
 * startDownload replaces the constructor URL with the result of fetchLink, puts it as the only
 * entry of the transmit bean's URL list and starts a DlinkDownloadThread; a StopRequestException
 * from fetchLink stops the transfer with its code instead. Stopping first tells the processor the
 * link has expired, then runs the base stop.
 */
package com.baidu.netdisk.filetransfer.transmitter;

import com.baidu.netdisk.filetransfer.transmitter.throwable.StopRequestException;
import com.baidu.netdisk.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 对于PCS下载源dlink 1 需要对url进行dlink的替换 2
 * 需要替换的url有1个
 * 
 */
public class DlinkPCSDownloadTransmitter extends BaseDownloadTransmitter {

	private static final String TAG = "DlinkPCSDownloadTransmitter";

	private String linkUrl;
	private IDlinkExpireTimeProcesser expireTimeProcesser;

	public DlinkPCSDownloadTransmitter(String url, String savePath,
			long fileSize, IDlinkExpireTimeProcesser expireTimeProcesser,
			TransmitOptions transmitKindle) {
		super(savePath, fileSize, transmitKindle);
		linkUrl = url;
		this.expireTimeProcesser = expireTimeProcesser;
	}

	@Override
	public void onStop() {
		this.expireTimeProcesser.onLinkExpired();
		super.onStop();
	}

	@Override
	protected void startDownload() {
		try {
			linkUrl = expireTimeProcesser.fetchLink();
		} catch (StopRequestException e) {
			Logger.e(TAG, e.getMessage(), e);
			stopWithCode(e.code);
			return;
		}
		transmitBean.setUrls(getUrlList());
		new DlinkDownloadThread(this, getTransmitBean()).start();
	}

	@Override
	protected List<String> getUrlList() {
		List<String> urlList = new ArrayList<String>();
		urlList.add(linkUrl);
		return urlList;
	}

}
