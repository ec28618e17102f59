/*
 * Adds a list of per-item results to the add-task reply.
 */
package com.baidu.netdisk.io.model.filesystem;

import java.util.List;

public class AddYunboTaskResponse extends AddRestTaskResponse {

    public List<AddYunboTaskListItem> list;
}
