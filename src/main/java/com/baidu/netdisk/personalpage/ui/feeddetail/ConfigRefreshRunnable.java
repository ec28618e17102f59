/*
 * Runnable that calls SafeConfigFacade.reset() when run, so the reset can be handed to a thread or
 * handler.
 */
package com.baidu.netdisk.personalpage.ui.feeddetail;

import com.baidu.netdisk.util.config.SafeConfigFacade;

/**
 * A runnable to reset the config values
 *
 */
class ConfigRefreshRunnable implements Runnable {

    ConfigRefreshRunnable(final AlbumOperationListFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public void run() {
		SafeConfigFacade.reset();
	}

	final AlbumOperationListFragment fragment;

}
