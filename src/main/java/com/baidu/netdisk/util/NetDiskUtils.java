/*
 * Static helpers shared across the app. Extension patterns classify file names and video URLs, and
 * path helpers give localized names to special cloud folders. Version helpers compare the
 * installed package version with values saved in ConfigFacade, so work can run once per install or
 * once per update. The two logout methods share one teardown sequence in performLogoutCleanup,
 * which touches account, backup, SMS, task, image cache and service state before the login screen
 * is shown. Each config write here is followed by a reset() on the same facade, directly or
 * through ConfigClearRunnable.
 */
package com.baidu.netdisk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.baidu.devicesecurity.activity.DeviceSecurity;
import com.baidu.netdisk.BaseActivity;
import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.backup.albumbackup.AlbumBackupRestoreManager;
import com.baidu.netdisk.contactsync.ContactSDKManager;
import com.baidu.netdisk.io.model.filesystem.FileDiffOperator;
import com.baidu.netdisk.provider.FileSortOrder;
import com.baidu.netdisk.service.NetdiskService;
import com.baidu.netdisk.smsmms.logic.SmsBackupLogic;
import com.baidu.netdisk.smsmms.logic.task.SmsTaskManager;
import com.baidu.netdisk.statistics.StatisticsSendManager;
import com.baidu.netdisk.task.TaskManager;
import com.baidu.netdisk.ui.presenter.RestTaskProgressQueryPolling;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.baidu.netdisk.util.encryption.Md5Util;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.netdisk.util.imageloader.ThumbnailSizeType;
import com.baidu.netdisk.util.storage.DeviceStorageManager;
import com.baidu.xcloud.netdisk.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 综合功能.
 */
public class NetDiskUtils {
    
    
    /**
     * The (?i) flag comes after the escaped dot, so only the extension is matched
     * case-insensitively, and $ anchors it to the end: "IMG.JPG" matches but "a.jpg.txt" does not.
     */
    public static final Pattern IMAGE_PATTERN = Pattern.compile("\\.(?i)(png|jpeg|jpg|gif|bmp|cur|svg|svgz|tif|tiff|ico|jpe)$");

    public static final Pattern VIDEO_PATTERN = Pattern.compile("\\.(?i)(flv|mpeg4|mpeg2|3gp|rm|mov|rmvb|mkv|wmv|avi|f4v|mp4|m3u8|m3u|asf|3g2|mj2|mpeg|ts|m4v|webm|swf|dat|divx)$");

    public static final Pattern VIDEO_URL_PATTERN = Pattern.compile("^http[\\s\\S]*\\W(\\w+)(\\.flv|\\.mpeg4|\\.mpeg2|\\.3gp|\\.rm|\\.mov|\\.rmvb|\\.mkv|\\.wmv|\\.avi|\\.f4v|\\.mp4|\\.m3u8|\\.m3u|\\.asf|\\.3g2|\\.mj2|\\.mpeg|\\.ts|\\.m4v|\\.webm|\\.swf|\\.dat|\\.divx)+(?=(\\z|\\?))");

    public static final Pattern AUDIO_PATTERN = Pattern.compile("\\.(?i)(aac|mp3|wma|wav|mid|amr|asf|asx)$");

    public static final Pattern ARCHIVE_PATTERN = Pattern.compile("\\.(?i)(zip|rar|7z|gz|tar)$");
    
    /**
     * Narrower than ARCHIVE_PATTERN: it covers only zip and rar, and isZipFile uses it.
     */
    public static final Pattern ZIP_PATTERN = Pattern.compile("\\.(?i)(zip|rar)$");

    public static final Pattern DOCUMENT_PATTERN = Pattern.compile("\\.(?i)(doc|docx|xls|xlsx|ppt|pptx|xlt|xltx|pdf|dot|dotx|txt|ods|xhtml|rtf|ots|odm|odt|html)$");

    public static final Pattern WORD_PATTERN = Pattern.compile("\\.(?i)(doc|docx|dot|dotx|ods|rtf|ots|odm|odt)$");
    
    public static final Pattern EXCEL_PATTERN = Pattern.compile("\\.(?i)(xls|xlsx|xlt|xltx|ots|odm|odt|html)$");
    
