/*
 * Base for sync requests that parse a JSON reply. The constructor adds a cursor parameter for the
 * "syncstart" command and a task_id parameter for any other command. init adds the device id and
 * an optional Host header from configuration. parseNetTask copies the reply's error fields into
 * the response before handing the whole object to the subclass's doJSON.
 */
package com.baidu.pimcontact.contact.net;

import com.baidu.commoncontact.ModuleManager;
import com.baidu.commoncontact.cfg.IConfig;
import com.baidu.commoncontact.net.impl.NetTask;
import com.baidu.commoncontact.net.impl.NetTaskResponse;
import com.baidu.commoncontact.tool.BaiduLogUtil;
import com.baidu.pimcontact.contact.util.PimUtil;

import org.apache.http.HttpEntity;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ContactsNetTask extends NetTask {
    private static final String TAG = "ContactsNetTask";

    public ContactsNetTask(final String path, final String cmd, final HttpEntity httpEntity,
            HTTPType type) {
        super(path, cmd, type, httpEntity);
        final IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
        // cmd must not be null, since equals is called on it.
        if (!cmd.equals("syncstart")) {
            addParameter("task_id", PimUtil.getTaskId());
        } else {
            addParameter("cursor", PimUtil.getCursor());
        }
    }

    @Override
    protected void init() {
        IConfig config = ModuleManager.getInstance().newModule(IConfig.class);
        addParameter("device", config.getDeviceId());
        final String host = (String) config.get("pim_host");
        // The Host header is added only when the configuration holds a pim_host value.
        if (host != null) {
            addHeader("Host", host);
        }
    }

    @Override
    public NetTaskResponse parseNetTask(final byte[] lBytes) {
        // Decodes the bytes with the platform default charset.
        final String lContent = new String(lBytes);
        final NetTaskResponse response = new NetTaskResponse();
        BaiduLogUtil.d(TAG, "conent:" + lContent);
        try {
            final JSONObject resultJson = new JSONObject(lContent);
            if (resultJson.has("error_code")) {
                response.setErrorCode(resultJson.getInt("error_code"));
            }
            if (resultJson.has("error_msg")) {
                response.setErrorMsg(resultJson.getString("error_msg"));
            }
            // doJSON runs even when error_code or error_msg were present, so subclasses see error
            // replies too.
            doJSON(resultJson);
        } catch (final JSONException e) {
            BaiduLogUtil.printException(e);
            // A reply that is not valid JSON ends parsing with an unchecked exception instead of a
            // response.
            throw new RuntimeException(e);
        }
        return response;
    }

    protected abstract void doJSON(final JSONObject aResult);
}
