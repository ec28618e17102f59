/*
 * Sets the header view's relationship style from the checkRelation reply.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Handles the checkRelation reply. Code 1 applies the style from EXTRA_RESULT; any other code sets
 * style -10086.
 */
class PersonalPageListFragment$CheckRelationResultReceiver extends ResultReceiver {
    final PersonalPageListFragment fragment;

    PersonalPageListFragment$CheckRelationResultReceiver(PersonalPageListFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // There is no activity or finishing check here, so the header view is updated whatever
        // state the fragment is in.
        if (resultCode == 1) {
            // The style is read as an int from EXTRA_RESULT, and getInt yields 0 if the key is
            // missing.
            this.fragment.mPeasonalHomeHeaderView.setRelationshipStyle(resultData.getInt("com.baidu.netdisk.personalpage.EXTRA_RESULT"));
        } else {
            this.fragment.mPeasonalHomeHeaderView.setRelationshipStyle(-10086);
        }
    }
}
