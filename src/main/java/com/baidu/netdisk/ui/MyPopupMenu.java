/*
 * Builds and shows a list-based popup menu in one of three preset kinds chosen by an integer type:
 * file-category filters (1), share targets (3) or sort orders (6). The constructor records the
 * type, then builds the items and the PopupWindow once. Each show call first rebinds the adapter
 * and marks the current choice, and a show call while the window is open closes it instead.
 * Clicks, touches, keys and dismissal go to helper listener objects that each receive this
 * instance.
 */
package com.baidu.netdisk.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.netdisk.pickfile.FileBrowser;
import com.baidu.netdisk.ui.bean.FileSortType;
import com.baidu.netdisk.util.Logger;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;

public class MyPopupMenu
{
    private Context context;

    private ArrayList<PopupMenuItem> menuItems;

    /**
     * Parallel to menuItems for the category and sort types: entry i holds the enum ordinal of
     * item i, so refreshAdapter can turn a stored enum value back into a list position. It stays
     * null for the share type, which never records values.
     */
    private ArrayList<Integer> selectedValues;

    /**
     * Created by the first refreshAdapter call and reused on every later call.
     */
    TypeAdapter adapter;

    MyPopupMenu$IPopupwindowItemClickListener itemClickListener;

    MyPopupMenu$PopupWindowDismissListener dismissListener;

    /**
     * Non-null once the constructor returns; init builds it only while it is still null.
     */
    PopupWindow popupWindow = null;

    private ViewGroup contentView;

    private ListView listView;

    // 1: category, 3: share, 6: sort
    private int menuType = -1;

    /**
     * Holds an enum ordinal, not a list position; refreshAdapter converts it through
     * selectedValues.
     */
    private int selectedIndex = 0;  // must be value of FileBrowser.FilterType or FileSortType

    public MyPopupMenu(final Context context, final int layoutID, final int menuType)
    {
        this.context = context;
        // Must be set before init, because init and addMenuItem branch on it to choose the items
        // and the window size.
        this.menuType = menuType;

        init(layoutID);
    }

