/*
 * Keeps trying, once per second, to create the photo and video observers and register both, until
 * both report success. It then marks the album observers as registered on NetdiskService.
 */
package com.baidu.netdisk.service;

import com.baidu.netdisk.util.Logger;

class ServiceReadyPoller implements Runnable {

    final NetdiskService service;

    ServiceReadyPoller(NetdiskService service) {
        this.service = service;
    }

    @Override
    public void run() {
        boolean isReady = false;
        do {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger.d("NetdiskService", "", e);
            }
            // New observers are created on every attempt. The && short-circuits, so when photo
            // registration fails, video registration is not tried in that round.
            service.createAlbumObservers(service.albumObserverCallback);
            isReady = service.photoObserver.registerObserver()
                    && service.videoObserver.registerObserver();
        } while (!isReady);

        service.albumObserverRegistered = isReady;
    }
}
