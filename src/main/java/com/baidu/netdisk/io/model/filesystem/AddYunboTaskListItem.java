/*
 * Plain holder with public fields and no logic; either may be null.
 */
package com.baidu.netdisk.io.model.filesystem;

/**
 * One file of an added cloud-play task: its path and download link.
 */
public class AddYunboTaskListItem {

    public String path;

    public String dlink;
}
