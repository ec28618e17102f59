/*
 * Same create POST as type 4 plus a bare "norename" flag, tagged type 42 and parsed like create.
 */
package com.baidu.netdisk.filetransfer.transmitter.request;

/**
 *@brief 创建不重命名文件接口
 */
public class NoRenameCreateRequest extends BaseRequest {

    @Override
    protected void buildRequest() {
        setRequestType(42);
        setPath("create");
        setMethod("POST");
        addQueryParam("a", "commit");
        addFlagParam("norename");
    }

}
