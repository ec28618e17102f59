/*
 * Click handler that opens AgreementActivity, using the held AboutActivity both as the Intent's
 * context and as the activity that starts it.
 */
package com.baidu.netdisk.ui;

import android.content.Intent;
import android.view.View;

class AboutAgreementClickListener implements View.OnClickListener {
    final AboutActivity aboutActivity;

    AboutAgreementClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override public void onClick(View v) {
        aboutActivity.startActivity(new Intent(aboutActivity, AgreementActivity.class));
    }
}
