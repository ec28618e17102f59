/*
 * Marker view for upload path selection that adds nothing to IView.
 */
package com.baidu.netdisk.ui.view;

public interface IUploadPathSelectView extends IView {

}
