/*
 * Response carrying an array of VideoFileMetas entries in info, with no further behavior.
 */
package com.baidu.netdisk.io.model.filesystem;

/**
 * 获取多个文件的metadata response
 * 
 */
public class GetFileMetasResponse extends Response {
    public VideoFileMetas[] info;
}
