/*
 * Sets up a POST to the "create" path with a=commit, tagged type 4 for create-reply parsing.
 */
package com.baidu.netdisk.filetransfer.transmitter.request;

/**
 *@brief 文件create接口
 */
public class CreateRequest extends BaseRequest {

    @Override
    protected void buildRequest() {
        setRequestType(4);
        setPath("create");
        setMethod("POST");
        addQueryParam("a", "commit");
    }

}
