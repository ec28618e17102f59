package com.baidu.clientupdate.appinfo;

import java.io.Serializable;

/**
 * Stand-in for a part of the client-update SDK's answer that the app passes on unread; this
 * stand-in never fills it.
 */
public class AppSearchInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
