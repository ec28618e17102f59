package com.baidu.netdisk.ui.view;

/**
 * 页面View的设置
 *
 */
public interface IVideoWidgetView extends IView {
    
    /**
     * 重置下载按钮
     */
    public void reSetDownLoadButton();
    
    /**
     * 重置下载进度
     */
    public void reSetDownLoadProgress(int progress);		
}
