/*
 * Turns touch gestures into zoom, pan and page-turn actions for an ImageView in a ViewPager. The
 * pager must be an ImageViewPager, because touch interception is toggled through a cast. The state
 * kept between calls is the mode, the cumulative zoom, the last scroll offset and a pending
 * page-turn flag. During a gesture onScroll and applyZoom move or scale the image through
 * PhotoController. At the end onActionFinish, onActionCancel or onTouchEnd clear the mode and snap
 * the image back, and onActionFinish may turn the page first.
 */
package com.baidu.netdisk.photo;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.baidu.netdisk.ui.widget.ImageViewPager;
import com.baidu.netdisk.util.Logger;

/**
 * 相片控制 通过手势对ImageView的Matrix进行计算 实现缩放、拖动和翻页
 */
public class PositionController {
	private int mode = NONE;
	private PhotoController photocontroller = new PhotoController();
	
	private static final int NONE = 0;
	private static final int DRAG = 2;
	private static final int ZOOMOUT = 5;
	private static final int ZOOMIN = 4;
	private static final float MAX_ZOOM = 4.0F;
	private static final float MIN_ZOOM = 0.0F;
	/**
	 * Cumulative scroll offset seen at the previous onScroll, so each call applies only the new
	 * part. It is cleared when a gesture finishes or is cancelled.
	 */
	private PointF LastMove =  new PointF(0, 0);
	private final ViewPager viewpager;
	/**
	 * Set when a drag pulls an image edge more than 20 px inside the view, and consumed by
	 * turnPage.
	 */
	private boolean movetopage = false;
	/**
	 * Product of all zoom factors applied since the last reset; 1 means the reset state.
	 */
	private float mCurrentScale = 1;
	
	public PositionController(ViewPager viewpager){
		this.viewpager = viewpager;
	}

	public void resetImage(ImageView iv){
		if(iv != null){
			resetState();
			photocontroller.reset(iv);
		}
		
	}
	
	private void resetState(){
		mode = NONE;
		mCurrentScale = 1;
	}
	
	/**
	 * 获取当前的放大倍数 用来判断是进行放大还是缩小的操作
	 */
	public float getScale(){
		return mCurrentScale;
	}
	
	/**
	 * 根据mcurrentscale的倍数 对scale进行判定 低于最小值时返回minscale 超出最大值时限制到maxscale
	 */
	private float ZoomimitationFactor(float scale, float maxscale, float minscale){
		float imitation_scale = scale;
		// With mCurrentScale 3 and scale 2 the total would be 6, so 4/3 is returned and the total
		// lands exactly on maxscale.
		if(mCurrentScale*scale < minscale){
			//缩小模式  缩小处于最小阈值内
			imitation_scale = minscale;
		}else if(mCurrentScale*scale > maxscale){
			//放大模式  放大处于最大阈值内
			imitation_scale = maxscale/mCurrentScale;
		}
		return imitation_scale;
	}
	
	/**
	 * 对图片进行缩放
	 * 
	 */
	public void applyZoom(float scale, ImageView imageview) {

		if (imageview == null || scale == 0){
			return;
		}
		/*
		 * 限定缩放范围
		 */
		Logger.d("PositionController", "maxzoom:" + MAX_ZOOM);
		scale = ZoomimitationFactor(scale, MAX_ZOOM, MIN_ZOOM);

		

		// The mode follows the cumulative scale, not this step's factor: a 0.5 step from 4 still
		// counts as ZOOMIN.
		mCurrentScale = mCurrentScale*scale;
		
		/*
		 * 记录放大或缩小状态 并进行相应的计算
		 */
		if(mCurrentScale < 1){
			mode = ZOOMOUT;
		}else {
			mode = ZOOMIN;
		}
		
		// When zoom is refused, the running scale returns to 1 and the image is left unscaled.
		if(!isZoomEnabled(imageview)){
			//图片不可放大处理
			resetState();
			return;
		}
		/*
		 * 屏蔽父类移动事件
		 */
		((ImageViewPager)viewpager).setTouchIntercept(false);
		
		
		photocontroller.zoom(imageview, scale);
	}
	
	private boolean isZoomEnabled(ImageView imageview){

		Drawable d = imageview.getDrawable();
		if(d == null){
			return false;
		}
		
		int iw = d.getIntrinsicWidth();
		Logger.d("PositionController", "iszoomenable iw:" + iw);
		
		int ih = d.getIntrinsicHeight();
		
		int w = imageview.getWidth();
		int h = imageview.getHeight();
		
		// Zoom is refused only when the image is under a quarter of the view on both axes (200 px
		// wide in a 1080 px view) and the mode is not zoom-out. A missing drawable also refuses
		// it.
		if(iw*4 < w 
				&& ih*4 < h
				&& mode != ZOOMOUT)
			return false;
		else
			return true;
	}
	
	public void onTouchEnd(ImageView imageview){
		if(imageview == null){
			return;
		}
		// After a zoom-out the pager gets touches back and the scale count returns to 1 before
		// rebound corrects the matrix.
		if(mode == ZOOMOUT){
			((ImageViewPager)viewpager).setTouchIntercept(true);
			resetState();
			//正常回弹动作
			photocontroller.rebound(imageview);
			mode = NONE;
		}else{
			mode = NONE;
			snapBack(imageview);
			
		}
	}
	
	
	
