package com.baidu.netdisk.ui.view;

/**
 * 上传路径选择回调接口
 */
public interface IUploadPathSelectTaker {
    
    /**
     * 上传目标路径选择
     * @param filepath 选择的路径
     */
    public void onUploadPathSelect(String filepath);

    /**
     * 上传目标路径选择完成
     * @param filepath 选择的路径
     */
    public void onUploadPathSelectDone(String filepath);
}