    public static final Pattern PPT_PATTERN = Pattern.compile("\\.(?i)(ppt|pptx)$");
    
    public static final Pattern HTML_PATTERN = Pattern.compile("\\.(?i)(html|htm|xhtml)$");
    
    public static final Pattern PDF_PATTERN = Pattern.compile("\\.(?i)(pdf)$");
    
    public static final Pattern TXT_PATTERN = Pattern.compile("\\.(?i)(txt)$");
    
    public static final Pattern VCF_PATTERN = Pattern.compile("\\.(?i)(vcf)$");
    
    public static final Pattern VSD_PATTERN = Pattern.compile("\\.(?i)(vsd)$");
	
    public static final Pattern TORRENT_PATTERN = Pattern.compile("\\.(?i)(torrent)$");
    
    public static final Pattern APK_PATTERN = Pattern.compile("\\.(?i)(apk)$");
    
    /**
     * Default is 4 * 1024 * 1024 = 4,194,304 bytes; the field is not final, so other code can
     * change it at run time.
     */
    public static int maxBufferSize = 4 * 1024 * 1024;
    
    /**
     * Read once from Build.VERSION.SDK_INT when the class is initialized.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;
    
    /**
     * Only null and "" count as empty; a string of spaces returns false.
     */
    public static boolean isNullOrEmpty(String param) {
        return null == param || param.equals("");
    }

    /**
     * A localized name is returned only for the exact pairs "/apps"+"apps" and
     * "/apps/album"+"album"; any other item comes back unchanged, so item "Album" under
     * "/apps/album" stays as is.
     */
    public static String localizeDirName(Context context, String parentPath, String item) {
        if ("/apps".equals(parentPath)
                && "apps".equals(item)) {
            item = context.getResources().getString(R.string.my_app_data);
        } else if ("/apps/album".equals(parentPath)
                && "album".equals(item)) {
            item = context.getResources().getString(R.string.baidu_album);
        }
        
        return item;
    }
    
    /**
     * Maps "/" to the all-files label and the two special app folders to their localized names.
     * Any other path gives the text after the last '/': "/docs/a.txt" gives "a.txt", and a path
     * with no '/' (pos -1) is returned whole. A null path throws NullPointerException.
     */
    public static String getFileName(String path) {
        int pos = path.lastIndexOf('/');
        String name = null;
        if (pos == 0 && path.length() == 1) {
            name = NetDiskApplication.appContext.getResources().getString(R.string.type_all);
        } else if ("/apps".equals(path)) {
            name = NetDiskApplication.appContext.getResources().getString(R.string.my_app_data);
        } else if ("/apps/album".equals(path)) {
            name = NetDiskApplication.appContext.getResources().getString(R.string.baidu_album);
        } else {
            name = path.substring(pos + 1, path.length());
        }

        return name;
    }

    public static void createDefaultDirs(Context context) {
        // A null context makes this method do nothing.
        if (null != context) {
            // 默认下载路径
            String defaultFoldPath = GlobalConfig.netdiskRootPath;

            // 从setting文件中读取默认下载路径
            String defaultFoldPathTmp = context.getSharedPreferences("Setting",
                    Context.MODE_PRIVATE).
                getString("default_directory", GlobalConfig.netdiskRootPath);
            String defaultFoldPathNew = SafeConfigFacade.getStringOrDefault(
					"default_directory", GlobalConfig.netdiskRootPath);

            // The legacy "Setting" preference wins whenever it differs from the root path. It is
            // then copied into SafeConfigFacade, and the reset() runs on a minimum-priority thread
            // through ConfigClearRunnable, so this call does not wait for it. The SafeConfigFacade
            // value is used only when the legacy value is still the default.
            if (!defaultFoldPathTmp.equals(GlobalConfig.netdiskRootPath)) {
                defaultFoldPath = defaultFoldPathTmp;
                SafeConfigFacade.setString("default_directory", defaultFoldPath);
                Thread thread = new Thread(new ConfigClearRunnable());
                thread.setPriority(Thread.MIN_PRIORITY);
                thread.start();
            } else if (!defaultFoldPathNew.equals(GlobalConfig.netdiskRootPath)){
                defaultFoldPath = defaultFoldPathNew;
            }

            File defaultDir = new File(defaultFoldPath);
            // File.mkdir creates only the last path component and its result is ignored, so a
            // missing parent leaves the folder absent without any error.
            if (!defaultDir.isDirectory()) {
                Logger.debug("NetDiskUtils", "dirName is not exists.");
				defaultDir.mkdir();
            }
            
            // 如果有两个SDCard就在两个SDCard中都创建默认下载路径
            boolean hasSecondSDCard = DeviceStorageManager.getInstance().hasExternalStorage();
			// The second folder is made only when the external card both exists and is usable. Its
			// path is the card path joined directly to the localized folder name.
			if (hasSecondSDCard && DeviceStorageManager.getInstance().isExternalStorageUsable()) {
                String secondPath;
				String defaultDownloadFolderName = context.getResources().getString(
						R.string.default_download_folder);
				secondPath = DeviceStorageManager.getInstance().getExternalStoragePath();
				File secondSDcardDir = new File(secondPath + defaultDownloadFolderName);
				if (!secondSDcardDir.isDirectory()) {
					Logger.debug("NetDiskUtils", "secondSDcardDir is not exists.");
					secondSDcardDir.mkdir();
				}
			}
        }
    }

