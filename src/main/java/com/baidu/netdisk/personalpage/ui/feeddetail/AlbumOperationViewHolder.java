package com.baidu.netdisk.personalpage.ui.feeddetail;

import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.netdisk.personalpage.ui.widget.NetdiskFollowView;

/**
 * Holds the views of one AlbumOperationAdapter row so they are looked up once and reused when the
 * row view is recycled.
 */
class AlbumOperationViewHolder {

	/**
     * The album file name
     */
    TextView nameText;
    
    /**
     * The size of the album/file
     */
    TextView sizeText;
    
    /**
     * The count of the files in the album
     */
    TextView countText;
    
    /**
     * The user who share the album
     */
    TextView ownerText;
    
    /**
     * The type of the file
     */
    TextView typeText;
    
    /**
     * The desc of the album
     */
    TextView descText;
    
    /**
     * When the album was created 
     */
    TextView dateText;
    
    /**
     * The text when edit the mode
     */
    TextView timeText;
    
    /**
     * The avatar of the user who share the album
     */
    ImageView avatarView;
    
    /**
     * The album/file thumbnail image
     */
    ImageView thumbnail;
    
    /**
     * The icon to show the album/file is video
     */
    ImageView playIcon;
    
    /**
     * The icon to show the status of checked or unchecked.<br>
     * used in edit mode.
     */
    ImageView checkIcon;
    
    /**
     * The follow button view
     */
    NetdiskFollowView followView;

    /**
     * The owning adapter is fixed at construction and never replaced.
     */
    AlbumOperationViewHolder(AlbumOperationAdapter adapter) {
        this.adapter = adapter;
    }

    final AlbumOperationAdapter adapter;

}
