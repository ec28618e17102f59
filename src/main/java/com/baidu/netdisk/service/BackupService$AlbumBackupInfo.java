/*
 * Builds one shared label from a slash, the "来自：" prefix and Build.MODEL.
 */
package com.baidu.netdisk.service;

import android.os.Build;

public interface BackupService$AlbumBackupInfo {
	
	String sourceLabel = "/" + "来自：" + Build.MODEL;
}
