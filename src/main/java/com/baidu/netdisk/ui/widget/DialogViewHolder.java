/*
 * Groups a dialog's title and message text views and its two buttons; every field starts null.
 */
package com.baidu.netdisk.ui.widget;

import android.widget.Button;
import android.widget.TextView;

class DialogViewHolder {
    TextView titleView = null;
    TextView messageView = null;
    Button positiveButton = null;
    Button negativeButton = null;
}
