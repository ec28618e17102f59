/*
 * Drives the offline-resources screen. It sends task requests through FileSystemServiceHelper,
 * each with a fresh receiver, and those receivers report results back to the view. openFile
 * chooses between a direct open, a meta lookup by path and a task query by id; the meta and image
 * paths share loader 112, while other files use loader 111. Background work from the receivers
 * runs on one lazily created single-thread executor, and destroy shuts that executor down and
 * destroys both loaders.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.model.resources.OfflineResourceEnum;
import com.baidu.netdisk.plugin.videoplayer.ui.InstallVideoPlayerPluginActivity;
import com.baidu.netdisk.plugin.videoplayer.ui.VideoPlayerActivity;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.provider.resources.OfflineResourceUri;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.ui.view.IOfflineView;
import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.netdisk.util.openfile.OpenFileHelper;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OfflineResourcesPresenter {
    /**
     * Created on first use by runInBackground and recreated after a shutdown, so queued runnables
     * run one at a time in submission order.
     */
    private ExecutorService executor;
    IOfflineView<Cursor> view;
    LoaderManager loaderManager;
    Handler handler;
    /**
     * Bound to the account identifier read when the presenter is constructed; getDownloadingIds
     * reads task ids through it.
     */
    ResourcesProviderHelper resourceProvider = new ResourcesProviderHelper(AccountUtils
            .getInstance().getBduss());
    OfflineResourcesPresenter$DeleteRestTaskReceiver deleteRestTaskReceiver;

    public OfflineResourcesPresenter(IOfflineView<Cursor> view,
            LoaderManager loaderManager) {
        this.view = view;
        this.loaderManager = loaderManager;
        // new Handler() binds to the current thread's Looper and fails on a thread without one.
        // The same holds for the receivers created in the request methods below.
        deleteRestTaskReceiver= new OfflineResourcesPresenter$DeleteRestTaskReceiver(new Handler(), this);
        handler=new PresenterHandler(this);
    }
    
    /**
     * shutdownNow interrupts running tasks and drops queued ones; a later runInBackground call
     * creates a fresh executor.
     */
    public void destroy() {
        shutdownExecutor();
        loaderManager.destroyLoader(111);
        loaderManager.destroyLoader(112);
    }

    public void refreshResources() {
        // Without a connection only an error message is shown and no task is started.
        if (NetWorkStatus.isConnected()) {
            new ClearTransferTask(this).execute(new Integer[] {1});
        } else {
            view.showError(view.getContext().getString(R.string.network_exception_message));
        }
    }

    /**
     * Starts progress 4 and picks one path. A non-empty fsid other than "0" opens the file
     * directly. Otherwise an empty serverPath queries the task by taskId, and a known path looks
     * up its meta. For example, fsid "0" with serverPath "/a.mp4" takes the meta lookup. Progress
     * 4 is not stopped here.
     */
    public void openFile(String taskId, String serverPath, String fsid,
            int openType) {
        Logger.debug("OfflineResourcesPresenter", "openFile taskId = " + taskId + " serverPath = "
                + serverPath + " fsid = " + fsid);
        view.startProgress(4);
        if (!TextUtils.isEmpty(fsid) && (!fsid.equals("0"))) {
            Logger.debug("OfflineResourcesPresenter", "openFile::processOpen(serverPath, fsid) ");
            processOpen(serverPath, fsid, openType);
        } else if (TextUtils.isEmpty(serverPath)) {
            Logger.debug("OfflineResourcesPresenter", "openFile::getOfflineFileInfo(taskId)");
            getOfflineFileInfo(taskId, openType);
        } else {
            Logger.debug("OfflineResourcesPresenter", "openFile::getMetaOpen(serverPath)");
            processMetaOpen(serverPath, openType);
        }
    }

    /**
     * initLoader reuses an existing loader with id 112 instead of restarting it. The image branch
     * of processOpen uses the same id, so both share that loader's data.
     */
    void processMetaOpen(String serverPath, int openType) {
        OfflineMetaLoaderCallback callback = new OfflineMetaLoaderCallback(this, serverPath, openType);
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.baidu.netdisk.EXTRA_URI",
                OfflineResourceUri.getBdussUri(AccountUtils.getInstance().getBduss()));
        loaderManager.initLoader(112,
                bundle, callback);
    }

    /**
     * Image files go to loader 112 with the offline-resource URI and an image callback keyed by
     * fsid. Every other file goes to loader 111 with the file URI and a callback given fsid and
     * openType, and initLoader reuses an existing loader 111 rather than restarting it.
     */
    final void processOpen(String serverPath, String fsid, int openType) {
        if (NetDiskUtils.isImageFile(serverPath)) {
            Logger.debug("OfflineResourcesPresenter", "processOpen::NetDiskUtils.isImage(serverPath)");
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.baidu.netdisk.EXTRA_URI",
                    OfflineResourceUri.getBdussUri(AccountUtils.getInstance().getBduss()));
            OfflineImageLoaderCallback offlineImageLoaderCallback =
                    new OfflineImageLoaderCallback(this, fsid);
            loaderManager.initLoader(112,
                    bundle, offlineImageLoaderCallback);
        } else {
            Logger.debug("OfflineResourcesPresenter", "processOpen::!NetDiskUtils.isImage(serverPath)");
            Bundle bundle = new Bundle();
            bundle.putParcelable("com.baidu.netdisk.EXTRA_URI",
                    FileUriBuilder.buildFileUri(AccountUtils.getInstance().getBduss()));
            OpenFileLoaderCallback callback = new OpenFileLoaderCallback(this, fsid, openType);
            loaderManager.initLoader(111,
                    bundle, callback);
        }
    }

    /**
     * Wraps the single source in a one-element list for the player and logs the open before
     * starting playback; the trailing 4 is passed as-is.
     */
    private void playVideo(String source,Context context) {
        ArrayList<String> sources = new ArrayList<String>(1);
        sources.add(source);
        NetdiskStatisticsLog.logOpenFile(source);
        VideoPlayerActivity.startVideoPlayerActivity(context,sources,null,4);
    }

    // Returns false only when the plugin is missing and its install prompt was already shown once.
    boolean tryOpenVideo(String source) {
        Logger.debug("OfflineResourcesPresenter", "processOpenFile::isVideo ");
        boolean pluginReady = OpenFileHelper.getInstance().isPluginReady(
                view.getContext());
        // When the plugin is present, progress 4 is stopped and the call returns true, whether the
        // video plays, a plugin download starts or a toast is shown.
        if (pluginReady) {
            view.stopProgress(4);
            boolean isOldVersionInstalled = DownloadApkHelper.getInstance()
                    .isOldVersionInstalled();
            if (isOldVersionInstalled) {
                NetWorkConnectionChecker networkConnectionChecker = new NetWorkConnectionChecker(view.getContext());
                boolean isNetwork = networkConnectionChecker.isNetworkAvailable();
                if (isNetwork) {
                    DownloadApkHelper.getInstance().downloadVideoPlugin(
                            view.getContext(), false, true,
                            FileUriBuilder.getServerPathFilesUri(source, AccountUtils.getInstance().getBduss()));
                } else {
                    ToastUtils.showLongToast(view.getContext(), R.string.video_plugin_is_invalid);
                }
            } else {
                playVideo(source, view.getContext());
            }
            return true;
        } else {
            // The flag is set before the install screen opens, so later calls skip that screen,
            // leave progress 4 to the caller and return false.
            boolean hasShown = SafeConfigFacade.getBoolean("com.baidu.netdisk.HAS_SHOWN");
            if (!hasShown) {
                SafeConfigFacade.setBoolean("com.baidu.netdisk.HAS_SHOWN", true);
                SafeConfigFacade.reset();
                view.stopProgress(4);
                InstallVideoPlayerPluginActivity.showVideoPlayerPluginInstallActivity(
                        view.getContext(),
                        FileUriBuilder.getServerPathFilesUri(source, AccountUtils.getInstance().getBduss()));
            } else {
                return false;
            }
        }
        return true;
    }

    private ArrayList<String> getDownloadingIds() {
        return resourceProvider.getTaskIdsByStatus(view.getContext(), OfflineResourceEnum.DOWNLOADING);
    }

    /**
     * sendDiff is always sent first. The progress query and progress 1 only start when at least
     * one task is stored as downloading, so an empty list leaves no progress indicator waiting for
     * a receiver.
     */
    public void queryRestTaskProgress() {
        FileSystemServiceHelper.sendDiff(view.getContext(), null);
        ArrayList<String> ids = getDownloadingIds();
        Logger.debug("OfflineResourcesPresenter", "onRestTasksProgressQuery ::ids " + ids);
        if (!CollectionUtils.isEmpty(ids)) {
            view.startProgress(1);
            OfflineResourcesPresenter$QueryTaskProgressReceiver receiver =new OfflineResourcesPresenter$QueryTaskProgressReceiver(new Handler(), this);
            FileSystemServiceHelper.queryRestTasksProgress(view.getContext(), receiver, ids);
        }
    }

    public void listRestTaskProgress() {
        view.startProgress(1);
        OfflineResourcesPresenter$ListRestTaskProgressReceiver receiver=new OfflineResourcesPresenter$ListRestTaskProgressReceiver(new Handler(), this);
        FileSystemServiceHelper.listRestTasks(view.getContext(), receiver, 20, 0,
                255);
    }

    /**
     * Uses the supplied context rather than the view's and creates a fresh receiver for each call.
     * Progress 3, which that receiver stops, is not started here.
     */
    public void cancelRestTask(Context applicationContext, String taskId) {
        FileSystemServiceHelper.cancelRestTask(applicationContext,
                new OfflineResourcesPresenter$CancelRestTaskReceiver(new Handler(), this),
                taskId);
    }
    
    /**
     * The shutdown check makes work submitted after destroy run on a new executor instead of being
     * rejected.
     */
    void runInBackground(Runnable runnable){
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(runnable);
    }
    
    private void shutdownExecutor(){
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * Wraps the single task id in a one-element list. The reply goes to
     * OfflineFileInfoResultReceiver, with openType carried along.
     */
    private void getOfflineFileInfo(String taskId, int openType) {
        Logger.debug("OfflineResourcesPresenter", "getOfflineFileInfo taskId = " + taskId);
        ArrayList<String> taskIds = new ArrayList<String>(1);
        taskIds.add(taskId);
        FileSystemServiceHelper.queryRestTasks(view.getContext(),
                new OfflineResourcesPresenter$OfflineFileInfoResultReceiver(new Handler(), this, openType),
                taskIds);
    }

    /**
     * Each call gets a new receiver. Progress 13, which that receiver stops, is not started here.
     */
    public void deleteRestTasks(ArrayList<String> ids) {
        FileSystemServiceHelper.deleteRestTasks(view.getContext(),
                new OfflineResourcesPresenter$DeleteRestTaskReceiver(new Handler(), this), ids);
    }
}
