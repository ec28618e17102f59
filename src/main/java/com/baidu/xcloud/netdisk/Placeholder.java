/*
 * Declares an empty final class with no members or behavior.
 */
package com.baidu.xcloud.netdisk;

public final class Placeholder {}
