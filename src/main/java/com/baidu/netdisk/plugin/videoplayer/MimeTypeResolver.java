/*
 * Finds a MIME type for a file name from its extension. getMimeType asks Android's MimeTypeMap
 * first, forces fixed types for exact ".epub" and ".umd", and falls back to its own extension
 * table when the platform gives nothing. The constructor fills both lists before any lookup.
 */
package com.baidu.netdisk.plugin.videoplayer;

import android.webkit.MimeTypeMap;

import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.openfile.OpenFileHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MimeTypeResolver {

	/**
	 * Keys include the leading dot and are lowercase, matching the lowercased extension used for
	 * the fallback lookup.
	 */
	private Map<String, String> extensionMimeTypes = new HashMap<String, String>();

	private ArrayList<String> mimeTypes = new ArrayList<String>();

	public MimeTypeResolver() {
		extensionMimeTypes = new HashMap<String, String>();
		mimeTypes = new ArrayList<String>();
		initMimeTypes();
	}

	private void initMimeTypes() {
		{
			mimeTypes.clear();
			mimeTypes.add("video/rmvb");
			mimeTypes.add("video/mpeg");
			mimeTypes.add("video/quicktime");
			mimeTypes.add("video/x-la-asf");
			mimeTypes.add("video/x-ms-asf");
			mimeTypes.add("video/x-msvideo");
			mimeTypes.add("video/x-sgi-movie");
			mimeTypes.add("video/mp4");
			mimeTypes.add("application/vnd.rn-realmedia");
			mimeTypes.add("application/x-shockwave-flash");
			mimeTypes.add("video/x-flv");
			mimeTypes.add("video/3gpp");
			mimeTypes.add("video/x-pn-realvideo");
			mimeTypes.add("video/x-matroska");
			mimeTypes.add("video/x-ms-wmv");
			mimeTypes.add("application/octet-stream");
			mimeTypes.add("audio/x-pn-realaudio");

		}

		{
			extensionMimeTypes.clear();
			extensionMimeTypes.put(".flv", "video/x-flv");
			extensionMimeTypes.put(".mpeg4", "video/mpeg");
			extensionMimeTypes.put(".mpeg2", "video/mpeg");
			extensionMimeTypes.put(".3gp", "video/3gpp");
			extensionMimeTypes.put(".rm", "video/x-pn-realvideo");
			extensionMimeTypes.put(".rmvb", "video/rmvb");
			extensionMimeTypes.put(".mkv", "video/x-matroska");
			extensionMimeTypes.put(".wmv", "video/x-ms-wmv");
			extensionMimeTypes.put(".avi", "video/x-msvideo");
			extensionMimeTypes.put(".swf", "application/x-shockwave-flash");

			// for zip file
			extensionMimeTypes.put(".zip", "application/x-zip-compressed");
			// Exact ".umd" and ".epub" are answered before the fallback, so these entries are
			// reached only by case variants such as ".EPUB".
			extensionMimeTypes.put(".umd", "*/*");
			extensionMimeTypes.put(".epub", "*/*");
			extensionMimeTypes.put(".f4v", "video/mpeg");

		}
	}

	public String getMimeType(String file) {
		// Try to select MimeType by filename.
		String extension = OpenFileHelper.getInstance().getFileExtension(
				file);
		String retMimeType;

		// With no extension the platform lookup is skipped and the table lookup of an empty key
		// gives null.
		if (extension.length() > 0) {
			// The dot is removed for MimeTypeMap; for example ".MKV" is looked up as "mkv".
			retMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
					extension.substring(1).toLowerCase());

			// .epub 和 .umd 使用自定义的 mimetype
			if (extension.equals(".epub")) {
				// The match is case-sensitive and replaces whatever the platform returned.
				retMimeType = "application/epub+zip";
			} else if (extension.equals(".umd")) {
				retMimeType = "application/umd"; // UMD Mimetype
			}
			if (retMimeType != null) {
				return retMimeType;
			}

		}

		extension = extension.toLowerCase();
		Logger.log("MimeTypes", "extension " + extension);
		Logger.log("MimeTypes", "mMimeTypes " + this.extensionMimeTypes);
		// Worked case: if the platform knows no type for ".RMVB", it is lowercased to ".rmvb" and
		// returns "video/rmvb"; an extension missing from both returns null.
		retMimeType = extensionMimeTypes.get(extension);
		return retMimeType;
	}
}
