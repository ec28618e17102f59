/*
 * Wraps data going to the server together with the Response object that will parse the server's
 * answer.
 */
package com.baidu.devicesecurity.command;

import com.baidu.devicesecurity.activity.DSApplication;
import com.baidu.devicesecurity.responser.Response;

/**
 * A command sent to the server; mResponse parses the server's reply to it.
 */
public class XCloudCommandBase extends BaseCommand {
    public Response mResponse;

    public void init(CommandData data, Class<? extends Response> responseClass) {
        init(data);
        try {
            // The response class needs a public constructor with no arguments. Any failure to make
            // one is thrown again as IllegalArgumentException.
            mResponse = responseClass.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Sending it is all this command does, so its own data is what goes up. */
    @Override
    public CommandData execute(DSApplication application) {
        return mCommandData;
    }
}
