/*
 * Declares an empty public class with no fields or methods.
 */
package com.baidu.netdisk.pickfile;

public class PickFileMarker {
}
