/*
 * Counts analytics events per key in memory, folds them into a per-user text file, and uploads
 * that file to the statistics server. logEvent and cancelEvent build a key and change
 * pendingCounts under fileLock. After enough increments, incrementCount flushes through
 * writeCountsToFile and then calls tryUpload. A flush merges the file's totals into memory,
 * rewrites the file with the sum and clears memory. The file therefore holds cumulative totals and
 * memory only what changed since the last flush. uploadLogs flushes again and starts a task that
 * ends in sendLogFile, which encrypts, gzips and posts the file, reporting to statusListener.
 */
package com.baidu.netdisk.statistics;

import android.text.TextUtils;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.pickfile.FileBrowser;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ServerUrls;
import com.baidu.netdisk.util.FileTypeHelper;
import com.baidu.netdisk.util.ZipUtils;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.netdisk.util.encryption.RC4Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used as one shared instance from getInstance; every change to pendingCounts and every read or
 * write of the stats file happens under fileLock.
 */
public class NetdiskStatisticsLogForMutilFields {

    public interface StatisticsKeys {
    }

    /**
     * postToServer calls onUploadSuccess only for HTTP 200 with errno 0 and onUploadFailure for
     * every other outcome; readLogFile also calls onUploadFailure on a read error. Nothing in this
     * class calls onUploadStart.
     */
    public interface UploadLogStatusListener {
        void onUploadStart();

        void onUploadSuccess(int responseCode);

        void onUploadFailure();
    }

    private static NetdiskStatisticsLogForMutilFields instance = null;
    private static final String TAG = "NetdiskStatisticsLogForMutilFields";
    private static Object instanceLock = new Object();
    /**
     * Directory of the stats file; the full path is this plus the uid plus
     * netdiskstatisticsmutilfields.ini, so each uid has its own file. A null uid puts the text
     * null in the name.
     */
    static final String logDirPath = "/data/data/" + GlobalConfig.appPackageName
            + "/shared_prefs/";
    // 自上次写入文件以来的记录次数
    private int writeCount = 0;
    // 标注刷新信号
    boolean flushPending = false;
    // 是否启用上传
    private boolean uploadEnabled = true;

    public String extraInfo = "";
    private final boolean enabled = false;
    final int checkIntervalMs = 1000 * 60;
    /**
     * checkUploadStatus refuses to start another check while this is true; nothing in this class
     * sets it.
     */
    boolean checking = false;
    /**
     * Receives upload results from readLogFile and postToServer; the listener is built with this
     * instance.
     */
    UploadLogStatusListener statusListener = new MutilFieldsUploadStatusListener(this);
    // 文件读写同步锁
    Object fileLock = new Object();
    /**
     * Counts changed since the last flush, keyed by the full prefixed key and guarded by fileLock.
     * cancelEvent can bring a value to zero or below, and such entries are still written.
     */
    private HashMap<String, Integer> pendingCounts = new HashMap<String, Integer>();

    /**
     * Makes sure the directory and the file for the current uid exist, so later reads find a file;
     * failures are only logged and construction still succeeds.
     */
    private NetdiskStatisticsLogForMutilFields() {
        File fileLog = new File(logDirPath + AccountUtils.getInstance().getUidValue()
                + "netdiskstatisticsmutilfields.ini");

        if (fileLog != null) {
            FileInputStream is = null;
            try {
                File fileDir = new File(logDirPath);
                if (!fileDir.exists())
                    fileDir.mkdirs();
                if (!fileLog.exists())
                    fileLog.createNewFile();
            } catch (FileNotFoundException e) {
                Logger.d(TAG, "", e);
            } catch (IOException e) {
                Logger.d(TAG, "", e);
            } finally {
                try {
                    if (null != is) {
                        is.close();
                    }
                } catch (IOException e) {
                    Logger.d(TAG, "", e);
                }
            }
        }
    }

    /**
     * Checks again under instanceLock so that concurrent first callers build only one object.
     */
    public static NetdiskStatisticsLogForMutilFields getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new NetdiskStatisticsLogForMutilFields();
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance call builds a new object, which creates the file for the uid current at
     * that time. Counts held only in memory by the old object are not written here.
     */
    public void reset() {
        instance = null;
    }

