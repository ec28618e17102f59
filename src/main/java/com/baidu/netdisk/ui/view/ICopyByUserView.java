/*
 * Extends IView with the save flow's loading, success and target-path display;
 * CopyByUserFragmentView implements it.
 */
package com.baidu.netdisk.ui.view;

import java.util.ArrayList;

public interface ICopyByUserView extends IView {
    
    public void showLoading();
    
    public void showSuccess(ArrayList<String> targetPathList, boolean isFileExist);
    
    public void showCurrentTargetPath(String currentPath);
}
