/*
 * Response wrapping one Config object in cfg; toString embeds the Config's own string form, or
 * null when cfg is unset.
 */
package com.baidu.netdisk.io.model.filesystem;

public class GetDownloadDestinationConfigResponse extends Response {
    /**
     * cfg property for GetDownloadDestinationConfigResponse
     */
    public Config cfg;

    @Override
    public String toString() {
        return "GetDownloadDestinationConfigResponse [cfg=" + cfg + "]";
    }
}
