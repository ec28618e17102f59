/*
 * Handles a pick from the upload source list. It closes the upload dialog, requires mounted
 * external storage, then opens a source by position. Position 0 opens bucket browsing, 4 opens a
 * file picker, 5 opens a create-folder dialog, and any other position opens a category file
 * selector.
 */
package com.baidu.netdisk.ui;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import com.baidu.netdisk.pickfile.BucketExploreActivity;
import com.baidu.netdisk.pickfile.CategoryFileSelectActivity;
import com.baidu.netdisk.pickfile.FilePickActivity;
import com.baidu.netdisk.util.CreateFolderHelper;
import com.baidu.netdisk.util.ToastUtils;
import com.baidu.xcloud.netdisk.R;

class UploadSourceItemClickListener implements AdapterView.OnItemClickListener {

    final MyNetdiskActivity activity;
    final int[] filterTypes;

    UploadSourceItemClickListener(MyNetdiskActivity activity, int[] filterTypes) {
        this.activity = activity;
        this.filterTypes = filterTypes;
    }
    @Override
    public void onItemClick(AdapterView<?> item, View view, int position,
            long id) {
        // The dialog is closed and released before the storage check, so it is gone even when only
        // a toast follows.
        if (activity.uploadDialog != null) {
            activity.uploadDialog.dismiss();
            activity.uploadDialog = null;
        }
        // 获取存储卡的当前状态
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showToast(activity,
                            R.string.sd_inval);
        } else {
            Intent intent;
            // Positions 4 and default index filterTypes by position, so the array must be longer
            // than any such position. Position 2, for example, sends filterTypes[2].
            switch (position) {
            case 0:
                    BucketExploreActivity.startActivityForUpload(activity, activity.currentUploadPath, 0);
                break;
            case 4:
                    intent = new Intent(activity, FilePickActivity.class);
                    intent.setAction("com.baidu.netdisk.PICK_FILES");
                    intent.putExtra("com.baidu.netdisk.FROM_UPLOAD_PATH",
                            activity.currentUploadPath);
                    intent.putExtra("com.baidu.netdisk.FITER_TYPE", filterTypes[position]);
                    // Both picker activities use request code 0, so their results arrive under the
                    // same code.
                    activity.startActivityForResult(intent, 0);
                break;
            case 5:
                    // Unlike the pickers, the folder is created under currentPath, not
                    // currentUploadPath.
                    activity.mCreateFolderHelperFromUpload = new CreateFolderHelper(activity, null, activity.currentPath,
                            null, 2);
                    activity.mCreateFolderHelperFromUpload.showCreateFolderDialog();
                break;
            default:// 从其他分类中选择上传文件
                    intent = new Intent(activity, CategoryFileSelectActivity.class);
                    intent.putExtra("com.baidu.netdisk.FROM_UPLOAD_PATH",
                            activity.currentUploadPath);
                    intent.putExtra("com.baidu.netdisk.FITER_TYPE", filterTypes[position]);
                    activity.startActivityForResult(intent, 0);
                break;
            }
        }

    }
}
