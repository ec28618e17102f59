package com.baidu.devicesecurity.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 *
 * for ListView
 */
public class ListViewAdapter<T> extends BaseAdapter implements 
                                    AdapterView.OnItemClickListener {
    private boolean mIsListEnable = true;

    /**
     * for context
     */
    protected Activity mContext;
    
    /**
     * for contactlist
     */
    protected ArrayList<T> mContactList;

    /**
     * XML id
     */
    protected int mResourceId;
    
    /**
     * for Class
     */
    protected Class<? extends ListViewItem> mItemHelper;
    /**
     * mHandler stays null when the four-argument constructor is used.
     */
    private static String TAG = "ListViewAdapter";
    private Handler mHandler;
    /**
     * constructed method
     * 
     * @param context for context
     * @param contactlist for contactlist
     * @param resourceId for id
     * @param itemHelper for class
     */
    public ListViewAdapter(Activity context, ArrayList<T> contactlist,
        int resourceId, Class<? extends ListViewItem> itemHelper) {
        this.mContext = context;
        this.mContactList = contactlist;
        this.mResourceId = resourceId;
        this.mItemHelper = itemHelper;
    }

    /**
     * constructed method
     * 
     * @param context for context
     * @param contactlist for contactlist
     * @param resourceId for id
     * @param itemHelper for class
     * @param handler for handler
     * @param index for index
     */
    public ListViewAdapter(Activity context, ArrayList<T> contactlist,
    	int resourceId, Class<? extends ListViewItem> itemHelper,
        Handler handler, int index) {
        this.mContext = context;
        this.mContactList = contactlist;
        this.mResourceId = resourceId;
        this.mItemHelper = itemHelper;
        this.mHandler = handler;
    }

    @Override
    public int getCount() {
        return mContactList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContactList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, and onItemClick uses it as the list index.
        return position;
    }
    
    /**
     * @param newstatus - list view enable status
     */
    public void setListEnable(boolean newstatus) {
        this.mIsListEnable = newstatus;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        // A helper is created once per inflated row and kept in the view tag. Recycled views reuse
        // it.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root layout params from the XML are not
            // applied.
            convertView = vi.inflate(mResourceId, null);

            ListViewItem viewobj = ListViewItem.getViewByFactory(mContext,
                mItemHelper);
            // If the helper class cannot be instantiated, null is returned in place of a view.
            if (viewobj == null) {
                return view;
            }
            viewobj.setContext(mContext);
            viewobj.setHandler(mHandler);
            convertView.setTag(viewobj);
        }
        ListViewItem viewobj = (ListViewItem) convertView.getTag();
        T item = mContactList.get(position);

        viewobj.updateItem(convertView, item);

        // Set on every bind because a recycled view keeps the enabled state of its last row.
        convertView.setEnabled(this.mIsListEnable);

        view = convertView;
        return view;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
        // Rows with a negative id are not forwarded to the item helper.
        if (id >= 0) {
            T item = mContactList.get((int) id);

            ListViewItem viewobj = (ListViewItem) view.getTag();
            viewobj.onClick(view, item);
        }
    }
}
