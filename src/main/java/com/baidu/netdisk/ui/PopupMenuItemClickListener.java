/*
 * Closes the menu first, then reports the clicked view, its id and its view id to the menu's
 * listener. Last, it marks that id as selected in the adapter, cast from long to int.
 */
package com.baidu.netdisk.ui;

import android.view.View;
import android.widget.AdapterView;

class PopupMenuItemClickListener implements AdapterView.OnItemClickListener {

	private final MyPopupMenu menu;
	
	PopupMenuItemClickListener(MyPopupMenu menu) {
		this.menu = menu;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		menu.dismiss();
		menu.itemClickListener.onPopupwindowItemClicked(view, id, view.getId());
		menu.adapter.setSelected((int) id);
	}

}
