/*
 * Extends IView with a success callback, a setter for a shared file's properties, and access to
 * the host Activity.
 */
package com.baidu.netdisk.ui.view;

import android.app.Activity;

/**
 * 延迟播放的数据更新</br>
 */
public interface IDelayPlayerViedeoView extends IView {

    public void showSuccess();
    
    public void setFileProperty(String shareId, String shareUid, String fileName, long fileSize);
    
    public Activity getActivity();
}
