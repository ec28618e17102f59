/*
 * Declares a package-private class with no members.
 */
package com.baidu.netdisk.ui.manager;

class EmptyHolder {}
