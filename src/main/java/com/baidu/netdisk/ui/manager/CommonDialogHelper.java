/*
 * Builds and immediately shows the app's styled dialogs from one inflated layout: a title,
 * optional confirm and cancel buttons, and either a scrolling text body or a radio-style list.
 * createBaseDialog inflates the layout and sets the title and confirm button; buildDialog and
 * showListDialog then set up the cancel button and the body, and call show before returning the
 * dialog. Button clicks go through the confirm and cancel click listeners, which read the shared
 * listener field at click time and then dismiss. One listener serves every dialog built by a given
 * helper.
 */
package com.baidu.netdisk.ui.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netdisk.ui.CustomListAdapter;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Common dialog builder
 */
public class CommonDialogHelper {

    /**
     * Public so the package click listeners can read it. It is read at click time, so setting it
     * after a show call still takes effect, and the last value set applies to every open dialog
     * from this helper.
     */
    public DialogCtrListener listener;

    public void setListener(DialogCtrListener listener) {
        this.listener = listener;
    }

    /**
     * 弹出dialog方框样式,中间包含两个button
     *
     * @param resConfirm    确定按钮内容string资源id
     * @param resCancel     取消按钮内容string资源id
     */
    public Dialog showResDialog(Activity context, int resTitle, int resContent, int resConfirm, int resCancel) {
        // All four ids are resolved before any dialog is created.
        String title = context.getString(resTitle);
        String message = context.getString(resContent);
        String confirm = context.getString(resConfirm);
        String cancel = context.getString(resCancel);

        return buildDialog(context, title, message, confirm, cancel, true);
    }

    /**
     * 弹出dialog方框样式,中间包含两个button
     *
     * @param confirm    确定按钮内容
     * @param cancel     取消按钮内容
     */
    public Dialog showTextDialog(Activity context, String title, String message, String confirm, String cancel) {

        return buildDialog(context, title, message, confirm, cancel, true);
    }

    /**
     * 弹出dialog方框样式,中间包含一个button
     */
    public Dialog showSimpleResDialog(Activity context, int resTitle, int resContent, int resConfirm) {
        String title = context.getString(resTitle);
        String message = context.getString(resContent);
        String confirm = context.getString(resConfirm);

        return showSimpleTextDialog(context, title, message, confirm);
    }

    /**
     * 弹出dialog方框样式,中间包含一个button
     */
    public Dialog showSimpleTextDialog(Activity context, String title, String message, String confirm) {
        // Passing a null cancel label with false hides the cancel button and its divider.
        return buildDialog(context, title, message, confirm, null, false);
    }

    /**
     * 弹出dialog方框样式
     *
     * @param isDoubleButton 是否有两个button
     * @param confirm        确定按钮内容
     * @param cancel         取消按钮内容
     */
    private Dialog buildDialog(Activity context, String title, String message, String confirm, String cancel, boolean isDoubleButton) {
        Dialog dialog = createBaseDialog(context, title, confirm);

        // 处理取消button
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_button_cancel);
        ImageView verticalLineIV = (ImageView) dialog.findViewById(R.id.vertical_line);
        if (isDoubleButton) {
            // A null or empty cancel label falls back to the platform's cancel string, so the
            // button is never blank.
            String cancelStr = TextUtils.isEmpty(cancel) ? context.getString(android.R.string.cancel) : cancel;
            cancelButton.setText(cancelStr);
            cancelButton.setOnClickListener(new CancelClickListener(this, dialog));
        } else {
            // Single-button mode removes both the cancel button and the vertical divider, leaving
            // the confirm button on its own.
            cancelButton.setVisibility(View.GONE);
            verticalLineIV.setVisibility(View.GONE);
        }

