/*
 * Closes the menu's popupWindow directly instead of going through MyPopupMenu.dismiss().
 */
package com.baidu.netdisk.ui;

class PopupMenuDismissRunnable implements Runnable {

	private final MyPopupMenu menu;
	
	PopupMenuDismissRunnable(MyPopupMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public void run() {
		menu.popupWindow.dismiss();
	}
	
}
