/*
 * Reply that carries an array of file records in its info field.
 */
package com.baidu.netdisk.io.model.filesystem;

public class GetCategoryFileListResponse extends Response {

    public File[] info;

}
