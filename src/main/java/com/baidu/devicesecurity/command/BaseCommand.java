/*
 * Defines the command model. CommandData carries the object path, the operation, the id and the
 * params text, and each subclass wraps one CommandData through init before execute runs it.
 * parseCommand turns a pushed JSON message into CommandData and accepts only device command
 * objects. consistOfCommandJason builds the JSON that goes to the server. The accessors read the
 * wrapped data, so init must come before any of them and before execute.
 */
package com.baidu.devicesecurity.command;

import com.baidu.devicesecurity.activity.DSApplication;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A command of the find-my-phone service. Pushed commands run on the device and give the reply
 * that goes back to the server; CommandData is the form that travels in pushes, the database and
 * uploads.
 */
public abstract class BaseCommand {
    public static final String KEY_OBJECT = "object";
    public static final String KEY_OPERATION = "operation";
    public static final String KEY_CMD_ID = "cmd_id";
    public static final String KEY_PARAMS = "params";
    public static final String KEY_IMEI = "imei";
    public static final String KEY_TOKEN = "token";

    public static class CommandData implements Serializable {
        private static final long serialVersionUID = 1L;
        /** Set by the last parseCommand: true when the message was a find-my-phone command. */
        public static boolean isFindMeMsg = false;

        private final String mObject;
        private final short mAction;
        private final String mData;
        private final String mCmdId;

        public CommandData(String object, short action, String data, String cmdId) {
            mObject = object;
            mAction = action;
            mData = data;
            mCmdId = cmdId;
        }

        public String getObject() {
            return mObject;
        }

        public short getAction() {
            return mAction;
        }

        public String getData() {
            return mData;
        }

        public String getCmdId() {
            return mCmdId;
        }

        /** Null, with isFindMeMsg false, for a message that is no device command. */
        public static CommandData parseCommand(String msg) {
            // Cleared first, so every early return, parse errors included, leaves it false.
            isFindMeMsg = false;
            try {
                JSONObject json = new JSONObject(msg);
                String object = json.optString(KEY_OBJECT);
                // A report object or any unknown path is turned away here, and so is a message
                // without an operation.
                if (!CommandFactory.isDeviceCommand(object) || !json.has(KEY_OPERATION)) {
                    return null;
                }
                // params may be a JSON object or any other value and is kept as its text. A
                // missing key becomes "{}".
                Object params = json.opt(KEY_PARAMS);
                // getInt throws for an operation that is not a number, which leads to null. The
                // value is cast to short, so for example 70000 becomes 4464.
                CommandData data = new CommandData(object, (short) json.getInt(KEY_OPERATION),
                        params == null ? "{}" : params.toString(), json.optString(KEY_CMD_ID, "0"));
                isFindMeMsg = true;
                return data;
            } catch (JSONException e) {
                return null;
            }
        }

        public static JSONObject consistOfCommandParamsJason(HashMap<String, String> map) {
            return new JSONObject(map);
        }

        public static JSONObject consistOfCommandJason(String object, short operation, String cmdId,
                String params, String imei, String token) {
            JSONObject json = new JSONObject();
            try {
                json.put(KEY_OBJECT, object);
                // params is put as a string, so on the wire it is a JSON string holding the params
                // text, not a nested object.
                json.put(KEY_OPERATION, operation);
                json.put(KEY_CMD_ID, cmdId);
                json.put(KEY_PARAMS, params);
                json.put(KEY_IMEI, imei);
                // With no token, the token key is left out entirely.
                if (token != null) {
                    json.put(KEY_TOKEN, token);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public String toString() {
            // Joins the fields with spaces, for example "/dm/find 1 42 {}".
            return mObject + " " + mAction + " " + mCmdId + " " + mData;
        }
    }

    /**
     * Set by init and null until then.
     */
    protected CommandData mCommandData;

    public void init(CommandData data) {
        mCommandData = data;
    }

    public String getPath() {
        return mCommandData.getObject();
    }

    public short getAction() {
        return mCommandData.getAction();
    }

    public String getCmdId() {
        return mCommandData.getCmdId();
    }

    public String getData() {
        return mCommandData.getData();
    }

    /** Reads the command's params; an unreadable params text gives an empty object. */
    protected JSONObject getParams() {
        try {
            // Text that is not a JSON object lands in the catch and gives an empty object.
            return new JSONObject(getData());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** The reply to this command, with the same object, operation and id, carrying result. */
    protected CommandData reply(JSONObject result) {
        // The result's text takes the place of the params, and keeping the same cmd_id ties the
        // reply to its command.
        return new CommandData(getPath(), getAction(), result.toString(), getCmdId());
    }

    /** Runs the command; returns the data to upload to the server, or null. */
    public abstract CommandData execute(DSApplication application);
}
