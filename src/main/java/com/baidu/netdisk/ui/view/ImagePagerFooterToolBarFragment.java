/*
 * A footer toolbar under an image pager that acts on whichever bean was last passed to
 * setCurrentBean. It can download the image, delete it, share it, show the original picture and
 * open image tools. The delete path checks the network and shows one of two confirmation dialogs.
 * sendRequestDelFile then sends the current bean's path with mDeleteFileResultReceiver, which
 * turns the result code into a call on mListener. Viewing the original starts a dialog activity
 * for a result, and a RESULT_OK reply is forwarded as onOriginalPicResult(true). A fragment
 * created with the zip flag has delete, share and image tools disabled.
 */
package com.baidu.netdisk.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.task.loadProcess.listener.SparseArrayLoadFileListener;
import com.baidu.netdisk.ui.ImagePreviewActivityOriginalDialog;
import com.baidu.netdisk.ui.ShareController;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.ui.widget.BaseFragment;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.SettingsHelper;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.netdisk.util.openfile.ImagePreviewBean;
import com.baidu.netdisk.util.openfile.SharePathImagePreviewBean;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePagerFooterToolBarFragment extends BaseFragment {

    private static final String TAG = "ImagePagerFooterToolBarFragment";

    /**
     * Request code used to start the original-picture activity and matched again in
     * onActivityResult.
     */
    public static final int GET_ORIGINAL_PIC_REQUEST = 100;

    private static final String ARG_KEY_IS_ZIP = "ARG_KEY_IS_ZIP";

    private static final String ARG_KEY_IMAGE_BEAN = "image_bean";

    /**
     * Receives delete and original-picture results. It must be set before either result arrives,
     * since both paths call it directly.
     */
    ImagePagerFooterToolBarFragment.IImagePagerBottomBarListener mListener;

    public void setImagePagerBottomBarListener(ImagePagerFooterToolBarFragment.IImagePagerBottomBarListener
            listener) {
        mListener = listener;
    }

    /**
     * The zip flag travels in the fragment arguments, so it is read back in onCreateView rather
     * than kept in a field.
     */
    public static ImagePagerFooterToolBarFragment newInstance(boolean isZipType) {
        ImagePagerFooterToolBarFragment fragment = new ImagePagerFooterToolBarFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_KEY_IS_ZIP, isZipType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Replaced each time a delete dialog is built, by either buildSysFileDelDialog or
     * buildDelDialog.
     */
    Dialog mDelDialog = null;

    /**
     * Kept from onCreateView so that buildDelDialog can inflate the dialog layout later.
     */
    private LayoutInflater mInflater;

    private View mLayoutView;

    private LinearLayout sharePicView;

    /**
     * Handed to SparseArrayLoadFileListener together with each bean whose download goes through
     * batchLoadFiles. getDownloadMap returns this same instance, and onDestroy clears it.
     */
    private SparseArray<ImagePreviewBean> downloadMap = new SparseArray<ImagePreviewBean>();

    public SparseArray<ImagePreviewBean> getDownloadMap() {
		return downloadMap;
	}

    private RelativeLayout mButtonsFloat;

    private LinearLayout mDownloadLayout;

    private LinearLayout mDeleteLayout;

    private LinearLayout mShareLayout;

    private LinearLayout mShowImageToolsLayout;

    /**
     * Null until setCurrentBean is called. downloadPic and originalPic return early in that case,
     * but the delete path reads it directly, so it must be set before delete is used.
     */
    private ImagePreviewBean mCurrentBean;

    public void setCurrentBean(ImagePreviewBean bean) {
        mCurrentBean = (bean);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // Inflated without a parent. The framework attaches the returned view to the container.
        mLayoutView = inflater.inflate(R.layout.fragment_imagepager_footer_opration_bar, null, false);
        sharePicView = (LinearLayout) mLayoutView.findViewById(R.id.imagepage_ll_sharePic);
        mButtonsFloat = (RelativeLayout) mLayoutView.findViewById(R.id.imagepage_layout_float);
        mDownloadLayout = (LinearLayout) mLayoutView.findViewById(R.id.layout_download);
        mDeleteLayout = (LinearLayout) mLayoutView.findViewById(R.id.layout_delete);
        // Uses the same view id as sharePicView, so the share click target and the view passed to
        // the share dialog are one view.
        mShareLayout = (LinearLayout) mLayoutView.findViewById(R.id.imagepage_ll_sharePic);
        mShowImageToolsLayout = (LinearLayout) mLayoutView.findViewById(R.id.layout_show_image_tools);
        // Without arguments, for example when constructed without newInstance, every button stays
        // enabled.
        Bundle bundle = getArguments();
        if (bundle != null) {
            boolean iszip = bundle.getBoolean(ARG_KEY_IS_ZIP, false);
            if (iszip) {
                mDeleteLayout.setEnabled(false);
                sharePicView.setEnabled(false);
                mShowImageToolsLayout.setEnabled(false);
            }
        }

        initListener();
        return mLayoutView;
    }

    private void initListener() {
        mDownloadLayout.setOnClickListener(new DownloadPicClickListener(this));
        mDeleteLayout.setOnClickListener(new DeletePicClickListener(this));
        mShareLayout.setOnClickListener(new SharePicClickListener(this));
        mShowImageToolsLayout.setOnClickListener(new FooterListenerClickListener(this));
        mLayoutView.findViewById(R.id.layout_original_pic).setOnClickListener(new OriginalPicClickListener(this));
    }

    /**
     * 显示隐藏最底层的按钮层
     */
    public void setFloatButtonVisible(boolean visible) {
        // GONE takes the float layer out of layout entirely instead of only hiding it.
        mButtonsFloat.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        // Drops the recorded download beans so the map no longer holds them once the fragment is
        // destroyed.
        downloadMap.clear();
        super.onDestroy();
    }

    /**
     * 检查是否有可用的网络
     */
    private boolean checkNetwork() {
        NetWorkConnectionChecker checker = new NetWorkConnectionChecker(getContext());
        // Delete, share and original-picture actions all stop when this returns false.
        return checker.checkNetworkAndPrompt();
    }

    /**
     * 执行下载图片的操作
     */
    public void downloadPic(View view) {
        if (mCurrentBean == null) {
            return;
        }
        // Checked in this order: already queued, already downloaded, original already fetched
        // (a shared-path bean shows its original but has none cached), otherwise start a new
        // download.
        if (mCurrentBean.isDownloading()) {
            ToastUtils.showToast(getActivity(), R.string.already_in_download_list);
        } else if (mCurrentBean.isDownloaded()) {
            ToastUtils.showToast(getActivity(), R.string.already_has_downloaded);
        } else if (mCurrentBean.hasOriginalPic() && !(mCurrentBean instanceof SharePathImagePreviewBean)) {
            ToastUtils.showToast(getActivity(), R.string.added_in_download_list);
            File originalFile = mCurrentBean.getOriginalFile();
            // If the original file or the created task is null, the toast has already been shown
            // but nothing is queued or copied.
            if (originalFile != null) {
                TransferTask task = TaskManager.getInstance().createTaskForFile
                        (getActivity(), mCurrentBean.getFileWrapper());
                if(task != null){
                    // The task is resumed first. The cached original is then copied into the
                    // task's local path instead of being fetched again.
                    TaskManager.getInstance().resumeTask(getActivity(), task);
                    String sb = task.getLocalFilePath();
                    FileHelper.copyFile(getActivity(), mCurrentBean.getOriginalFile().getAbsolutePath(), sb);
                    Logger.debug(TAG, "sb.toString() = " + sb);
                    Logger.debug(TAG, "currentBean.getOriginalFile().getAbsolutePath() = " + mCurrentBean.getOriginalFile()
                            .getAbsolutePath
                                    ());
                    // Marking the bean downloaded makes the next tap show already_has_downloaded.
                    mCurrentBean.setDownloaded(true);
                }
            }
        } else {
            // Exactly one file is queued. Shared-path beans are saved to the default directory
            // under their own file name with the wrapper's size.
            List<FileWrapper> list = new ArrayList<FileWrapper>(1);
            list.add(mCurrentBean.getFileWrapper());
            // Shared-path images are downloaded straight from their display URL. Other files go
            // through batchLoadFiles, whose listener records the bean in downloadMap.
            if(mCurrentBean instanceof SharePathImagePreviewBean){
            	//如果是公共分享图片就直接下载
            	TaskManager.getInstance().addDownloadTask(FileHelper.joinPath(SettingsHelper.getDefaultDirectory(getContext()), mCurrentBean.getFileName()), mCurrentBean.getDisplayUrl(), mCurrentBean.getFileWrapper().getSize(), null);
            }else{
            	// The listener receives the bean held at this moment, so a later setCurrentBean
            	// does not change which bean this load refers to.
            	TaskManager.getInstance().batchLoadFiles(list, new SparseArrayLoadFileListener(downloadMap,
            			mCurrentBean));
            }
            
            // Shown as soon as either download is queued, before any transfer result is known.
            ToastUtils.showToast(getActivity(), R.string.added_in_download_list);
        }
    }

    /**
     * 执行删除图片的操作
     */
    public void deletePic(View view) {
        // When the network check fails, no dialog appears and nothing is deleted.
        if (checkNetwork()) {
            Logger.info(TAG, "deletePic::view::" + view);
            // 显示对话框
            showDialogDel();
        }
    }

    /**
     * 显示删除提示框
     */
    private void showDialogDel() {
        // Requires a non-null mCurrentBean. The path test is a prefix match: for example,
        // "/apps/foo.jpg" gets the system-file dialog while "/photos/a.jpg" gets the custom one.
        FileWrapper fileWrapper = mCurrentBean.getFileWrapper();
        if (fileWrapper != null && fileWrapper.getFilePath().startsWith("/apps")) {
            // 如果是应用目录，则使用系统对话框提示用户，其余目录使用非系统对话框
            buildSysFileDelDialog();
        } else {
            buildDelDialog();

        }
    }

    /**
     * 创建删除系统文件提示Dialog
     */
    private void buildSysFileDelDialog() {
        CommonDialogHelper commonDialogHelper = new CommonDialogHelper();
        // The returned dialog is stored in mDelDialog. The listener is attached after the dialog
        // is shown.
        mDelDialog = commonDialogHelper.showResDialog(getActivity(), R
                .string.delete_file_dialog_title, R.string
                .delete_system_file_dialog_content, R.string.ok, R.string.cancel);
        commonDialogHelper.setListener(new DelDialogListener(this));
    }

    private void buildDelDialog() {
        // Cancelable, so pressing back dismisses it without sending any delete.
        mDelDialog = new Dialog(getActivity(), R.style.BaiduNetDiskDialogTheme);
        View mDelView = mInflater.inflate(R.layout.dialog_util, null);
        mDelDialog.setContentView(mDelView);
        mDelDialog.setCancelable(true);
        mDelDialog.show();
        // The buttons are looked up on the dialog after setContentView, because they live in the
        // inflated dialog layout.
        final Button okButton = (Button) mDelDialog.findViewById(R.id.dialog_button_ok);
        Button cancelButton = (Button) mDelDialog.findViewById(R.id.dialog_button_cancel);
        okButton.setOnClickListener(new DelFileConfirmClickListener(this));
        cancelButton.setOnClickListener(new DelFileCancelClickListener(this));
    }

    /**
     * 执行分享图片的操作
     */
    public void sharePic(View view) {
        // Any exception while building the share dialog is logged and swallowed, leaving the
        // screen unchanged.
        try {
            if (!checkNetwork()) {
                return;
            }
            // Falls back to the clicked view when sharePicView was never set, such as when this
            // runs before onCreateView.
            if (sharePicView == null) {
                sharePicView = (LinearLayout) view;
            }

            ArrayList<FileWrapper> fileList = new ArrayList<>();
            if (mCurrentBean != null) {
                FileWrapper fileWrapper = mCurrentBean.getFileWrapper();
                if (fileWrapper != null) {
                    fileList.add(fileWrapper);
                    Logger.info(TAG, "::sharePicView::" + sharePicView + ":currentBean::"
                            + mCurrentBean);
                    // Has one entry per file in fileList. It is false because the single item is
                    // an image file.
                    boolean[] isDirList = {false};
                    if (sharePicView != null) {
                        new ShareController(getActivity(), fileList, isDirList, null,
                                sharePicView).showDialog(3);
                    }
                }
            }

        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * new Handler() binds to the Looper of the thread that constructs the fragment, so delete
     * results are delivered on that thread.
     */
    final ResultReceiver mDeleteFileResultReceiver = new DeleteFileResultReceiver(this, new
            Handler());

    /**
     * Sends a single-path delete. If the bean has no file wrapper, nothing is sent and mListener
     * is never called.
     */
    final void sendRequestDelFile() {
        FileWrapper fileWrapper = mCurrentBean.getFileWrapper();
        if (fileWrapper != null) {
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(fileWrapper.getFilePath());
            FileSystemServiceHelper
            .deleteFilesInRoot(getContext(), mDeleteFileResultReceiver, paths);
        }
    }

    /**
     * 执行显示原图的操作
     */
    public void originalPic(View view) {
        if(checkNetwork()){
            if (mCurrentBean != null) {
                // Either an existing download or an already loaded original counts, so only a
                // toast is shown and no activity starts.
                if (mCurrentBean.isDownloaded() || mCurrentBean.hasOriginalPic()) {
                    ToastUtils.showToast(getContext(), R
                            .string.already_original_pic);
                } else {
                    FileWrapper fileWrapper = mCurrentBean.getFileWrapper();
                    if (fileWrapper != null) {
                        // The file's name, URL, path, md5 and size go to the dialog activity as
                        // extras.
                        Intent intent = new Intent(getContext(), ImagePreviewActivityOriginalDialog.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("filename", fileWrapper.getName());
                        intent.putExtra("remoteurl", fileWrapper.getUrl());
                        intent.putExtra("filepath", fileWrapper.getFilePath());
                        intent.putExtra("md5", fileWrapper.getMd5());
                        intent.putExtra("filesize", fileWrapper.getSize());
                        // The reply comes back to onActivityResult with GET_ORIGINAL_PIC_REQUEST
                        // as its request code.
                        startActivityForResult(intent, GET_ORIGINAL_PIC_REQUEST);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 原图查看后将原图传递给大图管理器
        if (requestCode == GET_ORIGINAL_PIC_REQUEST
                && resultCode == Activity.RESULT_OK) {
            // Only success is forwarded. A canceled or other result produces no listener call.
            mListener.onOriginalPicResult(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public interface IImagePagerBottomBarListener {
        void onDeleteFileResult(boolean success);

        void onOriginalPicResult(boolean success);

        void onFooterAction();

    }
}
