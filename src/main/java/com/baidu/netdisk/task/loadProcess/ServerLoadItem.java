/*
 * Item for a file coming from the server, carrying its server path and name, md5, extension and
 * file type. Its type code 100 is what the save processers test before casting to this class.
 */
package com.baidu.netdisk.task.loadProcess;

public class ServerLoadItem extends LoadProcessItem {
    public String serverPath;
    public String serverName;
    public String md5;
    public String extension;
    public int fileType;
    @Override
    public int getType() {
        return 100;
    }
}
