package com.baidu.netdisk.io.model.filesystem;

/**
 * Default response framework of RestFul response.
 */
public class DefaultResponse extends Response {

}
