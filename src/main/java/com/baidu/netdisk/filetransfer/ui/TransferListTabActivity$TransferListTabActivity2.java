/*
 * Variant of the transfer tab screen that swaps the red title and tab styling for blue resources;
 * all other behaviour comes from TransferListTabActivity.
 */
package com.baidu.netdisk.filetransfer.ui;

import com.baidu.xcloud.netdisk.R;

public class TransferListTabActivity$TransferListTabActivity2 extends TransferListTabActivity {
    @Override
    protected void setTitleBackground() {
        mTitleText.setTextAppearance(this, R.style.NetDisk_AppTitleBar_Blue);
        titleLayout.setBackgroundResource(R.drawable.titlebar_background_netdisk);
        mTitleManager.setEditRightButtonBackground(R.drawable.titlebar_common_button_selector);
    }
    
    @Override
    protected void setTabBackground() {
        mTabMoveWidgte.setItemBackground(R.drawable.move_bg_blue);
    }
    
}
