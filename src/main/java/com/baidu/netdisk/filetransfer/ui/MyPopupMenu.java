/*
 * Wraps a PopupWindow holding a list of menu items and shows it at the top right of an anchor
 * view. Callers add items with addItem after construction, set a click listener, then call show,
 * which toggles the menu. When closed, show binds the items to a TypeListAdapter and opens the
 * window; when open, it dismisses it. A row click passes the item's own id to the listener and
 * closes the menu, and a touch, Back or Menu also closes it.
 */
package com.baidu.netdisk.filetransfer.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

/**
 * 传输列表的弹出菜单
 */
class MyPopupMenu {
    /**
     * 弹出框
     */
    private PopupWindow popupWindow = null;

    /**
     * 外部调用点击监听事件
     */
    MyPopupMenu$ISpinnerWindowClickListener itemClickListener;

    /**
     * 选中项的id
     */
    long selectedId = 0;

    /**
     * 以ViewGroup方式返回contentView
     */
    private ViewGroup contentView;

    /**
     * 多类型排序菜单Adapter
     */
    private TypeListAdapter adapter;

    /**
     * 多类型排序菜单列表
     */
    private ListView listView;

    /**
     * 多类型排序菜单列表项
     */
    private ArrayList<MyPopupMenuItem> items;

    /**
     * 构造函数
     *
     * @param context 上下文
     * @param height  菜单项个数，用于计算高度
     */
    public MyPopupMenu(Context context, int height) {

        // The context has to be set first, because initPopup reads its inflater service and
        // display density.
        this.context = context;
        initPopup(height);

    }

    private Context context;

    /**
     * 设置点击监听事件
     */
    public final void setItemClickListener(
            MyPopupMenu$ISpinnerWindowClickListener itemnameClickListener) {
        this.itemClickListener = itemnameClickListener;
    }

    /**
     * 初始化弹出框
     *
     * @param height 高度
     */
    private void initPopup(int height) {
        // The guard means the window, views and items list are built only once per instance.
        if (this.popupWindow == null) {
            // addItem appends to this list, so items can be added at any time after construction.
            items = new ArrayList<MyPopupMenuItem>();

            // get LayoutInflater for inflating menu popup view
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.contentView = (ViewGroup) inflater.inflate(
                    R.layout.menu_pop, null);

            // height is an item count: pixels = (int)(density * height * 48), so at 1.5 three
            // items give 216 px; at 3.0 they give 432 px. A value of
            // 0 or less keeps the layout's own size.
            if (height > 0) {
                // 设置高度
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, (int) (context.getResources()
                        .getDisplayMetrics().density * height * 48));
                contentView.setLayoutParams(params);
            }

            // setup the window
            this.popupWindow = new PopupWindow(this.contentView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // window can be touched outside
            this.popupWindow.setOutsideTouchable(true);

            // The window is focusable so that key events reach the content view's key listener
            // below.
            this.popupWindow.setFocusable(true);
            this.popupWindow
                    .setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            this.contentView.setFocusableInTouchMode(true);
            // 去除弹出框的背景框
            this.popupWindow.setBackgroundDrawable(null);
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any ACTION_DOWN on the content view closes the menu. Returning false leaves
                    // the event unconsumed.
                    if (popupWindow != null && popupWindow.isShowing()
                            && (event.getAction() == MotionEvent.ACTION_DOWN)) {
                        dismiss();
                    }
                    return false;
                }
            });

            contentView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Closes on the first Menu press (repeat count 0) or on any Back event, and
                    // consumes that key.
                    if (((keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) || keyCode == KeyEvent.KEYCODE_BACK)
                            && popupWindow != null && popupWindow.isShowing()) {
                        dismiss();
                        return true;
                    }
                    return false;
                }
            });

            // 绑定监听器
            View view = this.contentView.findViewById(R.id.type_listview);
            // listView is assigned only when the inflated layout contains type_listview.
            if (view != null) {
                this.listView = (ListView) view;
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Without a listener, a click leaves the menu open. The listener gets
                        // the item's own id (EDITE_TYPE, PAUSE_START_TYPE, CLEAR_LIST_TYPE).
                        if (itemClickListener != null) {
                            itemClickListener.onSpinnerItemClick(view, id, items.get(position).id);

                            dismiss();
                        }
                    }
                });

            }
            listView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * 为弹出框 每一项 添加标题，图标，标识信息
     *
     * @param title 标题
     * @param icon  图标
     * @param id    标识
     */
    public void addItem(String title, int icon, int id) {
        // New items appear the next time show opens the menu, because the adapter is rebuilt or
        // updated there.
        MyPopupMenuItem item = new MyPopupMenuItem(title, icon, id);
        items.add(item);
    }

    /**
     * 显示multipop type menu 在指定view右上角，margin为2dp
     *
     * @param parent 锚点view
     */
    public void show(View parent) {
        // A null anchor does nothing.
        if (parent != null) {
            // 2dp的偏移

            int rightMargin = (int) (2 * context.getResources()
                    .getDisplayMetrics().density + 0.5f);
            if (popupWindow != null && !popupWindow.isShowing()) {
                // 初次弹出菜单时初始化列表数据
                if (adapter == null) {
                    adapter = new TypeListAdapter(context,
                            items, selectedId);
                    listView.setAdapter(adapter);

                } else {
                    adapter.updateItems(items);
                    listView.setAdapter(adapter);
                }
                // The list's top margin is the anchor's measured height plus its top, minus 2 dp.
                // Example: height 96, top 0, density 1.5 gives 93 px. The window itself is placed
                // at offset 0,0 with right and top gravity.
                int yPos = parent.getMeasuredHeight();
                ViewGroup.MarginLayoutParams mapLayoutParams = (ViewGroup.MarginLayoutParams) listView
                        .getLayoutParams();
                mapLayoutParams.setMargins(mapLayoutParams.leftMargin, yPos
                                + parent.getTop() - rightMargin,
                        mapLayoutParams.rightMargin, mapLayoutParams.bottomMargin);
                listView.setLayoutParams(mapLayoutParams);

                popupWindow.showAtLocation(parent, Gravity.RIGHT
                        | Gravity.TOP, 0, 0);
            } else if (popupWindow.isShowing()) {
                dismiss();
            }
        }

    }


    public boolean isShowing() {
        // Returns false before the window exists and whenever it is hidden.
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        // Does nothing when the menu is not showing, so it may be called repeatedly.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
