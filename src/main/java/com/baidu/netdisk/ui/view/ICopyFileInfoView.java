/*
 * View contract for a file's name, size and the ImageView that receives its thumbnail.
 */
package com.baidu.netdisk.ui.view;

import android.widget.ImageView;

public interface ICopyFileInfoView extends IView{

    public ImageView getThumbnailImageView();
    
    public void showFileName(String filename);
    
    public void showFileSize(String size);
    
}
