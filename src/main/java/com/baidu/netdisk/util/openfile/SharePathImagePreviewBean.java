package com.baidu.netdisk.util.openfile;

import com.baidu.netdisk.file.FileWrapper;
import com.baidu.netdisk.util.FileHelper;

/**
 * Image preview bean whose display url is built from the share root path.
 */
public class SharePathImagePreviewBean extends ImagePreviewBean {
	private String rootPath;

	public SharePathImagePreviewBean(FileWrapper fileWrapper, String rootPath) {
		super(fileWrapper);
		this.rootPath = rootPath;
		// Every share bean is flagged as having an original picture, whatever file it wraps.
		setHasOriginalPic(true);
	}

	@Override
	public String getDisplayUrl() {
		// The url depends on both rootPath and the file path.
		return FileHelper.buildDownloadUrl(rootPath, getFileWrapper().getFilePath());
	}
}
