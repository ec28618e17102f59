/*
 * Resolves a path's MIME type by asking the platform MimeTypeMap first, then falling back to
 * extension pairs registered with addMimeType.
 */
package com.baidu.netdisk.pickfile;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Map;

public class MimeTypeResolver {

    private Map<String, String> extensionToMime = new HashMap<String, String>();

    public void addMimeType(String extension, String mimeType) {
        String mime = mimeType.toLowerCase();
        extensionToMime.put(extension, mime);
    }

    public String getMimeType(String path) {
        String extension = PickFileUtils.getExtension(path).toLowerCase();
        String type = null;
        if (extension.length() > 0) {
            // substring(1) drops the extension's first character for MimeTypeMap, while the
            // fallback map is looked up with the full lower-cased extension.
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1).toLowerCase());
            if (type != null) {
                return type;
            }
        }
        return extensionToMime.get(extension);
    }
}