    /**
     * Subtracts 1 from the count that an identical logEvent call added, using the same key format.
     * Unlike logEvent, it does nothing when op is empty or no extras are given, so an event logged
     * with op alone cannot be cancelled here.
     */
    public void cancelEvent(String op, String... otherInfo) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(op) && otherInfo != null && otherInfo.length != 0) {

            sb.append("op=" + op + "@#");
            for (int i = 0; i < otherInfo.length; i++) {
                sb.append("other" + i + "=");
                sb.append(otherInfo[i]);
                sb.append("@#");
            }
            sb.append("count");
            cancelCount(sb.toString(), 1);
        }
    }

    /**
     * Changes memory only. A key not in memory, for example because it was already flushed, is
     * left as it is, though writeCount still drops. Never triggers a flush.
     */
    private void cancelCount(String key, int count) {
        /**充当锁**/
        synchronized (fileLock) {
            /**username,bduss作为统计key的前缀**/
            key = "username=" +
                    AccountUtils.getInstance().getUidValue() + "@#" +
                    "bduss=" +
                    AccountUtils.getInstance().getBduss() + "@#" + key;
            // Lowers the flush counter, so a log followed by its cancel brings no net progress
            // toward the threshold of 30.
            writeCount--;

            if (pendingCounts.containsKey(key)) {
                int allValue = pendingCounts.get(key) - count;
                Logger.v(TAG, "[writeCount=" + writeCount + "]" +
                        "[Key:" + key + "][deleteCount:" + count + "][AllValue:" + allValue + "]");
                pendingCounts.put(key, allValue);

            }
        }
    }

    /**
     * Builds op=<op>@#other0=<a>@#other1=<b>@#count. For example, logEvent("share", "image") gives
     * op=share@#other0=image@#count, which incrementCount then prefixes with username and bduss.
     * An empty op is rejected.
     */
    public void logEvent(String op, String... otherInfo) {
        if (TextUtils.isEmpty(op)) {
            Logger.v(TAG, "op is wrong.");
            return;
        }

        StringBuilder sb = new StringBuilder();
        sb.append("op=" + op + "@#");
        if (otherInfo != null && otherInfo.length > 0) {
            for (int i = 0; i < otherInfo.length; i++) {
                sb.append("other" + i + "=");
                sb.append(otherInfo[i]);
                sb.append("@#");
            }
        }
        sb.append("count");

        incrementCount(sb.toString(), 1);
    }

    /**
     * Prefixes the uid and bduss so that counts from different accounts or sessions never share a
     * key, then adds count under fileLock.
     */
    private void incrementCount(String key, int count) {
        /**充当锁**/
        synchronized (fileLock) {
            /**username,bduss作为统计key的前缀**/
            key = "username=" +
                    AccountUtils.getInstance().getUidValue() + "@#" +
                    "bduss=" +
                    AccountUtils.getInstance().getBduss() + "@#" + key;
            writeCount++;

            if (pendingCounts.containsKey(key)) {
                int allValue = pendingCounts.get(key) + count;
                Logger.v(TAG, "[writeCount=" + writeCount + "]" +
                        "[Key:" + key + "][addValue:" + count + "][AllValue:" + allValue + "]");

                pendingCounts.put(key, allValue);
            } else {
                // A key seen for the first time starts at count rather than at 0 plus count.
                pendingCounts.put(key, count);
            }
        }

        /**达到阈值且无刷新信号,或无用户名时,写入文件并尝试上传**/
        if (writeCount >= 30 && !flushPending || AccountUtils.getInstance().getUidValue() == null) {

            // Reached when writeCount is at least 30 and flushPending is false, or whenever the
            // uid is null, whatever the counters say, because && binds tighter than ||.
            String logFileName = logDirPath + AccountUtils.getInstance().getUidValue()
                            + "netdiskstatisticsmutilfields.ini";
            // Uploads only after a successful write. writeCountsToFile has already reset
            // writeCount to 0, so the next automatic flush needs another 30 net increments.
            if(!writeCountsToFile(logFileName)){
                Logger.i(TAG, "统计 写文件时异常");
            }else{
                tryUpload();
            }

        }
    }

    /**
     * Does not set checking itself. Each accepted call starts a new thread running a send task
     * that is given this instance.
     */
    public void checkUploadStatus() {
        if (checking) {
            Logger.i(TAG, "检测进行中，忽略本次切换");
            return;
        }

        new Thread(new MutilFieldsSendTask(this)).start();
    }

    /**
     * Writes without uploading. The result is ignored, so a failed or empty write goes unnoticed
     * by the caller.
     */
    public void flush() {
        writeCountsToFile(logDirPath + AccountUtils.getInstance().getUidValue()
                + "netdiskstatisticsmutilfields.ini");
    }

    /**
     * Only connectivity is tested, not the type of network.
     */
    public void tryUpload() {
        Logger.i(TAG, "任何网络下均可发送统计");
        final boolean shouldUpload = NetWorkStatus.isConnected();
        if (shouldUpload) {
            Logger.i(TAG, "网络可用，发送统计");
            uploadLogs();
        } else {
            Logger.i(TAG, "网络不可用，忽略统计发送");
        }
    }

    /**
     * Skips everything when no user is logged in, so nothing is flushed on that path either.
     */
    private void uploadLogs() {
        if (!AccountUtils.getInstance().isLoggedIn()) {
            Logger.i(TAG, "用户未登录，忽略上传");
            return;
        }

        String logFileName = logDirPath + AccountUtils.getInstance().getUidValue()
                + "netdiskstatisticsmutilfields.ini";

        // Flushing first makes the file hold every count so far. The write also reports false when
        // both file and memory are empty, so an upload with nothing to send never starts.
        if (!writeCountsToFile(logFileName)) {
            Logger.i(TAG, "统计 写文件时异常");
            return;
        }

        boolean isNeed = SafeConfigFacade.getBooleanOrDefault(
                "is_need_upload_mutil_field_statistics", false);
        // The config flag is consumed before the upload thread starts, so it stays false even if
        // the upload later fails.
        if (isNeed) {
            SafeConfigFacade.setBoolean("is_need_upload_mutil_field_statistics", false);
            SafeConfigFacade.reset();
        }
        startUploadThread();
    }

    /**
     * 将文件中已有的统计与内存统计合并后写入文件
     **/
    private boolean writeCountsToFile(String fileLogPath) {
        // Stays false when there is nothing to write or an exception occurs; it becomes true only
        // after the file is rewritten and memory cleared.
        boolean isSuc = false;
        FileOutputStream out = null;
        try {

            // Reset before the lock and the write, so the counter restarts even when the write
            // fails.
            writeCount = 0;
            synchronized (fileLock) {
                // Reading, merging and clearing happen under the same lock as increments, so a
                // concurrent logEvent cannot slip in between the merge and the clear and be lost.
                HashMap<String, Integer> tmpCounts = readCountsFromFile(fileLogPath);
                /**合并文件中已有的统计**/
                if (tmpCounts != null && tmpCounts.size() > 0) {
                    mergeCounts(tmpCounts);
                }

                if (pendingCounts == null || pendingCounts.size() == 0) {
                    return isSuc;
                }
                byte[] byteStatistics = serializeCounts(pendingCounts);

                if (byteStatistics == null) {
                    return isSuc;
                }
                // Opening without append truncates the file, which the merge makes possible. For
                // example, if the file holds op=x@#count=5 and memory holds 2 for that key, the
                // file becomes op=x@#count=7 and memory becomes empty.
                out = new FileOutputStream(fileLogPath);
                out.write(byteStatistics);
                // Cleared only after the bytes were written.
                pendingCounts.clear();
                isSuc = true;
            }

        } catch (FileNotFoundException e) {
            Logger.d(TAG, "统计文件不存在", e);
        } catch (IOException e) {
            Logger.d(TAG, "", e);
        } finally {
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.d(TAG, "", e);
                }
            }
        }
        return isSuc;
    }

    /**
     * 将文件中的统计追加到内存统计
     **/
    private void mergeCounts(HashMap<String, Integer> tmpCounts) {

        // Adds each file total to the memory value for the same key, so the map ends up holding
        // the file total plus the unflushed change.
        Iterator<Map.Entry<String, Integer>> entries = tmpCounts.entrySet().iterator();
        while (entries != null && entries.hasNext()) {
            Map.Entry<String, Integer> entry = entries.next();

            if (pendingCounts.containsKey(entry.getKey())) {
                pendingCounts.put(entry.getKey(),
                        pendingCounts.get(entry.getKey()) + entry.getValue());
            } else {
                pendingCounts.put(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * 读取日志文件中已持久化的统计数据
     **/
    private HashMap<String, Integer> readCountsFromFile(String fileLogPath) {

        // Returns null when the file is missing; otherwise it returns a map, which may be empty.
        File fileLog = new File(fileLogPath);
        HashMap<String, Integer> mapTmpCount = null;
        if (fileLog == null || !fileLog.exists()) {
            return mapTmpCount;
        }

        mapTmpCount = new HashMap<String, Integer>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(fileLog));
            String statisticsItem = reader.readLine();
            while (statisticsItem != null) {
                // Splits at the last '=', because the key itself contains '=' signs and the count
                // never does. For example, username=u@#bduss=b@#op=x@#count=5 gives a key ending
                // in count and the value 5. A line with no '=' or with a non-number throws; the
                // generic catch logs it and stops reading, and the entries parsed before that line
                // are still returned.
                String statisticsKV = statisticsItem.substring(0, statisticsItem.lastIndexOf("=")); //key
                String count = statisticsItem.substring(
                        statisticsItem.lastIndexOf("=") + 1, statisticsItem.length()); //value
                // Lines with an empty key or an empty value are skipped instead of failing the
                // whole read.
                if (TextUtils.isEmpty(statisticsKV) || TextUtils.isEmpty(count)) {
                    statisticsItem = reader.readLine();
                    continue;
                }
                mapTmpCount.put(statisticsKV, Integer.parseInt(count));
                statisticsItem = reader.readLine();
            }
        } catch (IOException e) {
            Logger.d(TAG, "", e);
        } catch (Exception e) {
            Logger.d(TAG, "", e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.d(TAG, "", e);
                }
            }
        }
        return mapTmpCount;

    }

    /**
     * 将各统计维度的值序列化为字节
     **/
    private byte[] serializeCounts(HashMap<String, Integer> counts) {
        // Writes one key=value line per entry, ending in CRLF, which is the format
        // readCountsFromFile parses back. Line order follows HashMap iteration and is not stable.
        // getBytes uses the platform default charset.
        if (counts == null || counts.size() == 0) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        Iterator<Map.Entry<String, Integer>> entries = counts.entrySet().iterator();
        while (entries != null && entries.hasNext()) {
            Map.Entry<String, Integer> entry = entries.next();
            buffer.append(entry.getKey());
            buffer.append("=");
            buffer.append(entry.getValue());
            buffer.append("\r\n");
        }

        return buffer.toString().getBytes();
    }

    /**
     * Does nothing when uploadEnabled is false; the load task receives this instance.
     */
    private void startUploadThread() {
        if (uploadEnabled) {
            new Thread(new MutilFieldsLoadTask(this)).start();
        }
    }

    /**
     * 按持久化的日志文件发送日志
     **/
    void sendLogFile(String logFilePath, String session) {
        // Encrypts first and then gzips, so the body is the gzip of the RC4Util output, which
        // matches the Content-Encoding header set in postToServer. A missing file aborts without
        // telling the listener.
        String fileContent = readLogFile(logFilePath);

        if (fileContent == null) {
            Logger.e(TAG, "日志文件不存在");
            return;
        }
        postToServer(session, ZipUtils.gzipCompress(RC4Util.encrypt(fileContent)));
    }

    private String readLogFile(String logFilePath) {

        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            // Held under fileLock so that a flush cannot rewrite the file while it is being read.
            synchronized (fileLock) {
                File file = new File(logFilePath);
                if (file == null || !file.exists()) {
                    return null;
                }

                reader = new BufferedReader(new FileReader(file));
                String item = reader.readLine();
                while (item != null) {
                    // Rejoins the lines with CRLF, the same separator the file was written with.
                    sb.append(item + "\r\n");
                    item = reader.readLine();
                }
                reader.close();
                reader = null;
            }
        } catch (IOException e) {
            Logger.d(TAG, "IOException", e);
            statusListener.onUploadFailure();
        }
        // After an IOException the listener is told of the failure, but the text read so far is
        // still returned, so sendLogFile goes on to post it.
        return sb.toString();
    }

    /**
     * 将统计信息按组包格式发送到统计服务器
     **/
    private boolean postToServer(String session, byte[] bytes) {

        // Returns true whenever the server answers HTTP 200, even when errno is non-zero or the
        // reply is not JSON; only the listener calls tell those cases apart.
        HttpURLConnection conn = null;
        OutputStream out = null;
        String recvMsg;
        final String newLine = "\r\n";
        final String boundaryPrefix = "--";
        final String boundary = "*****";
        try {
            URL url = new URL(ServerUrls.getStatisticsUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // 不使用缓存
            conn.setUseCaches(false);
            // 超时时间
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(60 * 1000);
            // 使用POST方法
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", NetDiskUtils.getUserAgent());
            conn.setRequestProperty("Content-Encoding", "gzip");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setAllowUserInteraction(false);

            // Starts the multipart body: the opening delimiter, then headers for a single file
            // part named userfile whose filename is the session string, then a blank line before
            // the payload.
            StringBuilder sb = new StringBuilder();
            // userfile
            sb.append(boundaryPrefix);
            sb.append(boundary);
            sb.append(newLine);
            sb.append("Content-Disposition: form-data; name=\"" + "userfile\"; filename=\""
                    + session + "\"");
            sb.append(newLine);
            sb.append("Content-Type: application/octet-stream");
            sb.append(newLine);
            sb.append(newLine);
            byte[] before = sb.toString().getBytes();

            // Closing delimiter, --*****--, written after the payload.
            sb = new StringBuilder();
            sb.append(newLine);
            sb.append(boundaryPrefix);
            sb.append(boundary);
            sb.append(boundaryPrefix);
            sb.append(newLine);
            byte[] after = sb.toString().getBytes();

            out = conn.getOutputStream();
            if (out == null) {
                return false;
            }
            out.write(before);
            out.write(bytes);
            out.write(after);
            out.close();

            // Sends the request and waits for the status; connect and read timeouts are 30 and 60
            // seconds.
            int responseCode = conn.getResponseCode();
            if (HttpURLConnection.HTTP_OK == responseCode) {
                InputStreamReader reader = new InputStreamReader(
                        conn.getInputStream(), "utf-8");
                StringBuilder builder = new StringBuilder();
                char[] charBuffer = new char[1024];
                while ((reader.read(charBuffer)) != -1) {
                    builder.append(charBuffer);
                }
                recvMsg = builder.toString();

                try {
                    JSONObject respJson = new JSONObject(recvMsg);
                    // getInt throws JSONException when errno is missing, and that case is reported
                    // as a failure.
                    int errno = respJson.getInt("errno");
                    if (errno == 0) {
                        statusListener.onUploadSuccess(responseCode);
                    } else {
                        Logger.e(TAG, "server return errno != 0[" + errno + "]");
                        statusListener.onUploadFailure();
                    }
                } catch (JSONException e) {
                    Logger.d(TAG, "", e);
                    statusListener.onUploadFailure();
                }
                return true;

            } else {
                Logger.e(TAG, "统计上传失败 HttpStatusCode:[" + responseCode + "]"
                        + conn.getResponseMessage());
                statusListener.onUploadFailure();
            }
        } catch (MalformedURLException e) {
            Logger.d(TAG, "MalformedURLException", e);
            statusListener.onUploadFailure();
        } catch (IOException e) {
            Logger.d(TAG, "IOException", e);
            statusListener.onUploadFailure();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.d(TAG, "", e);
                    statusListener.onUploadFailure();
                }
            }
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }
        // Reached for any status other than 200, any exception, or a null output stream.
        return false;
    }

    /**
     * 按文件类型记录统计
     */
    public void logByFileType(int fileType, String op) {
        // Codes 1 to 6 map to video, audio, image, doc, app and other; any other code logs
        // nothing. For example, logByFileType(3, op) adds 1 to op=<op>@#other0=image@#count.
        switch (fileType) {
            case 1:
                logEvent(op, new String[]{"video"});
                break;
            case 2:
                logEvent(op, new String[]{"audio"});
                break;
            case 3:
                logEvent(op, new String[]{"image"});
                break;
            case 4:
                logEvent(op, new String[]{"doc"});
                break;
            case 5:
                logEvent(op, new String[]{"app"});
                break;
            case 6:
                logEvent(op, new String[]{"other"});
                break;
            default:
                break;
        }
    }

    /**
     * Tests types in a fixed order (audio, doc, video, image, app, then archive) and logs only the
     * first match, so a name that fits several types counts once, under the earliest. A null or
     * empty name logs nothing.
     */
    public void logByFileName(String op, String fileName) {
        if (fileName != null && !"".equals(fileName)) {
            if (FileTypeHelper.isFileOfType(fileName, FileBrowser.FilterType.EAudio)) {
                logEvent(op, new String[]{"audio"});
            } else if (FileTypeHelper.isFileOfType(fileName, FileBrowser.FilterType.EDocument)) {
                logEvent(op, new String[]{"doc"});
            } else if (FileTypeHelper.isFileOfType(fileName, FileBrowser.FilterType.EVideo)) {
                logEvent(op, new String[]{"video"});
            } else if (FileTypeHelper.isFileOfType(fileName, FileBrowser.FilterType.EImage)) {
                logEvent(op, new String[]{"image"});
            } else if (FileTypeHelper.isFileOfType(fileName, FileBrowser.FilterType.EApp)) {
                logEvent(op, new String[]{"app"});
            } else if (NetDiskUtils.isArchiveFile(fileName)) {
                logEvent(op, new String[]{"zip"});
            } else {
                logEvent(op, new String[]{"other"});
            }
        }
    }

    /**
     * Logs each non-empty name separately, so n names add up to n counts and can trigger more than
     * one flush along the way.
     */
    public void logByFileNames(String op, List<String> fileNames) {
        if (fileNames == null || fileNames.size() == 0) {
            return;
        }
        int size = fileNames.size();
        for (int i = 0; i < size; i++) {
            if (fileNames.get(i) == null || "".equals(fileNames.get(i))) {
                continue;
            }
            logByFileName(op, fileNames.get(i));
        }
    }
}
