package com.baidu.netdisk.pickfile;

import java.io.File;

/**
 * Represents a file item with its MIME type.
 * 
 */

public class MimeFileItem extends FileItem {

    private int index = -1;

    private String mimeType;

    /**
     * mimeType stays null until setMimeType is called.
     */
    public MimeFileItem(File file) {
        super(file);
    }

    /**
     * Create an item from partial path.
     * 
     * @param itemPath item path
     * @param mime mime type of the item
     * @return the created item
     */
    public static MimeFileItem create(String itemPath, String mime) {
        // The file is not required to exist.
        File file = new File(itemPath);
        MimeFileItem item = new MimeFileItem(file);
        item.setMimeType(mime);
        return item;
    }

    /**
     * Sets the mime type of the item.
     * 
     * @param mimeString mime type
     */
    public void setMimeType(String mimeString) {
        mimeType = mimeString;
    }

    /**
     * @return the mime type of the item
     */
    public String getMimeType() {
        return mimeType;
    }

    public String getLocalUrl() {
        return filePath;
    }

    /**
     * The second value given to create(); upload records pass the remote path there.
     */
    public String getRemoteUrl() {
        return mimeType;
    }

    public long getSize() {
        return new File(filePath).length();
    }

    public long getDate() {
        return getModifiedTime();
    }

    @Override
    public int hashCode() {
        // Only the path feeds the hash; the MIME type does not.
        return filePath.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Items are equal when their paths match ignoring case; MIME types are not compared.
        return o instanceof MimeFileItem ? filePath.equalsIgnoreCase(((MimeFileItem) o).getFilePath()) : false;
    }

}