    /**
     * Full logout. It records a manual logout in ConfigFacade before the shared cleanup, then
     * invalidates the account token, stops contact sync and sends statistics.
     * SafeConfigFacade.clearInstance() comes after all cleanup steps that read or write it, and
     * the move to the login screen is the last step.
     */
    public static void logout(Activity activity, boolean goToLogin, boolean isLogoutFromVideo) {
        ConfigFacade.setBoolean("has_manual_logouted", true);
        ConfigFacade.reset();
        performLogoutCleanup(activity, goToLogin, isLogoutFromVideo);
        AccountUtils.getInstance().invalidateToken(activity);
        ContactSDKManager.getInstance().stop();
        
        StatisticsSendManager.send();
        
        SafeConfigFacade.clearInstance();
        ActivityStackHelper.backToLogin(activity, goToLogin, isLogoutFromVideo);
    }
    
    /**
     * Lighter logout: it runs the same cleanup but skips the manual-logout flag, token
     * invalidation and statistics upload. It navigates to login only when goToLogin is true.
     */
    public static void logoutSimple(Activity activity, boolean goToLogin) {
        performLogoutCleanup(activity, goToLogin, false);
        ContactSDKManager.getInstance().stop();
        
        SafeConfigFacade.clearInstance();
        if (goToLogin) {
            ActivityStackHelper.backToLogin(activity, goToLogin, false);
        }
    }
    
    /**
     * goToLogin is not read here. Account info, SMS task and find-me are handled first, while
     * config is still in use. Pages are closed next, then backup and tasks stop, image caches are
     * cleared, and NetdiskService is stopped last.
     */
    private static void performLogoutCleanup(Context activity, boolean goToLogin,
            boolean isLogoutFromVideo) {
        
        if (!FileDiffOperator.isSuccessful()) {
            FileDiffOperator.initDiffConfig();
        }
        SmsTaskManager.getInstance().cancelCurrentTask();
        AccountUtils.getInstance().clearAccountInfo(activity);
        // Find-me is stopped only when the "config_mobile_search" flag is true; StopFindCallback
        // only logs the result.
        boolean deviceSafe = SafeConfigFacade.getBooleanOrDefault("config_mobile_search", false);
        if (deviceSafe) {
            DeviceSecurity.getInstance().stopFindMe(activity, new StopFindCallback());
        }
        // Each SafeConfigFacade change is followed by its own reset() call.
        SafeConfigFacade.setBoolean("album_backup_dialog", false);
        SafeConfigFacade.reset();
        SafeConfigFacade.remove("com.baidu.netdisk.HAS_SHOWN");
        SafeConfigFacade.reset();

        Logger.info("NetDiskUtils", "logout");
        Logger.debug("NetDiskUtils", "logoutLogic==========================" + isLogoutFromVideo);
        // When isLogoutFromVideo is true the video page is kept open; otherwise
        // BaseActivity.closeApplication() is used.
        if (!isLogoutFromVideo) {
            BaseActivity.closeApplication();
        } else {
            BaseActivity.closeApplicationExceptVideoPage();
        }
        // Album backup is stopped only when photo or video auto backup is turned on.
        if (isAutoBackupEnabled()) {
            AlbumBackupRestoreManager.getInstance().stopBackup();
        }
        TaskManager.getInstance().release();
        NotificationUtil.cancelAll(activity);
        SettingsHelper.reset(true);
        ImageLoaderManager.getInstance().clearMemoryCache();
        ImageLoaderManager.getInstance().clearDiscCache();

        SmsBackupLogic.resetInstance();
        SmsTaskManager.clearInstance();

        // Pending service tasks are stopped through NetdiskService before the service itself is
        // stopped.
        NetdiskService.stopAllTasks(activity.getApplicationContext());
        activity.getApplicationContext().stopService(new Intent(activity.getApplicationContext(), NetdiskService.class));
        
        RestTaskProgressQueryPolling.releaseInstance();
    }

