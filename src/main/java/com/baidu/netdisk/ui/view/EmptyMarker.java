/*
 * Declares an empty package-private class with no members.
 */
package com.baidu.netdisk.ui.view;

class EmptyMarker {
}
