/*
 * Whatever row is clicked, the address box goes back to state 0 through setState; the position and
 * id are not used.
 */
package com.baidu.netdisk.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Handle item click in AddressBox
 */
class AddressBoxItemClickListener implements AdapterView.OnItemClickListener {

    private final AddressBox box;
    
    AddressBoxItemClickListener(AddressBox box) {
        this.box = box;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        box.setState(0);
    }

}
