/*
 * Grid adapter for photo album folders. Each cell shows the folder name, a picture count that is
 * replaced by a fixed string above 999, and up to four cover thumbnails taken from the folder's
 * first four paths. Thumbnail loading stays off until enableLoadThumbnail is called, so cells
 * bound while loading is off get no thumbnail requests. A cell's check mark is read from the
 * grid's checked ids on every bind.
 */
package com.baidu.netdisk.pickfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.baidu.netdisk.ui.widget.BucketExploreItemView;
import com.baidu.netdisk.ui.widget.GridViewEx;
import com.baidu.netdisk.util.imageloader.ImageLoaderManager;
import com.baidu.netdisk.util.imageloader.ThumbnailSizeType;
import com.baidu.xcloud.netdisk.R;

import java.util.ArrayList;
import java.util.List;

public class BucketAdapter extends BaseAdapter{
	private static final String TAG = "BucketAdapter";
	private Context context;
	private LayoutInflater inflater = null;
	private boolean enableLoadThumbnail = false;
	private GridViewEx mGridView;
	private List<BucketFolder> bucketItems = new ArrayList<BucketFolder>();
	private int lastPosition = 0;//离开（屏幕不可见）时最后一个可见项的位置
	private static final int MAX_DISPLAY_NUM = 999;
	
	public BucketAdapter(Context context,GridViewEx gridView) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		mGridView = gridView;
	}

	/**
	 * Replaces the list reference without notifying; later appendListData and clear calls change
	 * the passed list itself.
	 */
	public void setListData(List<BucketFolder> list) {
		bucketItems = list;
	}
	
	public void appendListData(List<BucketFolder> list) {
		bucketItems.addAll(list);
		notifyDataSetChanged();
	}
	
	public List<BucketFolder> getList() {
		return bucketItems;
	}
	
	public void enableLoadThumbnail() {
		enableLoadThumbnail = true;
	}
	
	public void disableLoadThumbnail() {
		enableLoadThumbnail = false;
	}
	
	public void clear() {
		bucketItems.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return bucketItems.size();
	}

	@Override
	public BucketFolder getItem(int i) {
		return bucketItems.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// A position past the end hands back the recycled view unchanged.
		if(position >= getCount()) {
			return view;
		}
		BucketFolder item = getItem(position);
		if(item == null) {
			return null;
		}
		
		if(view == null){
			// Only a newly created cell takes the grid's choice mode; a recycled cell keeps the
			// mode it was built with.
			view = new BucketExploreItemView(context);
			((BucketExploreItemView)view).setChoiceMode(mGridView.getChoiceMode());
		}
		// When position 0 is requested while the parent already has children and lastPosition is
		// still 0, the view is returned without rebinding its data.
		if(position == 0 && viewGroup.getChildCount() != position && lastPosition == 0) {
		    return view;
	    }
		// lastPosition becomes -1 when the position lies above the first visible one, and
		// otherwise the position itself; it decides the early return above on the next request for
		// position 0.
		if(mGridView.getFirstVisiblePosition() > position) {
		    lastPosition = -1;
		} else {
		    lastPosition = position;
		}
		
		//相册封面缩略图
		List<String> paths = item.getPaths();
		int listCount=0;
		if(paths!=null){
		    listCount = paths.size();
		}	
		
		((BucketExploreItemView) view).setChecked(mGridView.hasCheckId(position));
		// Each corner gets the path at its index, or null when the folder has fewer paths; a
		// folder with 2 paths loads null into both bottom corners.
		if (enableLoadThumbnail) {
		    String thumbUrlLeftTop = listCount >0 ? paths.get(0) : null;
	        loadImageView(thumbUrlLeftTop,((BucketExploreItemView)view).getThumbnailLeftTop(), position);
	        String thumbUrlRighTop = listCount >1 ? paths.get(1) : null;
	        loadImageView(thumbUrlRighTop,((BucketExploreItemView)view).getThumbnailRighTop(), position);
	        String thumbUrlLeftBottom = listCount >2 ? paths.get(2) : null;
	        loadImageView(thumbUrlLeftBottom,((BucketExploreItemView)view).getThumbnailLeftBottom(), position);
	        String thumbUrlRighBottom = listCount >3 ? paths.get(3) : null;
	        loadImageView(thumbUrlRighBottom,((BucketExploreItemView)view).getThumbnailRighBottom(), position);
		}
		//相册title
		((BucketExploreItemView) view).getTitle().setText(item.getName());
		
		//相册图片数量
		int num=item.getCount();
		// Counts up to 999 are shown as digits; 1000 and above show the max_photo_num string.
		if(num<=MAX_DISPLAY_NUM){
			((BucketExploreItemView) view).getNum().setText(num+"");
		}else{
			((BucketExploreItemView) view).getNum().setText(R.string.max_photo_num);
		}
		return view;
	}
	
	/**
	 * Delegates to the shared image loader with a list-size thumbnail request for the given view.
	 */
	private void loadImageView(String imageUri, final ImageView iv, int id) {
        ImageLoaderManager.getInstance().displayStubThumbnail(imageUri, ThumbnailSizeType.LIST_THUMBNAIL_SIZE, iv, 0, null);
    }
}
