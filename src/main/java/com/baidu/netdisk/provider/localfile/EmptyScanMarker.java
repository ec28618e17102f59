/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.baidu.netdisk.provider.localfile;

class EmptyScanMarker {

}