    public static boolean isPhotoAutoBackupEnabled() {
        return SafeConfigFacade.getBooleanOrDefault("photo_auto_backup", false);
    }

    public static boolean isVideoAutoBackupEnabled() {
        return SafeConfigFacade.getBooleanOrDefault("video_auto_backup", false);
    }
    
    public static boolean isAutoBackupEnabled() {
        // True if either the photo or the video auto backup flag is set; both default to false
        // when unset.
        return isPhotoAutoBackupEnabled() || isVideoAutoBackupEnabled();
    }

	/**
     * Convert Dp to Pixel
     */
    public static int dipToPx(Context context, float dp) {
        // With a null context, dp is returned truncated to int and no density scaling is applied.
        if (context == null) {
            return (int) dp;
        }
        float px = context.getResources().getDisplayMetrics().density
                * dp;
        // Adding 0.5 rounds to the nearest pixel: density 2.0 and dp 10.3 give 20.6 + 0.5 = 21.1,
        // which is cast to 21.
        return (int) (px + 0.5f);
    }

    public static String getPackageVersion(Context context) {
        return getVersionName(context, context.getPackageName());
    }
    
    public static int parseVersionCode(String versionName) {
        String[] res = versionName.split("\\.");
        int versionCode = 0;
        if (null != res && res.length > 1 && !TextUtils.isEmpty(res[0]) && !TextUtils.isEmpty(res[1])) {
            try {
                int major = Integer.parseInt(res[0]) * 100;
                versionCode = Integer.parseInt(res[1]) + major;
            } catch (Exception e) {
                Logger.error("NetDiskUtils", e.getMessage(), e);
            }
        }

        return versionCode;
    }

