/*
 * Central entry point for opening files: it turns local files, transfer-list and download cursors,
 * remote paths, videos, archives and image previews into Intents for the system or for app
 * screens. Local files get a MIME type from a shared MimeTypeResolver and are launched only when
 * the package manager reports a handler. Remote and downloaded files go through canOpenWithApp and
 * fall back to a suggested-app list or a toast. The singleton also holds the image preview loader
 * that ImagePagerActivity fetches with getImagePreviewLoader, plus a cached plugin-installed flag.
 */
package com.baidu.netdisk.util.openfile;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.StaleDataException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.filetransfer.ui.TransferListFragment;
import com.baidu.netdisk.filetransfer.ui.TransferListTabActivity;
import com.baidu.netdisk.module.toolbox.StrengthenAppList;
import com.baidu.netdisk.personalpage.ui.FeedImagePagerActivity;
import com.baidu.netdisk.plugin.videoplayer.ui.VideoPlayerActivity;
import com.baidu.netdisk.provider.FileUriBuilder;
import com.baidu.netdisk.statistics.NetdiskStatisticsLog;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.task.TransferTask;
import com.baidu.netdisk.ui.ImagePagerActivity;
import com.baidu.netdisk.ui.MyNetdiskActivity;
import com.baidu.netdisk.ui.OpenFileDialog;
import com.baidu.netdisk.util.DownloadApkHelper;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.MimeTypeResolver;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.netdisk.util.network.NetWorkConnectionChecker;
import com.baidu.netdisk.util.storage.ConditionChecker;
import com.baidu.xcloud.netdisk.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpenFileHelper {
    
    private static final String TAG = "OpenFileHelper";
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    private static volatile OpenFileHelper instance;
    /**
     * One resolver is shared by all calls; it maps a file name to a MIME type, or to null.
     */
    private static MimeTypeResolver mimeTypeHelper = new MimeTypeResolver();
    /**
     * Set before ImagePagerActivity is started so that the activity can fetch it;
     * releaseImagePreviewLoader closes and clears it.
     */
    private BaseImagePreviewBeanLoader imagePreviewLoader;
    /**
     * 0 means not yet checked, 1 means installed and -1 means not installed; see isPluginReady.
     */
    private volatile int pluginCheckState = 0;
    
    public static OpenFileHelper getInstance() {
        // The first check skips the lock on the common path; the second, inside the lock, ensures
        // concurrent first calls create only one instance.
        if (instance == null) {
            synchronized (OpenFileHelper.class) {
                if (instance == null) {
                    instance = new OpenFileHelper();
                }
            }
        }
        return instance;
    }
    
    private OpenFileHelper() {
    }
    
    /**
     * 打开本地文件
     */
    public void openFile(File f, Context cx) {
        // 如果没有这个文件咋办
        if (!f.exists()) {
            ToastUtils.showToast(cx, R.string.error_file_does_not_exists);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri data = toUri(f);
        String type = mimeTypeHelper.getMimeType(f.getName());
        
        Logger.debug(TAG, "openFile()->data " + data);
        Logger.debug(TAG, "openFile()->type " + type);
        
        intent.setDataAndType(data, type);
        
        // If either value is null, no app can be matched, so the user gets a toast and nothing is
        // launched.
        if (type == null || data == null) {
            ToastUtils.showToast(cx, R.string.application_not_available);
            return;
        }
        launchIntent(intent, cx);
    }

    public void launchIntent(Intent intent, Context cx) {
        // Resolving a handler first avoids a start that cannot succeed. The catch still covers a
        // handler that disappears between the query and startActivity.
        if (hasActivityHandler(cx, intent)) {
            try {
                // NEW_TASK is required when cx is not an Activity; setFlags replaces any flags
                // already on the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                Logger.debug(TAG, "intent()->action " + intent.getAction() + "intent()->type " + intent.getType());
                cx.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ToastUtils.showToast(cx, R.string.application_not_available);
            }
        } else {
            ToastUtils.showToast(cx, R.string.application_not_available);
        }
    }
    
    /**
     * 该intent是否可以被android系统处理，或者被系统里已经安装的软件处理
     */
    private boolean hasActivityHandler(Context cx, Intent intent) {
        PackageManager pm = cx.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities in CATEGORY_DEFAULT, which are the ones
        // startActivity can reach with an implicit intent.
        List<ResolveInfo> handlers = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        Logger.debug(TAG, handlers.toString());
        return handlers.size() > 0;
    }
    
    /**
     * Returns null only for a null file.
     */
    private Uri toUri(File f) {
        if (f != null) {
            Uri uri = Uri.fromFile(f);
            return uri;
        }
        return null;
        
    }
    
    /**
     * get file extension
     */
    public String getFileExtension(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return "";
        }
        // The result keeps the dot and uses the last one: "a.tar.gz" gives ".gz", "README" gives
        // "", and ".bashrc" gives the whole name.
        int dot = filename.lastIndexOf(".");
        return (dot >= 0) ? filename.substring(dot) : "";
    }
    
    /**
     * 打开本地文件路径
     * 
     * @param localfilepath 本地文件路径
     * @param act
     */
    public void openLocalFile(String localfilepath, Activity act) {
        File file = new File(localfilepath);
        // A missing file is ignored without any feedback; titles are passed as null.
        if (file.exists()) {
            ArrayList<String> paths = new ArrayList<String>(1);
            paths.add(localfilepath);
            playLocalVideos(act, null, paths);
        }
    }
    
    /**
     * 打开我的传输里的文件
     */
    public void openTransferFile(Cursor cursor, Activity act) {
        // Passes isSingleTask false, so the player receives flag 0.
        openTransferVideo(cursor, act, false);
    }
    
    /**
     * 打开/播放视频
     */
    public void playVideo(Context context, String path, String filename, String sign, String timeStamp,
                          String shareid, String uk, String websrc, int type) {
        
        ArrayList<String> paths = new ArrayList<String>(1);
        ArrayList<String> filenames = new ArrayList<String>(1);
        paths.add(path);
        filenames.add(filename);
        // 0L fills the slot that playVideoAtPosition uses for its position argument.
        VideoPlayerActivity.startVideoPlayerActivity(context, paths, filenames, sign, timeStamp, shareid, 
                uk, websrc, "", 0L, type);
    }
    
    public void playVideoAtPosition(Context context, String path, String filename, String sign, String timeStamp,
            String shareid, String uk, String websrc, long position, int type) {

        ArrayList<String> paths = new ArrayList<String>(1);
        ArrayList<String> filenames = new ArrayList<String>(1);
        paths.add(path);
        filenames.add(filename);
        VideoPlayerActivity.startVideoPlayerActivity(context, paths, filenames, sign, timeStamp, shareid,
                uk, websrc, "", position, type);
    }
    
    /**
     * 播放传输列表中的视频
     */
    public void openTransferVideo(Cursor cursor, Activity act, boolean isSingleTask) {
        try {
            String imgPath = cursor.getString(cursor.getColumnIndex("local_path"));
            // When the row has no local path and the screen is the transfer list showing list type
            // 0, the path is taken from the live TransferTask with the same server path.
            if (TextUtils.isEmpty(imgPath) && act instanceof TransferListTabActivity) {
                if (TransferListFragment.getCurrentTaskListType() == 0) {
                    String remotePath = cursor.getString(cursor.getColumnIndex("server_path"));
                    if (remotePath != null) {
                        TransferTask task = TaskManager.getInstance().getTaskByRemotePath(remotePath);
                        if (task != null) {
                            imgPath = task.getLocalFilePath();
                        }
                    }
                }
            }
            // Only a row with no local file and no network is refused. Otherwise the player gets
            // the server path, the local path (possibly empty), the fid, and flag 1 or 0 from
            // isSingleTask.
            if (TextUtils.isEmpty(imgPath) && !new NetWorkConnectionChecker(act.getApplicationContext()).isNetworkAvailable()) {
                ToastUtils.showAppToast(R.string.network_exception_message);
            } else {
                
                String filePath = cursor.getString(cursor.getColumnIndex("server_path"));
                ArrayList<String> filePaths = new ArrayList<String>(1);
                ArrayList<String> imgPaths = new ArrayList<String>(1);
                imgPaths.add(imgPath);
                filePaths.add(filePath);
                VideoPlayerActivity.startVideoPlayerActivity(act, filePaths, imgPaths, 
                        isSingleTask ? 1 : 0, 
                        cursor.getString(cursor.getColumnIndex("fid")));
            }
            
        } catch (StaleDataException e) {
            // Reached when cursor access fails because the cursor was closed; the player is not
            // started.
            Logger.error(TAG, "启动播放器时候数据库被关闭", e);
        }
    }
    
    /**
     * 打开下载的文件
     */
    public void openDownloadedFile(Cursor cursor, Context act) {
        // needChecked true means openDownloadedFileChecked skips image files entirely.
        openDownloadedFileChecked(cursor, act, true);
    }
    
    /**
     * 通过uri 查询下载信息并且进入文件查找
     */
    public void queryAndOpenUri(Uri uri, Context act) {
        // The query runs off the main thread; if the result has rows, the first row is opened
        // through openDownloadedFile.
        new OpenFileQueryTask(this, act, uri).execute(new Void[0]);
    }
    
    /**
     * 打开 bt 文件目录
     * 
     * @param act
     * @param fileName
     * @param btFilePath
     */
    public void openBtFileDialog(Activity act, String fileName, String btFilePath) {
        // Built with the application context but started from the activity. The extras mark the
        // file as BT and set EXTRA_IS_GOTO_TRANSFERLISTACTIVITY.
        Intent intent = new Intent(act.getApplicationContext(), OpenFileDialog.class);
        intent.putExtra("remote_path", btFilePath);
        intent.putExtra("EXTRA_KEY_IS_BT", true);
        intent.putExtra("file_name", fileName);
        intent.putExtra("EXTRA_IS_GOTO_TRANSFERLISTACTIVITY", true);
        act.startActivity(intent);
    }
    
    /**
     * 打开压缩目录
     * 
     * @param act
     * @param remotePath
     * @param isZipDir
     */
    public void openZipDir(Activity act, String remotePath, boolean isZipDir) {
        // Opens MyNetdiskActivity at remotePath through action_open_file, with isZipDir passed as
        // extra_is_zip_dir.
        Intent intent = new Intent(act, MyNetdiskActivity.class);
        intent.setAction("action_open_file");
        Bundle bundle = new Bundle();
        bundle.putString("extra_open_dir_path", remotePath);
        bundle.putBoolean("extra_is_zip_dir", isZipDir);
        intent.putExtras(bundle);
        act.startActivity(intent);
    }
    
    /**
     * 打开本地文件
     * 
     * @param cursor
     * @param act
     * @param needChecked 为true时不处理图片文件
     */
    public void openDownloadedFileChecked(Cursor cursor, Context act, boolean needChecked) {
        String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
        // With needChecked set, an image file skips every branch and nothing happens. With it
        // clear, images go through the same checks as other files.
        if (!needChecked || !NetDiskUtils.isImageFile(fileName)) {
            // Openable files go to OpenFileDialog with the row's paths, size and modify time.
            // Otherwise the user is sent to a suggested-app list by type (2 for documents and
            // archives, 3 for audio), or shown a toast.
            if (canOpenWithApp(fileName, act)) {
                String localPath = cursor.getString(cursor.getColumnIndex("local_path"));
                long lm_time = cursor.getLong(cursor.getColumnIndex("local_last_modify_time"));
                long size = cursor.getLong(cursor.getColumnIndex("file_size"));
                String remote_path = cursor.getString(cursor.getColumnIndex("server_path"));
                int category = cursor.getInt(cursor.getColumnIndex("file_category"));
                String remotePath = FileHelper.getPathAfterColon(remote_path, fileName);
                Intent intent = new Intent(act, OpenFileDialog.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("remote_path", remotePath);
                intent.putExtra("size", size);
                intent.putExtra("local_path", localPath);
                intent.putExtra("lm_time", lm_time);
                boolean isVideo = false;
                // Category 1 marks the file as a video. That also sets a data uri built from the
                // raw server_path and the account's BDUSS, not from the trimmed remotePath put in
                // the extras.
                if (1 == category) {
                    isVideo = true;
                }
                intent.putExtra("isVideo", isVideo);
                if (isVideo) {
                    intent.setData(FileUriBuilder.getServerPathFilesUri(remote_path, AccountUtils.getInstance().getBduss()));
                }
                // Category 7 is handled as a BT file: an event is logged, and the dialog gets the
                // BT flag and the file name.
                if (7 == category) {
                    NetdiskStatisticsLogForMutilFields.getInstance().logEvent("TOTAL_FILE_REST", "BT_YUN_FILE_REST");
                    intent.putExtra("EXTRA_KEY_IS_BT", true);
                    intent.putExtra("file_name", fileName);
                }
                act.startActivity(intent);
            } else if (NetDiskUtils.isDocumentFile(fileName)) {
                Intent intent = new Intent(act, StrengthenAppList.class);
                intent.putExtra("com.baidu.netdisk.EXTRA_STRENGTHEN_APP_TYPE", 2);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(intent);
            } else if (NetDiskUtils.isAudioFile(fileName)) {
                Intent intent = new Intent(act, StrengthenAppList.class);
                intent.putExtra("com.baidu.netdisk.EXTRA_STRENGTHEN_APP_TYPE", 3);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                act.startActivity(intent);
            }   else if (NetDiskUtils.isZipFile(fileName)) {
                Intent intent = new Intent(act, StrengthenAppList.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("com.baidu.netdisk.EXTRA_STRENGTHEN_APP_TYPE", 2);
                act.startActivity(intent);
            } else {
                ToastUtils.showToast(act, R.string.unsupported_file_to_open);
            }
        }
    }
    
    /**
     * Follows the same flow as the downloaded-file case, but for a server path. A null path means
     * the download link could not be obtained. Openable files open OpenFileDialog with
     * transmitter_tag "2". There is no archive branch, so archives that no app can open end in the
     * toast.
     */
    public void openRemoteFile(Context act, String remotePath, long size, String fileName) {
        if (remotePath == null) {
            ToastUtils.showToast(act, R.string.get_dlink_failed);
            return;
        }
        if (canOpenWithApp(fileName, act)) {
            Intent intent = new Intent(act, OpenFileDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("remote_path", remotePath);
            intent.putExtra("size", size);
            intent.putExtra("file_name", fileName);
            intent.putExtra("transmitter_tag", "2");
            act.startActivity(intent);
        } else if (NetDiskUtils.isDocumentFile(fileName)) {
            Intent intent = new Intent(act, StrengthenAppList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.baidu.netdisk.EXTRA_STRENGTHEN_APP_TYPE", 2);
            act.startActivity(intent);
        } else if (NetDiskUtils.isAudioFile(fileName)) {
            Intent intent = new Intent(act, StrengthenAppList.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("com.baidu.netdisk.EXTRA_STRENGTHEN_APP_TYPE", 3);
            act.startActivity(intent);
        } else {
            ToastUtils.showToast(act, R.string.unsupported_file_to_open);
        }
    }
    
    /**
     * 打开远程文件
     * 
     * @param act 上下文
     * @param remotePath 文件路径
     * @param size 文件大小
     * @param fileName 文件名
     */
    public void openRemoteFileDialog(Context act, String remotePath, long size, String fileName) {
        if (remotePath == null) {
            ToastUtils.showToast(act, R.string.get_dlink_failed);
            return;
        }
        // 直接打开对话框，不做其他处理
        Intent intent = new Intent(act, OpenFileDialog.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("remote_path", remotePath);
        intent.putExtra("size", size);
        intent.putExtra("file_name", fileName);
        intent.putExtra("transmitter_tag", "2");
        act.startActivity(intent);
    }
    
    /**
     * 打开远程视频
     * 
     * @param act
     * @param srcFid
     * @param remotePath
     * @param uk
     * @param shareid
     * @param fileName
     * @param size
     * @param type
     */
    public void openRemoteVideo(Context act, String srcFid, String remotePath, String uk, String shareid,
                                String fileName, long size, int type) {
        // If no app can open the file, this returns without feedback. remote_path carries
        // remotePath, while the player extras and the data uri use srcFid.
        if (canOpenWithApp(fileName, act)) {
            Intent intent = new Intent(act, OpenFileDialog.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("remote_path", remotePath);
            intent.putExtra("size", size);
            intent.putExtra("file_name", fileName);
            intent.putExtra("transmitter_tag", "2");
            intent.putExtra("isVideo", true);
            
            intent.putExtra("com.baidu.netdisk.plugin.videoplayer.PATH", srcFid);
            intent.putExtra("com.baidu.netdisk.plugin.videoplayer.UK", uk);
            intent.putExtra("com.baidu.netdisk.plugin.videoplayer.SHAREID", shareid);
            intent.putExtra("com.baidu.netdisk.plugin.videoplayer.from", type);

            intent.setData(FileUriBuilder.getServerPathFilesUri(srcFid, AccountUtils.getInstance().getBduss()));
            act.startActivity(intent);
        }
    }
    
    /**
     * 打开解压文件对话框
     * 
     * @param act
     * @param parentPath
     * @param path
     */
    public void unzipFileForResult(Activity act, String parentPath, String path, int requestId) {
        // Delegates with no share id or uk, and isAlbum false.
        startUnzipActivityForResult(act, parentPath, path, null, null, false, requestId);
    }
    
    public void startUnzipActivityForResult(Activity act, String parentPath, String path, 
            String shareId, String uk, boolean isAlbum, int requestId) {
        // The intent is built from the application context but started from the activity, so the
        // result comes back to it under requestId.
        Intent intent = buildUnzipIntent(act.getApplicationContext(), parentPath, path, shareId, uk, isAlbum);
        act.startActivityForResult(intent, requestId);
    }
    
    public Intent buildUnzipIntent(Context act, String parentPath, String path, 
            String shareId, String uk, boolean isAlbum) {
        Intent intent = new Intent(act, OpenFileDialog.class);
        // Puts OpenFileDialog into unzip mode; shareId and uk may be null.
        intent.setAction("com.baidu.netdisk.openfiledialog.ACTION_UNZIP_FILE");
        intent.putExtra("EXTRA_KEY_PATH", parentPath);
        intent.putExtra("EXTRA_KEY_SUBPATH", path);
        intent.putExtra("EXTRA_SHARE_ID", shareId);
        intent.putExtra("EXTRA_UK", uk);
        intent.putExtra("EXTRA_IS_ALBUM", isAlbum);
        return intent;
    }
    
    /**
     * Decides from the name alone. A null MIME type is never openable. The APK type and names that
     * NetDiskUtils reports as video are always openable. Any other type needs at least one
     * default-category VIEW handler.
     */
    private boolean canOpenWithApp(String name, Context act) {
        boolean canOpen = false;
        String type = mimeTypeHelper.getMimeType(name);
        if (type != null) {
            if (type.equals("application/vnd.android.package-archive")) {
                canOpen = true;
            } else if (NetDiskUtils.isVideoFile(name)) {
              canOpen = true;
            } else {
                Intent in = new Intent(Intent.ACTION_VIEW);
                // The uri carries only the name, for matching; no file needs to exist at that
                // path.
                in.setDataAndType(Uri.parse("file:///" + name), type);
                List<ResolveInfo> handlers = act.getPackageManager().queryIntentActivities(in,
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (handlers.size() > 0) {
                    canOpen = true;
                }
            }
        }
        return canOpen;
    }

    public void openImagePreview(Context act, BaseImagePreviewBeanLoader loader) {
        // Both counters are increased before the storage checks, so failed attempts are counted
        // too.
        NetdiskStatisticsLog.increaseCount("DTImagePreview");
        NetdiskStatisticsLog.increaseCount("open_image_file");
        if (!ConditionChecker.isSdCardExist()) {
            ToastUtils.showAppToast(R.string.sdcard_not_exist);
        } else if (!ConditionChecker.hasEnoughSpace()) {
            ToastUtils.showAppToast(R.string.download_failed_no_sdcard_space);
        } else {
            // Stored before the activity starts so that ImagePagerActivity can read it with
            // getImagePreviewLoader; this replaces any earlier loader.
            this.imagePreviewLoader = loader;
            Intent intent = new Intent(act, ImagePagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            act.startActivity(intent);
        }
    }
    
    /**
     * 打开分享文件夹中图片
     * 
     * @param act
     * @param loader
     * @param shareid
     * @param uk
     * @param userName
     * @param currentPath
     * @param albumId
     */
    public void openShareImagePreview(Context act, BaseImagePreviewBeanLoader loader, String shareid,
            String uk, String userName, String currentPath, String albumId) {
        NetdiskStatisticsLog.increaseCount("DTImagePreview");
        NetdiskStatisticsLog.increaseCount("open_image_file");
        if (!ConditionChecker.isSdCardExist()) {
            ToastUtils.showAppToast(R.string.sdcard_not_exist);
        } else if (!ConditionChecker.hasEnoughSpace()) {
            ToastUtils.showAppToast(R.string.download_failed_no_sdcard_space);
        } else {
            this.imagePreviewLoader = loader;
            try {
                Intent intent = new Intent(act, ImagePagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putInt("current_type", 1003);
                bundle.putString("share_id", shareid);
                bundle.putString("user_key", uk);
                bundle.putString("user_name", userName);
                bundle.putString("share_path", currentPath);
                bundle.putString("album_id", albumId);
                intent.putExtras(bundle);
                act.startActivity(intent);
            } catch (Exception e) {
                // A failure to start the pager is only printed, and the loader stays stored.
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Lets callers install a loader without starting the pager.
     */
    public void setImagePreviewLoader(BaseImagePreviewBeanLoader loader) {
        this.imagePreviewLoader = loader;
    }

    /**
     * Unlike the other previews, this stores no loader; the pager receives the feed's identifiers
     * as extras.
     */
    public void openFeedImagePager(Context context, String feedId, String uk, String shareId, String fsid, String userName, boolean isAlbum) {
        NetdiskStatisticsLog.increaseCount("DTImagePreview");
        NetdiskStatisticsLog.increaseCount("open_image_file");
        if (!ConditionChecker.isSdCardExist()) {
            ToastUtils.showAppToast(R.string.sdcard_not_exist);
        } else if (!ConditionChecker.hasEnoughSpace()) {
            ToastUtils.showAppToast(R.string.download_failed_no_sdcard_space);
        } else {
            Intent intent = new Intent(context,FeedImagePagerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("feed_list_feed_id",feedId);
            intent.putExtra("feed_list_uk",uk);
            intent.putExtra("feed_list_share_id",shareId);
            intent.putExtra("feed_list_fsid",fsid);
            intent.putExtra("feed_list_username",userName);
            intent.putExtra("feed_list_is_album",isAlbum);
            context.startActivity(intent);
        }
    }

    public BaseImagePreviewBeanLoader getImagePreviewLoader() {
        return imagePreviewLoader;
    }
    
    public void releaseImagePreviewLoader() {
        // close is called and the reference is dropped, so a second call does nothing.
        if (imagePreviewLoader != null) {
            imagePreviewLoader.close();
            imagePreviewLoader = null;
        }
    }
    
    private void playLocalVideos(Activity act, ArrayList<String> titles, ArrayList<String> paths) {
        // Flag 1 when launched from the transfer list screen, otherwise 0.
        VideoPlayerActivity.startVideoPlayerActivity(act, titles, paths, act instanceof TransferListTabActivity ? 1 : 0);
    }
    
    // 文件中视频播放列表
    public void playVideoList(Activity act, String filepath, int from4Statistics, long size) {
        ArrayList<String> paths = new ArrayList<String>(1);
        paths.add(filepath);
        // No titles are passed; from4Statistics and size go straight to the player.
        VideoPlayerActivity.startVideoPlayerActivity(act, null, paths, from4Statistics, size);
    }
    
    public boolean isPluginReady(Context c) {
        // The install check runs only while the state is 0, that is, on the first call or after
        // resetPluginState. Its result is then cached as 1 or -1.
        if (pluginCheckState == 0) {
            // 初始化，检查插件是否安装，只在第一次检查；
            pluginCheckState = DownloadApkHelper.getInstance().isPluginInstalled(c) ? 1 : -1;
        }
        return pluginCheckState == 1 ? true : false;
    }
    
    // 重置插件检查状态
    public void resetPluginState() {
        pluginCheckState = 0;
    }
}
