/*
 * Draws up to four app icons as a 2x2 grid inside a square view. setPackageNames resolves package
 * names to icons and stores them in mIconList. onDraw then forces the view square, derives the
 * cell size from its current size, renders each drawable to a bitmap and scales it into its cell.
 * The icon list is shared between these two steps, so new names only appear after the next draw.
 */
package com.baidu.netdisk.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netdisk.NetDiskApplication;
import com.baidu.netdisk.util.BrowserLauncher;

import java.util.ArrayList;
import java.util.List;

public class IconFolderView extends View{
	
	private static final String TAG = "IconFolderView";
    
    /**
     * WIDTH_SPACING and HEIGHT_APSCING are the gap between the two columns and between the two
     * rows; DEFAULT_SPACING is the outer margin on each side.
     */
    private static final int WIDTH_SPACING = 4;
    private static final int HEIGHT_APSCING = 4;
    
    private static final int MAX_ICONS = 4;
    private static final int DEFAULT_WIDTH = 100;
    private static final int DEFAULT_HEIGHT = 100;
    private static final int DEFAULT_SPACING = 10;
    
    private int mIconWidth = DEFAULT_WIDTH;
    private int mIconHeight = DEFAULT_HEIGHT;
    
    private boolean mIsClickFlag = false;
    
    private List<Drawable> mIconList = null;
    
    public IconFolderView(Context context){
        super(context);
        mIconList = new ArrayList<Drawable>(MAX_ICONS);
    }
    
    public IconFolderView(Context context, AttributeSet attrs){
        super(context,attrs);
        mIconList = new ArrayList<Drawable>(MAX_ICONS);
    }
    
    /**
     * 根据文件应用的包名列表获得其图标，一个IconFolderView中只能显示4个
     * @param mPackageNames
     * @return 图标列表的长度
     */
    public int setPackageNames(List<String> mPackageNames){
        // The list is rebuilt on each call. Packages with no icon are skipped and do not count
        // toward the four, and the loop stops at the fourth icon found.
        mIconList.clear();
        for(String packageName : mPackageNames){
        	Drawable icon = BrowserLauncher.getAppIcon(NetDiskApplication
                    .appContext, packageName);
        	if(null == icon){
        	    continue;
        	}
            mIconList.add(icon);
            if(mIconList.size() == MAX_ICONS){
                break;
            }
        }
        if(mIconList.size() == 0){
            // With no icons the view turns INVISIBLE, which keeps its space in the layout; a
            // non-empty call does not make it visible again.
            setVisibility(INVISIBLE);
        }
        return mIconList.size();
    }
    
    /**
     * 得到图标列表的长度
     * @return 图标列表的长度
     */
    public int getIconSize(){
        return mIconList.size();
    }

    private void doDraw(Canvas canvas) {
		
    	int height = getHeight();
		int width = getWidth();
		
		ViewGroup.LayoutParams params = getLayoutParams(); 	
		
		// Squares the view by cutting the longer side down to the shorter one; the new layout
		// params take effect on the next layout pass, not in this draw.
		if (height > width) { 
			params.height = width; 
			this.setLayoutParams(params); 
		}
		if (width > height) { 
			params.width = height; 
			this.setLayoutParams(params); 
		}
		
		// The cell size is half of what remains after two margins and one gap: a width of 100
		// gives (100 - 20 - 4) / 2 = 38.
		mIconWidth = (getWidth() - 2 * DEFAULT_SPACING - WIDTH_SPACING )/2;
        mIconHeight = (getHeight() - 2 * DEFAULT_SPACING - HEIGHT_APSCING)/2;

	    if(mIconList.size()!=0){
	        for(int i = 0; i < mIconList.size(); ++i){	            
	            // 10 equals DEFAULT_SPACING and 14 equals DEFAULT_SPACING plus the gap. Even
	            // indexes go in the left column and odd ones in the right; indexes 0 and 1 form
	            // the top row. With 38-pixel cells the right column starts at x 52 and the bottom
	            // row at y 52.
	            drawImage(canvas, drawableToBitmap(mIconList.get(i)), 
	            		(i%2==0?10:(mIconWidth+14)), (i/2==0?10:mIconHeight+14), mIconWidth, mIconHeight);
	        }
	    }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        doDraw(canvas);
    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables that are not opaque get ARGB_8888 to keep their alpha, while opaque ones use
        // the smaller RGB_565. A new bitmap is made at intrinsic size on every draw.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(), config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        drawable.draw(canvas);

        return bitmap;
    }
    
    /**
     * Despite its name, src is the destination rectangle; passing null as the source scales the
     * whole bitmap into w by h at (x, y). When mIsClickFlag is set, the icon is drawn dimmed with
     * alpha 90 out of 255.
     */
    private void drawImage(Canvas canvas, Bitmap blt, int x, int y, int w, int h) {
        Rect src = new Rect();
        src.left = x;
        src.top = y;
        src.right = x + w;
        src.bottom = y + h;
        Paint mPaint = null;
        if(mIsClickFlag){
            mPaint = new Paint();
            mPaint.setAlpha(90);
        }
        canvas.drawBitmap(blt, null, src, mPaint);
    }
}
