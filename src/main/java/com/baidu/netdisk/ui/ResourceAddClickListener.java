/*
 * Toggles one resource in or out of the user's favorites. The clicked view's Boolean tag holds the
 * current state. The new state chooses the icon and text, inserts or deletes the stored favorite
 * for the current account, and logs or cancels the matching statistics event.
 */
package com.baidu.netdisk.ui;

import android.view.View;
import android.widget.TextView;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.model.resources.Resource;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.statistics.NetdiskStatisticsLogForMutilFields;
import com.baidu.xcloud.netdisk.R;

/**
 * 处理资源列表Item中的收藏/取消按钮事件
 */
class ResourceAddClickListener implements View.OnClickListener {
	final ResourceListAdapter adapter;
	final Resource resource;
	
	ResourceAddClickListener(final ResourceListAdapter adapter, final Resource resource) {
		this.adapter = adapter;
		this.resource = resource;
	}
	@Override
	public void onClick(View view) {

		// 通过获取当前按钮Tag中的值，确定点击的是“收藏”还是“取消”
		Boolean addSelected = (Boolean) view.getTag();
		// The tag must already hold a Boolean: a missing tag would throw on unboxing.
		addSelected = !addSelected;
		// Writing the flipped value back lets the next click undo this one.
		view.setTag(addSelected);

		// A new helper is built on each click, scoped to the account returned by getBduss.
		ResourcesProviderHelper providerHelper = new ResourcesProviderHelper(AccountUtils
                .getInstance().getBduss());

		TextView tv = (TextView) view;
		if (addSelected) {
			// 收藏
			tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_resource_added, 0, 0);
			tv.setText(R.string.resource_added);
			providerHelper.insertFavoriteResource(view.getContext(), resource);

            // 我的资源 添加时 资源列表页 加数统计
            NetdiskStatisticsLogForMutilFields.getInstance().logEvent("Category_Resource_Selected", resource.url);

		} else {
			// 取消
			tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.button_add_resource, 0, 0);
			tv.setText(R.string.resource_add);
			// Removal matches on both title and url, so only the entry with both values is
			// deleted.
			providerHelper.deleteResourceByTitleAndUrl(view.getContext(), resource.title, resource.url);

            // 我的资源 减数统计
            NetdiskStatisticsLogForMutilFields.getInstance().cancelEvent("Category_Resource_Selected", resource.url, resource.title);
		}
	}
}
