/*
 * Click handler for a recommended app's download button. When the network is connected, it opens
 * the URL stored in the clicked view's tag in a browser and logs a download event keyed by the
 * row's package name.
 */
package com.baidu.netdisk.module.toolbox;

import android.view.View;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.util.BrowserLauncher;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

class AppDownloadClickListener implements View.OnClickListener {

    final RecommendAppListAdapter adapter;
    final String packageName;

    AppDownloadClickListener(RecommendAppListAdapter adapter, String packageName){
        super();
        this.adapter = adapter;
        this.packageName = packageName;
    }

    @Override
    public void onClick(View v) {
        // With no connection it only shows a toast and returns, so neither the browser nor the
        // statistics event fires.
        if(!NetWorkStatus.isConnected()){
            ToastUtils.showToast(adapter.list.getContext(), R.string.network_exception_message);
            return;
        }
        // RecommendAppListAdapter.bindView sets this tag to the row's download_url value.
        final String downloadUrl = (String)v.getTag();
        Logger.info("StrengthenAppList", "下载安装 = " + downloadUrl);
        BrowserLauncher.openInBrowser(adapter.list, downloadUrl);
        NetdiskStatisticsLogForMutilFields.getInstance().logEvent("strengthen_app_download", packageName);
    }

}
