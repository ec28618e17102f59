/*
 * Reads a JSON reply held in a Response and writes its error code and result data back into it.
 * parseResponse takes errno (or error_code when errno is absent), stores it, and unless the code
 * is -25 or -6 routes on the request type: create types 4 and 42 add one FileNode, and precreate
 * type 34 adds the block_list strings. Any exception escaping to parseResponse sets errno to
 * 10001. JSON errors inside parseCreateFile are only logged, while a bad block_list also clears
 * success.
 */
package com.baidu.netdisk.filetransfer.transmitter.request;

import com.baidu.netdisk.account.AccountErrorCode;
import com.baidu.netdisk.file.FileNode;
import com.baidu.netdisk.io.NetdiskErrorCode;
import com.baidu.netdisk.util.FileHelper;
import com.baidu.netdisk.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@biref json解析
 */
public class JsonResponseParser implements AccountErrorCode, NetdiskErrorCode{

    public static void parseResponse(Response response) {
        try {
            Logger.i("JSONParser", "response type:" + response.getRequestType());
            Logger.i("JSONParser", "response raw content:" + response.getRawContent());
            JSONObject json = new JSONObject(response.getRawContent());
            // A reply with neither key keeps Response's default errno and adds no data.
            boolean isFileInfo = json.has("errno") || json.has("error_code");
            if (!isFileInfo) {
                return;
            }
            // errno takes precedence when both keys exist; org.json getInt also accepts a numeric
            // string, e.g. {"error_code":"0"} yields 0.
            int errno = json.has("errno") ? json.getInt("errno") : json.getInt("error_code");
            Logger.i("JSONParser", "errro no " + errno);
            response.setErrno(errno);
            // Other request types only get errno stored and no data added.
            if (errno != -25 && errno != -6) {
                switch (response.getRequestType()) {
                    case 4: // create
                        parseCreateFile(response, json);
                        break;
                    case 34: // precreate
                        parseBlockList(response, json);
                        break;
                    case 42: // create with norename
                        parseCreateFile(response, json);
                        break;
                }
            } else {
                Logger.d("JSONParser", "errno:" + errno);
            }
        } catch (Exception e) {
            // Any exception, such as raw content that is not a JSON object, overwrites errno with
            // 10001, even one stored just above.
            response.setErrno(10001);
            Logger.w("JSONParser", "", e);
        }
    }

    /**
     * Each field is optional and a missing one keeps the FileNode default, so a reply without any
     * of them still adds one empty node.
     */
    private static void parseCreateFile(final Response response, final JSONObject json) {
        try {
            Logger.v("JSONParser", "parseCreateFile: " + json.toString());
            FileNode fileNode = new FileNode();
            if (json.has("fs_id")) {
                fileNode.setFileId(json.getString("fs_id"));
            }
            if (json.has("path")) {
                // The server path is split by FileHelper into the file name and its parent
                // directory.
                fileNode.setDisplayName(FileHelper.getFileName(json.getString("path")));
                fileNode.setPath(FileHelper.getDirectoryPath(json.getString("path")));
            }
            if (json.has("ctime")) {
                fileNode.setServerCtime(json.getLong("ctime"));
            }
            if (json.has("mtime")) {
                fileNode.setServerMtime(json.getLong("mtime"));
            }

            // Reached only when every read succeeded; a JSONException skips adding the node and
            // leaves success unchanged.
            response.addData(fileNode);
        } catch (JSONException e) {
            Logger.w("JSONParser", "", e);
        }
    }

    private static void parseBlockList(final Response response, final JSONObject json) {
        try {
            // getJSONArray throws when block_list is missing or not an array, which leads to the
            // catch below.
            JSONArray base64Json = json.getJSONArray("block_list");
            if (base64Json != null) {
                for (int i = 0; i < base64Json.length(); i++) {
                    Object o = base64Json.opt(i);
                    // Non-string entries are skipped without error, so the added data may hold
                    // fewer items than the array.
                    if (o instanceof String) {
                        response.addData((String) o);
                    }
                }
            }
        } catch (Exception e) {
            // Marks the reply as failed; entries added before the exception stay in the response.
            response.success = false;
            Logger.w("JSONParser", "", e);
        }
    }
}
