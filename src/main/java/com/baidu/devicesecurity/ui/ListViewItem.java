package com.baidu.devicesecurity.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

/**
 *
 * ListViewItem for general listview item to show
 */
public class ListViewItem {

    /**
     * m_view
     */
    public View mView;
    
    /**
     * m_context
     */
    public Activity mContext;
    
    /**
     * m_handler
     */
    protected Handler mHandler;
    
    /**
     * @param contextIn context
     */
    public void setContext(Activity contextIn) {
        this.mContext = contextIn;
    }
    
    /**
     * @param handler handler
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * @param context - activity
     * @param cl - listviewItem class
     * @return object extends from ListViewItem
     */
    public static ListViewItem getViewByFactory(Object context, Class<? 
    		extends ListViewItem> cl) {
        // Needs an accessible no-argument constructor. Access and instantiation failures are
        // printed and give null.
        try {
            return cl.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param view view
     * @param objData objData
     */
    public void onClick(View view, Object objData) {
        // Keeps the most recently bound or clicked view.
        if (mView != view) {
            this.mView = view;
        }
    }
    
    /**
     * @param view view
     * @param objData objData
     */
    public void updateItem(View view, Object objData) {
        if (mView != view) {
            this.mView = view;
        }
        
        // objData must be an ItemInfo. Subclasses handling other types override this method.
        ItemInfo itemData = (ItemInfo) objData;

        // View ids are resolved by name in the com.baidu.netdisk package on every bind.
        TextView tv = (TextView) view.findViewById(view.getResources()
            .getIdentifier("text", "id", "com.baidu.netdisk"));
        TextView subTv = (TextView) view.findViewById(view.getResources()
            .getIdentifier("subtext", "id", "com.baidu.netdisk"));

        tv.setText(itemData.mString);
        subTv.setText(itemData.mSubString);
    }
}
