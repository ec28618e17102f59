/*
 * Receives a verification result with the caller's request id; true as the first argument means
 * the probe failed.
 */
package com.baidu.netdisk.util.network;

/**
 * 网络检测结果回调。
 */

public interface NetWorkVerifierListener {
	void onVerifyResult(boolean connectFlag, int requestId);
}
