/*
 * A row made of a text label and an image button that toggles a checked flag when the row or the
 * button is clicked, and reports the new state and the row's id to an ItemCheckListener. The icon
 * comes from a caller-supplied array of resource ids and changes only when setCheckedAndEnable is
 * called, so clicks alone leave the icon as it was. setResourcesCheckedFirst must be called before
 * setCheckedAndEnable, because choosing the icon reads that array.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.xcloud.netdisk.R;

public class ListItemCheckLayout extends RelativeLayout implements View.OnClickListener {
    
    private TextView title;
    private ImageButton controller;
    private boolean isChecked = false;
	private boolean isClickable = false;
    private int[] resources;
	private LayoutInflater viewInflater;
	private RelativeLayout textCheckLayout;
	
	private ItemCheckListener listener;
	private int myId;

    public ListItemCheckLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
		viewInflater = LayoutInflater.from(context);
		setupUi();
    }

    public ListItemCheckLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
		viewInflater = LayoutInflater.from(context);
		setupUi();
    }

	public ListItemCheckLayout(Context context) {
		super(context);
		viewInflater = LayoutInflater.from(context);
		setupUi();
	}
	
	private void setupUi() {
		if(viewInflater != null) {
			// Inflates with this view as the parent, so the layout's views become children of the
			// row itself.
			View v = viewInflater.inflate(R.layout.text_checkbox_layout, this);
			textCheckLayout = (RelativeLayout)v.findViewById(R.id.text_check_layout);
			textCheckLayout.setOnClickListener(this);
			title = (TextView)v.findViewById(R.id.list_item_text);
			controller = (ImageButton)v.findViewById(R.id.list_item_controller);
			
			controller.setOnClickListener(this);
		}
	}

	public void setResourcesCheckedFirst(int[] resourceIds) {
	    resources = resourceIds;
	}
	
	 /**
	  * Index 0 is for checked, 1 for unchecked and enabled, and 2 for unchecked and disabled,
	  * falling back to 1 when only two ids are given. For example, {a, b} unchecked and disabled
	  * yields b. It returns -1 when no entry fits, such as an empty array.
	  */
	 private int getDrawable() {
	     int id = -1;
	     if(isChecked && resources.length > 0) {
	         id = resources[0];
	     }else if (!isChecked && isClickable && resources.length > 1) {
	         id = resources[1];
	     }else if(!isChecked && !isClickable && resources.length > 2) {
	         id = resources[2];
	     }else if(!isChecked && !isClickable && resources.length > 1) {
	         id = resources[1];
	     }
	     
	     return id;
	 }
	 
    public void setListener(ItemCheckListener listener, int myId) {
		this.listener = listener;
		this.myId = myId;
	}

	public void setTitle(String str) {
        if(title != null) {
            title.setText(str);
        }
    }
	
	private void setCheckable() {
	    if(controller != null && getDrawable() != -1) {
	        // The background is cleared so that only the chosen image resource shows as the
	        // button's state.
	        controller.setBackgroundDrawable(null);
	        controller.setImageResource(getDrawable());
	    }
	}
	
	
	 private void setEnable(boolean enable) {
	        controller.setEnabled(enable);
	        textCheckLayout.setEnabled(enable);
	    }
	 
	 public boolean isChecked() {
	     return isChecked;
	 }

	
	 public void setCheckedAndEnable(boolean isChecked, boolean enable) {
		this.isChecked = isChecked;
		this.isClickable = enable;
		setEnable(enable);
		setCheckable();
	}

	@Override
	public void onClick(View v) {
		// Both the row and the button share this handler, so a click on either one flips the state
		// once and reports it together with the id given to setListener.
		isChecked = !isChecked;
		if(listener != null) {
			listener.onItemCheckBack(isChecked, myId);
		}
	}

	public interface ItemCheckListener {
		/**
		 * @param isChecked	check box的状态, 是true 还是false
		 * @param id	有可能存在多个ListCheckLayout，id表示当前是哪一个
		 */
		public void onItemCheckBack(boolean isChecked, int id);

	}
}
