/*
 * Declares an empty marker interface nested by name under the netdisk activity.
 */
package com.baidu.netdisk.ui;

public interface MyNetdiskActivity$IUploadCategoryIndex {
}
