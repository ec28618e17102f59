/*
 * Controls UPnP/DLNA media renderers and browses media servers through one DLNAControlPoint,
 * exposed as a lazily created singleton. Each public command packs its arguments into a Message
 * for a private looper thread, which runs the commands one at a time and answers through the
 * action listener with a success flag, an error code and a message. Three java.util.Timer tasks,
 * scheduled when a renderer is first selected, poll transport state, duration and position and
 * push changes to the event listener, while subscription events update the state and reload
 * content trees. Play time is summed across PLAYING and PAUSED_PLAYBACK changes and reported when
 * playback ends. enableDLNA must succeed before a renderer is selected, because it creates the
 * timers.
 */
package com.baidu.cyberplayer.dlna;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.cyberplayer.utils.AuthManager;
import com.baidu.cyberplayer.utils.ContentContainer;
import com.baidu.cyberplayer.utils.ContentEntry;
import com.baidu.cyberplayer.utils.ContentNode;
import com.baidu.cyberplayer.utils.ContentResource;
import com.baidu.cyberplayer.utils.DLNAControlPoint;
import com.baidu.cyberplayer.utils.DeviceListener;
import com.baidu.cyberplayer.utils.FavBtnTagRefreshTask;
import com.baidu.cyberplayer.utils.LoadingDialog2;
import com.baidu.cyberplayer.utils.PlayerStats;
import com.baidu.cyberplayer.utils.UpnpDevice;
import com.baidu.cyberplayer.utils.UpnpDeviceList;
import com.baidu.cyberplayer.utils.XmlNode;
import com.baidu.cyberplayer.utils.XmlParseException;
import com.baidu.cyberplayer.utils.XmlParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with the control point for errors, subscription events and device changes, so
 * those callbacks all arrive on this one object.
 */
