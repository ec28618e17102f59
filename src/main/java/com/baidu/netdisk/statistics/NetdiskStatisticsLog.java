/*
 * Counts app usage events per logged-in account, keeps them in static in-memory maps, persists
 * them to a per-user ini file and uploads that file to a statistics server. The log* helpers turn
 * a path or code into a key and call increaseCount, which goes through addCount to addIntValue.
 * addIntValue first runs ensureIniFile to create the file and load saved counts once, then updates
 * intLog and calls commitToFile after more than 30 writes or when the upload flag is set.
 * uploadStatisticsFile commits, opens the file and hands it to startUploadStream; postLogFile
 * sends the file as a multipart POST and reports the result to uploadListener. logEvent bypasses
 * the file and forwards straight to StatService.
 */
package com.baidu.netdisk.statistics;

import android.app.Activity;
import android.text.TextUtils;

import com.baidu.mobstat.StatService;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.pickfile.FileBrowser.FilterType;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.ServerUrls;
import com.baidu.netdisk.util.FileTypeHelper;
import com.baidu.netdisk.util.ZipUtils;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.encryption.RC4Util;
import com.baidu.netdisk.util.network.NetWorkStatus;
import com.baidu.xcloud.netdisk.dialog.FlowDialogHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NetdiskStatisticsLog
{
    /**
     * The ini file path is always prefsDir + current uid + "netdiskstatistics.ini", so each
     * account gets its own file in the app's shared_prefs directory.
     */
    private static final String prefsDir = "/data/data/" + GlobalConfig.appPackageName + "/shared_prefs/";
    /**
     * Stays null until ensureIniFile or postLogFile first builds it from the uid;
     * uploadStatisticsFile treats null as nothing to send.
     */
    static File iniFile;
    /**
     * Counts add/put calls since the last commit; commitToFile resets it to 0, and more than 30
     * writes triggers a commit.
     */
    private static int writeCount = 0;
    /**
     * When true, it stops the 30-write commit in addIntValue and putStringValue; the upload-flag
     * commit still happens.
     */
    static boolean forceCommit = false;

    /**
     * When false, every add/put method and startUploadStream returns without doing anything.
     */
    private static boolean loggingEnabled = true;

    /**
     * Stays true until loadIniFile has read an existing file; ensureIniFile only loads while it is
     * true and both maps are empty.
     */
    private static boolean iniPending = true;

    public static String statisticsTag = "";

    /**
     * Serializes the file write in commitToFile with the first load in ensureIniFile, so a load
     * cannot run while the file is being rewritten.
     */
    static Object lock = new Object();

    /**
     * Integer counters that are written to the file and read back on load; values from the file
     * replace or add to these entries.
     */
    static ConcurrentHashMap<String, Integer> intLog = new ConcurrentHashMap();
    /**
     * Incremented only by addCounterValue and written after the other entries; loadIniFile later
     * reads those lines back into intLog, not here.
     */
    static ConcurrentHashMap<String, Integer> counterLog = new ConcurrentHashMap();
    /**
     * String-valued entries written after the integer counters; commitToFile always stores
     * keep_open_backup here.
     */
    static ConcurrentHashMap<String, String> stringLog = new ConcurrentHashMap();

    /**
     * When true, startUploadThread only logs and starts no thread.
     */
    static boolean checking = false;

    public static boolean uploadEnabled = false;

    private static String wapOpenLoginKey = "wap_open_login";
    private static String wapOpenKey = "wap_open";

    /**
     * Receives the outcome of postLogFile: success only for HTTP 200 with errno 0, error
     * otherwise.
     */
    static UploadLogStatusListener uploadListener = new LogUploadStatusListener();

    public static abstract interface StatisticsKeys
    {
    }

    /**
     * postLogFile calls onUploadSuccess with the HTTP status and onUploadError on every failure
     * path; onUploadStart is not called here.
     */
    public static abstract interface UploadLogStatusListener
    {
        public abstract void onUploadStart();

        public abstract void onUploadSuccess(int responseCode);

        public abstract void onUploadError();
    }

    /**
     * Starts a new thread for DelayedStatisticsSendTask each time, unless checking is set.
     */
    public static void startUploadThread()
    {
        if (checking) {
            Logger.i("NetdiskStatisticsLog", "检测进行中，忽略本次切换");
        }
        else{
            new Thread(new DelayedStatisticsSendTask()).start();
        }
    }

    /**
     * Runs the check and the commit on the caller's thread and accepts any network type; only the
     * send itself runs on the thread that startUploadStream starts.
     */
    public static void uploadIfNetworkAvailable()
    {
        Logger.i("NetdiskStatisticsLog", "任何网络下均可发送统计");
        if (NetWorkStatus.isConnected()) {
            Logger.i("NetdiskStatisticsLog", "网络可用，发送统计");
            uploadStatisticsFile();
        }
        else {
            Logger.i("NetdiskStatisticsLog", "网络不可用，忽略统计发送");
        }
    }

    /**
     * Commits memory to disk, decides whether there is anything to send, and passes an open stream
     * on the file to startUploadStream.
     */
    private static void uploadStatisticsFile()
    {
        // The file name depends on the uid, so without a login nothing is committed or sent.
        if (!AccountUtils.getInstance().isLoggedIn()) {
            Logger.i("NetdiskStatisticsLog", "用户未登录，忽略上传");
            return;
        }

        // flush the in-memory counters to the ini file before uploading it
        commitToFile();
        // iniFile is null if no counter has been logged in this process, because ensureIniFile has
        // not run yet.
        if (iniFile == null) {
            return;
        }

        // Upload goes ahead if the file exists or the is_need_upload_statistics flag is set.
        if ((!iniFile.exists()) && (!SafeConfigFacade.getBooleanOrDefault("is_need_upload_statistics", false))) {
            return;
        }

        // The flag is used up here: it is cleared and the config reset, so later addIntValue calls
        // stop committing on every write.
        if (SafeConfigFacade.getBooleanOrDefault("is_need_upload_statistics", false))
        {
            SafeConfigFacade.setBoolean("is_need_upload_statistics", false);
            SafeConfigFacade.reset();
        }

        try
        {
            // The file is opened by path for the current uid; if it is missing, the error is only
            // logged and nothing is sent.
            FileInputStream fileInputStream = new FileInputStream(prefsDir + AccountUtils.getInstance().getUidValue() + "netdiskstatistics.ini");
            startUploadStream(iniFile.length(), fileInputStream);
        }
        catch (FileNotFoundException e) {
            Logger.d("NetdiskStatisticsLog", "", e);
        }
    }

    /**
     * Always counts the general key, then one per-network key: a type of "WIFI" in any case counts
     * as wifi, any other non-null type as 2g3g, and a null type adds only the general count.
     */
    public static void logUploadNetworkError()
    {
        increaseCount("upload_failed_network_error");
        String networkType = NetWorkStatus.getNetworkType();
        if (networkType == null)
            return;
        if ("wifi".equalsIgnoreCase(networkType))
            increaseCount("upload_failed_network_error_wifi");
        else
            increaseCount("upload_failed_network_error_2g3g");
    }

    /**
     * Same split as logUploadNetworkError, but using the download error keys.
     */
    public static void logDownloadNetworkError()
    {
        increaseCount("filedownload_error_network_error");
        String networkType = NetWorkStatus.getNetworkType();
        if (networkType == null)
            return;
        if ("wifi".equalsIgnoreCase(networkType))
            increaseCount("filedownload_error_network_error_wifi");
        else
            increaseCount("filedownload_error_network_error_2g3g");
    }

    /**
     * Codes 1 to 6 map to video, audio, image, document, application and other; any other code
     * records nothing.
     */
    public static void logCategoryClick(int category)
    {
        switch (category) {
        case 1:
            increaseCount("click_category_video");
            break;
        case 2:
            increaseCount("click_category_audio");
            break;
        case 3:
            increaseCount("click_category_image");
            break;
        case 4:
            increaseCount("click_category_document");
            break;
        case 5:
            increaseCount("click_category_application");
            break;
        case 6:
            increaseCount("click_category_other");
            break;
        }
    }

    /**
     * The first matching type wins, so the order of checks decides the key. Audio, document and
     * video each add two counters, and anything unmatched counts as open_other_file.
     */
    public static void logOpenFile(String path)
    {
        if (FileTypeHelper.isFileOfType(path, FilterType.EAudio)) {
            increaseCount("open_audio_file");
            increaseCount("DTMusicPreview");
        }
        else if (FileTypeHelper.isFileOfType(path, FilterType.EDocument)) {
            increaseCount("open_doc_file");
            increaseCount("DTDocPreview");
        }
        else if (FileTypeHelper.isFileOfType(path, FilterType.EVideo)) {
            increaseCount("open_video_file");
            increaseCount("DTVideoPreview");
        }
        else if (FileTypeHelper.isFileOfType(path, FilterType.EApp)) {
            increaseCount("open_app_file");
        }
        else if (NetDiskUtils.isArchiveFile(path)) {
            increaseCount("open_zip_file");
        }
        else
            increaseCount("open_other_file");
    }

    /**
     * Unlike logOpenFile, this also checks images and has no fallback, so an unmatched path
     * records nothing.
     */
    public static void logShareFile(String path)
    {
        if (FileTypeHelper.isFileOfType(path, FilterType.EAudio)) {
            increaseCount("share_audio_file");
        }
        else if (FileTypeHelper.isFileOfType(path, FilterType.EDocument)) {
            increaseCount("share_doc_file");
        }
        else if (FileTypeHelper.isFileOfType(path, FilterType.EVideo)) {
            increaseCount("share_video_file");
        }
        else if (FileTypeHelper.isFileOfType(path, FilterType.EApp)) {
            increaseCount("share_app_file");
        }
        else if (FileTypeHelper.isFileOfType(path, FilterType.EImage)) {
            increaseCount("share_image_file");
        }
        else if (NetDiskUtils.isArchiveFile(path))
            increaseCount("share_zip_file");
    }

    /**
     * Adds the counts saved in the file onto the current intLog values, whereas loadIniFile
     * replaces them. For example, a file line "a=3" with intLog a=2 gives a=5. Each line is split
     * on "=", and an exception stops the rest of the file, which keeps the counts already merged.
     */
    static void mergeIniFile()
    {
        if ((iniFile != null) && (iniFile.exists()))
        {
            BufferedReader in = null;
            try {
                in = new BufferedReader(new FileReader(iniFile));
                String str = in.readLine();
                Logger.i("NetdiskStatisticsLog", "str:[" + str + "]");
                for (; str != null; str = in.readLine()) {
                    String[] parts = str.split("=");
                    if (parts[0] == null) continue;
                    // These keys are never read back into intLog; keep_open_backup is the boolean
                    // string that commitToFile writes, and it would not parse as an int.
                    if (parts[0].equalsIgnoreCase("apigetlist_net_CNNIC")) continue;
                    if (parts[0].equalsIgnoreCase("apiupload_net_CNNIC")) continue;
                    if (parts[0].equalsIgnoreCase("keep_open_backup")) {
                        continue;
                    }
                    // parts[1] is parsed here, before the emptiness check below, so a line with no
                    // value throws and the generic catch ends the loop.
                    Logger.i("NetdiskStatisticsLog", "[" + parts[0] + ":" + Integer.parseInt(parts[1]) + "][revalue=" + String.valueOf(intLog.get(parts[0])) + "]");
                    if ((intLog.get(parts[0]) != null) && (!TextUtils.isEmpty(parts[1])))
                        intLog.put(parts[0], Integer.valueOf(intLog.get(parts[0]).intValue() + Integer.parseInt(parts[1])));
                    else {
                        intLog.put(parts[0], Integer.valueOf(Integer.parseInt(parts[1])));
                    }
                }
            }
            catch (IOException e) {
                Logger.d("NetdiskStatisticsLog", "", e);
            } catch (Exception e) {
                Logger.d("NetdiskStatisticsLog", "", e);
            } finally {
                if (in != null)
                    try {
                        in.close();
                    }
                    catch (IOException e) {
                        Logger.d("NetdiskStatisticsLog", "", e);
                    }
            }
        }
    }

    /**
     * Adds one to the counter; it is the entry point for every log* helper here.
     */
    public static void increaseCount(String key)
    {
        addCount(key, 1);
    }

    public static void addCount(String key, int value)
    {
        addIntValue(key, value);
    }

    /**
     * Loads saved counts if needed, adds to the counter in memory and sometimes writes everything
     * to disk.
     */
    static void addIntValue(String countItem, int addValue)
    {
        if (!loggingEnabled) {
            return;
        }

        // This must run before the increment: if saved counts were not loaded first, the next
        // commit would overwrite the file with only the new counts.
        ensureIniFile();

        writeCount += 1;

        if (intLog == null) {
            intLog = new ConcurrentHashMap();
        }

        // A missing key or a null value starts from 0; for example, an existing 4 plus addValue 1
        // stores 5.
        int oldValue = 0;
        if (intLog.containsKey(countItem)) {
            Integer countValue = intLog.get(countItem);
            if (countValue != null) {
                oldValue = countValue.intValue();
            }
        }
        oldValue += addValue;

        Logger.v("NetdiskStatisticsLog", "[writeCount=" + writeCount + "][Key:" + countItem + "][addValue:" + addValue + "][AllValue:" + oldValue + "]");

        intLog.put(countItem, Integer.valueOf(oldValue));

        // Reads as (writeCount > 30 and not forceCommit) or upload flag. The 31st write since the
        // last commit writes the file, and while the flag is set every call writes it.
        if ((writeCount > 30) && (!forceCommit) || (SafeConfigFacade.getBooleanOrDefault("is_need_upload_statistics", false)))
            commitToFile();
    }

    /**
     * Adds one to counterLog without ever committing, so the value reaches disk only when another
     * call triggers a commit.
     */
    public static void addCounterValue(String key)
    {
        if (!loggingEnabled) {
            return;
        }
        ensureIniFile();
        writeCount += 1;

        Logger.i("NetdiskStatisticsLog", "writeCount=" + writeCount);

        int counterValue = 0;
        if (counterLog.containsKey(key)) {
            Integer value = counterLog.get(key);
            if (value != null)
                counterValue = value.intValue();
        }
        counterValue++;
        counterLog.put(key, Integer.valueOf(counterValue));
    }

    /**
     * A null value stores nothing but still counts toward writeCount, so it can still trigger a
     * commit.
     */
    public static void putStringValue(String key, String value)
    {
        if (!loggingEnabled) {
            return;
        }

        ensureIniFile();

        writeCount += 1;

        if (value != null) {
            stringLog.put(key, value);
        }

        if ((writeCount > 30) && (!forceCommit) || (SafeConfigFacade.getBooleanOrDefault("is_need_upload_statistics", false)))
            commitToFile();
    }

    /**
     * Public way to write the current in-memory state to disk at once.
     */
    public static void flush()
    {
        commitToFile();
    }

    /**
     * Synchronized on the class and also holds lock while writing, so it cannot overlap the first
     * load. The file is opened without append and rewritten whole from buildLogContent. The name
     * is built from the current uid, so after an account switch the counts go into the new user's
     * file. On an I/O error the failure is only logged and the counts stay in memory.
     */
    private static synchronized void commitToFile()
    {
        // The reset happens before the write, so a failed write does not cause another threshold
        // commit until 30 more writes.
        writeCount = 0;
        Logger.i("NetdiskStatisticsLog", "begin Commit()");
        stringLog.put("keep_open_backup", String.valueOf(NetDiskUtils.isAutoBackupEnabled()));
        FileOutputStream fileOutputStream = null;
        try {
            synchronized (lock)
            {
                fileOutputStream = new FileOutputStream(prefsDir + AccountUtils.getInstance().getUidValue() + "netdiskstatistics.ini");
                fileOutputStream.write(buildLogContent(intLog, stringLog));
            }
        }
        catch (FileNotFoundException e)
        {
            Logger.d("NetdiskStatisticsLog", "统计文件不存在", e);
        }
        catch (IOException e) {
            Logger.d("NetdiskStatisticsLog", "", e);
        } finally {
            try {
                if (fileOutputStream != null)
                    fileOutputStream.close();
            } catch (IOException e) {
                Logger.d("NetdiskStatisticsLog", "", e);
            }
        }
    }

    /**
     * Creates the prefs directory and an empty file if they are missing, then loads saved counts
     * once while nothing is in memory.
     */
    private static void ensureIniFile()
    {
        if ((iniFile == null) || (!iniFile.exists())) {
            iniFile = new File(prefsDir + AccountUtils.getInstance().getUidValue() + "netdiskstatistics.ini");
            FileInputStream fileInputStream = null;
            try {
                File dir = new File(prefsDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                if (!iniFile.exists())
                    iniFile.createNewFile();
            } catch (FileNotFoundException e) {
                Logger.d("NetdiskStatisticsLog", "", e);
            } catch (IOException e) {
                Logger.d("NetdiskStatisticsLog", "", e);
            } finally {
                if (fileInputStream != null) try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        Logger.d("NetdiskStatisticsLog", "", e);
                    }
            }
        }
        // Checked again inside lock so that two threads arriving with empty maps do not both load
        // the file and double the work.
        if ((intLog.size() == 0) && (stringLog.size() == 0) && (iniPending))
            synchronized (lock) {
                if ((intLog.size() == 0) && (stringLog.size() == 0) && (iniPending)) {
                    Logger.i("NetdiskStatisticsLog", "intLog.size=" + intLog.size() + "initDataFromIni");
                    loadIniFile();
                }
            }
    }

    /**
     * Reads "key=value" lines into intLog with put, so saved values replace any in memory. Lines
     * with an empty value and the excluded keys are skipped.
     */
    private static void loadIniFile()
    {
        if ((iniFile != null) && (iniFile.exists())) {
            BufferedReader in = null;
            try {
                in = new BufferedReader(new FileReader(iniFile));
                for (String str = in.readLine(); str != null; str = in.readLine()) {
                    String[] parts = str.split("=");

                    if (parts[0] == null) continue;
                    if (parts[0].equalsIgnoreCase("apigetlist_net_CNNIC")) continue;
                    if (parts[0].equalsIgnoreCase("apiupload_net_CNNIC")) continue;
                    if (parts[0].equalsIgnoreCase("keep_open_backup")) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(parts[1])) {
                        intLog.put(parts[0], Integer.valueOf(Integer.parseInt(parts[1])));
                    }
                }
            } catch (IOException e) {
                Logger.d("NetdiskStatisticsLog", "", e);
                iniPending = true;
            } catch (Exception e) {
                Logger.d("NetdiskStatisticsLog", "", e);
                iniPending = true;
            } finally {
                if (in != null)
                    try {
                        in.close();
                    } catch (IOException e) {
                        Logger.d("NetdiskStatisticsLog", "", e);
                    }

            }

            // This runs after the try block even if a catch set iniPending to true, so any
            // existing file is read at most once and ensureIniFile does not try again.
            iniPending = false;
        }
    }

    /**
     * Hands the stream to LogStreamDrainTask on a new thread, so the network work stays off the
     * caller's thread.
     */
    private static void startUploadStream(long length, InputStream in)
    {
        if (!loggingEnabled) {
            return;
        }
        new Thread(new LogStreamDrainTask(in)).start();
    }

    /**
     * Builds a single-part multipart/form-data body by hand. Returns false when the output stream
     * is null, on a non-200 status or on URL/IO errors. A 200 response returns true whatever errno
     * the server sends, and errno only decides which listener method runs.
     */
    static boolean postLogFile(InputStream inputStream)
    {
        OutputStream out = null;
        HttpURLConnection httpURLConnection = null;
        try
        {
            String urlStr = ServerUrls.getStatisticsUrl();
            URL url = new URL(urlStr);
            httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.setDoInput(true);

            httpURLConnection.setDoOutput(true);

            httpURLConnection.setUseCaches(false);

            // Connection attempts time out after 30000 ms and reads after 60000 ms.
            httpURLConnection.setConnectTimeout(30000);
            httpURLConnection.setReadTimeout(60000);
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("User-Agent", NetDiskUtils.getUserAgent());
            // The header announces gzip because the file part below is passed through
            // ZipUtils.gzipCompress.
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip");

            // The first and last strings frame one file part, field "userfile", named
            // netdiskstatistics.ini, using the boundary "*****".
            String boundaryString = "*****";
            String MULTIPART_FORM_DATA = "multipart/form-data";
            String fileName = "netdiskstatistics.ini";

            httpURLConnection.setRequestProperty("Content-Type", MULTIPART_FORM_DATA + "; boundary=" + boundaryString);
            httpURLConnection.setAllowUserInteraction(false);

            String first = "--" + boundaryString + "\r\n" + "Content-Disposition: form-data; name=\"userfile\"; filename=\"" + fileName + "\"" + "\r\n" + "Content-Type: application/octet-stream" + "\r\n" + "\r\n";

            byte[] firstBy = first.getBytes();

            String last = "\r\n" + "--" + boundaryString + "--" + "\r\n";

            byte[] lastBy = last.getBytes();

            out = httpURLConnection.getOutputStream();
            if (out != null) {
                out.write(firstBy);

                String str = null;
                // The file is read again by path, not from the given stream. Lines are joined with
                // "@#" and then uid and bduss entries are added. For example, "a=1" and "b=2"
                // become "a=1@#b=2@#username=<uid>@#bduss=...".
                iniFile = new File(prefsDir + AccountUtils.getInstance().getUidValue() + "netdiskstatistics.ini");
                BufferedReader reader = new BufferedReader(new FileReader(iniFile));
                StringBuilder builder = new StringBuilder();
                for (str = reader.readLine(); str != null; str = reader.readLine()) {
                    builder.append(str + "@#");
                }
                builder.append("username=" + AccountUtils.getInstance().getUidValue() + "@#");
                Logger.i("NetdiskStatisticsLog", "string=" + builder.toString());
                builder.append("bduss=" + AccountUtils.getInstance().getBduss());
                // the ini content plus account info is encrypted, then compressed
                String encryStrings = RC4Util.encrypt(builder.toString());
                byte[] enrty = ZipUtils.gzipCompress(encryStrings);
                reader.close();
                // The caller's stream is closed here, after the file has been read again by path.
                inputStream.close();

                out.write(enrty);
                out.write(lastBy);

                out.close();
                // getResponseCode sends the request and waits for the status once the body has
                // been written and the output closed.
                int code = httpURLConnection.getResponseCode();
                if (200 == code) {
                    InputStreamReader reader2 = new InputStreamReader(httpURLConnection.getInputStream(), "utf-8");

                    StringBuilder sb = new StringBuilder();
                    char[] by = new char[1024];
                    while (reader2.read(by) != -1) {
                        sb.append(by);
                    }
                    try {
                        // The body must be JSON with an integer errno; a missing field or invalid
                        // JSON leads to onUploadError through the JSONException catch.
                        JSONObject jsonObject = new JSONObject(sb.toString());
                        int errno = jsonObject.getInt("errno");
                        if (errno == 0) {
                            uploadListener.onUploadSuccess(code);
                        } else {
                            Logger.e("NetdiskStatisticsLog", "server return errno != 0[" + errno + "]");
                            uploadListener.onUploadError();
                        }

                    } catch (JSONException e) {
                        Logger.d("NetdiskStatisticsLog", "", e);
                        uploadListener.onUploadError();
                    }

                }
                else
                {
                    Logger.e("NetdiskStatisticsLog", "统计上传失败 HttpStatusCode:[" + code + "]" + httpURLConnection.getResponseMessage());
                    uploadListener.onUploadError();
                    return false;
                }
            }
            else {
                return false;
            }
        }
        catch (MalformedURLException e) {
            Logger.d("NetdiskStatisticsLog", "MalformedURLException", e);
            uploadListener.onUploadError();
            return false;
        }
        catch (IOException e) {
            Logger.d("NetdiskStatisticsLog", "IOException", e);
            uploadListener.onUploadError();
            return false;
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.d("NetdiskStatisticsLog", "", e);
                    uploadListener.onUploadError();
                }
            }
            // The connection is always disconnected, on success and on every failure path.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }

        return true;
    }

    /**
     * Writes CRLF-terminated "key=value" lines in this order: the derived upload and download
     * totals, then intLog entries, then stringLog entries, then counterLog entries. Stored
     * fileupload_all, filedownload_all and pim_failed_all values are skipped, because they are
     * recomputed here. Returns null if either map is null.
     */
    private static byte[] buildLogContent(ConcurrentHashMap<String, Integer> intLog, ConcurrentHashMap<String, String> stringLog)
    {
        if ((intLog == null) || (stringLog == null)) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();

        appendFileUploadTotals(intLog, buffer);
        appendFileDownloadTotals(intLog, buffer);

        Set intLogSet = intLog.entrySet();
        Set stringLogSet = stringLog.entrySet();

        Iterator intLogIt = intLogSet.iterator();
        Iterator stringLogIt = stringLogSet.iterator();

        while ((intLogIt != null) && (intLogIt.hasNext())) {
            Map.Entry item = (Map.Entry)intLogIt.next();

            // For pim_num_all this also writes a derived pim_failed_all equal to pim_num_all minus
            // pim_success_all, for example 10 - 7 = 3. The pim_num_all line itself is still
            // written below.
            if ((item != null) && (item.getKey() != null) && (((String)item.getKey()).equals("pim_num_all"))) {
                buffer.append("pim_failed_all");
                buffer.append("=");

                if ((intLog.containsKey("pim_success_all")) && (intLog.get("pim_success_all") != null)) {
                    int value = ((Integer)item.getValue()).intValue() - intLog.get("pim_success_all").intValue();
                    buffer.append(value);
                } else {
                    buffer.append(item.getValue());
                }
                buffer.append("\r\n");
            }

            if ((item != null) && (item.getKey() != null) && (!((String)item.getKey()).equals("pim_failed_all")) && (!((String)item.getKey()).equalsIgnoreCase("filedownload_all")) && (!((String)item.getKey()).equalsIgnoreCase("fileupload_all"))) {
                buffer.append((String)item.getKey());
                buffer.append("=");
                buffer.append((Integer)item.getValue());
                buffer.append("\r\n");
            }

        }

        while ((stringLogIt != null) && (stringLogIt.hasNext())) {
            Map.Entry item = (Map.Entry)stringLogIt.next();
            buffer.append((String)item.getKey());
            buffer.append("=");
            buffer.append((String)item.getValue());
            buffer.append("\r\n");
        }

        if ((counterLog != null) && (!counterLog.isEmpty())) {
            Set counterSet = counterLog.entrySet();
            Iterator counterIt = counterSet.iterator();
            while ((counterIt != null) && (counterIt.hasNext()))
            {
                Map.Entry item = (Map.Entry)counterIt.next();
                buffer.append((String)item.getKey());
                buffer.append("=");
                buffer.append((Integer)item.getValue());
                buffer.append("\r\n");
            }
        }

        return buffer.toString().getBytes();
    }

    /**
     * Writes fileupload_all as successes plus errors, for example 7 + 2 = 9. The line is left out
     * when the sum is 0.
     */
    private static void appendFileUploadTotals(ConcurrentHashMap<String, Integer> intLog, StringBuffer buffer)
    {
        int upload_success_amount = getIntValue(intLog, "fileupload_succuss");

        int upload_fail_amount = getIntValue(intLog, "fileupload_error");

        if (upload_success_amount + upload_fail_amount != 0) {
            buffer.append("fileupload_all");
            buffer.append("=");
            buffer.append(upload_success_amount + upload_fail_amount);
            buffer.append("\r\n");
        }
    }

    /**
     * Same as appendFileUploadTotals for downloads; filedownload_all is left out when the sum is
     * 0.
     */
    private static void appendFileDownloadTotals(ConcurrentHashMap<String, Integer> intLog, StringBuffer buffer)
    {
        int download_success_amount = getIntValue(intLog, "filedownload_succuss");

        int download_fail_amount = getIntValue(intLog, "filedownload_error");

        if (download_success_amount + download_fail_amount != 0) {
            buffer.append("filedownload_all");
            buffer.append("=");
            buffer.append(download_success_amount + download_fail_amount);
            buffer.append("\r\n");
        }
    }

    /**
     * A missing key reads as 0; the map's own value is used whenever the key is present.
     */
    private static int getIntValue(ConcurrentHashMap<String, Integer> intLog, String statKey)
    {
        return intLog.containsKey(statKey) ? intLog.get(statKey).intValue() : 0;
    }

    /**
     * The first match wins: image is checked after video and before app, and anything unmatched
     * counts as upload_file_type_other.
     */
    public static void logUploadFileType(String path)
    {
        if (FileTypeHelper.isFileOfType(path, FilterType.EAudio)) {
            increaseCount("upload_file_type_audio");
        }
        else if (FileTypeHelper.isFileOfType(path, FilterType.EDocument)) {
            increaseCount("upload_file_type_doc");
        }
        else if (FileTypeHelper.isFileOfType(path, FilterType.EVideo)) {
            increaseCount("upload_file_type_video");
        }
        else if (FileTypeHelper.isFileOfType(path, FilterType.EImage)) {
            increaseCount("upload_file_type_image");
        }
        else if (FileTypeHelper.isFileOfType(path, FilterType.EApp)) {
            increaseCount("upload_file_type_app");
        }
        else if (NetDiskUtils.isArchiveFile(path)) {
            increaseCount("upload_file_type_zip");
        }
        else
            increaseCount("upload_file_type_other");
    }

    /**
     * For non-negative counts, manual_backup_sms_null goes up on every call. For example, (0,0)
     * adds only that key; (3,1) also adds manual_backup_sms and success; (0,2) adds
     * manual_backup_sms and failed.
     */
    public static void logManualBackupSms(int successCount, int failureCount)
    {
        if (successCount + failureCount >= 0) {
            increaseCount("manual_backup_sms_null");
        }
        if (successCount + failureCount > 0) {
            increaseCount("manual_backup_sms");
        }
        if (successCount > 0) {
            increaseCount("manual_backup_sms_success");
        }
        if ((successCount == 0) && (failureCount > 0)) {
            increaseCount("manual_backup_sms_failed");
        }
    }

    /**
     * Success and failure are counted separately, so (2,1) adds times, success and failed all at
     * once, unlike the manual version.
     */
    public static void logAutoSmsBackup(int successCount, int failureCount)
    {
        if (successCount + failureCount > 0) {
            increaseCount("auto_sms_back_times");
        }
        if (successCount > 0) {
            increaseCount("auto_sms_back_success");
        }
        if (failureCount > 0)
            increaseCount("auto_sms_back_failed");
    }

    /**
     * Sends the event to StatService.onEvent with the top activity and an empty label only when
     * the suggestion dialog is disabled or finished; otherwise the event is just logged. Nothing
     * is written to the ini maps.
     */
    public static void logEvent(String event)
    {
        Activity topActivity = null;

        if ((!FlowDialogHelper.isSuggestionEnabled()) || (FlowDialogHelper.isDialogFinished()))
        {
            topActivity = BaseActivity.getTopActivity();
            StatService.onEvent(topActivity, event, "");
        }
        Logger.v("NetdiskStatisticsLog", "移动统计计数：" + event);
    }
}
