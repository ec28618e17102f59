/*
 * Helpers for contact sync. They merge edited contact fields back into the JSON entries the server
 * sent, keeping keys the client does not model, and flatten such leftover keys into text stored on
 * a Contact. They also keep the current user's sync state. The command saved in the pim_pref
 * SharedPreferences selects which of three cursors in Settings.System is read, saved or cleared. A
 * per-user sync_first flag stays true until saveCursor stores a cursor, and while it is true
 * getCursor wipes every cursor and returns "null". getResult turns an HTTP response into true or a
 * SyncHttpException.
 */
package com.baidu.pimcontact.contact.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.Constant;
import com.baidu.pimcontact.contact.bean.RequestBean;
import com.baidu.pimcontact.contact.bean.contacts.Contact;
import com.baidu.pimcontact.contact.business.worker.exception.SyncHttpException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PimUtil {

    private static final String SHARED_PREFERRENCE_NAME = "pim_pref";
    private static final String TAG = "PimUtil";
    public static JSONArray error_array = new JSONArray();
    public static String TYPE = "tp";
    /**
     * The static block fills this set once, and this class reads it only through
     * isNotNeglectErrorCode.
     */
    private static Set<Integer> mNotNeglectErrorCode = new HashSet<Integer>();
    static {
        mNotNeglectErrorCode.add(31663);
        mNotNeglectErrorCode.add(31683);
        mNotNeglectErrorCode.add(31703);
    }

    /**
     * Writes into array one JSONObject per entry, merging the edited maps in taskList, each keyed
     * by the field names in args, with the old entries stored under name in json. Fields named in
     * args come from taskList. Every other key, taken from the key set of the first old entry, is
     * copied as a string from the old entry at the same index, so fields the client does not model
     * are kept. Nothing is written when taskList is null, or when both it and the old array are
     * empty.
     */
    @SuppressWarnings("rawtypes")
    public static void buildJsonArray(String name, JSONArray array, String[] args,
            ArrayList<HashMap<String, String>> taskList, JSONObject json) throws JSONException {

        // name=name;args=目前已知字段；taskList=改动的列表；json=原来存在的d部分的改动前数值
        if (taskList != null) {

            // Construct json Array of name;
            JSONArray nameArray = null;
            if (json != null && json.has(name)) {
                nameArray = json.optJSONArray(name);
            }

            if (taskList.size() > 0 || (nameArray != null && nameArray.length() > 0)) {

                // 服务器目前数量大于等于远程的数量,全替换为json的数据
                if ((nameArray != null && taskList.size() >= nameArray.length())
                        || nameArray == null) {
                    // This branch runs when the edited list is at least as long as the old array,
                    // or there is no old array, and the result then has exactly taskList.size()
                    // entries. Example: with 2 old entries and 3 edited maps, 3 entries are
                    // written, and only the first two receive copied unknown keys.
                    Iterator unknow_keys = null;
                    for (int i = 0; i < taskList.size(); i++) {
                        JSONObject sourceJSON = new JSONObject();
                        for (int j = 0; j < args.length; j++) {
                            // The key iterator is rebuilt from the first old entry on every pass
                            // over j, because the while loop below consumes it. Keys that only
                            // later old entries have are therefore never copied.
                            if (nameArray != null && nameArray.length() > 0) {
                                JSONObject tempobj = nameArray.optJSONObject(0);
                                unknow_keys = tempobj.keys();
                            }

                            // 未知字段
                            if (unknow_keys != null) {
                                while (unknow_keys.hasNext()) {
                                    String key = (String) unknow_keys.next();
                                    boolean b = false;
                                    for (String arg : args) {
                                        if (key.equalsIgnoreCase(arg)) {
                                            b = true;
                                        }
                                    }
                                    // 未知字段
                                    if (!b && i < nameArray.length()) {
                                        // Unknown keys are copied only while an old entry exists
                                        // at index i. optString turns any value into a string and
                                        // gives an empty string when entry i lacks the key.
                                        sourceJSON.put(key,
                                                ((JSONObject) nameArray.get(i)).optString(key));
                                    } else {
                                        continue;
                                    }
                                }
                            }

                            // 已知字段
                            if (taskList.get(i).get(args[j]) != null) {
                                // A known field is written only when the edited map holds it. A
                                // missing field leaves the key out, since this branch never copies
                                // known fields from the old entry.
                                sourceJSON.put(args[j], taskList.get(i).get(args[j]));
                            }
                        }
                        // put(index, value) replaces slot i of the caller's array. Slots beyond
                        // the new length keep whatever they held before.
                        array.put(i, sourceJSON);
                    }
                }
                // 服务器数量小于远程的数量服务器部分替换，另外部分存在的拷贝
                else if (nameArray != null && nameArray.length() > taskList.size()) {
                    // This branch runs when the old array is longer than the edited list, and it
                    // rebuilds every old entry so that entries the client did not edit survive.
                    // Example: 3 old entries and 1 edited map give 3 entries, and only entry 0
                    // takes values from taskList.
                    Iterator unknow_keys = null;
                    for (int i = 0; i < nameArray.length(); i++) {
                        JSONObject sourceJSON = new JSONObject();
                        for (int j = 0; j < args.length; j++) {
                            if (nameArray != null && nameArray.length() > 0) {
                                JSONObject tempobj = nameArray.optJSONObject(0);
                                unknow_keys = tempobj.keys();
                            }
                            // 未知字段
                            if (unknow_keys != null) {
                                while (unknow_keys.hasNext()) {
                                    String key = (String) unknow_keys.next();
                                    boolean b = false;
                                    // Here a key is skipped only when it matches the current
                                    // args[j]. Other known fields are therefore also copied from
                                    // the old entry, and they are replaced only when their own
                                    // pass supplies an edited value.
                                    if (key.equalsIgnoreCase(args[j])) {
                                        b = true;
                                    }
                                    if (!b) {
                                        sourceJSON.put(key,
                                                ((JSONObject) nameArray.get(i)).optString(key));
                                    }

                                }

                            }

                            // 已知字段
                            if ((i + 1) <= taskList.size() && taskList.get(i).get(args[j]) != null
                                    && !taskList.get(i).get(args[j]).equals("")) {
                                // Indexes past the edited list, and empty or missing edited
                                // values, write nothing here. The old value then survives only if
                                // the pass for another field copied it, which never happens when
                                // args holds a single field.
                                sourceJSON.put(args[j], taskList.get(i).get(args[j]));
                            }
                        }
                        array.put(i, sourceJSON);
                    }
                }
            }
        }
    }

    /**
     * Single-field counterpart of buildJsonArray. taskList holds one value per entry, stored under
     * the key str, and the values are merged with the old entries under name in json by the same
     * two branches, chosen by comparing lengths.
     */
    @SuppressWarnings("rawtypes")
    public static void buildJsonList(String name, JSONArray array, ArrayList<String> taskList,
            String str, JSONObject json) throws JSONException {
        Iterator unknow_keys = null;
        // name=name;str=目前已知字段；taskList=改动的列表；json=原来存在的d部分的改动前数值
        if (taskList != null) {

            // Construct json Array of name;
            JSONArray nameArray = null;
            if (json != null && json.has(name)) {
                nameArray = json.optJSONArray(name);
            }

            if (taskList.size() > 0 || (nameArray != null && nameArray.length() > 0)) {

                // 服务器目前数量大于等于远程的数量,全替换为json的数据
                if ((nameArray != null && taskList.size() >= nameArray.length())
                        || nameArray == null) {
                    for (int i = 0; i < taskList.size(); i++) {
                        // A null edited value leaves slot i of array as it was.
                        if (taskList.get(i) != null) {
                            JSONObject sourceJSON = new JSONObject();
                            if (nameArray != null && nameArray.length() > 0) {
                                JSONObject tempobj = nameArray.optJSONObject(0);
                                unknow_keys = tempobj.keys();
                            }
                            // 未知字段
                            if (unknow_keys != null) {
                                while (unknow_keys.hasNext()) {
                                    String key = (String) unknow_keys.next();
                                    boolean b = false;
                                    // The copy loop stops at the first key for which key == str
                                    // holds, or as soon as no old entry exists at index i. Keys
                                    // that come later in iteration order are then not copied for
                                    // this entry.
                                    if (key == str) {
                                        b = true;
                                    }
                                    // 未知字段
                                    if (!b && i < nameArray.length()) {
                                        sourceJSON.put(key,
                                                ((JSONObject) nameArray.get(i)).optString(key));
                                    } else {
                                        break;
                                    }
                                }
                            }
                            // 已知字段
                            sourceJSON.put(str, taskList.get(i));
                            // The edited value was stored under str just above, even when it is
                            // empty, overriding any old value with that key, and the entry then
                            // replaces slot i.
                            array.put(i, sourceJSON);
                        }
                    }
                }
                // 服务器数量小于远程的数量服务器部分替换，另外部分存在的拷贝
                else if (nameArray != null && nameArray.length() > taskList.size()) {
                    // When the old array is longer, every old entry is rebuilt with all keys
                    // except str copied as strings. str is written only at indexes the edited list
                    // covers with a non-null, non-empty value. Example: 3 old entries and 1 edited
                    // value leave entries 1 and 2 without str.
                    for (int i = 0; i < nameArray.length(); i++) {
                        JSONObject sourceJSON = new JSONObject();
                        if (nameArray != null && nameArray.length() > 0) {
                            JSONObject tempobj = nameArray.optJSONObject(0);
                            unknow_keys = tempobj.keys();
                        }
                        // 未知字段
                        if (unknow_keys != null) {
                            while (unknow_keys.hasNext()) {
                                String key = (String) unknow_keys.next();
                                boolean b = false;
                                if (key.equals(str)) {
                                    b = true;
                                }
                                if (!b) {
                                    sourceJSON.put(key,
                                            ((JSONObject) nameArray.get(i)).optString(key));
                                }
                            }
                        }

                        // 已知字段
                        if ((i + 1) <= taskList.size() && taskList.get(i) != null
                                && !taskList.get(i).equals("")) {
                            sourceJSON.put(str, taskList.get(i));
                        }
                        array.put(i, sourceJSON);
                    }
                }
            }
        }
    }

    /**
     * Copies into the target object every top-level key of json that matches none of args,
     * ignoring case. Each value is converted by optString, so nested objects and arrays become
     * their JSON text. Keys already in the target are replaced, and a null json leaves the target
     * unchanged.
     */
    @SuppressWarnings("unchecked")
    public static void buildUnrecJson(JSONObject array, String[] args, JSONObject json)
            throws JSONException {
        if (json != null) {
            Iterator keys = json.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = (String) keys.next();
                    boolean b = false;
                    for (int j = 0; j < args.length; j++) {
                        if (key.equalsIgnoreCase(args[j])) {
                            b = true;
                            break;
                        }
                    }
                    // 未知字段
                    if (!b) {
                        array.put(key, json.optString(key));
                        BaiduLogUtil.v(TAG, "json=" + key + json.optString(key));
                    }
                }
            }
        }
    }

    /**
     * Writes the string "null" under all three cursor names. That is the same marker getCursor
     * returns when no cursor is stored, so each command reads back "null" afterwards.
     */
    public static void clearAllCursor() {
        IConfig iConfig = ModuleManager.getInstance().newModule(IConfig.class);
        Context ctx = iConfig.getApplicationContext();
        Settings.System.putString(ctx.getContentResolver(), Constant.CURSOR_CONTACT(), "null");
        Settings.System.putString(ctx.getContentResolver(), Constant.CURSOR_GROUPS(), "null");
        Settings.System.putString(ctx.getContentResolver(), Constant.CURSOR_MEMBERS(), "null");
    }

    /**
     * Resets only the cursor of the command last stored by saveCommand, which defaults to
     * "contacts".
     */
    public static void clearCursor() {
        IConfig iConfig = ModuleManager.getInstance().newModule(IConfig.class);
        Context ctx = iConfig.getApplicationContext();
        String cursorName = "";
        String command = getCommand();
        if ("contacts".equals(command)) {
            cursorName = Constant.CURSOR_CONTACT();
        } else if ("contactgroup".equals(command)) {
            cursorName = Constant.CURSOR_GROUPS();
        } else if ("contactmember".equals(command)) {
            cursorName = Constant.CURSOR_MEMBERS();
        }
        if (cursorName != null) {
            Settings.System.putString(ctx.getContentResolver(), cursorName, "null");
        }
        BaiduLogUtil.v(TAG, "clear " + cursorName);
    }
    
    
    public static void clearIfFirstSync() {
    }

    /**
     * Removes every preference key that contains "sync_first", for all users. getBoolean then
     * falls back to its default of true, so every user stays in the first-sync state until
     * saveCursor runs for them.
     */
    private static void clearFirstTag() {
        SharedPreferences spf = ModuleManager.getInstance().newModule(IConfig.class).getApplicationContext()
                .getSharedPreferences(SHARED_PREFERRENCE_NAME, Context.MODE_PRIVATE);
        Set<String> keySet = spf.getAll().keySet();
        SharedPreferences.Editor editor = spf.edit();
        for (String key : keySet) {
            if (key.contains("sync_first")) {
                editor.remove(key);
            }
        }
        // commit writes synchronously, so the removal is stored before the method returns.
        editor.commit();
    }

    /**
     * After this removal, getTaskId returns an empty string.
     */
    public static void clearTaskId() {
        IConfig iConfig = ModuleManager.getInstance().newModule(IConfig.class);
        Context ctx = iConfig.getApplicationContext();
        ctx.getSharedPreferences(SHARED_PREFERRENCE_NAME, Context.MODE_PRIVATE).edit()
                .remove("contacts_task_id").commit();
        BaiduLogUtil.v(TAG, "clear taskid");
    }

    /**
     * Returns "contacts" when saveCommand has never been called. getCursor, saveCursor and
     * clearCursor all choose their cursor name from this value, so saveCommand must run before
     * them.
     */
    public static String getCommand() {
        IConfig iConfig = ModuleManager.getInstance().newModule(IConfig.class);
        Context ctx = iConfig.getApplicationContext();
        return ctx.getSharedPreferences(SHARED_PREFERRENCE_NAME, Context.MODE_PRIVATE).getString(
                "command", "contacts");
    }

    /**
     * Returns the stored cursor for the current command. It returns "null" when no cursor is
     * stored, when the command is none of contacts, contactgroup or contactmember, or while the
     * user's sync_first flag is true. In that last case it also wipes all cursors and all flags,
     * and it keeps returning "null" until saveCursor sets the flag to false.
     */
    public static String getCursor() {
        String cursor = "null";
        IConfig iConfig = ModuleManager.getInstance().newModule(IConfig.class);
        if (iConfig.getApplicationContext()
                .getSharedPreferences(SHARED_PREFERRENCE_NAME, Context.MODE_PRIVATE).getBoolean(iConfig.getUserId() + "sync_first", true)) {

            PimUtil.clearAllCursor();
            // The cursors are cleared before the flags. The flags removed here belong to every
            // user, not only to iConfig.getUserId().
            PimUtil.clearFirstTag();
            BaiduLogUtil.v(TAG, iConfig.getUserId() + " is first");
        } else {

            String name = getCommand();
            String cursorName = null;
            if (name.equals("contacts")) {
                cursorName = Constant.CURSOR_CONTACT();
            } else if (name.equals("contactgroup")) {
                cursorName = Constant.CURSOR_GROUPS();
            } else if (name.equals("contactmember")) {
                cursorName = Constant.CURSOR_MEMBERS();
            }
            if (cursorName != null) {
                cursor = Settings.System.getString(iConfig.getApplicationContext()
                        .getContentResolver(), cursorName);
            }
            // Settings.System.getString gives null for a name that was never written, and that is
            // mapped to the same "null" marker.
            if (cursor == null) {
                cursor = "null";
            }
        }
        return cursor;
    }

    public static String getTaskId() {
        IConfig iConfig = ModuleManager.getInstance().newModule(IConfig.class);
        Context ctx = iConfig.getApplicationContext();
        String task_id = ctx.getSharedPreferences(SHARED_PREFERRENCE_NAME, Context.MODE_PRIVATE)
                .getString("contacts_task_id", "");
        return task_id;
    }

    /**
     * Same as the four-argument form, without marking the exception to clear the cursor.
     */
    public static boolean getResult(NetTaskResponse response, RequestBean bean, boolean bool) {
        return getResult(response, bean, bool, false);
    }

    /**
     * Either returns true or throws. A null response raises a RuntimeException, and HTTP 200
     * returns true whatever the bean holds. For any other status, a null bean throws a
     * SyncHttpException carrying only the HTTP code. A bean with bool true throws one carrying the
     * bean's error code and message, marked to clear the cursor when sync_clearCursor is set. A
     * bean with bool false accepts the status. Example: status 500 with a bean and bool false
     * returns true.
     */
    public static boolean getResult(NetTaskResponse response, RequestBean bean, boolean bool,
            boolean sync_clearCursor) {
        if (response == null) {
            throw new RuntimeException("NetTaskResponse is null");
        }
        int status_code = response.getHttpCode();
        if (status_code != 200) {
            if (bean == null) {
                SyncHttpException syncException = new SyncHttpException();
                syncException.httpCode = status_code;
                throw syncException;
            } else {
                // 是否是错误已知错误码，如果不是即抛出异常
                if (bool) {
                    SyncHttpException syncException = new SyncHttpException();
                    syncException.errorCode = bean.errorCode;
                    syncException.errorMessage = bean.errorMessage;
                    if (sync_clearCursor) {
                        syncException.setClearCursor();
                    }
                    throw syncException;
                }
            }

        }
        return true;
    }

    /**
     * Selects which cursor later calls to getCursor, saveCursor and clearCursor use.
     */
    public static void saveCommand(String command) {
        IConfig iConfig = ModuleManager.getInstance().newModule(IConfig.class);
        Context ctx = iConfig.getApplicationContext();
        ctx.getSharedPreferences(SHARED_PREFERRENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString("command", command).commit();
    }

    /**
     * Stores a non-empty cursor for the current command and ends the first-sync state by setting
     * this user's sync_first flag to false. A null or empty cursor returns at once and leaves the
     * flag unchanged. The flag is cleared even when the command maps to no cursor name.
     */
    public static void saveCursor(String cursor) {
        if (cursor == null || "".equals(cursor)) {
            return;
        }
        IConfig iConfig = ModuleManager.getInstance().newModule(IConfig.class);
        Context ctx = iConfig.getApplicationContext();
        String cursorName = null;
        String command = getCommand();
        if ("contacts".equals(command)) {
            cursorName = Constant.CURSOR_CONTACT();
        } else if ("contactgroup".equals(command)) {
            cursorName = Constant.CURSOR_GROUPS();
        } else if ("contactmember".equals(command)) {
            cursorName = Constant.CURSOR_MEMBERS();
        }
        if (cursorName != null) {
            Settings.System.putString(ctx.getContentResolver(), cursorName, cursor);
        }
        iConfig.getApplicationContext()
                .getSharedPreferences(SHARED_PREFERRENCE_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(iConfig.getUserId() + "sync_first", false).commit();

        BaiduLogUtil.v(TAG, "save " + cursorName);
    }

    public static void saveTaskId(String task_id) {
        IConfig iConfig = ModuleManager.getInstance().newModule(IConfig.class);
        Context ctx = iConfig.getApplicationContext();
        ctx.getSharedPreferences(SHARED_PREFERRENCE_NAME, Context.MODE_PRIVATE).edit()
                .putString("contacts_task_id", task_id).commit();
        BaiduLogUtil.v(TAG, "save taskid:" + task_id);
    }

    private static boolean isNotNeglectErrorCode(int errorCode) {
        return mNotNeglectErrorCode.contains(errorCode);
    }
    /*
     * JSONARRAY转换为String
     */
    public static String parse2String(String name, JSONObject json, String[] notstr, Contact contact)
            throws JSONException {
        // Returns {name: array} as JSON text when at least one entry of the array under name has a
        // key outside notstr, meaning it carries fields the client does not model. Otherwise, or
        // when json is null or has no such array, it returns an empty string. Example: name
        // "phones", notstr {"type"} and [{"type":"1","x":"2"}] give
        // {"phones":[{"type":"1","x":"2"}]}, with the whole array kept.
        String value = "";
        if (json == null) {
            return value;
        }

        JSONArray array = json.optJSONArray(name);
        JSONObject resultjson = new JSONObject();
        Boolean toBuild = false;
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                String itemValue = "";
                itemValue = parse2String(array.optJSONObject(i), notstr, contact);
                if (itemValue != null && !itemValue.equals("")) {
                    toBuild = true;
                    resultjson.put(name, array);
                    break;
                }
            }
        }
        if (toBuild) {
            value = resultjson.toString();
        } else {
            value = "";
        }
        return value;
    }

    /*
     * JSONOBJECT转换为String
     */
    @SuppressWarnings("unchecked")
    public static String parse2String(JSONObject json, String[] notstr, Contact contact)
            throws JSONException {
        // Concatenates one single-key JSON text for each key not in notstr, compared ignoring
        // case, for example {"a":"1"}{"b":"2"}, in the object's key order. The result is not one
        // JSON document, and within this class it is only checked for emptiness.
        String value = "";
        if (json != null) {
            Iterator itr = json.keys();
            if (itr != null) {
                while (itr.hasNext()) {
                    String str = (String) itr.next();
                    boolean b = false;
                    for (int j = 0; j < notstr.length; j++) {
                        if (str.equalsIgnoreCase(notstr[j])) {
                            b = true;
                            break;
                        }
                    }
                    if (!b) {
                        value += new JSONObject().put(str, json.getString(str)).toString();
                    }
                }
            }
        }
        return value;
    }

    /*
     * 解析JSONARRAY为数组
     */
    public static ArrayList<HashMap<String, String>> parseHashMapList(String name, JSONObject origianl_value,
            String[] args, JSONArray json_value, Contact contact) {
        // Appends to contact.other the old array under name when it holds unknown fields. It then
        // turns each entry of json_value into a map from every name in args to its string value,
        // which is empty when the key is absent. It returns null unless json_value and
        // origianl_value are both non-null, and contact must then be non-null. A JSONException
        // from the first step is logged, and the conversion still runs.
        ArrayList<HashMap<String, String>> lists = null;

        if (json_value != null && origianl_value != null) {

            try {
                contact.other += parse2String(name, origianl_value, args, contact);
            } catch (JSONException e1) {
                BaiduLogUtil.v(TAG, "parse2String");
            }

            lists = new ArrayList<HashMap<String, String>>();
            for (int x = 0; x < json_value.length(); x++) {
                HashMap<String, String> map = new HashMap<String, String>();
                for (String str : args) {

                    JSONObject json = null;
                    try {
                        json = json_value.getJSONObject(x);
                    } catch (JSONException e) {
                        BaiduLogUtil.v(TAG, "json=" + json);
                    }
                    // An element that is not an object leaves its map empty. The map is still
                    // added, so list indexes match json_value indexes, as buildJsonArray expects.
                    if (json != null) {
                        map.put(str, json.optString(str));
                    }
                }
                lists.add(map);
            }
        }
        return lists;
    }

    public static ArrayList<String> parseList(String name, JSONObject origianl_value, String str,
            JSONArray json_value, Contact contact) {
        // Single-field counterpart of parseHashMapList. contact.other gains the old array under
        // name when entries have keys other than str, and the result lists the str value of each
        // entry.
        ArrayList<String> lists = null;

        if (json_value != null && origianl_value != null) {

            String[] notstr = { str };
            try {
                contact.other += parse2String(name, origianl_value, notstr, contact);
            } catch (JSONException e1) {
                BaiduLogUtil.v(TAG, "parseList parse2String is null");
            }

            lists = new ArrayList<String>();
            for (int j = 0; j < json_value.length(); j++) {
                JSONObject tmpJSON = null;
                try {
                    // Elements that are empty strings are skipped. Any other element that is not
                    // an object makes getJSONObject throw, and that element is logged and skipped
                    // too, so result indexes can fall behind json_value indexes.
                    if (!(json_value.get(j) instanceof String && ((String) json_value.get(j))
                            .equals(""))) {
                        tmpJSON = json_value.getJSONObject(j);
                        lists.add(tmpJSON.optString(str));
                        BaiduLogUtil.v(TAG, "str=" + str + tmpJSON.optString(str));
                    }
                } catch (JSONException e) {
                    BaiduLogUtil.e(TAG, "json parseList=" + tmpJSON + json_value.toString());
                }
            }
        }
        return lists;
    }

}
