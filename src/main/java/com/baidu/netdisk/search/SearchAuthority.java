/*
 * Exposes GlobalConfig's content authority for building search URIs.
 */
package com.baidu.netdisk.search;

import com.baidu.netdisk.util.GlobalConfig;

public final class SearchAuthority {

   public static final String authority = GlobalConfig.AUTHORITY;

}
