/*
 * Holds what casting one file to a DLNA renderer needs: the provider, the view listener, the file
 * model, the device name and a connection flag. The constructor builds the message handler and
 * then registers the device event listener and the action listener on the provider. Both listeners
 * get this instance, so they can reach its fields once they are registered.
 */
package com.baidu.netdisk.plugin.videoplayer.presenter;

import com.baidu.cyberplayer.dlna.DLNAActionListener;
import com.baidu.cyberplayer.dlna.DLNADeviceEventListener;
import com.baidu.cyberplayer.dlna.IDLNAServiceProvider;
import com.baidu.netdisk.plugin.videoplayer.DlnaFileModel;
import com.baidu.netdisk.plugin.videoplayer.IDlnaControlerListener;

/**
 * 投屏播放控制
 *
 */

public class DlnaController {

	//投屏service provider
    IDLNAServiceProvider serviceProvider = null;

    //连接标志
    boolean connected = false;

    private String deviceName;

    //视图接口
    IDlnaControlerListener controlListener;

    //投屏文件
    DlnaFileModel fileModel;

    DlnaMessageHandler renderer;
    /**
     * Created during field initialization, before the constructor body runs, and handed this
     * instance. It is registered on the provider only at the end of the constructor.
     */
    private DLNAActionListener actionListener = new DlnaActionListener(this);

    DLNADeviceEventListener eventListener = new DlnaDeviceEventListener(this);

    public DlnaController(IDlnaControlerListener listener,IDLNAServiceProvider provider,DlnaFileModel renderModel) {
        controlListener = listener;
        this.serviceProvider = provider;
        this.fileModel = renderModel;
        renderer = new DlnaMessageHandler(this);
        // The provider must be non-null. Registration happens after renderer is assigned, so
        // renderer is already set when the listeners are attached.
        this.serviceProvider.addEventListener(eventListener);
        this.serviceProvider.addActionCallBack(actionListener);
    }

    public void setDeviceName(String name) {
        deviceName = name;
    }

}
