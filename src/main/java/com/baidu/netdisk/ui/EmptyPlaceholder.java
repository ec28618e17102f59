/*
 * An empty class with no members and no behavior.
 */
package com.baidu.netdisk.ui;

class EmptyPlaceholder {
}
