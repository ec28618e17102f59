/*
 * Turns a touch on the favourites grid into an item click only when the press and the release land
 * on the same grid position. The down point is kept on the fragment so the later up event can
 * compare against it.
 */
package com.baidu.netdisk.ui.widget;

import android.view.MotionEvent;
import android.view.View;

class FavoriteGridTouchListener implements View.OnTouchListener {
    final FavoriteResourceFragment fragment;

    FavoriteGridTouchListener(final FavoriteResourceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(final View arg0, final MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 取得位置，进行处理
                fragment.mStartX = (int) ev.getX();
                fragment.mStartY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                final int endX = (int) ev.getX();
                final int endY = (int) ev.getY();
                final int itemPosition = fragment.mGridView.pointToPosition(fragment.mStartX,
                        fragment.mStartY);
                final int itemPositionUp = fragment.mGridView.pointToPosition(endX, endY);
                // Example: press on item 3 and release on item 4 gives no click, while a drag that
                // stays on item 3 clicks item 3; two off-item points also match.
                if (itemPosition == itemPositionUp) {
                    fragment.onGridviewClick(itemPosition, fragment.mGridView);
                }
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the grid still receives it for its own
        // scrolling and touch handling.
        return false;
    }
}
