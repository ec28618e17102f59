/*
 * Builds share previews by rewrapping each bean of the file loader in a SharePathImagePreviewBean,
 * whose display URL comes from the share root path plus the file's path and which is marked as
 * having an original picture.
 */
package com.baidu.netdisk.util.openfile;

import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.provider.ObjectCursor;

import java.util.ArrayList;
import java.util.List;

public class ShareImagePreviewBeanLoader extends FileImagePreviewBeanLoader {

    private String rootPath;

    protected ShareImagePreviewBeanLoader(ObjectCursor<FileWrapper> fileCursor, int position,
            String rootPath) {
        super(fileCursor, position);
        this.rootPath = rootPath;
    }

    @Override
    public List<ImagePreviewBean> getImageBeans() {
        // Each call builds a new list of new wrappers in the parent's order.
        List<ImagePreviewBean> sourceBeans = super.getImageBeans();
        List<ImagePreviewBean> destBeans = new ArrayList<ImagePreviewBean>(sourceBeans.size());
        for (ImagePreviewBean sourceBean : sourceBeans) {
            ImagePreviewBean destBean = new SharePathImagePreviewBean(sourceBean.getFileWrapper(),
                    rootPath);
            destBeans.add(destBean);
        }
        return destBeans;
    }

}