    /**
     * get version name
     */
    private static String getVersionName(Context context, String packageName) {
        PackageInfo packInfo = null;
        String versionName = "";

        try {
            packInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // The name is cut at the dash, or at an embedded NUL character (indexOf(0)) if that
            // comes first. A NUL is only considered when a dash exists, so "5.2.0-beta" becomes
            // "5.2.0".
            int dash = packInfo.versionName.indexOf('-');
            int zero = packInfo.versionName.indexOf(0);
            if (dash != -1) {
                if (zero != -1) {
                    if (dash < zero) {
                        versionName = packInfo.versionName.substring(0, dash);
                    } else {
                        versionName = packInfo.versionName.substring(0, zero);
                    }
                } else {
                    versionName = packInfo.versionName.substring(0, dash);
                }
            } else {
                versionName = packInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // An unknown package name leaves the result as the empty string.
        return versionName;
    }
    
    /**
     * True when the timestamp stored under key is set and at most 86,400,000 ms (24 hours) old.
     * This is a rolling window, not a calendar day, and the -1 default means it was never
     * recorded.
     */
    private static boolean isUpdatedToday(String key) {
        long updatetime = ConfigFacade.getLongOrDefault(key, -1L);
        long currentTime = (new Date()).getTime();

        boolean isUpdatedToday = false;
        if (-1L != updatetime && 86400000L >= currentTime - updatetime) {
            Logger.info("NetDiskUtils", "has updated today. updatetime:" + updatetime
                    + ",currentTime - updatetime:" + (currentTime - updatetime));
            isUpdatedToday = true;
        }

        return isUpdatedToday;
    }

    public static boolean hasCheckedUpdateToday() {
        return isUpdatedToday("has_check_updated");
    }

    /**
     * Only a successful check stores the current time, so after a failure hasCheckedUpdateToday
     * still answers from the last success.
     */
    public static void setUpdateSuccess(boolean isSuccess) {
        Logger.info("NetDiskUtils", "setUpdateSuccess.result = " + isSuccess);
        if (isSuccess) {
            ConfigFacade.setLong("has_check_updated", (new Date()).getTime());
            ConfigFacade.reset();
        }
    }

    /**
     * Writing -1 stores the sentinel that isUpdatedToday treats as never checked, so the next
     * check runs.
     */
    public static void resetUpdateCheck() {
        ConfigFacade.setLong("has_check_updated", -1L);
        ConfigFacade.reset();
    }

	/**
	 * NoSuchAlgorithmException is rethrown unchecked, so callers need no catch; the 16-byte digest
	 * becomes 32 hex characters.
	 */
	public static String md5Hex(byte[] bytes, boolean upperCase) {
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(bytes);
			byte[] resultByte = messageDigest.digest();
			return bytesToHex(resultByte, "", upperCase);
		} catch (NoSuchAlgorithmException ex) {
			throw new RuntimeException(ex);
		}
	}

	private static String bytesToHex(byte[] b, String delimeter,
			boolean upperCase) {

		StringBuilder rtn = new StringBuilder();
		for (byte bt : b) {
			// Masking with 0xff turns a signed byte into 0-255, so -1 becomes "ff" and not
			// "ffffffff". One-digit results get a leading zero, so 10 gives "0a".
			String hex = Integer.toHexString(0xff & bt);
			if (upperCase) {
				hex = hex.toUpperCase();
			}
			if (hex.length() == 1) {
				rtn.append("0");
			}
			// The delimiter is added after every byte, including the last one; md5Hex passes "" so
			// no separator appears.
			rtn.append(hex).append(delimeter);
		}
		return rtn.toString();
	}

	/**
	 * 复制字段到剪贴板
	 */
    public static void copyToClipboard(String text, Context context) {
        // The cast to the android.text ClipboardManager holds on all API levels because the
        // android.content version extends it.
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }

	/**
	 * 获取剪贴板内容
	 */
    @SuppressWarnings("deprecation")
    public static CharSequence getClipboardText(Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getText();
    }
    
    /**
     * 生成4位的随机字符串，由数字和小写字母组成
     */
    public static String generateRandomCode() {
        // A new SecureRandom is created on each call; 36 outcomes for each of 4 positions give
        // 36^4 = 1,679,616 possible codes.
        SecureRandom r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            // Values 0-9 are added as digits; values 10-35 plus 87 give code points 97-122, that
            // is 'a' to 'z', so 10 becomes 'a' and 35 becomes 'z'.
            int tmp = r.nextInt(36);
            if (tmp < 10) {
                sb.append(String.valueOf(tmp));
            } else {
                tmp += 87;
                sb.append(String.valueOf((char) tmp));
            }
        }
        return sb.toString();
    }

    /**
     * A stored -1 first returns the size label and is then replaced by 1, so later calls return
     * the time label. Any stored value other than -1, 0 or 1 makes getSortRuleLabel throw.
     */
    public static String getSortRule() {
        int rule = SafeConfigFacade.getInt("sort_rule");
        String type = getSortRuleLabel(rule);
        if (rule == -1) {
            SafeConfigFacade.setInt("sort_rule", 1);
            SafeConfigFacade.reset();
        }
        return type;
    }
    
    /**
     * Only -1, 0 and 1 are accepted; any other value throws IllegalArgumentException.
     */
    public static String getSortRuleLabel(int sortRule) {
        switch (sortRule) {
            case -1:
                return FileSortOrder.TYPE_SORT_SIZE;
            case 0:
                return FileSortOrder.TYPE_SORT_NAME;
            case 1:
                return FileSortOrder.TYPE_SORT_TIME;
            default:
                throw new IllegalArgumentException("不支持的排序参数");
        }
    }

