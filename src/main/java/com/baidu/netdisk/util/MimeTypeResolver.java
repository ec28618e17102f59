/*
 * Maps a local file name to a MIME type. The platform MimeTypeMap is asked first, epub and umd get
 * fixed types, and a small table of video and archive extensions is the fallback. The tables are
 * filled once, in the constructor.
 */
package com.baidu.netdisk.util;

import android.webkit.MimeTypeMap;

import com.baidu.netdisk.util.openfile.OpenFileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MimeTypeResolver {

	/**
	 * Keys are lowercase extensions including the leading dot, matching how getMimeType looks them
	 * up.
	 */
	private Map<String, String> mMimeTypes = new HashMap<String, String>();
	private ArrayList<String> mRealMimeTypes = new ArrayList<String>();
	public MimeTypeResolver() {
		mMimeTypes = new HashMap<String, String>();
		mRealMimeTypes = new ArrayList<String>();
		populateTables();
	}

	/**
	 * Clears both collections before filling them, so a repeated call rebuilds the same contents
	 * without duplicates.
	 */
	private void populateTables() {
		mRealMimeTypes.clear();
        mRealMimeTypes.add("video/rmvb");
        mRealMimeTypes.add("video/mpeg");
        mRealMimeTypes.add("video/quicktime");
        mRealMimeTypes.add("video/x-la-asf");
        mRealMimeTypes.add("video/x-ms-asf");
        mRealMimeTypes.add("video/x-msvideo");
        mRealMimeTypes.add("video/x-sgi-movie");
        mRealMimeTypes.add("video/mp4");
        mRealMimeTypes.add("application/vnd.rn-realmedia");
        mRealMimeTypes.add("application/x-shockwave-flash");
        mRealMimeTypes.add("video/x-flv");
        mRealMimeTypes.add("video/3gpp");
        mRealMimeTypes.add("video/x-pn-realvideo");
        mRealMimeTypes.add("video/x-matroska");
        mRealMimeTypes.add("video/x-ms-wmv");
        mRealMimeTypes.add("application/octet-stream");
        mRealMimeTypes.add("audio/x-pn-realaudio");
        
        mMimeTypes.clear();
        mMimeTypes.put(".flv", "video/x-flv");
        mMimeTypes.put(".mpeg4", "video/mpeg");
        mMimeTypes.put(".mpeg2", "video/mpeg");
        mMimeTypes.put(".3gp", "video/3gpp");
        mMimeTypes.put(".rm", "video/x-pn-realvideo");
        mMimeTypes.put(".rmvb", "video/rmvb");
        mMimeTypes.put(".mkv", "video/x-matroska");
        mMimeTypes.put(".wmv", "video/x-ms-wmv");
        mMimeTypes.put(".avi", "video/x-msvideo");
        mMimeTypes.put(".swf", "application/x-shockwave-flash");
        mMimeTypes.put(".zip", "application/x-zip-compressed");
        mMimeTypes.put(".umd", "*/*");
        mMimeTypes.put(".epub", "*/*");
        mMimeTypes.put(".f4v", "video/mpeg");
	}

	
	/**
	 * Returns null when neither source knows the extension. That includes a name with no
	 * extension, since the table has no empty key.
	 */
	public String getMimeType(String localFileName) {
		String extension = OpenFileHelper.getInstance().getFileExtension(localFileName);
        String mimeType = null;
		if (extension.length() > 0) {
			// The extension is expected to start with a dot, which substring drops before the
			// platform lookup.
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1).toLowerCase());
			if (extension.equals(".epub")){
				mimeType = "application/epub+zip";
			} else if(extension.equals(".umd")){
				mimeType = "application/umd";
			}
            if (mimeType != null) {
                return mimeType;
            }
		}
		extension = extension.toLowerCase();
		Logger.debug("MimeTypes", "extension " + extension);
		Logger.debug("MimeTypes", "mMimeTypes " + mMimeTypes);
		mimeType = mMimeTypes.get(extension);
        return mimeType;
	}
}
