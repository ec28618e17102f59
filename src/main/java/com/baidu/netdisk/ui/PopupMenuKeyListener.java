/*
 * Back closes the popup only while it is showing, and only then is the event consumed. Other keys,
 * or back on a hidden menu, pass through.
 */
package com.baidu.netdisk.ui;

import android.view.KeyEvent;
import android.view.View;

/*
 * dismiss menu when backkey pressed
 */
class PopupMenuKeyListener implements View.OnKeyListener {

	private final MyPopupMenu menu;
	
	PopupMenuKeyListener(MyPopupMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && menu.isShowing()) {
			menu.dismiss();
			ret = true;
		}
		return ret;
	}

}
