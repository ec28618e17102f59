/*
 * Callbacks a storage monitor fires when SD card or internal storage mounts change.
 */
package com.baidu.netdisk.pickfile;

/**
 * 对存储空间变化状态，进行监听并回调的接口
 */
public interface StorageStatusMonitor$StateChangeListener {
    void onSdCardStateChanged();
    void onInternalStorageStateChanged();
}
