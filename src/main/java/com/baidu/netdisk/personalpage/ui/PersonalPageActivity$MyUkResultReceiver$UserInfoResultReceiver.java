/*
 * Second stage of the activity's uk chain. Once user info has been fetched, it calls
 * refreshShareFromWap on the personal homepage list fragment. It reaches the activity through the
 * parent receiver that created it, so both stages act on the same activity.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

class PersonalPageActivity$MyUkResultReceiver$UserInfoResultReceiver
  extends ResultReceiver
{
  final PersonalPageActivity$MyUkResultReceiver parent;

  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData)
  {
    super.onReceiveResult(resultCode, resultData);
    // The refresh runs only if the activity is not finishing, the user info request succeeded and
    // the list fragment exists.
    if ((!parent.activity.isFinishing()) && (resultCode == 1) && (parent.activity.mPersonalHomepageListFragment != null)) {
      parent.activity.mPersonalHomepageListFragment.refreshShareFromWap();
    }
  }

  PersonalPageActivity$MyUkResultReceiver$UserInfoResultReceiver(PersonalPageActivity$MyUkResultReceiver parent, Handler handler)
  {
    super(handler);
    this.parent = parent;
  }
}
