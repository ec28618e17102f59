/*
 * Base for feed cards. Each subclass supplies a layout, which is inflated into the card when it is
 * constructed, and fills its FeedFileItemView slots from one cursor row. fillItem reads the
 * columns for one numbered slot plus the row-wide share, owner and album columns, and passes them
 * to a slot view. clearData empties every slot.
 */
package com.baidu.netdisk.personalpage.ui.feedcard;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class FeedCardBase extends RelativeLayout {

	// tag for log
	private static final String TAG = "FeedCardBase";
	
	// feed views
	protected FeedFileItemView[] mFeedViews;
	
	// inflater
	protected LayoutInflater mInflate;
	
	// constructor
	public FeedCardBase(Context context) {
		this(context, null, 0);
	}

	// constructor
	public FeedCardBase(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		// getLayoutId is called from this constructor, before a subclass's own field initialisers
		// have run. It must therefore return its layout without relying on subclass fields.
		mInflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflate.inflate(getLayoutId(), this);
	}
	
	protected abstract int getLayoutId();
	
	public void clearData(){
		// mFeedViews may be unset or contain null slots; both cases are skipped.
		if(mFeedViews != null){
			for(int i=0; i<mFeedViews.length; i++){
				if(mFeedViews[i] != null)
					mFeedViews[i].clearData();
			}
		}
	}
	
	public abstract void setData(int feedCardType, int feedCardPosition, Cursor cursor);
	
	protected void fillItem(FeedFileItemView view, int index, Cursor cursor, 
			int position, int type) {
		// Per-slot columns carry the index as a suffix; for example, index 2 reads size_2, dlink_2
		// and fsid_2. The shareid, uk, feed_id, album_id and username columns are shared by the
		// whole row.
		final long size = cursor.getLong(cursor.getColumnIndex("size_" + index));
		final String dlink = cursor.getString(cursor.getColumnIndex("dlink_" + index));
        final String fsId = cursor.getString(cursor.getColumnIndex("fsid_" + index));
        final String path = cursor.getString(cursor.getColumnIndex("path_" + index));
        final String fileName = cursor.getString(cursor.getColumnIndex("filename_" + index));
		final String thumbUrl= cursor.getString(cursor.getColumnIndex("thumburl_" + index));
		final String shareId = cursor.getString(cursor.getColumnIndex("shareid"));
		final String uk = cursor.getString(cursor.getColumnIndex("uk"));
		final String feedId = cursor.getString(cursor.getColumnIndex("feed_id"));
        final String albumId = cursor.getString(cursor.getColumnIndex("album_id"));
        final String username = cursor.getString(cursor.getColumnIndex("username"));
        boolean isAlbum = false;
        // A non-empty album_id marks the item as an album entry, and the album id is then passed
        // in the share id slot.
        if(!TextUtils.isEmpty(albumId)) {
            isAlbum = true;
        }
        view.fillData(thumbUrl, fileName, path, position, isAlbum ? albumId : shareId, uk, feedId, fsId, dlink, size, username, isAlbum, type);
	}
}
