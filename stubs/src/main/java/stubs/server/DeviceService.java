package stubs.server;

import java.util.List;

import org.json.JSONObject;

import stubs.server.CloudServer.Request;

/**
 * The server stand-in's find-my-phone service (/rest/2.0/xcloud/dm, methods upload and feedback): the form field
 * "param" carries {object, operation, cmd_id, params, imei, token}. Object "/dm/bind" binds (operation 2) or unbinds
 * (operation 4) the device; every other upload or command reply is kept as a record "dm" of the user, and needs a
 * bound device. Refusals carry the error codes the app checks: 36005 not logged in, 36006 not bound.
 */
class DeviceService {
    static final int NOT_LOGGED_IN = 36005;
    static final int NOT_BOUND = 36006;

    private DeviceService() {
    }

    static Object handle(Request r, User u) throws Exception {
        if (u == null) {
            r.status = 403;
            return new JSONObject().put("error_code", NOT_LOGGED_IN);
        }
        JSONObject param = new JSONObject(r.get("param") == null ? "{}" : r.get("param"));
        String imei = param.optString("imei", r.get("imei"));
        List<JSONObject> devices = u.records("device");
        synchronized (u) {
            JSONObject bound = null;
            for (JSONObject d : devices) {
                if (d.getString("imei").equals(imei)) {
                    bound = d;
                }
            }
            if ("/dm/bind".equals(param.optString("object"))) {
                int operation = param.optInt("operation");
                if (operation == 2 && bound == null) {
                    devices.add(new JSONObject().put("imei", imei).put("params", param.optString("params")));
                } else if (operation == 4) {
                    if (bound == null) {
                        return new JSONObject().put("error_code", NOT_BOUND);
                    }
                    devices.remove(bound);
                }
                return new JSONObject().put("request_id", System.nanoTime());
            }
            if (bound == null) {
                return new JSONObject().put("error_code", NOT_BOUND);
            }
            u.records("dm").add(param.put("method", r.get("method")));
            return new JSONObject().put("request_id", System.nanoTime());
        }
    }
}
