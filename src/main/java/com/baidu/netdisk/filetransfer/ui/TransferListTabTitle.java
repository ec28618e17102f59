/*
 * Drives the transfer screen's title bar, whose views are found by id on the owning activity, and
 * switches it between a normal bar and an edit bar. Clicks go to a listener set after
 * construction: edit-mode back, the select-all toggle, and the menu, which the listener builds on
 * each click. The select-all flag tracks what the right edit button offers and is handed to the
 * listener unchanged.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

class TransferListTabTitle implements View.OnClickListener {
    //normal mode
    private TextView titleTextView;
    private TextView anonymousTitleView;
    private RelativeLayout normalModeRoot;
    private ImageButton menuButton;
    private LinearLayout titleLeftLabelLayout;
    //edit mode
    private RelativeLayout editModeRoot;
    private LinearLayout editModeBackBtn;
    private TextView editModeCheckedNumText;
    private TextView editModeRightBtn;
    
    private Activity activity;
    private Context context;
    /**
     * True means the right edit button offers select all; setSelectAllState changes both together,
     * and clicks pass the value to the listener without flipping it.
     */
    private boolean selectAll = true;
    /**
     * Changed only by setMode; the activity's back key reads it to decide between leaving the
     * screen and leaving edit mode.
     */
    private boolean normalMode = true;
    private TransferListTabTitle$OnTransferListTabListener listener;
    private MyPopupMenu popupMenu;
    
    public TransferListTabTitle(Activity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        initViews();
        // The bar starts in normal mode; the views must already exist on the activity before this
        // constructor, or the lookups in initViews return null.
        setMode(10001);
    }
    
    // 10001: 普通模式, 10002: 编辑模式
    public void setMode(int mode) {
        // Codes other than 10001 and 10002 leave the mode and visibility unchanged.
        if (mode == 10001) {
            normalMode = true;
            normalModeRoot.setVisibility(View.VISIBLE);
            editModeRoot.setVisibility(View.GONE);
        } else if (mode == 10002) {
            normalMode = false;
            normalModeRoot.setVisibility(View.GONE);
            editModeRoot.setVisibility(View.VISIBLE);
        }
    }
    
    public boolean isNormalMode() {
        return normalMode;
    }
    
    public void setListener(final TransferListTabTitle$OnTransferListTabListener listener) {
        this.listener = listener;
    }

    public void setSelectedCountText(final int count) {
        // The count is formatted into the selected_file_to_edit string, for example 0 when edit
        // mode opens or after a delete.
        final String txt = context.getResources().getString(R.string.selected_file_to_edit, count);
        editModeCheckedNumText.setText(txt);
    }

    public void setSelectAllState(final boolean selectAll) {
        this.selectAll = selectAll;
        final int txt = this.selectAll ? R.string.select_all : R.string.deselect_all;
        editModeRightBtn.setText(txt);
    }
    
    public void setAnonymousTitleMode(final boolean isAnonymousTitleMode) {
        if (isAnonymousTitleMode) {
            anonymousTitleView.setVisibility(View.VISIBLE);
            titleTextView.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
        } else {
            anonymousTitleView.setVisibility(View.GONE);
            titleTextView.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.title_left_label_layout:
                activity.finish();
                break;
            case R.id.menu:
                showPopupMenu();
                break;
            case R.id.edit_mode_back_btn:
                // Edit mode is left here before the listener is told, so the listener already sees
                // normal mode set.
                setMode(10001);
                if (listener != null) {
                    listener.onBack2NormalMode();
                }
                break;
            // The listener gets the current flag without it being flipped here, so the listener
            // must call setSelectAllState to update the button.
            case R.id.edit_mode_right_btn:
                if (listener != null) {
                    //NOTE:当已经全选时，这里应该是取消全选
                    listener.onEditModeSelectBtnClick(selectAll);
                }
                break;
        }
    }
    
    private void initViews() {
        titleLeftLabelLayout = (LinearLayout) findView(R.id.title_left_label_layout);
        titleLeftLabelLayout.setOnClickListener(this);
        //edit mode
        normalModeRoot = (RelativeLayout) findView(R.id.normal_mode_root);
        editModeRoot = (RelativeLayout) findView(R.id.edit_mode_root);
        editModeBackBtn = (LinearLayout) findView(R.id.edit_mode_back_btn);
        editModeBackBtn.setOnClickListener(this);
        editModeRightBtn = (TextView) findView(R.id.edit_mode_right_btn);
        editModeRightBtn.setOnClickListener(this);
        //normal mode
        titleTextView = (TextView) findView(R.id.title_text);
        editModeCheckedNumText = (TextView) findView(R.id.edit_mode_checked_num_text);
        anonymousTitleView = (TextView) findView(R.id.anonymous_title_view);
        menuButton = (ImageButton) findView(R.id.menu);
        menuButton.setOnClickListener(this);
    }
    
    public void setEditRightButtonBackground(final int id) {
        editModeRightBtn.setBackgroundResource(id);
    }
    
    private View findView(final int viewId) {
        return activity.findViewById(viewId);
    }

    public void showLeftLabel() {
        titleLeftLabelLayout.setVisibility(View.VISIBLE);
    }
    
    public void hideLeftLabel() {
        titleLeftLabelLayout.setVisibility(View.GONE);
    }
        
    private void showPopupMenu(){
        if(listener != null){
            // A new menu is requested from the listener on every click and shown anchored to the
            // menu button; nothing is shown before a listener is set.
            popupMenu = listener.creatPopMenu();
            popupMenu.show(menuButton);
        }
    }
}