    public void setItemClickListener(final MyPopupMenu$IPopupwindowItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    private void init(final int layoutID)
    {
        if (popupWindow == null)
        {
            menuItems = new ArrayList<PopupMenuItem>();

            // A type other than 1, 3 or 6 leaves menuItems empty and selectedValues null.
            if (menuType == 1)
            {
                initCategoryItems();
            }
            else if (menuType == 3)
            {
                initShareItems();
            }
            else if (menuType == 6)
            {
                initSortItems();
            }

            contentView = (ViewGroup)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                    layoutID, null);
            // The category menu fills its parent so its list can slide over the whole area; the
            // other menus wrap their content.
            if (menuType == 1)
            {
                contentView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
                popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            }
            else
            {
                contentView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            popupWindow.setOutsideTouchable(true);
            // Focus lets the window take key events, and setFocusableInTouchMode on the content
            // view lets that view receive them for the key listener attached below.
            popupWindow.setFocusable(true);
            popupWindow.setAnimationStyle(R.style.Netdisk_PopupMemu_category);
            popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
            contentView.setFocusableInTouchMode(true);

            popupWindow.setOnDismissListener(new PopupDismissListener(this));

            contentView.setOnTouchListener(new PopupTouchListener(this));

            contentView.setOnKeyListener(new PopupMenuKeyListener(this));

            // The layout must contain a list with id type_listview, because listView is used
            // without a check from the next statement on.
            View view = contentView.findViewById(R.id.type_listview);
            if (null != view)
            {
                listView = (ListView)view;
                listView.setOnItemClickListener(new PopupMenuItemClickListener(this));
            }

            listView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Takes a FilterType or FileSortType ordinal matching one of the ids added for this menu; it
     * is applied at the next show.
     */
    public void setSelectedIndex(final int index)
    {
        this.selectedIndex = index;
    }

    /**
     * title is a string resource id; id becomes the item id and, for the category and sort menus,
     * is appended to selectedValues in the same order as menuItems.
     */
    private void addMenuItem(final int title, final int icon, final int icon_pressed, final int id)
    {
        PopupMenuItem item = new PopupMenuItem(context.getResources().getString(title), icon, icon_pressed, id);
        if (menuType == 1 || menuType == 6)
        {
            selectedValues.add(id);
        }
        menuItems.add(item);
    }

    private void initCategoryItems()
    {
        // Must exist before the first addMenuItem call, which appends to it for this menu type.
        selectedValues = new ArrayList<Integer>();
        addMenuItem(R.string.type_all, R.drawable.popup_category_all_normal, R.drawable.popup_category_all_pressed,
                FileBrowser.FilterType.EAllFiles.ordinal());

        addMenuItem(R.string.type_pic, R.drawable.popup_category_image_normal, R.drawable.popup_category_image_pressed,
                FileBrowser.FilterType.EImage.ordinal());

        addMenuItem(R.string.type_document, R.drawable.popup_category_document_normal,
                R.drawable.popup_category_document_pressed, FileBrowser.FilterType.EDocument.ordinal());

        addMenuItem(R.string.type_video, R.drawable.popup_category_video_normal, R.drawable.popup_category_video_pressed,
                FileBrowser.FilterType.EVideo.ordinal());

        addMenuItem(R.string.type_bt, R.drawable.popup_category_bt_normal, R.drawable.popup_category_bt_pressed,
                FileBrowser.FilterType.EBT.ordinal());

        addMenuItem(R.string.type_audio, R.drawable.popup_category_audio_normal,
                R.drawable.popup_category_audio_pressed, FileBrowser.FilterType.EAudio.ordinal());

        addMenuItem(R.string.type_app, R.drawable.popup_category_apk_normal, R.drawable.popup_category_apk_pressed,
                FileBrowser.FilterType.EApp.ordinal());

        addMenuItem(R.string.type_other, R.drawable.popup_category_other_normal,
                R.drawable.popup_category_other_pressed, FileBrowser.FilterType.EOther.ordinal());
    }

    private void initSortItems()
    {
        selectedValues = new ArrayList<Integer>();
        addMenuItem(R.string.sort_by_filename_text, 0, 0, FileSortType.EFileName.ordinal());

        addMenuItem(R.string.sort_by_time_text, 0, 0, FileSortType.EFileTime.ordinal());
    }

    private void initShareItems()
    {
        // Share items use their list position, 0 to 3, as id and pass -1 for the pressed icon.
        addMenuItem(R.string.share_mms, R.drawable.sms_share_icon, -1, 0);
        addMenuItem(R.string.share_email, R.drawable.mail_share_icon, -1, 1);
        addMenuItem(R.string.share_link, R.drawable.link_share_icon, -1, 2);
        addMenuItem(R.string.share_other, R.drawable.other_share_icon, -1, 3);

    }

    public void showAtLocation(final View parent, final int gravity, final int x, final int y)
    {
        // Works as a toggle: calling it while the menu is open closes it instead of reopening.
        if (popupWindow.isShowing())
        {
            dismiss();
        }
        else
        {
            // Runs before showing because refreshAdapter does nothing while the window is already
            // showing.
            refreshAdapter();
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
    }

    public void showAsDropDown(final View anchor, final int xoff, final int yoff)
    {
        if (popupWindow.isShowing())
        {
            dismiss();
        }
        else
        {
            refreshAdapter();
            popupWindow.showAsDropDown(anchor, xoff, yoff);

            // Only the category menu slides its list down after the window opens.
            if (menuType == 1)
            {
                listView.clearAnimation();//先清除动画，在设置动画
                Animation listviewAntimation = AnimationUtils.loadAnimation(context, R.anim.slide_from_top_to_down);
                listView.setAnimation(listviewAntimation);
                listView.getAnimation().startNow();
            }
        }
    }

    private void refreshAdapter()
    {
        if (popupWindow != null && !popupWindow.isShowing())
        {
            // The first call picks the item layout for the menu type; later calls hand the current
            // items to the existing adapter and set it again so the list rebinds.
            if (adapter == null)
            {
                if (menuType == 1)
                {
                    adapter = new TypeAdapter(context, menuItems, R.layout.list_type_item, menuType);
                }
                else if (menuType == 3)
                {
                    adapter = new TypeAdapter(context, menuItems, R.layout.imagepager_share_list_item, menuType);
                }
                else if (menuType == 6)
                {
                    adapter = new TypeAdapter(context, menuItems, R.layout.list_sort_type_item, menuType);
                }
                listView.setAdapter(adapter);
            }
            else
            {
                adapter.updateItems(menuItems);
                listView.setAdapter(adapter);
            }

            // Maps the stored enum value to a list position: for the sort menu selectedValues
            // holds the ordinals of EFileName and EFileTime in that order, so a selectedIndex
            // equal to EFileTime's ordinal selects position 1, and a value not in the list gives
            // indexOf -1.
            if (menuType == 1 || menuType == 6)
            {
                Logger.log("MyPopupMenu", "mSelectIndex::" + selectedIndex);
                adapter.setSelected(selectedValues.indexOf(selectedIndex));
            }
        }
    }

    public boolean isShowing()
    {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss()
    {
        // Closing a menu that is not showing does nothing.
        if (popupWindow != null && popupWindow.isShowing())
        {
            // For the category menu this method does not close the window itself: it plays the
            // slide-up animation and posts PopupMenuDismissRunnable to run 800 ms later on the
            // current thread's looper. Until then isShowing stays true, so another dismiss or show
            // call in that gap restarts the animation and posts a second runnable.
            if (menuType == 1)
            {
                Animation menuAntimation = AnimationUtils.loadAnimation(context, R.anim.slide_from_down_to_top);
                // setFillAfter(false) keeps the list from staying at the animation's end position.
                menuAntimation.setFillAfter(false);

                listView.clearAnimation();//先清除掉上一个动画
                listView.setAnimation(menuAntimation);
                menuAntimation.startNow();
                Handler handler = new Handler();
                handler.postDelayed(new PopupMenuDismissRunnable(this), 800);
            }
            else
            {
                Logger.log("XQY", "dismiss");
                popupWindow.dismiss();
            }
        }
    }
}