    public static String formatMonth(long timeStamp) {
        // A new SimpleDateFormat on each call avoids sharing that non-thread-safe class. The
        // result is the year and month as six digits in the device time zone.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM", Locale.SIMPLIFIED_CHINESE);
        String cur = sdf.format(new Date(timeStamp));
        Logger.debug("NetDiskUtils", "getCurrentMonthTime:cur::"+cur);
        return cur;
    }

    public static String formatDate(long timeStamp) {
        // Two-digit year, month and day, six digits in total, in the device time zone.
        final SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.SIMPLIFIED_CHINESE);
        String cur = sdf.format(new Date(timeStamp));
        Logger.debug("NetDiskUtils", "cur::"+cur);
        return cur;
    }
    
    public static String getCurrentTimeString() {
        long timeStamp = System.currentTimeMillis();
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.SIMPLIFIED_CHINESE);
        String cur = sdf.format(new Date(timeStamp));
        Logger.debug("NetDiskUtils", "cur::"+cur);
        return cur;
    }
    
    /**
     * 生成自制HTTP请求UA字段
     * Example: netdisk;3.0.4.1;GT-N7000;android-android;4.0.3
     */
    public static String getUserAgent() {
        StringBuilder builder = new StringBuilder();
        builder.append("netdisk").append(";");
        builder.append(GlobalConfig.appVersion).append(";");
        builder.append(android.os.Build.MODEL).append(";");
        builder.append("android-android").append(";");
        builder.append(android.os.Build.VERSION.RELEASE);
        return builder.toString();
    }
    
    /**
     * Compares dot-separated parts from the left as integers and stops at the first difference. If
     * the part counts differ the result is always false. With current "3.0.9", "3.1.0" is newer
     * because 1 > 0 at index 1. A non-numeric part throws NumberFormatException.
     */
    public static boolean isNewerVersion(String newVersion) {
        Logger.info("MyNetdiskActivity", "version=" + GlobalConfig.appVersion);
        if (!isNullOrEmpty(newVersion)) {
            String[] newVerList = newVersion.split("\\.");
            String[] curVerList = GlobalConfig.appVersion.split("\\.");
            Logger.verbose("MyNetdiskActivity", "" + newVersion);
            Logger.verbose("MyNetdiskActivity", "" + GlobalConfig.appVersion);
            boolean hasUpdateVersion = false;
            if (newVerList.length == curVerList.length) {
                for (int i = 0; i < newVerList.length; i++) {
                    if (Integer.parseInt(newVerList[i]) > Integer.parseInt(curVerList[i])) {
                        hasUpdateVersion = true;
                        break;
                    } else if (Integer.parseInt(newVerList[i]) < Integer.parseInt(curVerList[i])) {
                        break;
                    }
                }
            }
            return hasUpdateVersion;
        } else {
            return false;
        }
    }
    
	/**
	 * 为viewholder里面的缩略图imageview设值
	 * @param path 文件名
	 * @param serverPath 服务器地址
	 * @param sizetype 尺寸
	 * @param imageview imageview
	 * @param resid 占位图
	 */
    public static void displayThumbnail(String path, String serverPath, ThumbnailSizeType sizetype,
            ImageView imageview, int resid) {
        // Media files load the server thumbnail with resid as the placeholder; other files show
        // resid itself as the thumbnail.
        if (NetDiskUtils.isImageOrVideo(path)) { 
            ImageLoaderManager.getInstance().displayThumbnail(serverPath, false, resid, 0,
                    0, true, sizetype, 
                    imageview, null);
        } else {
            ImageLoaderManager.getInstance().displayResourceThumbnail(resid, 0, sizetype,
                    imageview, null);
        }
    }
    
    /**
     * 为viewholder里面的缩略图imageview设值
     * @param path 文件名
     * @param serverPath 服务器地址
     * @param sizetype 尺寸
     * @param imageview imageview
     */
    public static void loadThumbnailIfMedia(String path, String serverPath, ThumbnailSizeType sizetype,
            ImageView imageview, int resid) {
        // Non-media paths leave the ImageView untouched. resid is not read here, and the
        // placeholder passed is 0.
        if (NetDiskUtils.isImageOrVideo(path)) { 
			ImageLoaderManager.getInstance().displayThumbnail(serverPath, false, 0, 0, 0, true, sizetype, imageview, null);
        }
    }
    
    /**
     * 是否图片或者视频
     * @param path
     * @return
     */
    public static boolean isImageOrVideo(String path) {
        // Empty or null paths are rejected first; isImageFile and isVideoFile each repeat the same
        // check.
        if(!TextUtils.isEmpty(path)){
            return isImageFile(path) || isVideoFile(path);
        }
        return false; 
    }
    
    public static boolean isImageFile(String fileName) {
        return !TextUtils.isEmpty(fileName) && IMAGE_PATTERN.matcher(fileName).find();
    }

    /**
     * General form of the is*File checks for any pattern, such as PDF_PATTERN or APK_PATTERN,
     * which have no helper of their own.
     */
    public static boolean matchesPattern(String path, Pattern pattern) {
        return !TextUtils.isEmpty(path) && pattern.matcher(path).find();
    }
    
    public static boolean isDocumentFile(String path) {
        return !TextUtils.isEmpty(path) && DOCUMENT_PATTERN.matcher(path).find();
    }

    public static boolean isAudioFile(String fileName) {
        return !TextUtils.isEmpty(fileName) && AUDIO_PATTERN.matcher(fileName).find();
    }

    public static boolean isZipFile(String fileName) {
        return !TextUtils.isEmpty(fileName) && ZIP_PATTERN.matcher(fileName).find();
    }

    public static boolean isVideoFile(String fileName) {
        return !TextUtils.isEmpty(fileName) && VIDEO_PATTERN.matcher(fileName).find();
    }
    
    public static boolean isVideoUrl(String url) {
        return !TextUtils.isEmpty(url) && VIDEO_URL_PATTERN.matcher(url).find();
    }

    /**
     * 运行一段代码, 在第一次安装或者版本更新后执行
     * 
     * @param runnable
     *            要执行的代码
     */
    public static void runOnFirstLaunchOrUpdate(Runnable runnable) {
        // isAppUpdated is read before apk_version is overwritten below, so the old value can still
        // be copied into last_apk_version. The runnable runs first; if it throws, no version key
        // is written and the check fires again on the next call.
        boolean isAppUpdated = isAppUpdated();

        if (isFirstInstall() || isAppUpdated) {
			runnable.run();
            SafeConfigFacade.remove("KEY_IS_QUICK_SETTING_SHOWN");
            SafeConfigFacade.reset();
			if (isAppUpdated) {
				ConfigFacade.setString("last_apk_version",
						ConfigFacade.getString("apk_version"));
			}
            // apk_version is written on both first install and update, so isFirstInstall returns
            // false from then on.
            ConfigFacade.setString("apk_version",
                    getPackageVersion(NetDiskApplication.getAppContext()));
			ConfigFacade.reset();
		}
	}
    
    /**
     * Uses its own key, apk_version_2, separate from runOnFirstLaunchOrUpdate, so each trigger
     * advances on its own. The key is written only after the runnable returns.
     */
    public static void runIfApkVersionChanged(Runnable runnable) {
        if (needsVersion2Update()) {         
            runnable.run();
            ConfigFacade.setString("apk_version_2",
                    getPackageVersion(NetDiskApplication.getAppContext()));
            ConfigFacade.reset();
        }
    }
    
    public static boolean needsVersion2Update() {
        String savedApkVersion = ConfigFacade.getString("apk_version_2");
        String currentApkVersion = getPackageVersion(NetDiskApplication.getAppContext());

        // Any mismatch counts as a change, including a downgrade.
        return !savedApkVersion.equals(currentApkVersion);
    }
    
    /**
     * True when the personal first-login flag is unset or true, or when the installed version
     * differs from the saved apk_version.
     */
    public static boolean isFirstLaunchOrUpdated() {
        return isPersonalFirstLogin() || isAppUpdated();
    }
    
    public static boolean isPersonalFirstLogin() {
        // Defaults to true when the flag has never been written.
        return SafeConfigFacade.getBooleanOrDefault("is_personal_first_login", true);
    }
    
    public static boolean isAppUpdated() {
        String savedApkVersion = ConfigFacade.getString("apk_version");
        String currentApkVersion = getPackageVersion(NetDiskApplication.getAppContext());
        // An empty saved version counts as not updated, so a first install is reported by
        // isFirstInstall and not here. Any difference, including a downgrade, counts as updated.
        return !TextUtils.isEmpty(savedApkVersion) && !savedApkVersion.equals(currentApkVersion);
    }

    public static boolean isFirstInstall() {
        // Based only on whether the key exists; a stored empty value does not count as a first
        // install.
        return !ConfigFacade.hasKey("apk_version");
    }
    
    public static boolean isAppInForeground() {
        ActivityManager activityManager = (ActivityManager) NetDiskApplication.getAppContext()
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Only the top task is fetched. The app is in the foreground when that task's top activity
        // belongs to GlobalConfig.appPackageName.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
            if (GlobalConfig.appPackageName.equals(runningTaskInfos.get(0).topActivity
                    .getPackageName())) {
                return true;
            }
        }
        return false;
    }
    
    public static void setActivated(boolean isActivated) {
        ConfigFacade.setBoolean("KEY_IS_ACTIVITED", isActivated);
        // The activation time is stored in seconds, and only when activating; passing false keeps
        // the earlier time.
        if (isActivated) {
            ConfigFacade.setLong("KEY_IS_ACTIVITED_TIME", System.currentTimeMillis() / 1000L);
        }
        ConfigFacade.reset();
    }
    
    public static String getMacAddressMd5(Context context) {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String macAddress = wifiInfo.getMacAddress();
        // With no readable MAC this falls back to GlobalConfig.sessionId, so the value returned is
        // not always a hash.
        if (TextUtils.isEmpty(macAddress)) {
            return GlobalConfig.sessionId;
        }
        Logger.debug("NetDiskUtils", "getmacmd5:" + Md5Util.md5(macAddress.toUpperCase()));
        // Upper-casing before hashing makes the digest the same whatever letter case the platform
        // reports.
        return Md5Util.md5(macAddress.toUpperCase());
    }
    
    public static boolean isActivated() {
        return ConfigFacade.getBooleanOrDefault("KEY_IS_ACTIVITED", false);
    }
    
    public static boolean isArchiveFile(String fileName) {
        return !TextUtils.isEmpty(fileName) && ARCHIVE_PATTERN.matcher(fileName).find();
    }
    
    public static boolean isSmsBackupChecked() {
        return SafeConfigFacade.getBooleanOrDefault("sms_backup_checked", false);
    }

	public static void setQuotaTaskShown() {
		SafeConfigFacade.setBoolean("is_quota_task_shown",
				true);
		SafeConfigFacade.reset();
	}
    
    /**
     * 将bitmap转化为PNG格式的byte数组
     * @param bitmap 输入的bitmap
     * @param isRecycle 是否回收bitmap
     */
    public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean isRecycle) {
        // TODO  第一个参数进行输入校验
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output. Compression must
        // happen before the optional recycle, which frees the pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bo);
        if (isRecycle) {
            bitmap.recycle();
        }
        // toByteArray returns a copy, so closing the stream afterwards does not affect the result.
        byte[] result = bo.toByteArray();
        try {
            bo.close();
        } catch (Exception e) {
            Logger.error("NetDiskUtils", e.getMessage(), e);
        }
        
        return result;
    }
    
    public static String formatFileSize(long size) {
        // Sizes up to and including 1,048,576 bytes are shown in KB, so exactly 1 MiB gives
        // "1024.00KB", while 1,572,864 gives "1.50MB". The decimal separator follows the default
        // locale.
        if (size > 1024 * 1024) {
            return String.format("%.2fMB", size / (float) (1024 * 1024));
        } else {
           return String.format("%.2fKB", size / (float) 1024);
        }
    }
    
    public static boolean isQuotaExceeded() {
        long quota = SafeConfigFacade.getLongOrDefault("KEY_QUOTA", 0L);
        // An unset KEY_QUOTA defaults to 0, which is not treated as exceeded; only a negative
        // value is.
        if (quota < 0) { // 超容量了
        	return true;
        } else { // 没超容量
            return false;
        }
    }
    
}