        // 设置content
        TextView contentTV = (TextView) dialog.findViewById(R.id.text_content);
        // The scrolling movement method lets long messages scroll inside the text view instead of
        // being cut off.
        contentTV.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentTV.setText(message);
        dialog.show();
        return dialog;
    }

    /**
     * 弹出带列表的dialog
     *
     * @param context          context
     * @param title            标题
     * @param message          内容（未使用）
     * @param comfirm          确定按钮内容
     * @param cancel           取消按钮内容
     * @param items            列表item内容
     * @param selectedPosition 选中的位置
     * @param listener         列表点击事件
     */
    public Dialog showListDialog(Activity context, int title, int message,
                                 int comfirm, int cancel, String[] items,
                                 int selectedPosition, AdapterView.OnItemClickListener listener) {

        // -1 marks an absent title, confirm or cancel id. For example, a title of -1 passes null,
        // which createBaseDialog treats as empty, so it hides the title row. The message id is
        // never read.
        Dialog dialog = createBaseDialog(context, -1 == title ? null : context.getString(title), -1 == comfirm ? null : context.getString(comfirm));

        // 处理取消button
        Button cancelButton = (Button) dialog.findViewById(R.id.dialog_button_cancel);
        if (-1 == cancel) {
            cancelButton.setVisibility(View.GONE);

            if (cancelButton.getParent() != null && cancelButton.getParent().getParent() != null) {
                ((View) cancelButton.getParent().getParent()).setVisibility(View.GONE);
            }
        } else {
            // The int overload of setText treats cancel as a string resource id.
            cancelButton.setText(cancel);
            cancelButton.setOnClickListener(new ListCancelClickListener(this, dialog));
        }

        TextView contentTV = (TextView) dialog.findViewById(R.id.text_content);
        contentTV.setVisibility(View.GONE);
        ListView listViewList = (ListView) dialog.findViewById(R.id.list_content);
        listViewList.setVisibility(View.VISIBLE);


        // Each item becomes a map with an "icon" key, holding the same radio-button drawable for
        // every row, and a "text" key. This is the row shape given to CustomListAdapter.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < items.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("icon", R.drawable.rice_ic_element_radiobtn_active);
            map.put("text", items[i]);
            list.add(map);
        }

        // iconWidth is 2 unless both title and confirm are -1, in which case it is 4; how it is
        // used is up to CustomListAdapter.
        int iconWidth = 2;
        if (comfirm == -1 && title == -1) {
            iconWidth = 4;
        }

        CustomListAdapter adapter = new CustomListAdapter(context, R.layout.icon_text_horizontal_item_layout, list, iconWidth);

        // A negative selection is clamped, so -1 becomes 0 and the first row shows as selected.
        adapter.setSelectedPosition(selectedPosition < 0 ? 0 : selectedPosition);

        listViewList.setAdapter(adapter);

        // Nothing here dismisses the dialog on an item click; the supplied listener has to do that
        // if it is wanted.
        if (listener != null) {
            listViewList.setOnItemClickListener(listener);
        }

        dialog.show();

        return dialog;
    }

    /**
     * Shared first step. It applies the dialog theme and inflates the layout with no parent. An
     * empty or null confirm label hides the confirm button; otherwise the button gets a
     * ConfirmClickListener. An empty title hides the title's parent view. Closing by an outside
     * touch is turned off, and the dialog is returned without being shown.
     */
    protected Dialog createBaseDialog(Activity context, String title, String confirm) {
        Dialog dialog = new Dialog(context, R.style.BaiduNetDiskDialogTheme);
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(infService);
        View layout = inflater.inflate(R.layout.dialog_util, null);

        dialog.setContentView(layout);
        // 处理confirm button
        Button confirmButton = (Button) dialog.findViewById(R.id.dialog_button_ok);
        if (TextUtils.isEmpty(confirm)) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setText(confirm);
            confirmButton.setOnClickListener(new ConfirmClickListener(this, dialog));
        }
        // 设置 title
        TextView dialogTitle = (TextView) dialog.findViewById(R.id.txt_confirmdialog_title);
        if (TextUtils.isEmpty(title)) {
            ((View) dialogTitle.getParent()).setVisibility(View.GONE);
        } else {
            dialogTitle.setText(title);
        }

        // 不能触发outside事件
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

}
