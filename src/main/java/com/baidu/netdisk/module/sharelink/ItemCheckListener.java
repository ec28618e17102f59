/*
 * Handles a tap on one row's checkbox in the shared-file list by copying its new state into the
 * fragment's selection: the per-position map, the set of chosen paths and the list of chosen File
 * objects. It then syncs the select-all box and, if a listener is set, refreshes the remaining
 * space and reports the new count.
 */
package com.baidu.netdisk.module.sharelink;

import android.view.View;
import android.widget.CheckBox;

class ItemCheckListener implements View.OnClickListener {
    final ShareFileAdapter adapter;
    int position;

    ItemCheckListener(ShareFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String path = (String) ((CheckBox) view).getTag();
        // Written first, so the select-all check below already sees this row's new state.
        adapter.fragment.mCheckSelectedMap.put(position, ((CheckBox) view).isChecked());
        if (((CheckBox) view).isChecked()) {
            adapter.fragment.mChooseItemFileset.add(path);
            if (!adapter.fragment.mFilesResult.contains(adapter.fragment.mFiles.get(position))) {
                adapter.fragment.mFilesResult.add(adapter.fragment.mFiles.get(position));
            }
        } else {
            adapter.fragment.mChooseItemFileset.remove(path);
            adapter.fragment.mFilesResult.remove(adapter.fragment.mFiles.get(position));
        }

        if (adapter.fragment.mCheckSelectedMap.containsValue(false)) {
            adapter.fragment.mSelectAll.setChecked(false);
        } else {
            adapter.fragment.mSelectAll.setChecked(true);
        }

        if (adapter.fragment.mSelectedListener != null) {
            adapter.fragment.updateRemainSpace();
            adapter.fragment.mSelectedListener.onSelectedChange(adapter.fragment.mChooseItemFileset.size());
        }
    }
}