public class DLNAPlayerImpl implements DLNAErrorListener, IDLNAServiceProvider, DeviceListener,
        LoadingDialog2 {
    /**
     * Single shared instance; getInstance keeps the Context passed on its first call.
     */
    private static DLNAPlayerImpl instance = null;
    private DLNAControlPoint dlnaManager = null;

    /**
     * Set by initialize; while it is null, enableDLNA fails at once with -4.
     */
    private AuthManager sdk = null;
    /**
     * Renderer targeted by playback commands and by the timer tasks; null until MSG_SELECT_RENDER
     * finds one, and cleared again by each enable.
     */
    private UpnpDevice renderDevice = null;
    private boolean renderCapable = false;
    private boolean serverCapable = false;
    private UpnpDevice serverDevice = null;
    /**
     * Path last applied to the selected server; repeating it on the same server skips reloading,
     * and switching servers clears it.
     */
    private String searchPath = null;

    private DLNAActionListener actionListener = null;
    private DLNADeviceEventListener eventListener = null;
    private DLNADeviceChangeListener deviceChangeListener = null;

    /**
     * Created together with their tasks on each enable, scheduled on the first renderer selection
     * after that, and cancelled by disable.
     */
    private Timer durationTimer = null;
    private Timer positionTimer = null;
    private Timer stateTimer = null;
    private Context context = null;
    private String mediaUri = null;
    private boolean dlnaEnabled = false;
    /**
     * Wall-clock time of the latest entry into PLAYING.
     */
    private long stateStartTime = 0;
    /**
     * Milliseconds already played before the latest pause; cleared only when reportPlayTime
     * actually sends a report.
     */
    private long elapsedMillis = 0;
    /**
     * Sent with each playback status report.
     */
    private int trackIndex = -1;
    /**
     * Set by MSG_SEEK to RIGHT, LEFT or NONE; while it is not NONE, PositionTask holds back
     * renderer readings until one passes the seek target.
     */
    private String seekDirection = "NONE";

    /**
     * Last code and message handed to OnError by the control point; failure callbacks forward this
     * pair as it stands when the failure is handled.
     */
    private int errorCode = 0;
    private String errorMessage = "";
    private String mediaId;

    /**
     * Created on MessageThread; the constructor blocks until it is non-null, so every public
     * method can post to it.
     */
    private Handler handler = null;

    /**
     * Polling periods in milliseconds for the three timer tasks.
     */
    private final int statePeriodMs = 1000;
    private final int durationPeriodMs = 2000;
    private final int positionPeriodMs = 1000;

    /**
     * Last transport state seen, compared case-insensitively; resetPlaybackInfo returns it to
     * STOPPED.
     */
    private String renderState;

    /**
     * Bundle keys that carry browse and server-selection arguments from the caller's thread to the
     * handler.
     */
    private final String KEY_OBJECT_ID = "objectID";
    private final String KEY_FILTER = "filter";
    private final String KEY_START_INDEX = "startIndex";
    private final String KEY_SORT_CRITERIA = "sortCriteria";
    private final String KEY_REQUEST_COUNT = "requestCount";
    private final String KEY_DEVICE_ID = "deviceId";
    private final String KEY_SEARCH_PATH = "searchPath";

    /**
     * Duration and position are held as zero-padded HH:mm:ss text, so String.compareTo orders them
     * the same way as the times themselves.
     */
    private String duration;
    private String position;
    /**
     * Position before the latest seek; a LEFT seek accepts a reading only if it lies below this
     * value.
     */
    private String lastPosition;
    private String trackName;
    /**
     * Container id resolved from the last server path that was neither empty nor "/".
     */
    private String browsePath;
    /**
     * Content tree loaded from the selected server and searched by MSG_BROWSE_FILES; replaced on
     * each load and on each content directory event.
     */
    private ContentContainer browseRoot;
    /**
     * True once a server path has been loaded into browseRoot; browserFileItems refuses with -6
     * while it is false.
     */
    private boolean browsingRoot;

    /**
     * Message codes handled by MessageThread; MSG_RENDER_MAP_REFRESH and MSG_SERVER_MAP_REFRESH
     * are posted internally and answer no listener.
     */
    private final int MSG_ENABLE = 101;
    private final int MSG_DISABLE = 102;
    private final int MSG_SET_URI = 103;
    private final int MSG_PLAY = 104;
    private final int MSG_PAUSE = 105;
    private final int MSG_STOP = 106;
    private final int MSG_SELECT_RENDER = 107;
    private final int MSG_MUTE_ON = 108;
    private final int MSG_MUTE_OFF = 109;
    private final int MSG_SEEK = 110;
    private final int MSG_SET_VOLUME = 111;
    private final int MSG_GET_VOLUME = 112;
    private final int MSG_GET_MUTE = 113;
    private final int MSG_GET_PROTOCOLS = 114;
    private final int MSG_SELECT_SERVER = 115;
    private final int MSG_BROWSE = 116;
    private final int MSG_BROWSE_FILES = 117;
    private final int MSG_RENDER_MAP_REFRESH = 118;
    private final int MSG_SERVER_MAP_REFRESH = 119;
    private final int MSG_SET_METADATA = 120;

    /**
     * Count the calls to getRenderMap and getServerMap that found devices; at 3 a rediscovery is
     * posted and the count starts over.
     */
    private int renderMapCounter = 0;
    private int serverMapCounter = 0;
    /**
     * Guards the creation of handler and carries the wait/notify handshake between the constructor
     * and MessageThread.
     */
    private Object threadLock;

    /**
     * Tasks paired with the timers above; each TimerTask can be scheduled only once, so enable
     * creates fresh ones.
     */
    private TimerTask durationTask = null;
    private TimerTask positionTask = null;
    private TimerTask stateTask = null;

    /**
     * Registers this object with a new control point, then starts the message thread and waits for
     * its handler to exist.
     */
    private DLNAPlayerImpl(Context context) {
        dlnaManager = new DLNAControlPoint();

        dlnaManager.setErrorListener(this);
        dlnaManager.addListener(this);
        dlnaManager.addDeviceListener(this);

        this.context = context;
        threadLock = new Object();

        MessageThread messageThread = new MessageThread();
        messageThread.start();

        // wait until the message thread has created the handler
        synchronized (threadLock) {
            try {
                // The loop re-checks handler after each wakeup, so a spurious wakeup cannot let
                // the constructor continue with handler still null.
                while (handler == null) {
                    threadLock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Polls the media duration every 2000 ms while playing; while paused it polls only until a
     * duration other than 00:00:00 is known, and after that paused polls are skipped.
     */
    class DurationTask extends TimerTask {

        @Override
        public void run() {
            if (renderState.equalsIgnoreCase("PLAYING")
                    || (renderState.equalsIgnoreCase("PAUSED_PLAYBACK") && duration
                            .equals("00:00:00"))) {
                try {
                    // updateDuration normalizes the reading and fires DURATION_UPDATE only when
                    // the value changes.
                    String maxTime = dlnaManager.getMediaDuration(renderDevice);
                    updateDuration(maxTime);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Polls the renderer position each second under the same playing/paused rule as DurationTask,
     * and after a seek it filters out readings that still show the old place.
     */
    class PositionTask extends TimerTask {

        @Override
        public void run() {
            if (renderState.equalsIgnoreCase("PLAYING")
                    || (renderState.equalsIgnoreCase("PAUSED_PLAYBACK") && position
                            .equals("00:00:00"))) {
                try {
                    String reltime = dlnaManager.getPositionInfo(renderDevice);
                    String pos = normalizeTime(reltime);
                    if (pos != null) {
                        // Example for LEFT: at 00:10:00 a seek to 00:02:00 sets lastPosition to
                        // 00:10:00 and position to 00:02:00; a reading of 00:10:01 is dropped,
                        // while 00:02:01 is accepted and clears the direction. A reading equal to
                        // the target is dropped in either direction.
                        if (!seekDirection.equals("NONE")) {
                            int seekPositionCompared = pos.compareTo(position);
                            int lastPositionCompared = pos.compareTo(lastPosition);
                            if (seekDirection.equals("LEFT")) {
                                if (lastPositionCompared < 0 && seekPositionCompared > 0) {
                                    seekDirection = "NONE";
                                    updatePosition(pos);
                                }
                            } else if (seekDirection.equals("RIGHT")) {
                                // Example for RIGHT: a seek from 00:02:00 to 00:10:00 drops a
                                // reading of 00:02:01 and accepts 00:10:01.
                                if (seekPositionCompared > 0) {
                                    seekDirection = "NONE";
                                    updatePosition(pos);
                                }
                            }
                        } else {
                            // With no seek pending, every parsable reading goes to updatePosition,
                            // which fires an event only on a change.
                            updatePosition(pos);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Polls the transport state each second once a renderer is selected, feeding the same
     * updateRenderState path that subscription events use.
     */
    class RenderStateTask extends TimerTask {

        @Override
        public void run() {
            if (renderDevice != null) {
                try {
                    String state = dlnaManager.getTransportState(renderDevice);
                    updateRenderState(state);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Forgets both selected devices, the map counters and the playback info; it runs on each
     * enable, so the next renderer selection schedules the newly created timers.
     */
    private void resetSession() {
        renderDevice = null;
        serverDevice = null;
        renderMapCounter = serverMapCounter = 0;
        resetPlaybackInfo();
    }

    /**
     * Returns duration, position and last position to 00:00:00, clears any pending seek and sets
     * the state to STOPPED, without firing any events.
     */
    private void resetPlaybackInfo() {
        duration = "00:00:00";
        position = "00:00:00";
        lastPosition = "00:00:00";
        seekDirection = "NONE";
        renderState = "STOPPED";
    }

    /**
     * Unparsable times are ignored; the event carries the normalized string.
     */
    public void updateDuration(String time) {
        String normalized = normalizeTime(time);
        if ((normalized != null) && !normalized.equals(duration)) {

            duration = normalized;

            if (eventListener != null) {
                eventListener.onEventReceived(DLNAEventType.DURATION_UPDATE, duration);
            }
        }
    }

    /**
     * Expects time already normalized by the caller; unlike updateDuration, it does not normalize.
     */
    public void updatePosition(String time) {
        if (!time.equals(position)) {
            position = time;

            if (eventListener != null) {
                eventListener.onEventReceived(DLNAEventType.POSITION_UPDATE, position);
            }
        }
    }

    /**
     * Fires RENDER_STATE_UPDATE on each case-insensitive change and keeps the play-time ledger:
     * stateStartTime marks the entry into PLAYING, and elapsedMillis sums the PLAYING spans
     * already finished.
     */
    public void updateRenderState(String state) {
        if (!state.equalsIgnoreCase(renderState)) {
            String previousState = renderState;
            renderState = state;
            if (eventListener != null) {
                eventListener.onEventReceived(DLNAEventType.RENDER_STATE_UPDATE, state);
            }

            // The media id sent with play-time reports is taken from the control point each time
            // PLAYING begins.
            if (renderState.equalsIgnoreCase("PLAYING")) {
                mediaId = dlnaManager.getMediaId();
            }

            // Example: PLAYING at 0 s, then a pause at 30 s adds 30000 to elapsedMillis; PLAYING
            // again at 40 s resets stateStartTime; STOPPED at 70 s gives (70000 - 40000 + 30000) /
            // 1000 = 60 seconds.
            if (previousState.equalsIgnoreCase("PLAYING")
                    && (renderState.equalsIgnoreCase("STOPPED") || renderState
                            .equalsIgnoreCase("TRANSITIONING"))) {
                long playtime = (System.currentTimeMillis() - stateStartTime + elapsedMillis) / 1000;
                if (playtime > 0) {
                    reportPlayTime(playtime);
                }
            } else if (previousState.equalsIgnoreCase("PAUSED_PLAYBACK")
                    && renderState.equalsIgnoreCase("STOPPED")) {

                // Stopping from a pause reports only the summed spans, because no PLAYING span is
                // running.
                long playtime = elapsedMillis / 1000;
                if (playtime > 0) {
                    reportPlayTime(playtime);
                }
            } else if (previousState.equalsIgnoreCase("PLAYING")
                    && renderState.equalsIgnoreCase("PAUSED_PLAYBACK")) {
                elapsedMillis += (System.currentTimeMillis() - stateStartTime);
            } else if (renderState.equalsIgnoreCase("PLAYING")) {
                stateStartTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Round-trips the text through a lenient HH:mm:ss SimpleDateFormat to get zero-padded output:
     * "0:5:7" becomes "00:05:07", trailing text after the seconds such as a fraction is ignored,
     * 24 hours or more wraps around the day, and unparsable text gives null.
     */
    private String normalizeTime(String time) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

        String format = null;
        try {
            Date d = sdf.parse(time);
            format = sdf.format(d);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return format;
    }

    /**
     * Reads hours, minutes and seconds back from the parsed Date in the same default time zone
     * that parse used, so "01:02:03" gives 3723; unparsable text gives 0.
     */
    private long timeToSeconds(String time) {
        long total = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        try {
            Date d = sdf.parse(time);
            total = d.getHours() * 60 * 60;
            total += d.getMinutes() * 60;
            total += d.getSeconds();
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return total;
    }

    /**
     * Creates the instance lazily on the first call; later calls ignore their Context argument.
     */
    public static DLNAPlayerImpl getInstance(Context context) {
        if (instance == null) {
            instance = new DLNAPlayerImpl(context);
        }

        return instance;
    }

    /**
     * Sends a play-time report only when a media id is known and a renderer is selected;
     * elapsedMillis is cleared only after a report goes out, so otherwise it carries over.
     */
    void reportPlayTime(long playtime) {
        if ((mediaId == null) || (mediaId.length() == 0)) {
            return;
        }

        if (renderDevice != null) {
            String name = renderDevice.getFriendlyName();
            JSONObject report = new JSONObject();
            try {
                report.put("04", mediaId);
                // The duration is sent as whole seconds through timeToSeconds.
                report.put("07", timeToSeconds(duration));
                report.put("09", name);
                report.put("08", playtime);
                report.put("01", "020101");
            } catch (JSONException ex) {
                ex.printStackTrace();
                return;
            }

            FavBtnTagRefreshTask.report(context, report);

            elapsedMillis = 0;
        }
    }

    /**
     * Called when setting a URI, setting metadata or starting play fails while a renderer is
     * selected; unlike reportPlayTime, a JSON error is only printed and the partly built report is
     * still sent.
     */
    void reportPlaybackStatus() {
        if (renderDevice != null) {
            String name = renderDevice.getFriendlyName();
            JSONObject report = new JSONObject();
            try {
                report.put("04", mediaUri);
                report.put("09", name);
                report.put("10", trackIndex);
                report.put("01", "020201");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            FavBtnTagRefreshTask.report(context, report);
        }
    }

    @Override
    public void initialize(String ak, String sk) {
        AuthManager.setKeys(ak, sk);
        sdk = AuthManager.getInstance(this.context);
        sdk.authorize();

        PlayerStats.setAccessKey(ak);
        PlayerStats.getInstance(this.context).init();
    }

    @Override
    public void enableDLNA() {

        // Without initialize, or without the permission, the failure is delivered at once on the
        // caller's thread instead of on the message thread.
        if ((sdk != null) && sdk.hasPermission("05")) {
            handler.sendEmptyMessage(MSG_ENABLE);
        } else {
            actionListener.onEnableDLNA(false, -4, getErrorMessage(-4));
        }
    }

    @Override
    public void disableDLNA() {
        handler.sendEmptyMessage(MSG_DISABLE);
    }

    @Override
    public void selectRenderDevice(String name) {
        // The name travels in msg.obj and is resolved by the control point on the message thread.
        Message msg = handler.obtainMessage();
        msg.what = MSG_SELECT_RENDER;
        msg.obj = name;
        handler.sendMessage(msg);
    }

    @Override
    public void setMediaURI(String uri) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_SET_URI;
        msg.obj = uri;
        handler.sendMessage(msg);
    }

    @Override
    public void play() {
        handler.sendEmptyMessage(MSG_PLAY);
    }

    @Override
    public void pause() {
        handler.sendEmptyMessage(MSG_PAUSE);
    }

    @Override
    public void stop() {
        handler.sendEmptyMessage(MSG_STOP);
    }

    @Override
    public void seek(String position) {
        // The handler compares this string with the current position as text, so the direction
        // comes out right only when it is zero-padded HH:mm:ss.
        Message msg = handler.obtainMessage();
        msg.what = MSG_SEEK;
        msg.obj = position;
        handler.sendMessage(msg);
    }

    @Override
    public void getVolume() {
        handler.sendEmptyMessage(MSG_GET_VOLUME);
    }

    @Override
    public void setVolume(int vol) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_SET_VOLUME;
        msg.arg1 = vol;
        handler.sendMessage(msg);
    }

    @Override
    public void getMuteStat() {
        handler.sendEmptyMessage(MSG_GET_MUTE);
    }

    @Override
    public void setMuteStat(boolean mute) {
        // Mute on and mute off use separate messages, so the handler needs no argument.
        if (mute) {
            handler.sendEmptyMessage(MSG_MUTE_ON);
        } else {
            handler.sendEmptyMessage(MSG_MUTE_OFF);
        }
    }

    @Override
    public void getSupportedProtocols() {
        handler.sendEmptyMessage(MSG_GET_PROTOCOLS);
    }

    @Override
    public String getMediaDuration() {
        return duration;
    }

    @Override
    public String getMediaPosition() {
        // Returns the cached value; right after MSG_SEEK this is already the seek target, before
        // the renderer confirms it.
        return position;
    }

    @Override
    public String getRenderState() {
        return renderState;
    }

    @Override
    public boolean addEventListener(DLNADeviceEventListener listener) {
        // Replaces any earlier listener, since only one of each kind is kept; each add method
        // returns true.
        eventListener = listener;
        return true;
    }

    @Override
    public boolean addActionCallBack(DLNAActionListener listener) {
        actionListener = listener;
        return true;
    }

    @Override
    public boolean addDeviceChangeListener(DLNADeviceChangeListener listener) {
        deviceChangeListener = listener;
        return true;
    }

    /**
     * Stores the control point's latest error, which the handler reads right after a failed call
     * to fill in the failure callback.
     */
    @Override
    public void OnError(int errCode, String errMsg) {
        errorCode = errCode;
        errorMessage = errMsg;
    }

    /**
     * Maps the code to fixed text; 0 gives an empty string, and a code with no case, such as the
     * -1 used for general failures, gives "Unknown Error".
     */
    private String getErrorMessage(int errCode) {
        String msg = "";
        switch (errCode) {
        case 0:
            break;
        case -3:
            msg = "Underlying resource hasn't been ready";
            break;
        case -4:
            msg = "Permission denied";
            break;
        case -2:
            msg = "invalid render name";
            break;
        case -5:
            msg = "invalid server name";
            break;
        case -6:
            msg = "no candidate path for browse";
            break;
        default:
            msg = "Unknown Error";
            break;
        }

        return msg;
    }

    /**
     * Returns the id-to-name pairs of the renderers the control point knows, or null when there
     * are none. A clear-and-search rediscovery is posted on every empty call and on every third
     * call that finds devices: calls one and two return the map, and call three returns it and
     * posts MSG_RENDER_MAP_REFRESH.
     */
    @Override
    public Map<String, String> getRenderMap() {

        UpnpDeviceList devlist = dlnaManager.getRenderDeviceList();
        if (devlist.size() != 0) {
            ++renderMapCounter;
            if (renderMapCounter == 3) {
                renderMapCounter = 0;
                handler.sendEmptyMessage(MSG_RENDER_MAP_REFRESH);
            }

            Map<String, String> devmap = new HashMap<String, String>();
            for (int i = 0; i < devlist.size(); i++) {
                UpnpDevice dev = devlist.getDevice(i);
                // Devices that share an id collapse into one entry, and the later name wins.
                devmap.put(dev.getId(), dev.getFriendlyName());
            }
            return devmap;
        } else {
            renderMapCounter = 0;
            handler.sendEmptyMessage(MSG_RENDER_MAP_REFRESH);
            return null;
        }
    }

    /**
     * Unlike the browse requests, the Bundle travels in msg.obj, which is where MSG_SELECT_SERVER
     * reads it.
     */
    @Override
    public void selectServerDevice(String name, String path) {

        Message msg = handler.obtainMessage();
        msg.what = MSG_SELECT_SERVER;

        Bundle data = new Bundle();
        data.putString(KEY_DEVICE_ID, name);
        data.putString(KEY_SEARCH_PATH, path);
        msg.obj = data;

        handler.sendMessage(msg);
    }

    /**
     * Replaces browseRoot with the tree the control point loads from the given container id; with
     * no server, the old tree stays.
     */
    private void loadRootContainer(UpnpDevice server, String startFrom) {
        if (server != null) {
            browseRoot = (ContentContainer) dlnaManager.loadContainer(server, startFrom);
        }
    }

    /**
     * Walks the path one segment at a time on the selected server, starting from container 0, and
     * returns whatever the last lookup gives. String.split keeps a leading empty segment and drops
     * trailing ones, so "/Music/Rock/" gives "", "Music" and "Rock", and the empty segment is
     * resolved too.
     */
    private String resolvePathToId(String path) {
        String[] path_parts = path.split("/");
        String containerId = "0";
        for (int i = 0; i < path_parts.length; i++) {
            containerId = dlnaManager.resolveIdFromParent(serverDevice, containerId, path_parts[i]);
        }
        return containerId;
    }

    /**
     * Packs the browse arguments into the message's data Bundle; the result comes back through
     * onBrowse.
     */
    @Override
    public void browser(String objectID, String filter, int startIndex, int requestCount,
            String sortCriteria) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_BROWSE;

        Bundle data = new Bundle();
        data.putString(KEY_OBJECT_ID, objectID);
        data.putString(KEY_FILTER, filter);
        data.putInt(KEY_START_INDEX, startIndex);
        data.putInt(KEY_REQUEST_COUNT, requestCount);
        data.putString(KEY_SORT_CRITERIA, sortCriteria);
        msg.setData(data);

        handler.sendMessage(msg);
    }

    @Override
    public void browserFileItems(String objectID, String filter, int startIndex, int requestCount,
            String sortCriteria) {
        // The check runs on the caller's thread against the last server selection, so a path must
        // have been loaded first; otherwise -6 is answered at once.
        if (!browsingRoot) {
            actionListener.onBrowseFileItems(false, null, -6, getErrorMessage(-6));
            return;
        }

        Message msg = handler.obtainMessage();
        msg.what = MSG_BROWSE_FILES;

        Bundle data = new Bundle();
        data.putString(KEY_OBJECT_ID, objectID);
        data.putString(KEY_FILTER, filter);
        data.putInt(KEY_START_INDEX, startIndex);
        data.putInt(KEY_REQUEST_COUNT, requestCount);
        data.putString(KEY_SORT_CRITERIA, sortCriteria);
        msg.setData(data);

        handler.sendMessage(msg);
    }

    /**
     * Depth-first, pre-order search: the parent is tested first, then each child container in node
     * order, and the first match wins. Returns null when no container has the id; items are never
     * returned.
     */
    private ContentContainer findContainer(ContentContainer parent, String oid) {
        if (parent.getId().equals(oid)) {
            return parent;
        } else {
            int count = parent.getNodeCount();
            for (int i = 0; i < count; i++) {
                ContentNode entry = parent.getNode(i);
                if (entry.isContainer()) {
                    ContentContainer child = findContainer((ContentContainer) entry, oid);
                    if (child != null) {
                        return child;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Flattens every item under dir, at any depth, into files in depth-first node order;
     * containers add no entry of their own.
     */
    private void collectFileItems(ContentContainer dir, List<FileItem> files) {
        int count = dir.getNodeCount();
        for (int i = 0; i < count; i++) {
            ContentNode entry = dir.getNode(i);
            if (entry.isContainer()) {
                collectFileItems((ContentContainer) entry, files);
            } else if (entry.isItem()) {
                files.add(toFileItem((ContentEntry) entry));
            }
        }
    }

    /**
     * Builds a FileItem from an entry, or returns null for a null or non-item entry; the first
     * resource, when there is one, overrides protocol info, MIME type and URL.
     */
    private FileItem toFileItem(ContentEntry item) {
        FileItem result = null;
        if ((item == null) || !item.isItem()) {
            return result;
        }

        result = new FileItem();

        result.setContentType(ContentItem.ContentType.FILE_ITEM);
        result.setDate(item.getDate());
        result.setProtocolInfo(item.getProtocolInfo());
        result.setResURL(item.getResURL());
        // Item sizes of zero or less become 0 so the resource's size attribute can fill in below:
        // an item size of 0 with a size attribute of "2048" gives 2048, and a positive item size
        // is always kept.
        long size = 0;
        if (item.getSize() > size) {
            size = item.getSize();
        }
        result.setMimeType(item.getMimeType());

        if (item.getResourceList().size() > 0) {

            ContentResource resource = item.getResource(0);

            result.setProtocolInfo(resource.getProtocolInfo());
            result.setMimeType(resource.getMimeType());
            result.setResURL(resource.getUrl());

            // fall back to the resource's size attribute when the item has none
            if ((0 == size) && (resource.getAttribute("size").length() != 0)) {

                // Long.parseLong throws NumberFormatException on non-numeric text, and this method
                // does not catch it.
                size = Long.parseLong(resource.getAttribute("size"));
            }
        }
        result.setSize(size);

        // An available extra resource is attached as a ResourceItem carrying its protocol, URL and
        // MIME type.
        ContentResource audioRes = item.getExtraResource();
        if ((audioRes != null) && audioRes.isAvailable()) {
            ResourceItem resItem = new ResourceItem();
            resItem.setContentType(ContentItem.ContentType.RESOURCE_ITEM);
            resItem.setProtocolInfo(audioRes.getProtocol());
            resItem.setResURL(audioRes.getUrl());
            resItem.setFormat(audioRes.getMimeType());

            result.setResItem(resItem);
        }

        result.setObjectId(item.getId());
        result.setParentId(item.getParentId());
        result.setTitle(item.getTitle());

        return result;
    }

    /**
     * Runs a Looper whose handler executes the queued commands in order on this one thread; the
     * timer tasks run on their own Timer threads.
     */
    class MessageThread extends Thread {

        @Override
        public void run() {
            // Looper.prepare must come before the Handler is built, so that the handler binds to
            // this thread's queue.
            Looper.prepare();

            synchronized (threadLock) {
                handler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                        case MSG_ENABLE: {
                            // A second enable answers success without restarting the control
                            // point.
                            if (dlnaEnabled) {
                                actionListener.onEnableDLNA(true, 0, getErrorMessage(0));
                            } else {
                                // Clearing the renderer here lets the next selection schedule the
                                // fresh timers and tasks created below.
                                resetSession();
                                if (dlnaManager.start()) {
                                    stateTimer = new Timer();
                                    durationTimer = new Timer();
                                    positionTimer = new Timer();
                                    stateTask = new RenderStateTask();
                                    durationTask = new DurationTask();
                                    positionTask = new PositionTask();

                                    dlnaEnabled = true;
                                    actionListener.onEnableDLNA(true, 0, getErrorMessage(0));
                                } else {
                                    dlnaEnabled = false;
                                    actionListener.onEnableDLNA(false, -1, getErrorMessage(-1));
                                }
                            }
                            break;
                        }
                        case MSG_DISABLE: {
                            if (dlnaEnabled) {
                                // Playback still running at disable time is reported the same way
                                // updateRenderState reports a stop.
                                if (renderState.equalsIgnoreCase("PLAYING")
                                        && (mediaUri != null)) {
                                    long playtime = (System.currentTimeMillis() - stateStartTime + elapsedMillis) / 1000;

                                    if (playtime > 0) {
                                        reportPlayTime(playtime);
                                    }
                                }

                                if (stateTimer != null) {
                                    stateTimer.cancel();
                                    stateTimer = null;
                                }
                                if (durationTimer != null) {
                                    durationTimer.cancel();
                                    durationTimer = null;
                                }
                                if (positionTimer != null) {
                                    positionTimer.cancel();
                                    positionTimer = null;
                                }

                                boolean ret = dlnaManager.stop();
                                // The enabled flag is cleared even when stopping fails, so a later
                                // enable goes through the full start path.
                                dlnaEnabled = false;

                                if (ret) {
                                    actionListener.onDisableDLNA(true, 0, getErrorMessage(0));
                                } else {
                                    actionListener.onDisableDLNA(false, -1, getErrorMessage(-1));
                                }
                            } else {
                                actionListener.onDisableDLNA(true, 0, getErrorMessage(0));
                            }
                            break;
                        }
                        case MSG_SET_URI: {
                            // The URI is stored before the attempt, so even a failed set changes
                            // what the status reports send.
                            String uri = msg.obj.toString();
                            mediaUri = uri;
                            if (!dlnaManager.setMediaURI(renderDevice, uri)) {
                                if (renderDevice != null) {
                                    reportPlaybackStatus();
                                }

                                actionListener.onSetMediaURI(false, errorCode, errorMessage);
                            } else {
                                // A new URI restarts duration, position and state from zero, so
                                // polling reports the new media from its start.
                                resetPlaybackInfo();
                                actionListener.onSetMediaURI(true, 0, getErrorMessage(0));
                            }
                            break;
                        }
                        case MSG_PLAY: {
                            if (!dlnaManager.play(renderDevice)) {
                                if (renderDevice != null) {
                                    reportPlaybackStatus();
                                }
                                actionListener.onPlay(false, errorCode, errorMessage);
                            } else {
                                actionListener.onPlay(true, 0, getErrorMessage(0));
                            }
                            break;
                        }
                        case MSG_PAUSE: {
                            if (!dlnaManager.pause(renderDevice)) {
                                actionListener.onPause(false, errorCode, errorMessage);
                            } else {
                                actionListener.onPause(true, 0, getErrorMessage(0));
                            }
                            break;
                        }
                        case MSG_STOP: {
                            if (!dlnaManager.stopPlayback(renderDevice)) {
                                actionListener.onStop(false, errorCode, errorMessage);
                            } else {
                                actionListener.onStop(true, 0, getErrorMessage(0));
                            }
                            break;
                        }
                        case MSG_SEEK: {
                            String seekPosition = msg.obj.toString();
                            // Text comparison picks the direction: from 00:05:00, a target of
                            // 00:09:00 is RIGHT and 00:01:00 is LEFT.
                            int direction = seekPosition.compareTo(position);
                            if (direction > 0) {
                                seekDirection = "RIGHT";
                            } else if (direction < 0) {
                                seekDirection = "LEFT";
                            } else {
                                seekDirection = "NONE";
                            }

                            // The target is shown as the position at once, and PositionTask then
                            // holds back readings until the renderer passes it.
                            lastPosition = position;
                            position = seekPosition;

                            if (!dlnaManager.seek(renderDevice, seekPosition)) {
                                // A refused seek leaves the renderer where it was, so the readings
                                // are taken as they come again.
                                position = lastPosition;
                                seekDirection = "NONE";
                                actionListener.onSeek(false, errorCode, errorMessage);
                            } else {
                                actionListener.onSeek(true, 0, getErrorMessage(0));
                            }
                            break;
                        }
                        case MSG_SET_VOLUME: {
                            int vol = msg.arg1;
                            if (!dlnaManager.setVolume(renderDevice, vol)) {
                                actionListener.onSetVolume(false, errorCode, errorMessage);
                            } else {
                                actionListener.onSetVolume(true, 0, getErrorMessage(0));
                            }
                            break;
                        }
                        case MSG_GET_VOLUME: {
                            // result stays -1 in every failure callback.
                            int result = -1;
                            try {
                                result = dlnaManager.getVolume(renderDevice);
                            } catch (NullPointerException ex) {
                                actionListener.onGetVolume(false, result, -3, getErrorMessage(-3));
                                break;
                            } catch (DLNAException ex) {
                                actionListener.onGetVolume(false, result, errorCode, errorMessage);
                                break;
                            } catch (Exception ex) {
                                actionListener.onGetVolume(false, result, -1, getErrorMessage(-1));
                                break;
                            }

                            actionListener.onGetVolume(true, result, 0, getErrorMessage(0));
                            break;
                        }
                        case MSG_MUTE_ON: {
                            if (!dlnaManager.setMute(renderDevice, true)) {
                                actionListener.onSetMute(false, errorCode, errorMessage);
                            } else {
                                actionListener.onSetMute(true, 0, getErrorMessage(0));
                            }
                            break;
                        }
                        case MSG_MUTE_OFF: {
                            if (!dlnaManager.setMute(renderDevice, false)) {
                                actionListener.onSetMute(false, errorCode, errorMessage);
                            } else {
                                actionListener.onSetMute(true, 0, getErrorMessage(0));
                            }
                            break;
                        }
                        case MSG_GET_MUTE: {
                            // Failure callbacks report false as the mute state.
                            boolean result = false;
                            try {
                                result = dlnaManager.getMute(renderDevice);
                            } catch (NullPointerException ex) {
                                actionListener.onGetMute(false, result, -3, getErrorMessage(-3));
                                break;
                            } catch (DLNAException ex) {
                                actionListener.onGetMute(false, result, errorCode, errorMessage);
                                break;
                            } catch (Exception ex) {
                                actionListener.onGetMute(false, result, -1, getErrorMessage(-1));
                                break;
                            }

                            actionListener.onGetMute(true, result, 0, getErrorMessage(0));
                            break;
                        }
                        case MSG_GET_PROTOCOLS: {
                            // Failure callbacks report an empty protocol string.
                            String result = "";
                            try {
                                result = dlnaManager.getProtocolInfo(renderDevice);
                            } catch (NullPointerException ex) {
                                actionListener.onGetSupportedProtocols(false, result, -3,
                                        getErrorMessage(-3));
                                break;
                            } catch (DLNAException ex) {
                                actionListener.onGetSupportedProtocols(false, result, errorCode,
                                        errorMessage);
                                break;
                            } catch (Exception ex) {
                                actionListener.onGetSupportedProtocols(false, result, -1,
                                        getErrorMessage(-1));
                                break;
                            }

                            actionListener.onGetSupportedProtocols(true, result, 0,
                                    getErrorMessage(0));
                            break;
                        }
                        case MSG_SELECT_RENDER: {
                            String devName = msg.obj.toString();
                            // An unknown name fails with -2 and leaves the current renderer and
                            // the timers as they were.
                            UpnpDevice dev = dlnaManager.findRenderDevice(devName);
                            if (dev == null) {
                                actionListener.onSelectRenderDevice(false, -2, getErrorMessage(-2));
                                break;
                            }

                            // Polling starts only on the first selection after an enable;
                            // Timer.schedule throws IllegalStateException if a task is already
                            // scheduled or its timer was cancelled, and that exception is ignored
                            // so the selection still succeeds.
                            if (renderDevice == null) {
                                try {
                                    stateTimer.schedule(stateTask, 0, statePeriodMs);
                                    durationTimer.schedule(durationTask, 0, durationPeriodMs);
                                    positionTimer.schedule(positionTask, 0, positionPeriodMs);
                                } catch (IllegalStateException e) {
                                }
                            }

                            // Selecting the renderer already in use skips resubscribing and
                            // answers success.
                            if ((renderDevice == null) || !renderDevice.matches(devName)) {
                                if (renderDevice != null) {
                                    dlnaManager.unsubscribe(renderDevice);
                                }

                                renderDevice = dev;
                                // Switching renderers unsubscribes the old one and subscribes the
                                // new one; the protocol query result is discarded and its errors
                                // are ignored.
                                renderCapable = dlnaManager.subscribe(renderDevice);
                                try {
                                    dlnaManager.getProtocolInfo(renderDevice);
                                } catch (Exception ex) {
                                }
                            }

                            actionListener.onSelectRenderDevice(true, 0, getErrorMessage(0));
                            break;
                        }
                        case MSG_RENDER_MAP_REFRESH: {
                            // Rediscovery drops the known devices and starts a new search.
                            dlnaManager.clearRenderDevices();
                            dlnaManager.searchRenderDevices();
                            break;
                        }
                        case MSG_SERVER_MAP_REFRESH: {
                            dlnaManager.clearServerDevices();
                            dlnaManager.searchServerDevices();
                            break;
                        }
                        case MSG_SELECT_SERVER: {
                            Bundle data = (Bundle) msg.obj;
                            String path = data.getString(KEY_SEARCH_PATH);
                            String devName = data.getString(KEY_DEVICE_ID);

                            // An unknown server fails with -5 and keeps the previous selection and
                            // path.
                            UpnpDevice dev = dlnaManager.findServerDevice(devName);
                            if (dev == null) {
                                actionListener.onSelectServerDevice(false, -5, getErrorMessage(-5));
                                break;
                            }

                            if ((serverDevice == null) || !serverDevice.matches(devName)) {
                                if (serverDevice != null) {
                                    dlnaManager.unsubscribe(serverDevice);
                                }

                                serverDevice = dev;
                                serverCapable = dlnaManager.subscribe(serverDevice);
                                // The new server's tree is loaded whatever path came before.
                                searchPath = null;
                            }

                            // The same path on the same server, compared ignoring case, answers
                            // success without reloading.
                            if ((searchPath != null) && (path != null)
                                    && searchPath.equalsIgnoreCase(path)) {
                                actionListener.onSelectServerDevice(true, 0, getErrorMessage(0));
                                break;
                            }

                            searchPath = path;
                            // An empty path selects the server without loading a tree, so
                            // browserFileItems will then refuse with -6.
                            if ((path == null) || (path.length() == 0)) {
                                browsingRoot = false;
                                actionListener.onSelectServerDevice(true, 0, getErrorMessage(0));
                            } else if (path.equals("/")) {
                                browsingRoot = true;
                                loadRootContainer(serverDevice, "0");
                                actionListener.onSelectServerDevice(true, 0, getErrorMessage(0));
                            } else {
                                // A deeper path is resolved segment by segment; its id is returned
                                // in the message field of the success callback, and an unresolved
                                // path still reports success, with "-1" as that message.
                                browsePath = resolvePathToId(path);

                                if ((browsePath != null) && (browsePath.length() > 0)) {
                                    browsingRoot = true;
                                    loadRootContainer(serverDevice, browsePath);
                                    actionListener.onSelectServerDevice(true, 0, browsePath);
                                } else {
                                    browsingRoot = false;
                                    actionListener.onSelectServerDevice(true, 0, "-1");
                                }
                            }
                            break;
                        }
                        case MSG_BROWSE: {
                            Bundle data = msg.getData();
                            String objectID = data.getString(KEY_OBJECT_ID);
                            String filter = data.getString(KEY_FILTER);
                            int startIndex = data.getInt(KEY_START_INDEX);
                            int requestCount = data.getInt(KEY_REQUEST_COUNT);
                            String sortCriteria = data.getString(KEY_SORT_CRITERIA);

                            // Each browse goes straight to the control point; the loaded
                            // browseRoot tree is not used here.
                            ContentContainer parent = dlnaManager.browse(serverDevice, objectID,
                                    filter, startIndex, requestCount, sortCriteria, false, false);

                            int count = parent.getNodeCount();
                            // An empty result is reported as a failure with -1 rather than as an
                            // empty list.
                            if (count <= 0) {
                                actionListener.onBrowse(false, null, -1, getErrorMessage(-1));
                                break;
                            }

                            ArrayList<ContentItem> items = new ArrayList<ContentItem>(count);

                            for (int i = 0; i < count; i++) {
                                ContentNode entry = parent.getNode(i);
                                ContentItem ditem = null;
                                // Nodes that are neither containers nor items are skipped, so the
                                // list can hold fewer than count entries.
                                if (entry.isContainer()) {
                                    ContentContainer container = (ContentContainer) entry;
                                    ContainerItem item = new ContainerItem();

                                    // A container counts as searchable when its searchable value
                                    // is positive.
                                    item.setChildCount(container.getChildCount());
                                    item.setContentType(ContentItem.ContentType.CONTAINER_ITEM);
                                    item.setSearchable((container.getSearchable() > 0));

                                    ditem = item;
                                } else if (entry.isItem()) {
                                    ContentEntry audioItem = (ContentEntry) entry;
                                    FileItem item = new FileItem();

                                    item.setContentType(ContentItem.ContentType.FILE_ITEM);
                                    item.setDate(audioItem.getDate());
                                    item.setProtocolInfo(audioItem.getProtocolInfo());
                                    item.setResURL(audioItem.getResURL());
                                    // Unlike toFileItem, the size is copied as reported, with no
                                    // fallback to the resource's size attribute.
                                    item.setSize(audioItem.getSize());
                                    item.setMimeType(audioItem.getMimeType());

                                    if (audioItem.getResourceList().size() > 0) {

                                        ContentResource resource = audioItem.getResource(0);

                                        item.setProtocolInfo(resource.getProtocolInfo());
                                        item.setMimeType(resource.getMimeType());
                                        item.setResURL(resource.getUrl());
                                    }

                                    ContentResource audioRes = audioItem.getExtraResource();
                                    if ((audioRes != null) && audioRes.isAvailable()) {
                                        ResourceItem resItem = new ResourceItem();
                                        resItem.setContentType(ContentItem.ContentType.RESOURCE_ITEM);
                                        resItem.setProtocolInfo(audioRes.getProtocol());
                                        resItem.setResURL(audioRes.getUrl());
                                        resItem.setFormat(audioRes.getMimeType());

                                        item.setResItem(resItem);
                                    }

                                    ditem = item;
                                }
                                if (ditem != null) {
                                    ditem.setObjectId(entry.getId());
                                    ditem.setParentId(entry.getParentId());
                                    ditem.setTitle(entry.getTitle());
                                    items.add(ditem);
                                }
                            }
                            actionListener.onBrowse(true, items, 0, getErrorMessage(0));
                            break;
                        }
                        case MSG_BROWSE_FILES: {
                            Bundle data = msg.getData();
                            // Only the object id is used; the filter, range and sort arguments
                            // packed by browserFileItems are ignored, and the whole subtree under
                            // the container is returned.
                            String objectID = data.getString(KEY_OBJECT_ID);

                            // -3 means that no tree has been loaded or no server is selected.
                            if ((browseRoot == null) || (serverDevice == null)) {
                                actionListener.onBrowseFileItems(false, null, -3,
                                        getErrorMessage(-3));
                            } else {
                                ContentContainer root = findContainer(browseRoot, objectID);
                                if (root == null) {
                                    actionListener.onBrowseFileItems(false, null, -1,
                                            getErrorMessage(-1));
                                    break;
                                }

                                ArrayList<FileItem> items = new ArrayList<FileItem>();
                                collectFileItems(root, items);
                                actionListener.onBrowseFileItems(true, items, 0, getErrorMessage(0));
                            }
                            break;
                        }
                        case MSG_SET_METADATA: {
                            AVMetaData metadata = (AVMetaData) msg.obj;

                            // URI and title are stored before the attempt and kept if it fails.
                            mediaUri = metadata.getVideoURL();
                            trackName = metadata.getTitle();
                            if (!dlnaManager.setMediaMetaData(renderDevice, metadata)) {
                                if (renderDevice != null) {
                                    reportPlaybackStatus();
                                }
                                actionListener.onSetMediaMetaData(false, errorCode, errorMessage);
                            } else {
                                resetPlaybackInfo();
                                actionListener.onSetMediaMetaData(true, 0, getErrorMessage(0));
                            }
                            break;
                        }
                        default:
                            break;
                        }
                    }
                };
                // The notify happens after handler is assigned and while the lock is held, so the
                // constructor sees the handler when it wakes.
                threadLock.notify();
            }
            // Blocks here and dispatches messages from then on; nothing in this class quits the
            // loop.
            Looper.loop();
        }
    }

    /**
     * Forwards only devices whose type is exactly the version 1 MediaServer or MediaRenderer URN,
     * identified by friendly name; other types are ignored, and nothing happens without a
     * listener.
     */
    @Override
    public void onDeviceAdded(UpnpDevice device) {
        if (deviceChangeListener == null) {
            return;
        }

        if (device.getDeviceType().equals(
                "urn:schemas-upnp-org:device:MediaServer:1")) {
            deviceChangeListener.deviceAdded(DLNADeviceType.MEDIA_SERVER,
                    device.getFriendlyName());
        } else if (device.getDeviceType().equals(
                "urn:schemas-upnp-org:device:MediaRenderer:1")) {
            deviceChangeListener.deviceAdded(
                    DLNADeviceType.MEDIA_RENDERER, device.getFriendlyName());
        }

    }

    /**
     * Mirrors onDeviceAdded for removals, with the same type filter.
     */
    @Override
    public void onDeviceRemoved(UpnpDevice device) {
        if (deviceChangeListener == null) {
            return;
        }

        if (device.getDeviceType().equals(
                "urn:schemas-upnp-org:device:MediaServer:1")) {
            deviceChangeListener.deviceRemoved(DLNADeviceType.MEDIA_SERVER,
                    device.getFriendlyName());
        } else if (device.getDeviceType().equals(
                "urn:schemas-upnp-org:device:MediaRenderer:1")) {
            deviceChangeListener.deviceRemoved(
                    DLNADeviceType.MEDIA_RENDERER, device.getFriendlyName());
        }

    }

    /**
     * Compares the subscription id with the selected server's ContentDirectory subscription and
     * the selected renderer's AVTransport subscription.
     */
    @Override
    public void onEventNotify(String sid, long seq, String variable,
            String value) {

        if ((serverDevice != null)
                && serverDevice.getService(
                        "urn:schemas-upnp-org:service:ContentDirectory:1")
                        .getSubscriptionId().equals(sid)) {

            // Any content directory event reloads the tree from container 0, whatever path the
            // server was selected with, and leaves browsingRoot unchanged.
            loadRootContainer(serverDevice, "0");
            if (eventListener != null) {
                eventListener.onEventReceived(DLNAEventType.CONTENT_DIRECTORY_UPDATE, "");
            }
        }

        if ((renderDevice != null)
                && renderDevice.getService(
                        "urn:schemas-upnp-org:service:AVTransport:1").getSubscriptionId().equals(sid)) {

            XmlNode event = null;
            try {
                XmlParser parser = new XmlParser();
                // A value that parses to nothing, or fails to parse, is dropped without changing
                // any state.
                if ((event = parser.parse(value)) == null) {
                    return;
                }
            } catch (XmlParseException ex) {
                ex.printStackTrace();
                return;
            }

            // Only TransportState inside InstanceID is read, through its val attribute; other
            // variables in the event are ignored.
            XmlNode instanceID = event.getChildNode("InstanceID");
            if (instanceID != null) {
                XmlNode state = instanceID.getChildNode("TransportState");
                if (state != null) {
                    updateRenderState(state.getAttributeValue("val"));
                    return;
                }
            }
        }
    }

    @Override
    public void setMediaMetaData(AVMetaData metadata) {
        Message msg = handler.obtainMessage();
        msg.what = MSG_SET_METADATA;
        msg.obj = metadata;
        handler.sendMessage(msg);
    }

    /**
     * Uses the same counting as getRenderMap over the server list: every empty call and every
     * third call that finds devices posts MSG_SERVER_MAP_REFRESH, and an empty list returns null.
     */
    @Override
    public Map<String, String> getServerMap() {

        UpnpDeviceList devlist = dlnaManager.getServerDeviceList();
        if (devlist.size() != 0) {
            ++serverMapCounter;
            if (serverMapCounter == 3) {
                serverMapCounter = 0;
                handler.sendEmptyMessage(MSG_SERVER_MAP_REFRESH);
            }

            Map<String, String> servermap = new HashMap<String, String>();
            for (int i = 0; i < devlist.size(); i++) {
                UpnpDevice server = devlist.getDevice(i);
                servermap.put(server.getId(), server.getFriendlyName());
            }
            return servermap;
        } else {
            serverMapCounter = 0;
            handler.sendEmptyMessage(MSG_SERVER_MAP_REFRESH);
            return null;
        }
    }

    /**
     * Title from the last metadata set, kept even if that set failed.
     */
    @Override
    public String getTrackName() {
        return trackName;
    }

    /**
     * These getters return an empty string, not null, when nothing is selected.
     */
    @Override
    public String getSelectedRenderId() {
        return renderDevice == null ? "" : renderDevice.getId();
    }

    @Override
    public String getSelectedServerId() {
        return serverDevice == null ? "" : serverDevice.getId();
    }

    @Override
    public String getSelectedRenderName() {
        return renderDevice == null ? "" : renderDevice.getFriendlyName();
    }

    @Override
    public String getSelectedServerName() {
        return serverDevice == null ? "" : serverDevice.getFriendlyName();
    }

}
