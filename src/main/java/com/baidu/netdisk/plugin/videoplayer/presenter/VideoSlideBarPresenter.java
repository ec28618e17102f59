/*
 * Backs the player's side bar: it queues downloads of listed videos or one own file, and it
 * handles DLNA casting. Casting goes through the static provider on DLNAControlerActivity. The
 * provider is obtained and enabled, the known renderer names are copied into renderNames, and the
 * handler gets message 2 or 3. After a device is picked, openDlnaControl packs the device, the
 * paths, the name and the mime type into a DlnaFileModel and starts the control activity.
 * requestPlayUrl fetches the cast url asynchronously through SlideBarUrlResultReceiver.
 */
package com.baidu.netdisk.plugin.videoplayer.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.cyberplayer.dlna.DLNAActionListener;
import com.baidu.cyberplayer.dlna.DLNAProviderFactory;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.plugin.videoplayer.DlnaFileModel;
import com.baidu.netdisk.plugin.videoplayer.IVideoPlayerPanelView;
import com.baidu.netdisk.plugin.videoplayer.MediaDetail;
import com.baidu.netdisk.plugin.videoplayer.MimeTypeResolver;
import com.baidu.netdisk.plugin.videoplayer.VideoUrlBuilder;
import com.baidu.netdisk.plugin.videoplayer.ui.DLNAControlerActivity;
import com.baidu.netdisk.plugin.videoplayer.ui.VideoPlayerActivity;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TaskResultReceiver;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.util.DisplayUtils;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频播放页面侧边栏的操作类，处理视频下载与DLNA投屏
 *
 */
public class VideoSlideBarPresenter {

    //DLNA渲染设备名称列表
    private List<String> renderNames = new ArrayList<String>();

    /**
     * Supplies context and activity. The activity is cast to VideoPlayerActivity, so it must be
     * one.
     */
    IVideoPlayerPanelView panelView;

    /**
     * Receives the numeric messages sent by scanRenders and by SlideBarUrlResultReceiver.
     */
    SlideBarMessageHandler handler;

    //dlna 选中设备
    String selectedDevice = null;

    //投屏的视频地址
    String videoPath = null;

    //影片文件名称
    String filmName = null;

    //视频播放类型
    private int sourceType = 0;

    /**
     * Maps filmName to the mime type stored in the DlnaFileModel.
     */
    private MimeTypeResolver mimeHelper;

    //视频url
    String playPath = null;

    /**
     * Registered on the shared provider in initDlnaProvider.
     */
    private DLNAActionListener actionListener = new SlideBarDlnaListener(this);

    public VideoSlideBarPresenter(IVideoPlayerPanelView panelView) {
        super();
        this.panelView = panelView;
        handler = new SlideBarMessageHandler(this);
        mimeHelper = new MimeTypeResolver();
    }

    /**
     * Package-private so SlideBarUrlResultReceiver can store the fetched url.
     */
    final void setVideoPath(String path) {
        videoPath = path;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }


    /**
     * Depends on sourceType, so setSourceType must run first. Types 5, 6 and 7 keep the url as
     * given; every other type, including the default 0, gets a url built by buildPlayUrl.
     */
    public void setPlayPath(String playUrl) {
        switch (sourceType) {
            case 5 :
            case 6 :
                playPath = playUrl;
                break;
            case 7 :
                playPath = playUrl;
                break;
            default:
                playPath = buildPlayUrl(playUrl);
                break;
        }
    }

    /**
     * 获取视频播放地址
     */
    private String buildPlayUrl(String playUrl) {
        // Width is the shorter screen side, the same rule VideoPlayerPresenter uses, so the cast
        // url matches the local one.
        int screenWidth = DisplayUtils.getScreenWidth();
        int screenHeight = DisplayUtils.getScreenHeight();
        int width = screenWidth > screenHeight ? screenHeight : screenWidth;
        return VideoUrlBuilder.build(AccountUtils.getInstance().getBduss(), width, playUrl);
    }

    public void downloadVideos(ArrayList<MediaDetail> resources) {
        // The network check comes before the input check, so an empty list still gets a toast when
        // offline.
        if (!NetWorkStatus.isConnected()) {
            ToastUtils.showLongToast(panelView.getContext(), R.string.network_exception_message);
            return;
        }
        if (resources == null || resources.size() == 0) {
            return;
        } else {
            // Iterates over a copy of the caller's list.
            ArrayList<MediaDetail> resourcesTemp = new ArrayList<MediaDetail>();
            resourcesTemp.addAll(resources);
            for (MediaDetail resource : resourcesTemp) {
                // Any resource missing a description, local path, server path or cover url is
                // skipped. Each remaining one is queued and shows its own toast.
                if (TextUtils.isEmpty(resource.getDescription()) || TextUtils.isEmpty(resource.getLocalPath()) || TextUtils.isEmpty(resource.getServerPath())
                        || TextUtils.isEmpty(resource.getCoverUrl()) || TextUtils.isEmpty(resource.getLocalPath())) {
                    continue;
                } else {
                    Logger.d("VideoBarPresenter", "Uri.decode(resource.getServerPath())::::::" + Uri.decode(resource.getServerPath()));
                    // The server path is URL-decoded before it is queued.
                    String path = Uri.decode(resource.getServerPath());
                    TaskManager.getInstance().addDlinkTask(panelView.getContext(), resource.getLocalPath(), resource.getTitle(),
                            resource.getDuration(), resource.getName(), resource.getCoverUrl(), path,
                            new TaskResultReceiver(new Handler()) {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFailure() {
                                }
                            });
                    ToastUtils.showAppToast(R.string.personalpage_datail_album_download);
                }
            }
            return;
        }
    }

