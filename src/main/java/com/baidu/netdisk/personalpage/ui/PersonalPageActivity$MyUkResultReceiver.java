/*
 * First stage of a two-request chain on the personal page. A successful reply carries the uk,
 * which goes to getUserInfo along with a nested receiver that points back here and so reaches the
 * same activity. Each stage checks isFinishing before acting, so a closed activity ends the chain.
 */
package com.baidu.netdisk.personalpage.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.personalpage.service.PersonalPageServiceLauncher;

class PersonalPageActivity$MyUkResultReceiver
  extends ResultReceiver
{
  final PersonalPageActivity activity;

  @Override
  protected void onReceiveResult(int resultCode, Bundle resultData)
  {
    super.onReceiveResult(resultCode, resultData);
    // Stops if the activity is finishing or the uk request failed.
    if ((activity.isFinishing()) || (resultCode != 1)) {
      return;
    }
    String uk = resultData.getString("com.baidu.netdisk.personalpage.EXTRA_RESULT");

    // The uk from the first result feeds the user info request. That request's receiver refreshes
    // the list.
    PersonalPageServiceLauncher.getUserInfo(activity.getContext(), new PersonalPageActivity$MyUkResultReceiver$UserInfoResultReceiver(this, new Handler()), uk);
  }

  PersonalPageActivity$MyUkResultReceiver(final PersonalPageActivity activity, final Handler handler)
  {
    super(handler);
    this.activity = activity;
  }
}
