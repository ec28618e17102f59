/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.baidu.netdisk.plugin.videoplayer.widget;

class ProgressBarPlaceholder {
}
