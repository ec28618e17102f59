/*
 * Sets up a POST to the "precreate" path, tagged type 34 so its block_list is parsed.
 */
package com.baidu.netdisk.filetransfer.transmitter.request;

/**
 * @brief 上传预创建接口
 */
public class PrecreateRequest extends BaseRequest {

    @Override
    protected void buildRequest() {
        setRequestType(34);
        setPath("precreate");
        setMethod("POST");
    }

}