    /**
     * An own cloud video has no sharer: it is downloaded by its path, as the file list does.
     */
    public void downloadFile(FileWrapper file) {
        // The file is wrapped in a one-element list for the batch loader, with null as the second
        // argument.
        if (!NetWorkStatus.isConnected()) {
            ToastUtils.showLongToast(panelView.getContext(), R.string.network_exception_message);
            return;
        }
        ArrayList<FileWrapper> files = new ArrayList<FileWrapper>(1);
        files.add(file);
        TaskManager.getInstance().batchLoadFiles(files, null);
        ToastUtils.showAppToast(R.string.personalpage_datail_album_download);
    }

    /**
     * 初始化DLNA控制器，开启
     */
    public void initDlnaProvider() {
        // The provider is kept in a static field on DLNAControlerActivity so the control activity
        // uses the same instance. Initializing, registering the callback and enabling happen in
        // that order, and only when the factory returns a provider.
        DLNAControlerActivity.mServiceProvider = DLNAProviderFactory.getProviderInstance((VideoPlayerActivity)panelView.getActivity());
        if (DLNAControlerActivity.mServiceProvider != null) {
            DLNAControlerActivity.mServiceProvider.initialize("YOUR_CYBERPLAYER_AK", "YOUR_CYBERPLAYER_SK");
            DLNAControlerActivity.mServiceProvider.addActionCallBack(actionListener);
            DLNAControlerActivity.mServiceProvider.enableDLNA();
        }
    }

    private boolean ensureServiceProvider() {
        // Refreshes the shared static provider from the factory.
        DLNAControlerActivity.mServiceProvider = DLNAProviderFactory.getProviderInstance((VideoPlayerActivity)panelView.getActivity());
        if (DLNAControlerActivity.mServiceProvider == null) {
        }
        return true;
    }

    /**
     * 触发一次设备收索
     *
     * @param path 当前视频url
     * @param showLoading 是否显示loading
     */
    public void enableDlna(String path,boolean showLoading) {
        if (DLNAControlerActivity.mServiceProvider == null && !ensureServiceProvider()) {
            initDlnaProvider();
        } else {
            // The path is stored before scanning so openDlnaControl can cast it once a device is
            // chosen.
            setVideoPath(path);
            if (showLoading ) {
                panelView.showDlnaEnableLoading();
            }
            Logger.d("VideoBarPresenter", "enableDlnaScanner===============================");
            scanRenders();
        }
    }

    public void disableDlna() {
        // Does nothing if no provider was ever obtained.
        if (DLNAControlerActivity.mServiceProvider != null) {
            DLNAControlerActivity.mServiceProvider.disableDLNA();
        }
    }


    /**
     * 显示DLNA设备选择对话框
     */
    final void showRenderDialog() {
        CommonDialogHelper dialogHelper = new CommonDialogHelper();
        // renderNames must be non-empty or array[0] throws. scanRenders sends message 2 only after
        // adding at least one name. The first device is preselected to match the checked index 0
        // passed to the dialog.
        String[] array = renderNames.toArray(new String[renderNames.size()]);
        selectedDevice = array[0];
        dialogHelper.showListDialog((VideoPlayerActivity)panelView.getActivity(), R.string.video_plugin_dlna_renderlist_title,
                -1, R.string.ok, R.string.cancel, array, 0,
                new SlideBarItemClickListener(this,array));
        dialogHelper.setListener(new SlideBarDialogListener(this));
    }

    final void openDlnaControl() {
        //该类型直接使用视频地址播放
        if (sourceType == 8) {
            playPath = videoPath;
        }
        // Slots: fifth is the device, third the fetched video path, fourth the play path, second
        // the film name or empty, and first the mime type or empty when there is no name.
        DlnaFileModel fileModel = new DlnaFileModel();
        fileModel.setFifth(selectedDevice);
        fileModel.setThird(videoPath);
        fileModel.setFourth(playPath);
        fileModel.setSecond(TextUtils.isEmpty(filmName) ? "" : filmName);
        Logger.d("VideoBarPresenter", "getMimeType(mFilmName)____" + mimeHelper.getMimeType(filmName));
        fileModel.setFirst(TextUtils.isEmpty(filmName) ? "" : mimeHelper.getMimeType(filmName));
        Intent intent = new Intent((VideoPlayerActivity)panelView.getActivity(), DLNAControlerActivity.class);
        intent.putExtra("dlna_model", fileModel);
        panelView.getActivity().startActivity(intent);
    }

    //读取已发现的dlna 设备
    private void scanRenders() {
        // Cleared before each scan so names from an earlier scan do not repeat.
        if (renderNames != null) {
            renderNames.clear();
        }
        // Needs a non-null provider. Only the map's values are kept as device names and the keys
        // are dropped. Message 2 means at least one renderer was found, 3 means none.
        Map<String, String> rendersMap = DLNAControlerActivity.mServiceProvider.getRenderMap();
        if (rendersMap != null && rendersMap.size() != 0) {
            for (Map.Entry<String, String> entry : rendersMap.entrySet()) {
                String key = entry.getValue();
                renderNames.add(key);
            }
            handler.sendEmptyMessage(2);
        } else {
            Logger.d("VideoBarPresenter", "\u641c\u7d22\u4e0d\u5230dlna\u8bbe\u5907\u5217\u8868________________________");
            handler.sendEmptyMessage(3);
        }
    }

    public void requestPlayUrl(String url) {
        // Shows loading, sends the meta request, then derives playPath from the same url according
        // to sourceType. The receiver later stores the fetched path in videoPath and signals the
        // handler.
        panelView.showDlnaEnableLoading();
        FileSystemServiceHelper.getVideoFileMeta(panelView.getContext(),new SlideBarUrlResultReceiver(this,panelView.getContext(),new Handler()),url );
        setPlayPath(url);
    }

}
