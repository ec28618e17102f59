package com.baidu.clientupdate;

import android.content.Context;
import android.content.Intent;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.download.Download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for the client-update SDK. There is no update server here: every check answers that
 * no newer version exists. A download fetches the given URL into the app's cache folder and
 * sends the SDK's PROGRESS_CHANGE and STATUS_CHANGE broadcasts.
 */
public final class ClientUpdater {
    private static ClientUpdater sInstance;
    private final Context mContext;
    private boolean mUseCfg;
    private String mOsName;
    private String mTypeId;
    private String mFrom;
    private String mCfrom;
    private String mTime;

    private ClientUpdater(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ClientUpdater getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ClientUpdater(context);
        }
        return sInstance;
    }

    public void setUseCFG(boolean useCfg) { mUseCfg = useCfg; }
    public void setOsName(String osName) { mOsName = osName; }
    public void setTypeId(String typeId) { mTypeId = typeId; }
    public void setFrom(String from) { mFrom = from; }
    public void setCfrom(String cfrom) { mCfrom = cfrom; }
    public void setTime(String time) { mTime = time; }

    /** Answers on the calling thread: status "0", no newer version. */
    public void checkUpdate(IClientUpdaterCallback callback) {
        android.util.Log.d("ClientUpdater", "check " + mOsName + " type " + mTypeId + " from " + mFrom
                + "/" + mCfrom + " since " + mTime + (mUseCfg ? " cfg" : ""));
        ClientUpdateInfo info = new ClientUpdateInfo();
        info.mStatus = "0";
        callback.onCompleted(info, null, null, null);
    }

    public void startDownload(final ClientUpdateInfo info, final String savePath, final String title) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Download download = new Download();
                download.mUrl = info.mDownurl;
                download.mSavedPath = savePath != null ? savePath
                        : new File(mContext.getCacheDir(), "update.apk").getPath();
                download.mStatus = Download.STATUS_RUNNING;
                status(download);
                try {
                    URLConnection connection = new URL(info.mDownurl).openConnection();
                    long total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(download.mSavedPath);
                    try {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        for (int n; (n = in.read(buffer)) != -1;) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                mContext.sendBroadcast(new Intent("com.baidu.clientupdate.download.PROGRESS_CHANGE")
                                        .putExtra("progress", (int) (done * 100 / total)));
                            }
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                    download.mStatus = Download.STATUS_FINISHED;
                } catch (Exception e) {
                    download.mStatus = Download.STATUS_FAILED;
                }
                status(download);
            }
        }).start();
    }

    private void status(Download download) {
        mContext.sendBroadcast(new Intent("com.baidu.clientupdate.download.STATUS_CHANGE")
                .putExtra("download", download));
    }
}
