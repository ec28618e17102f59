/*
 * Recognises the three pushed device commands and makes the matching BaseCommand, already set up
 * with its data. Requests that go to the server are all wrapped in XCloudCommandBase.
 */
package com.baidu.devicesecurity.command;

/**
 * Maps a command's object path to the command that runs it.
 */
public class CommandFactory {
    public static final String OBJECT_FIND = "/dm/find";
    public static final String OBJECT_LOCK = "/dm/lock";
    public static final String OBJECT_DATA = "/dm/data";
    /** Reports the device sends by itself (password failures, SIM changes, pictures). */
    public static final String OBJECT_REPORT = "/dm/report";

    /**
     * Holds no state, so one instance made at load time serves every caller.
     */
    private static final CommandFactory INSTANCE = new CommandFactory();

    public static CommandFactory getInstance() {
        return INSTANCE;
    }

    public static boolean isDeviceCommand(String object) {
        // Report is not a device command, so a pushed report is never parsed into one.
        return OBJECT_FIND.equals(object) || OBJECT_LOCK.equals(object) || OBJECT_DATA.equals(object);
    }

    /** The command that runs a pushed command on the device, or null for an unknown object. */
    public BaseCommand getCommand(BaseCommand.CommandData data) {
        // Each call makes a new command, so nothing carries over from one command to the next.
        BaseCommand command = null;
        if (OBJECT_FIND.equals(data.getObject())) {
            command = new FindCommand();
        } else if (OBJECT_LOCK.equals(data.getObject())) {
            command = new LockCommand();
        } else if (OBJECT_DATA.equals(data.getObject())) {
            command = new UploadDataCommand();
        }
        if (command != null) {
            command.init(data);
        }
        return command;
    }

    /** The command that sends data to the server. */
    public XCloudCommandBase getRequestCommand(BaseCommand.CommandData data) {
        // Only the one-argument init runs here, so mResponse stays null.
        XCloudCommandBase command = new XCloudCommandBase();
        command.init(data);
        return command;
    }
}
