/*
 * Reply that maps string keys to category figures, on top of the inherited response fields.
 */
package com.baidu.netdisk.io.model.filesystem;

import java.util.Map;

public class CategoryInfoResponse extends Response {

    public Map<String, CategoryInfo> info;

}
