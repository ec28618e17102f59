/*
 * Shows a confirm/cancel dialog and, through stored flags, reports whether it has been completed;
 * FlowDialogListener handles the buttons.
 */
package com.baidu.xcloud.netdisk.dialog;

import android.app.Activity;
import android.content.Context;

import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.netdisk.ui.manager.CommonDialogHelper;
import com.baidu.netdisk.util.GlobalConfig;
import com.baidu.netdisk.util.config.ConfigFacade;
import com.baidu.xcloud.netdisk.R;

public class FlowDialogHelper {

    public static void show(final Context context) {

        // The dialog appears only while the stored showdialog flag is true (its default) and
        // debugMode is set. Confirming clears both, so the dialog does not appear again.
        if (ConfigFacade.getBooleanOrDefault("showdialog", true)
                && GlobalConfig.debugMode) {
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Show_FLOW_Dialog");
            ConfigFacade.setBoolean("finishshowdialog", false);
            ConfigFacade.reset();
            CommonDialogHelper helper = new CommonDialogHelper();
            // The context must be an Activity or the cast throws ClassCastException. The dialog
            // cannot be cancelled, so the user has to pick a button.
            helper.showResDialog((Activity) context, R.string.dialog_title, R.string.friend_suggestion_content,
                    R.string.dialog_confirm, R.string.dialog_cancel).setCancelable(false);
            helper.setListener(new FlowDialogListener(context));
        }
    }

    public static boolean isSuggestionEnabled() {
        return true;
    }

    public static boolean isDialogFinished() {
        // isSuggestionEnabled always returns true, so the default is false: until a flag is
        // stored, this reports the dialog as not finished.
        return ConfigFacade.getBooleanOrDefault("finishshowdialog", !isSuggestionEnabled());
    }
}
