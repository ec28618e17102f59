/*
 * Seeds and refreshes the hot-category resources. The constructor runs a one-time import on the
 * calling thread: unless the config key is present, it parses the "category_resource" asset as
 * JSON and turns each element of its "list" array into a ResourceInfo. It then hands the list to
 * the provider helper and marks the key only on success. loadCategory asks the file-system service
 * to refresh one category, reporting to a receiver bound to the calling thread's looper.
 */
package com.baidu.netdisk.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.ResultReceiver;

import com.baidu.netdisk.account.AccountUtils;
import com.baidu.netdisk.io.model.filesystem.ResourceInfo;
import com.baidu.netdisk.model.resources.ResourceCategoryEnum;
import com.baidu.netdisk.provider.resources.ResourcesProviderHelper;
import com.baidu.netdisk.service.FileSystemServiceHelper;
import com.baidu.netdisk.util.Logger;
import com.baidu.netdisk.util.config.SafeConfigFacade;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 热门目录推荐列表Presenter层.
 */
public class ResourceListPresenter {
	int count;
	private Context context;

	public ResourceListPresenter(Context context) {
		this.context = context;
		loadCategoryData();
	}

    /**
     * 从Assets目录加载热门分类资源数据
     */
	private void loadCategoryData() {
		// Only the key's presence is checked, not its stored value.
		boolean hasData = SafeConfigFacade.hasKey("is_category_resource_data_init");
		if (hasData) {
			return;
		}
		JsonReader jsonReader = null;
		try {
			InputStream inputStream = context.getAssets().open("category_resource");
			jsonReader = new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
		} catch (IOException e) {
			// A failed open leaves jsonReader null, so nothing is imported. With the key still
			// unset, the import runs again on the next construction.
			Logger.e("ResourceListPresenter", "", e);
		}

		if (jsonReader != null) {
            //JSON数据解析
			JsonParser parser = new JsonParser();
			JsonObject jsonObject = parser.parse(jsonReader).getAsJsonObject();
			JsonArray jsonArray = jsonObject.getAsJsonArray("list");
			Gson gson = new Gson();
			List<ResourceInfo> infoList = new ArrayList<ResourceInfo>();
			for (JsonElement element : jsonArray) {
				JsonObject object = element.getAsJsonObject();
				// Each element is turned back into a JSON string and parsed by Gson into a
				// ResourceInfo.
				String jsonStr = object.toString();
				ResourceInfo info = gson.fromJson(jsonStr, ResourceInfo.class);
				infoList.add(info);
			}
            //插入本地表
			ResourcesProviderHelper helper = new ResourcesProviderHelper(AccountUtils.getInstance().getBduss());
			boolean isSucceedInInit = helper.deleteResources(context, infoList);
			// A false result leaves the key unset, so the whole import repeats on the next
			// construction.
			if (isSucceedInInit) {
				SafeConfigFacade.setBoolean("is_category_resource_data_init", true);
				SafeConfigFacade.reset();
			}
		}
	}

    /**
     *加载热门分类资源
     * @param category
     */
	public void loadCategory(ResourceCategoryEnum category) {
        //下发指令给服务层去获取分页列表.
		FileSystemServiceHelper.updateCategoryResourceList(context, new ResourceListPresenter$UpdateCategoryResourceListReceiver(this, new Handler(), category),
				category.getValue());
	}
}
