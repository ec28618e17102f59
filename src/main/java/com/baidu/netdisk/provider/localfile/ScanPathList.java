/*
 * Thread-safe list of document paths shared by scan threads and readers. Null paths and empty
 * batches are ignored, and snapshot returns a copy.
 */
package com.baidu.netdisk.provider.localfile;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

class ScanPathList {

    /**
     * Wrapped for synchronized access because pool threads and callers use it concurrently.
     */
    private final List<String> paths = Collections.synchronizedList(new LinkedList<String>());

    void clear() {
        if (paths != null && paths.size() != 0) {
            paths.clear();
        }
    }

    List<String> snapshot() {
        return new LinkedList<String>(paths);
    }

    void add(String path) {
        if (paths != null && path != null) {
            paths.add(path);
        }
    }

    void addAll(List<String> inputPaths){
        if (paths != null && inputPaths != null) {
            if(!inputPaths.isEmpty()) {
                paths.addAll(inputPaths);
            }
        }
    }
}
