package com.baidu.netdisk.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.netdisk.util.NetDiskUtils;
import com.baidu.xcloud.netdisk.R;
import com.baidu.xcloud.netdisk.StyleableIds;

import java.util.HashMap;

/**
 * The Class PopupMenu.
 *
 * 弹出菜单类，使用时按顺序依次添加元素，设置监听器。
 *
 * <pre>
 * <code>
 * PopupMenu pop = new PopupMenu(getContext());
 * pop.setOnItemClickListener(new PopupMenu$OnItemClickListener() {
 *
 * &#064;Override
 * public void onItemClick(int itemId) {
 * }
 * });
 * pop.addItem(0, &quot;aa&quot;);
 * pop.addItem(1, &quot;bb&quot;);
 * pop.show(viewContext);
 * </code>
 * </pre>
 *
 * @see PopupSubMenu 子菜单项
 * @see #addSubMenuItem(int, String)
 * @see #show(View)
 */
public class PopupMenu extends Dialog {

    /** 按钮风格定义 */
    public static final int STYLE_WHITE = 0;

    /**
     * Styles accepted by addItem. Any other value falls back to the white button, and STYLE_SUB is
     * used only for sub-menu entries.
     */
    public static final int STYLE_RED = 1;

    public static final int STYLE_GREEN = 2;

    public static final int STYLE_BLUE = 3;

    /** 二级按钮风格定义 */
    private static final int STYLE_SUB = 4;

    /** popup 菜单最多显示元素个数 */
    private int mMaxItems = 6;

    /** 子菜单引用，存储所有的子菜单 */
    HashMap<Integer, SubPopupMenu> subMenus;

    int animationStyle;

    private int mLeftPadding;

    private int mRightPadding;

    private int mTopPadding;

    private int mBottomPadding;

    /** dialog 的item间距 */
    private int mItemMargin;

    /** dialog with fixed position. */
    private Window mWindow;

    /** linear layout contains the root menu item. */
    private LinearLayout mPopupMenu;

    /** the context passed from outside. */
    private Context mContext;

    private TextView mTitle;

    /**
     * Instantiates a new popup menu.
     *
     * @param context the context
     */
    public PopupMenu(Context context) {
        super(context);
        mContext = context;
        // 读取边距与间距
        initParams();
        initContent(context);
    }

    private void initParams() {
        // With no AttributeSet, values come from the theme's popupMenuStyle. The case labels are
        // positions in StyleableIds.PopupMenu, and only attributes that are set are visited, so
        // missing ones stay 0.
        TypedArray arr = mContext.obtainStyledAttributes(null, StyleableIds.PopupMenu,
                R.attr.popupMenuStyle, 0);
        final int n = arr.getIndexCount();
        for (int i = 0; i < n; i++) {
            int index = arr.getIndex(i);
            switch (index) {
                case StyleableIds.PopupMenu_paddingLeft:
                    mLeftPadding = arr.getDimensionPixelSize(index, -1);
                    break;
                case StyleableIds.PopupMenu_paddingRight:
                    mRightPadding = arr.getDimensionPixelSize(index, -1);
                    break;
                case StyleableIds.PopupMenu_paddingTop:
                    mTopPadding = arr.getDimensionPixelSize(index, -1);
                    break;
                case StyleableIds.PopupMenu_paddingBottom:
                    mBottomPadding = arr.getDimensionPixelSize(index, -1);
                    break;
                case StyleableIds.PopupMenu_itemMargin:
                    mItemMargin = arr.getDimensionPixelSize(index, -1);
                    break;
            }
        }
    }

    /**
     * Inits the window.
     */
    private void initWindow() {
        // Called from onCreate, once the dialog window exists: the menu is pinned to the bottom,
        // full width, with content height.
        WindowManager.LayoutParams params = mWindow.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        params.windowAnimations = getAnimationStyle();
        mWindow.setAttributes(params);
        mWindow.setBackgroundDrawableResource(R.drawable.ic_function_bar_background);
    }

    /**
     * Inits the content.
     *
     * @param context the context
     */
    private void initContent(Context context) {
        // The layout is built in the constructor so items can be added before the first show.
        mPopupMenu = new LinearLayout(context);
        // 设置layout fill parent
        LinearLayout.LayoutParams cntLP = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupMenu.setLayoutParams(cntLP);
        mPopupMenu.setOrientation(LinearLayout.VERTICAL);
        // 设置padding
        mPopupMenu.setPadding(mLeftPadding, mTopPadding, mRightPadding, mBottomPadding);
        // The title is always child 0 and counts toward the item limit.
        mTitle = new TextView(mContext, null, R.style.Yi_TextAppearance_Large);
        mPopupMenu.addView(mTitle, cntLP);
        mTitle.setVisibility(View.GONE);
    }

