/*
 * Declares an empty package-private class that has no members.
 */
package com.baidu.netdisk.task;

class TaskPlaceholder {
}