	/**
	 * @param imageview will be corrected
	 */
	private void snapBack(ImageView imageview){
		if(imageview == null){
			return;
		}
		if (isZoomEnabled(imageview)) {
			photocontroller.rebound(imageview);
		}
	}
	
	/**
	 * 手指抬起动作  进行page事件的判定和滑动的回弹效果
	 */
	
	public void onActionFinish(float pos, float pos1, ImageView imageview){
		
		if(imageview == null){
			resetState();
			
			return;
		}
		
		mode = NONE;
		Logger.i("PositionController", "actionfinish");
		LastMove = new PointF(0, 0);
		
		Logger.d("PositionController", "requestDisallowInterceptTouchEvent mCurrentScale:" + mCurrentScale);
		
		//判定换page
		turnPage(pos, pos1);
		
		//滑动回弹
		snapBack(imageview);
	}
	
	/*
	 * 手势取消 不翻页 只进行回弹
	 */
	public void onActionCancel(ImageView imageview){
		movetopage = false;
		mode = NONE;
		LastMove = new PointF(0, 0);
		
		snapBack(imageview);
		
	}
	
	private void turnPage(float pos, float pos1){
		if(movetopage){
			movetopage = false;
			
			if(pos1 > pos){
				Logger.i("PositionController", "movetopre page");
				viewpager.setCurrentItem(viewpager.getCurrentItem() - 1);
				
			}else {
				Logger.i("PositionController", "movetonext page");
				viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
			}
			
		}else {
			
			Logger.i("PositionController", "stand by");
		}
	}
	
	/**
	 * double touch 事件的处理
	 */
	public void onDoubleTap(ImageView imageview, boolean doubletap){
		
		Logger.d("PositionController", "doubletap mCurrentScale:" + mCurrentScale);
		if(imageview == null 
				|| !isZoomEnabled(imageview)){
			return;
		}
		
		// Below 1 or at the maximum, a double tap restores the reset view. Otherwise it zooms
		// straight to MAX_ZOOM, so from 2 the factor is 2.
		if(mCurrentScale < 1 || mCurrentScale >= MAX_ZOOM){
			//可能呈现各种状态的缩小情况  初始化图
			((ImageViewPager)viewpager).setTouchIntercept(true);
			resetState();
			photocontroller.reset(imageview);
			return;
		}
		//屏蔽父类的touch事件
		((ImageViewPager)viewpager).setTouchIntercept(false);
		float factor = MAX_ZOOM / mCurrentScale;
		applyZoom(factor, imageview);
	}
	

	/**
	 * Offset of e2 from e1, the gesture's total travel so far.
	 */
	private PointF delta(MotionEvent e1, MotionEvent e2){
		return new PointF(e2.getX() - e1.getX(), e2.getY() - e1.getY());
	}

	
	private PointF subtract(PointF p1, PointF p2){
		PointF p_result = new PointF(p1.x - p2.x, p1.y - p2.y);
		return p_result;
	}
	
	public void onScroll(MotionEvent e1, MotionEvent e2, ImageView imageview){
		
		if (imageview == null) {
			return;
		}
		

		if (mode == ZOOMIN || mode == ZOOMOUT) {
			return;
		}
		
		mode = DRAG;
		PointF p = delta(e1, e2);

		Logger.d("PositionController", "startscroll move x=" + p.x + " move.y" + p.y + " mcurrentscale:" + mCurrentScale);
		Logger.d("PositionController", "startscroll lastMove x=" + LastMove.x + " LastMove.y"
				+ LastMove.y);
		// Only the increment since the last call is applied: totals of 30 px then 45 px move the
		// image by 15.
		PointF subtract_result = subtract(p, LastMove);
		LastMove = p;

		// When zoomed in, the image pans and the pager is kept from intercepting. Otherwise the
		// pager takes the drag and no edge gap is reported.
		float extra_ms_x;
		
		/*
		 * 放大状态下移动图片 否则交给父view水平滑动
		 */
		if (mCurrentScale > 1) {

			Logger.d("PositionController", "currentScale:" + mCurrentScale
					+ " setTouchIntercept(false)");
			((ImageViewPager) viewpager).setTouchIntercept(false);

			extra_ms_x = photocontroller.moveImage(imageview, LastMove, subtract_result);
		} else {

			Logger.d("PositionController", "currentScale:" + mCurrentScale
					+ " setTouchIntercept(true)");
			((ImageViewPager) viewpager).setTouchIntercept(true);
			extra_ms_x = 0;
		}

		Logger.d("PositionController", "drag page: " + String.valueOf(extra_ms_x));

		// An edge gap over 20 px hands the gesture to the pager and marks a page turn for
		// onActionFinish.
		if (extra_ms_x > 20) {
			Logger.d("PositionController", "drag:" + extra_ms_x + " setTouchIntercept(true)");
			((ImageViewPager) viewpager).setTouchIntercept(true);
			movetopage = true;	
		}
	}
}