    /**
     * Sets menu title string.
     */
    public void setMenuTitle(String title) {
        // A null or empty title hides the title row.
        if (NetDiskUtils.isNullOrEmpty(title)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
        }
        mTitle.setText(title);
        mTitle.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mWindow is assigned only here, on the first show, so setBackgroundDrawable must not be
        // called before that.
        mWindow = getWindow();
        mWindow.setContentView(mPopupMenu);
        initWindow();
    }

    /**
     * Sets the background drawable.
     *
     * @param background the new background drawable
     */
    public void setBackgroundDrawable(Drawable background) {
        // This replaces the background set in initWindow.
        mWindow.setBackgroundDrawable(background);
    }

    /**
     * Adds the item.
     *
     * @param itemId the item id
     * @param title the title
     * @return the int
     */
    public int addItem(int itemId, String title, int style) {
        // The limit check counts the title too. The title plus 6 buttons makes 7 children, so a
        // seventh button throws a RuntimeException.
        checkValidate();
        Button bt = getButtonByStyle(style);
        if (null == bt) {
            return -1;
        } else {
            // 添加button
            bt.setText(title);
            addChild(bt, itemId);
        }
        return itemId;
    }

    /**
     * Adds the item.
     *
     * @param itemId the item id
     * @param title the title
     * @return the int
     */
    public int addItem(int itemId, String title) {
        return addItem(itemId, title, STYLE_WHITE);
    }

    /**
     * Adds the sub menu item.
     *
     * @param itemId the item id
     * @param title the title
     * @return the pop up sub menu
     */
    public PopupSubMenu addSubMenuItem(int itemId, String title) {
        // Adding a sub-menu entry again with the same itemId replaces the earlier SubPopupMenu in
        // the map.
        addItem(itemId, title, STYLE_SUB);
        if (null == subMenus) {
            subMenus = new HashMap<Integer, SubPopupMenu>();
        }
        SubPopupMenu subMenu = new SubPopupMenu(mContext);
        subMenus.put(itemId, subMenu);
        return subMenu;
    }

    /**
     * Adds the button as child.
     *
     * @param view the button
     */
    private void addChild(Button view, int id) {
        // The id is stored boxed as an Integer, because mButtonClick casts the tag back to
        // Integer.
        view.setTag(id);
        // 指定高度与宽度
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置边距
        lp.topMargin = mItemMargin;
        mPopupMenu.addView(view, lp);
        // 添加点击响应函数
        view.setOnClickListener(mButtonClick);
    }

    /**
     * 依据style返回按钮.
     *
     * @param sytle the sytle
     * @return the button by style
     */
    private Button getButtonByStyle(int sytle) {
        Button bt = null;
        switch (sytle) {
            case STYLE_RED:
                bt = new Button(mContext, null, R.attr.buttonStyleRed);
                bt.setBackgroundResource(R.drawable.yi_menu_btn_red);
                break;
            case STYLE_WHITE:
                bt = new Button(mContext, null, R.attr.buttonStyleSub);
                bt.setBackgroundResource(R.drawable.yi_menu_btn_default);
                break;
            case STYLE_GREEN:
                bt = new Button(mContext, null, R.attr.buttonStyleGreen);
                bt.setBackgroundResource(R.drawable.yi_menu_btn_green);
                break;
            case STYLE_SUB:
                bt = new Button(mContext, null, R.attr.buttonStyleSub);
                bt.setBackgroundResource(R.drawable.yi_menu_btn_sub);
                break;
            default:
                // white as default.
                bt = new Button(mContext, null, R.attr.buttonStyleSub);
                bt.setBackgroundResource(R.drawable.yi_menu_btn_default);
                break;
        }
        return bt;
    }

    /**
     * Check validate.
     * <p>
     * 检查是否超过最大元素个数
     */
    private void checkValidate() {
        if (mPopupMenu.getChildCount() > mMaxItems) {
            throw new RuntimeException("Exceed max item count " + mMaxItems);
        }
    }

    /**
     * Gets the animation style.
     *
     * @return the animation style
     */
    int getAnimationStyle() {
        return R.style.Yi_Animation_PopupMenu;
    }

    /**
     * Sets the on item click listener.
     *
     * @param listener the new on item click listener
     */
    public void setOnItemClickListener(PopupMenu$OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    PopupMenu$OnItemClickListener mOnItemClickListener;

    /**
     * Shows the menu; the view argument is not used.
     */
    public void show(View children) {
        show();
    }

    /** click listener of the button. */
    private View.OnClickListener mButtonClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 通知界面进行响应
            if (null != mOnItemClickListener) {
                // The tag was set in addChild, so the click reports the itemId given to addItem.
                int itemId = (Integer) v.getTag();
                mOnItemClickListener.onItemClick(itemId);
            }
        }
    };
}
