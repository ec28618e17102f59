/*
 * Reply to a share request, carrying the share id, link and premis flag beside Response's errno.
 */
package com.baidu.netdisk.io.model.filesystem;

public class ShareResponse  extends Response {
    public long shareid;
    
    public String link;
    
    public boolean premis;
    
    @Override
    public String toString() {
        // Builds JSON-like text, e.g. {'errno':0, 'shareid':12, 'link':null, 'premis':false};
        // action is not printed.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append("'errno':").append(errno).append(", ");
        sb.append("'shareid':").append(shareid).append(", ");
        sb.append("'link':").append(link).append(", ");
        sb.append("'premis':").append(premis);
        sb.append("}");
        return sb.toString();
    }
}
