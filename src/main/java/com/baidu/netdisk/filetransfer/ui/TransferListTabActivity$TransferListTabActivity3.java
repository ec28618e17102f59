/*
 * Variant opened by the getNewPage intents. In normal mode, back finishes it through onBackPressed
 * instead of going to MainActivity. In edit mode, back only returns the list to normal mode. The
 * finished indicator is also reset on each resume.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.view.KeyEvent;

public class TransferListTabActivity$TransferListTabActivity3 extends TransferListTabActivity {
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mTitleManager.isNormalMode()) {
                onBackPressed();
                return true;
            }
            
            if (mCurrentPage instanceof TransferListFragment) {
                ((TransferListFragment) mCurrentPage).onBack2NormalMode();
            }
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        FinishedIndicatorHelper.getInstance().reset();
    }
}
