/*
 * Marker view for album backup that adds nothing to IView's methods.
 */
package com.baidu.netdisk.ui.view;

public interface IAlbumBackupView extends IView {

}
