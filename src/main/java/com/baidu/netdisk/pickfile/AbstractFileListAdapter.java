/*
 * Base list adapter for picked files. It keeps a lazily created item list and a set of paths,
 * which addOrReplaceFileItems uses to skip any path already listed. addFileItems appends without
 * consulting that set and redraws the view; addOrReplaceFileItems does not redraw, so its callers
 * refresh the view themselves. Subclasses build each row through getItemView and supply the
 * sorting.
 */
package com.baidu.netdisk.pickfile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.netdisk.ui.widget.ListViewEx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public abstract class AbstractFileListAdapter extends BaseAdapter{
	/** 显示范围数据的全局对象 */
	protected List<FileItem> mItemList;
	/** 已添加到列表中的文件路径集合，用于去重 */
    protected HashSet<String> mItemPathSet = new HashSet<String>();
    
    /**
     * Changed through setNotViewState, which also redraws the list; this class itself never reads
     * it.
     */
    protected boolean mNotViewState = true; 
	protected ListViewEx mListView;
	
	/**获得全局对象*/
	public List<FileItem> getData(){
		return mItemList;
	}
	
	/**统计文件个数*/
	public int getFileCount() {
		// Counts every item whose type is not a directory, and returns 0 when no list was ever
		// created.
		int count = 0;
		if(mItemList != null) {
			int size = mItemList.size();
			for(int i = 0; i < size; i ++) {
				if(mItemList.get(i).getFileType() != FileItem.FileType.EDirectory) {
					count ++;
				}
			}
		}
		return count;
	}
	
	public void addFileItems(final List<FileItem> itemList) {
	    if(mItemList ==null){
	        mItemList = new ArrayList<FileItem>();
        }
		mItemList.addAll(itemList);
		notifyDataSetChanged();
	}

	/**
	 * With append false the list and path set are emptied first. Duplicate paths are dropped even
	 * within fileList itself, so adding [a, b, a] to an empty list gives [a, b].
	 */
	public void addOrReplaceFileItems(List<FileItem> fileList, boolean append) {
		if (mItemList == null) {
			mItemList = new ArrayList<FileItem>();
			mItemPathSet.clear();
		} else if (!append){
			mItemList.clear();
			mItemPathSet.clear();
		}
		int size = fileList.size();
		for (int iCount = 0; iCount < size; ++iCount) {
			FileItem fileItem = fileList.get(iCount);
			String fileItemPath = fileItem.getFilePath();
			// 跳过已在列表中的路径
			if (!mItemPathSet.contains(fileItemPath)) {
				mItemPathSet.add(fileItemPath);
				mItemList.add(fileItem);
			}
		}
	}
	

	public void removeFileItems() {
		if(mItemList != null) {
			mItemList.clear();
			mItemPathSet.clear();
		}
	}
	
	@Override
	public int getCount() {
		int count = 0;
		if(mItemList != null) {
			count = mItemList.size();
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		// A missing list or an out-of-range position returns null instead of throwing.
		if(mItemList != null 
				&& position >= 0 
				&& position < mItemList.size()) {
			object = mItemList.get(position);
		}
		
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent);
    }
    
    public void setNotViewState(boolean state) {
    	mNotViewState = state;
    	notifyDataSetChanged();
    }
    
    /** 获得具体的列表项view */
    protected abstract View getItemView(final int position, final View convertView, final ViewGroup parent);
    
	/**对当前所有的文件列表进行排序*/
	protected abstract void sortList();
}
