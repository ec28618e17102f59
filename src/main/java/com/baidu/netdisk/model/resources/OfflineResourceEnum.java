/*
 * Maps each offline task status to the int code used by the service and the table; getValue gives
 * that code, and TASK_INVALID uses -1, the same value ResourceModel keeps for an unset status.
 */
package com.baidu.netdisk.model.resources;

/**
 * Status of an offline (server-side) download task, as the task service reports it and as the
 * offline_resource table stores it.
 */
public enum OfflineResourceEnum {
    DOWNLOAD_COMPLETE(0),
    DOWNLOADING(1),
    SYSTEM_ERROR(2),
    RESOURCE_NO_EXISTS(3),
    DOWNLOAD_TIMEOUT(4),
    DOWNLOAD_FAILED(5),
    NO_REMOTE_SPACE(6),
    TASK_EXISTS(7),
    TASK_DELETE(8),
    TASK_INVALID(-1);

    private final int value;

    OfflineResourceEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
