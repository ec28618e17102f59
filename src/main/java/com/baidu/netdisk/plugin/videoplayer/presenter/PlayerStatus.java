/*
 * Runtime states of the local player, which the presenter checks before it stops or seeks.
 */
package com.baidu.netdisk.plugin.videoplayer.presenter;

/**
 *视频播放运行时状态
 */
enum PlayerStatus {
    PLAYER_IDLE,
    PLAYER_PREPARING,
    PLAYER_PREPARED;
}
