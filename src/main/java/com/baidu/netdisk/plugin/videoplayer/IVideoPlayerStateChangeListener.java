/*
 * Declares no methods, so implementing it only marks a type.
 */
package com.baidu.netdisk.plugin.videoplayer;

public interface IVideoPlayerStateChangeListener {
}
