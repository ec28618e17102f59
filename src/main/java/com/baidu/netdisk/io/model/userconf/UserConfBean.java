/*
 * Converts a list of folder paths to and from the single string stored under the albumbackup user
 * setting, and parcels the result. build joins the paths with ";;" into serverMap, parse splits an
 * item_value string from JSON back into localArray, and getUserConfByUserConf merges another bean
 * into this one; each returns this so calls can chain. compress and unCompress gzip a string and
 * map its bytes to text through ISO-8859-1.
 */
package com.baidu.netdisk.io.model.userconf;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.netdisk.util.CollectionUtils;
import com.baidu.netdisk.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class UserConfBean implements Parcelable {

    public static final int MAX_LIMIT = 2000; // userconf接口最大数量限制

    private static final String TAG = "UserConf";
    /**
     * Every path is followed by this separator, the last one included, and parse splits on it; a
     * path that itself contains ";;" would be split apart.
     */
    private static final String VALUE_CONNECTORS = ";;";
    /**
     * ISO-8859-1 maps each of the 256 byte values to one char and back again, so compressed bytes
     * survive the trip through a String.
     */
    private static final String CHARSET = "ISO-8859-1";

    interface JSON_KEY {
        String ITEM_VALUE = "item_value";
    }

    public interface UserConfKey {
        String ALBUM_BACKUP = "albumbackup";
    }

    public List<String> localArray; // 客户端保存的path list数据
    public HashMap<String, String> serverMap; // 构造需要提交给服务器的数据

    public UserConfBean() {
        localArray = new ArrayList<String>();
        serverMap = new HashMap<String, String>();
    }

    /**
     * The list must be read before the map, the order in which writeToParcel writes them.
     */
    public UserConfBean(Parcel in) {
        localArray = in.readArrayList(String.class.getClassLoader());
        serverMap = in.readHashMap(String.class.getClassLoader());
    }

    public UserConfBean build(ArrayList<String> data) {
        if (!CollectionUtils.isEmpty(data)) {
            // Only the first MAX_LIMIT paths are kept; if splitList returns null, the full list is
            // used.
            if (data.size() > MAX_LIMIT) { // userconf接口最大数量限制
                List[] slist = CollectionUtils.splitList(data,
                        MAX_LIMIT);
                if (slist != null) {
                    data = (ArrayList<String>) slist[0];
                }
            }

            StringBuffer tmpSb = new StringBuffer();

            for (int i = 0; i < data.size(); i++) {
                // Example: ["/a", "/b"] becomes "/a;;/b;;" under the albumbackup key.
                tmpSb.append(data.get(i)).append(VALUE_CONNECTORS);
                Logger.log(TAG, "array item index=" + i + " value=" + data.get(i));
            }
            serverMap.put(UserConfKey.ALBUM_BACKUP, tmpSb.toString());
            // When the list was not split, this empties the list passed in, so the caller's list
            // is cleared too.
            data.clear();
        }

        return UserConfBean.this;
    }

    /**
     * optString gives "" for a missing key, and "".split gives one empty element, so nothing is
     * added. String.split drops trailing empty strings, and any empty element left is skipped.
     */
    public UserConfBean parse(JSONObject json) {
        String itemValues = json.optString(JSON_KEY.ITEM_VALUE);

        String[] arr = itemValues.split(VALUE_CONNECTORS);
        if (arr != null && arr.length > 0) {
            Logger.log(
                    TAG,
                    "itemvalue size:" + arr.length + ", last item:"
                            + arr[arr.length - 1]);
            for (int i = 0; i < arr.length; i++) { // 忽略空项
                if (arr[i].length() > 0) {
                    localArray.add(arr[i]); // userConf中备份的文件夹列表
                }
            }
        } else {
            Logger.d(TAG, "itemvalue is null or size = 0");
        }

        return UserConfBean.this;
    }

    public UserConfBean getUserConfByUserConf(UserConfBean userconf) {
        if (userconf == null) {
            Logger.d(TAG, "get userConf by userconf the userConf is null");
        } else {
            // These are appended, so paths already present are duplicated; in serverMap the
            // argument's values replace any under the same key.
            localArray.addAll(userconf.localArray);
            serverMap.putAll(userconf.serverMap);
        }
        return UserConfBean.this;
    }

    public String compress(String in) throws IOException {
        String out = in;
        if (out != null && out.length() > 0) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(baos);
            // getBytes with no charset encodes the input text in the platform's default encoding.
            gzip.write(out.getBytes());
            gzip.close();
            // Closing the gzip stream first writes out its trailer, so baos holds the complete
            // compressed data.
            out = baos.toString(CHARSET);
        }
        return out;
    }

    public static String unCompress(String in) throws IOException {
        String out = in;
        if (out != null && out.length() > 0) {
            Logger.log(TAG, "uncompress str:" + out);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ByteArrayInputStream bais = new ByteArrayInputStream(
                    out.getBytes(CHARSET));
            GZIPInputStream gzip = new GZIPInputStream(bais);
            byte[] buf = new byte[256];
            int len;
            // read returns -1 at the end of the stream, which ends the loop; each chunk of up to
            // 256 bytes is copied out.
            while ((len = gzip.read(buf)) >= 0) {
                baos.write(buf, 0, len);
            }
            out = baos.toString();
        }

        return out;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(localArray);
        dest.writeMap(serverMap);
    }

    public static final Parcelable.Creator<UserConfBean> CREATOR = new Creator<UserConfBean>() {

        @Override
        public UserConfBean[] newArray(int size) {
            return new UserConfBean[size];
        }

        @Override
        public UserConfBean createFromParcel(Parcel source) {
            return new UserConfBean(source);
        }
    };

}
