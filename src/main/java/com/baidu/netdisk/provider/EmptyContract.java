/*
 * Declares a package-private class with no members.
 */
package com.baidu.netdisk.provider;

class EmptyContract {
}
