/*
 * Provides the download button for files chosen in the hosting ShareLinkActivity. newInstance
 * stores the share id, user key and a fromWhere flag as arguments, which later callbacks read
 * back. onResume sets the button's count from the activity's chosen paths. A click logs a
 * statistics event per file and queues the files through TaskManager.addFolderFiles. On success it
 * clears the selection, opens a transfer page and finishes the activity; on failure it re-enables
 * the button.
 */
package com.baidu.netdisk.module.sharelink;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.filetransfer.ui.TransferListTabActivity;
import com.baidu.netdisk.io.model.filesystem.File;
import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TaskResultReceiver;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadOPFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set from the arguments in onCreateView and passed to addFolderFiles and, for fromWhere 1, to
     * getSharelinkCount.
     */
    private String mShareID;
    private String mUserKey;

    static final String TAG = "DownloadOPFragment";

    Button mDownloadButton;

    /**
     * A reference to the list returned by the activity's getChooseItem, fetched again in onResume
     * and onClick.
     */
    private List<File> mChoosedItem = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutView = inflater.inflate(
                R.layout.fragment_share_file_download, null, false);
        mDownloadButton = (Button) mLayoutView.findViewById(R.id.fragment_share_file_download_button);
        // getArguments is used without a null check, so the fragment must be created through
        // newInstance.
        mShareID = getArguments().getString(ARG_KEY_SHAREID);
        mUserKey = getArguments().getString(ARG_KEY_USERKEY);
        mDownloadButton.setOnClickListener(this);

        return mLayoutView;
    }

    private static final String ARG_KEY_SHAREID = "arg_key_shareid";
    private static final String ARG_KEY_USERKEY = "arg_key_userkey";
    private static final String ARG_KEY_FROMWHERE = "arg_key_fromwhere";

    @Override
    public void onClick(View v) {
        // Disabled at once so repeated taps don't queue the same files again; only onFailure turns
        // it back on.
        mDownloadButton.setEnabled(false);
        NetdiskStatisticsLog.logEvent("mtj_w_04");

        // Only a toast is shown here; the click still goes on to queue the download.
        if(!NetWorkStatus.isConnected()){
            ToastUtils.showAppToast(R.string.network_exception_message);
        }
        // The cast requires the host activity to be a ShareLinkActivity.
        mChoosedItem = ((ShareLinkActivity)getActivity()).getChooseItem();

        File file;
        if (mChoosedItem!= null && mChoosedItem.size() > 0) {
            int size = mChoosedItem.size();
            // A value of 1 selects the personal-page event names and transfer page, and any other
            // value selects the share ones; for example, newInstance(id, key, 1) logs
            // PersonalPage_Category_Download_Click once per non-null file.
            int fromWhere=getArguments().getInt(ARG_KEY_FROMWHERE);
            for ( int i = 0; i < size; i++) {
                file=mChoosedItem.get(i);
                if(file!=null){
                    if(1==fromWhere){
                        NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("PersonalPage_Category_Download_Click",file.filename);
                    }else{
                        NetdiskStatisticsLogForMutilFields.getInstance().logByFileName("Share_Category_Download_Click",file.filename);
                    }
                }

            }

            // The Handler is created on the thread running onClick, so the result callbacks run
            // there and can touch the button and start activities.
            TaskManager.getInstance().addFolderFiles(getActivity(), mChoosedItem, mShareID, mUserKey, new TaskResultReceiver(new Handler()) {

                             @Override
                                public void onSuccess() {
                               // clear() empties the list object that getChooseItem returned, not
                               // just this fragment's copy of the reference.
                               clearItems();
                               //启动下载管理 页面
                               int fromWhere=getArguments().getInt(ARG_KEY_FROMWHERE);
                                if(fromWhere == 1){
                                    TransferListTabActivity.startDownloadActivityPage(getActivity());
                                }else{
                                    TransferListTabActivity.startDownloadActivity(getActivity());
                                }
                                ToastUtils.showDownloadStartToast();
                                getActivity().finish();
                             }

                             @Override
                             public void onFailure() {
                                 mDownloadButton.setEnabled(true);
                             }
                         });
            // Runs right after queueing, without waiting for the download result.
            if(fromWhere == 1){
                PersonalPageServiceLauncher.getSharelinkCount(getActivity(),null,mUserKey,mShareID);
            }
        }
        Logger.debug(TAG, "onClick=mShareID="+mShareID+"=mUserKey="+mUserKey);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The label count comes from the chosen paths rather than the chosen items, and a null
        // path list counts as zero.
        ArrayList<String> path=((ShareLinkActivity)getActivity()).getChoosePath();
        if(path == null){
            changeSelected(0);
        }else{
            changeSelected(path.size());
        }
        mChoosedItem = ((ShareLinkActivity)getActivity()).getChooseItem();
    }

    /**
     * clear selected items
     */
    public void clearItems() {
        if(mChoosedItem == null){
            initButton(0);
        }else{
            mChoosedItem.clear();
            // After this, mChoosedItem no longer points at the activity's list until onResume or
            // onClick fetches it again.
            mChoosedItem = Collections.emptyList();
            initButton(0);
        }
    }

    /**
     * With num 3 the button reads the download label plus "(3)" and is enabled; with num 0 it
     * shows the plain label and is disabled.
     */
    private void initButton(int num) {
        String download = NetDiskApplication.getAppContext().getString(R.string.quick_action_download);

        if (num == 0) {
            mDownloadButton.setText(download);
            mDownloadButton.setEnabled(false);

        } else {
            mDownloadButton.setText(download + "(" + num + ")");
            mDownloadButton.setEnabled(true);
        }
    }

    /**
     * This is the only place that sets the arguments read by onCreateView and onClick.
     */
    public static final DownloadOPFragment newInstance(String shareID, String userKey,
                                                       int fromWhere) {
        final DownloadOPFragment fragment = new DownloadOPFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_KEY_SHAREID, shareID);
        args.putString(ARG_KEY_USERKEY, userKey);
        args.putInt(ARG_KEY_FROMWHERE, fromWhere);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lets the host activity refresh the count shown on the button.
     */
    public void changeSelected(int num) {
        initButton(num);
    }
}
