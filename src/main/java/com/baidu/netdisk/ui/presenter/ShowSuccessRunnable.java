/*
 * Runnable that calls the presenter view's showSuccess when run; VideoPlayDelayedPresenter posts
 * it after a delay.
 */
package com.baidu.netdisk.ui.presenter;

class ShowSuccessRunnable implements Runnable {
	final VideoPlayDelayedPresenter presenter;
	
	ShowSuccessRunnable(VideoPlayDelayedPresenter presenter){
		this.presenter = presenter;
	}

	@Override
	public void run() {
		presenter.view.showSuccess();
	}
}
