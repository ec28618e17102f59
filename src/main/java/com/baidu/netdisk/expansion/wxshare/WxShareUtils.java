/*
 * Builds and sends WeChat messages for sharing files and an app link through one lazily created
 * IWXAPI, registering the app before each request or response. shareFiles picks the path: nothing
 * for an empty list, a summary message for several files, and for a single image or video a
 * preload whose WxImageListener later calls buildMediaMessage, buildSingleMessage and sendMessage.
 * Thumbnails come from buildThumbnail, using bundled icons or a bitmap left in the one-entry
 * bitmapCache by cacheBitmap; loadScaledThumb consumes and clears that entry, so a cached bitmap
 * serves only the next thumbnail built.
 */
package com.baidu.netdisk.expansion.wxshare;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.pickfile.FileBrowser;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.FileTypeHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.xcloud.netdisk.R;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WxShareUtils {
    private static volatile WxShareUtils instance;
    /**
     * Created on the first getApi call with the application context, then reused.
     */
    private IWXAPI api = null;
    /**
     * Holds at most one bitmap: cacheBitmap clears before putting and loadScaledThumb clears after
     * reading.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    private WxShareUtils() {}

    public static WxShareUtils getInstance() {
        if (instance == null) {
            synchronized (WxShareUtils.class) {
                if (instance == null) {
                    instance = new WxShareUtils();
                }
            }
        }
        return instance;
    }

    public IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(NetDiskApplication.appContext, "YOUR_WX_APP_ID", false);
        }
        return api;
    }
    public boolean registerApp() {
        IWXAPI iwxapi = getApi();
        boolean result = iwxapi.registerApp("YOUR_WX_APP_ID");
        Logger.info("WXApiUtils", "register is : " + result);
        return result;
    }
    /**
     * The transaction is webpage followed by the current time in milliseconds; isSender true posts
     * to the timeline, false to a chat session. Returns what sendReq reports.
     */
    boolean sendMessage(WXMediaMessage msg, boolean isSender) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = isSender ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        registerApp();
        IWXAPI iwxapi = getApi();
        return iwxapi.sendReq(req);
    }

    /**
     * Replies to a request that came from WeChat, reusing that request's transaction read from
     * extras.
     */
    private boolean sendResponse(Bundle extras, WXMediaMessage msg) {
        GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
        resp.transaction = getTransaction(extras);
        resp.message = msg;
        registerApp();
        IWXAPI iwxapi = getApi();
        return iwxapi.sendResp(resp);
    }

    public boolean isAppInstalled() {
        IWXAPI api = getApi();
        return api.isWXAppInstalled();
    }

    /**
     * Timeline sharing is assumed only when the installed client reports an API level above this
     * fixed threshold.
     */
    public boolean isTimelineSupported() {
        return getApi().getWXAppSupportAPI() > 553779201;
    }
    private String getTransaction(Bundle extras) {
        GetMessageFromWX.Req getMessageFromWX = new GetMessageFromWX.Req(extras);
        return getMessageFromWX.transaction;
    }

    public boolean shareWebpageResponse(
            Bundle extras, String path, String webpageUrl, String title, String description) {
        WXMediaMessage wxMediaMessage = buildMediaMessage(path, webpageUrl, title, description, false);
        // A null path yields a null message, and then nothing is sent and false is returned.
        return wxMediaMessage != null && sendResponse(extras, wxMediaMessage);
    }

    /**
     * Sends a fixed link with a bundled icon and the given text as title, to the timeline when
     * supported and otherwise to a session, and returns that request's transaction string rather
     * than the sendReq result.
     */
    public String shareAppLink(final String text) {
        WXMediaMessage msg = new WXMediaMessage();
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://netdisk.example/1t";
        msg.mediaObject = webpage;
        msg.thumbData = loadResourceThumb(R.drawable.activity_quota_task_wx);
        msg.title = text;
        msg.description = "";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = isTimelineSupported() ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        registerApp();
        IWXAPI iwxapi = getApi();

        iwxapi.sendReq(req);
        return req.transaction;
    }

    /**
     * Starts as a webpage message with a thumbnail from buildThumbnail; image paths switch to an
     * image object pointing at the URL, and folders override the thumbnail with the folder icon.
     * For images and videos the thumbnail step consumes any bitmap cached for this path.
     */
    WXMediaMessage buildMediaMessage(String path,
                                             String webpageUrl, String title, String desc, boolean isFolder) {
        if (path == null) {
            return null;
        }
        WXMediaMessage mediaMessage = new WXMediaMessage();
        mediaMessage.mediaObject = buildWebpageObject(webpageUrl);
        mediaMessage.thumbData = buildThumbnail(path);
        if (FileTypeHelper.isFileOfType(path, FileBrowser.FilterType.EImage)) {
            mediaMessage.mediaObject = buildImageObject(path, webpageUrl);
        }
        if (isFolder) {
            mediaMessage.thumbData = loadResourceThumb(R.drawable.wx_icon_dir);
        }
        mediaMessage.title = title;
        mediaMessage.description = desc;
        String format = "path[%1$s]url[%2$s]title[%3$s]desc[%4$s]%1$s";
        Logger.info("WXApiUtils", String.format(format, path, webpageUrl, title, desc, path));
        return mediaMessage;
    }

    private WXImageObject buildImageObject(String path, String url) {
        WXImageObject image = new WXImageObject();
        image.imagePath = null;
        image.imageUrl = url;
        return image;
    }

    private WXWebpageObject buildWebpageObject(String webpageUrl) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;
        return webpageObject;
    }

    /**
     * The first matching type wins: audio gets the music icon, videos and images a scaled
     * thumbnail, documents their own thumbnail or, when that is null or over 32768 bytes, the
     * document icon, and all others the generic icon. getDocumentThumb returns null, so documents
     * end with the document icon.
     */
    private byte[] buildThumbnail(String path) {
        byte[] dstBuffer = null;
        if (FileTypeHelper.isFileOfType(path, FileBrowser.FilterType.EAudio)) {
            dstBuffer = loadResourceThumb(R.drawable.wx_icon_music);
        } else if (FileTypeHelper.isFileOfType(path, FileBrowser.FilterType.EVideo)) {
            dstBuffer = loadScaledThumb(path);
        } else if (FileTypeHelper.isFileOfType(path, FileBrowser.FilterType.EImage)) {
            dstBuffer = loadScaledThumb(path);
        } else if (FileTypeHelper.isFileOfType(path, FileBrowser.FilterType.EDocument)) {
            dstBuffer = getDocumentThumb(path);
            if (dstBuffer == null || dstBuffer.length > 32768) {
                dstBuffer = loadResourceThumb(R.drawable.wx_icon_doc);
            }
        } else if (FileTypeHelper.isFileOfType(path, FileBrowser.FilterType.EApp)) {
            dstBuffer = loadResourceThumb(R.drawable.wx_icon_other);
        } else if (NetDiskUtils.isArchiveFile(path)) {
            dstBuffer = loadResourceThumb(R.drawable.wx_icon_other);
        } else {
            dstBuffer = loadResourceThumb(R.drawable.wx_icon_other);
        }
        return dstBuffer;
    }

    /**
     * Replaces whatever was cached, so only the most recent path has a bitmap.
     */
    public void cacheBitmap(String path, Bitmap bitmapdata) {
        Logger.debug("WXApiUtils", "Bitmapdata:" + bitmapdata); 
        bitmapCache.clear();
        bitmapCache.put(path, bitmapdata);
    }

    /**
     * Without a cached bitmap for the path, the app icon is scaled to 120x120 and encoded as PNG
     * with no size check. With one, the bitmap is taken out, scaled and encoded, and a null or
     * over-32768-byte result is replaced by the image category icon. The finally block empties the
     * cache even on exceptions, so a second call for the same path gets the app icon.
     */
    private byte[] loadScaledThumb(String path) {
        byte[] dstBuffer;
        try {
            if (bitmapCache == null || !bitmapCache.containsKey(path)) {
                Drawable d = NetDiskApplication.appContext.getResources().getDrawable(R.drawable.ic_element_appicon_netdisk);
                Bitmap sourceBitmap = ((BitmapDrawable) d).getBitmap();
                Bitmap scale = Bitmap.createScaledBitmap(sourceBitmap, 120, 120, true);
                dstBuffer = NetDiskUtils.bitmapToPngBytes(scale, true);
                scale.recycle();
                return dstBuffer;
            }
            Bitmap sourceBitmap = bitmapCache.remove(path);
            Bitmap scale = Bitmap.createScaledBitmap(sourceBitmap, 120, 120, true);
            dstBuffer = NetDiskUtils.bitmapToPngBytes(scale, true);
            scale.recycle();
            if (dstBuffer == null || dstBuffer.length > 32768) {
                dstBuffer = loadResourceThumb(R.drawable.category_image_normal);
            }
        } finally {
            if (bitmapCache != null) {
                bitmapCache.clear();
            }
        }
        return dstBuffer;
    }

    private byte[] getDocumentThumb(String path) {
        return null;
    }

    /**
     * Decodes the drawable at its own size and encodes it as PNG, with no scaling or size limit.
     */
    private byte[] loadResourceThumb(int resId) {
        Resources res = NetDiskApplication.appContext.getResources();
        Bitmap b = BitmapFactory.decodeResource(res, resId);
        return NetDiskUtils.bitmapToPngBytes(b, true);
    }

    /**
     * Example: one video shared to the timeline only starts a preload and returns; its message
     * goes out later from WxImageListener. A single other file is sent at once: the timeline uses
     * buildSingleMessage with the name-and-size text as title and description, a session uses
     * buildMediaMessage with an empty title and that text as description.
     */
    public void shareFiles(ArrayList<FileWrapper> files, String fileLink, boolean isTimeline) {
        if (files == null || files.size() == 0) {
            return;
        } else if (files.size() == 1) {
            FileWrapper file = files.get(0);
            String path = FileHelper.getPathAfterColon(file.getFilePath(), file.getName());
            String title = file.getName();
            // Folders get no size, so their text becomes the name followed by a newline.
            String description = file.isDir() ? "" : NetDiskUtils.formatFileSize(file.getSize());
            String filedesc = title + "\n" + description;

            if (FileTypeHelper.isFileOfType(file.getFilePath(), FileBrowser.FilterType.EVideo)
                    || FileTypeHelper.isFileOfType(file.getFilePath(), FileBrowser.FilterType.EImage)) {
                ImageLoaderManager.getInstance().preloadFullScreenImage(path, R.drawable.ic_element_appicon_netdisk, 
                        new WxImageListener(this, path, fileLink, filedesc, isTimeline));
            } else {
                WXMediaMessage wxMediaMessage = isTimeline ? buildSingleMessage(
                        path, fileLink, filedesc, filedesc, file.isDir()) 
                        : buildMediaMessage(path, fileLink, "", filedesc, file.isDir());
                sendMessage(wxMediaMessage, isTimeline);
            }
        } else {
            WXMediaMessage wxMediaMessage = buildMultiMessage(files, fileLink, isTimeline);
            sendMessage(wxMediaMessage, isTimeline);
        }
    }

    /**
     * Always a webpage message for fileLink; folders use the folder icon, other paths go through
     * buildThumbnail and so consume any cached bitmap.
     */
    final WXMediaMessage buildSingleMessage(String path, 
                            String fileLink, String title, String description, boolean isDir) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = fileLink;
        WXMediaMessage wxMediaMessage = new WXMediaMessage(webpage);
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;
        if (isDir) {
            wxMediaMessage.thumbData = loadResourceThumb(R.drawable.wx_icon_dir);
        } else {
            wxMediaMessage.thumbData = buildThumbnail(path);
        }
        return wxMediaMessage;
    }

    /**
     * Uses only the first file's name and the count: three files starting with a.jpg give the
     * timeline title 我分享了a.jpg等3个文件 with an empty description, while a session puts
     * 我给你分享了a.jpg等3个文件 in the description and leaves the title empty. The generic icon is the
     * thumbnail in both cases.
     */
    private WXMediaMessage buildMultiMessage(ArrayList<FileWrapper> files, 
                                            String fileLink, boolean isTimeline) {
        String title;
        String description;
        if (isTimeline) {
            title = "我分享了" + files.get(0).getName() + "等" + files.size() + "个文件";
            description = "";
        } else {
            description = "我给你分享了" + files.get(0).getName() + "等" + files.size() + "个文件";
            title = "";
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = fileLink;
        WXMediaMessage wxMediaMessage = new WXMediaMessage(webpage);
        wxMediaMessage.title = title;
        wxMediaMessage.description = description;
        wxMediaMessage.thumbData = loadResourceThumb(R.drawable.wx_icon_other);
        return wxMediaMessage;
    }
}
