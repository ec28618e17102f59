/*
 * One change-list page: a reset flag, entries by key, a has_more flag and a cursor.
 */
package com.baidu.netdisk.io.model.filesystem;

import java.util.Map;

public class DiffResponse extends Response {

    public boolean reset;
    
    public Map<String, File> entries;
    
    public boolean has_more;
    
    public String cursor;

}
