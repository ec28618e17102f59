/*
 * Keeps trying, once per second, to register NetdiskService's screenshot observer until
 * registration reports success. It creates the observer first if the service has none, then stores
 * the success flag on the service.
 */
package com.baidu.netdisk.service;

import com.baidu.netdisk.util.Logger;

class ObserverReadyPoller implements Runnable {

    final NetdiskService service;

    ObserverReadyPoller(NetdiskService service) {
        this.service = service;
    }

    @Override
    public void run() {
        boolean isReady = false;
        do {
            try {
                // The sleep comes before each attempt; an interrupt is only logged, so the loop
                // carries on with the next try.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                Logger.d("NetdiskService", "", e);
            }
            if (service.screenshotObserver == null) {
                service.createScreenshotObserver(service.imagesObserverCallback);
            }
            isReady = service.screenshotObserver.registerObserver();
        } while (!isReady);

        service.imagesObserverRegistered = isReady;
    }
}
