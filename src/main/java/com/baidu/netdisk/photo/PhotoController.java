/*
 * Zooms, pans and snaps back an ImageView by editing its image Matrix. While a gesture runs the
 * view is in MATRIX scale type, and it switches to FIT_CENTER when the scaled image fits the view.
 * zoom and moveImage change the matrix during a gesture. rebound caps the scale at 3 and hands
 * over to centerImage, which closes gaps at the view edges. Every method takes the on-screen image
 * size as the drawable's intrinsic size times the matrix scale read through getMatrix.
 */
package com.baidu.netdisk.photo;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.ImageView;

import com.baidu.netdisk.util.Logger;

/**
 * 图片控制类  目前只支持Matrix的设置 和获取 不支持各个属性的单独修改
 * @see ImageView
 * @see Matrix
 */
public class PhotoController {
	
	/**
	 * Scales about the view centre, which integer division gives in whole pixels: on a 1080x1920
	 * view with scale 2, the point (540,960) stays put and x=0 moves to -540. The scale type
	 * becomes MATRIX before the drawable check, so a view with no drawable is still left in MATRIX
	 * mode.
	 */
	public void zoom(ImageView iv, float scale){

		if (iv == null) {
			Logger.d("PhotoController", "zoom imageview is null");
		}else {
			
			Logger.d("PhotoController",String.format("zoom: %f", scale));
			iv.setScaleType(ImageView.ScaleType.MATRIX);
			
			Matrix m = getMatrix(iv);
			
			Drawable d = iv.getDrawable();
			if(d == null){
				Logger.d("PhotoController", "zoom drawable is null");
				return;
			}
			
			int w = iv.getWidth();
			int h = iv.getHeight();
			
			m.postScale(scale, scale, w / 2, h / 2);
			
			iv.setImageMatrix(m);
			iv.setImageDrawable(d);
			iv.invalidate();
		}
	}
	
	/**
	 * Returns how far the image edge on the drag side sits inside the view edge, measured before
	 * this step's translate by p. Dragging left (lastMove.x < 0) it is w - mx - scaled_w: w=1080,
	 * mx=-1000 and width 1000 at scale 2 give 80. Otherwise it is mx, the left gap. With no
	 * drawable it returns p.x.
	 */
	public float moveImage(ImageView iv, PointF lastMove, PointF p){
		float extra_x = 0;
		if (iv == null) {
			Logger.d("PhotoController", "move imageview is null");
		}else {
			
			iv.setScaleType(ImageView.ScaleType.MATRIX);
			
			Matrix m = getMatrix(iv);
			
			float[] values = new float[9];
			m.getValues(values);
			float scalex = values[Matrix.MSCALE_X];
			float scaley = values[Matrix.MSCALE_Y];
			Logger.d("PhotoController", "scale x:" + scalex + " p.x:" + p.x + " p.y:" + p.y);
			int mx = (int) values[Matrix.MTRANS_X];
			int my = (int) values[Matrix.MTRANS_Y];
			
			Drawable d = iv.getDrawable();
			if(d == null){
				extra_x = p.x;
				return extra_x;
			}
			
			int iw = d.getIntrinsicWidth();
			int ih = d.getIntrinsicHeight();
			
			int w = iv.getWidth();
			int h = iv.getHeight();
			
			float scaled_w = iw*scalex;
			
			//返回拖动方向上图片边缘与view边缘的距离
			if(lastMove.x < 0)
				extra_x = w - mx - scaled_w;
			else
				extra_x = mx;
			
			Logger.d("PhotoController", String.format("iw:%d  ih:%d  w:%d  h:%d  mx:%d  my:%d  sx:%.2f  sy:%.2f " ,
																				   iw,  ih,  w,  h,  mx,  my,  scalex,  scaley));
			
			m.postTranslate(p.x, p.y);
			iv.setImageMatrix(m);
			iv.invalidate();
		}
		return extra_x;
	}
	
	/**
	 * A scale above 3 on either axis is brought back to 3 about the view centre (scalex 4 is
	 * multiplied by 0.75). The matrix is then stored so that centerImage reads the capped values.
	 */
	public void rebound(ImageView iv){
		if (iv == null) {
			Logger.d("PhotoController", "rebound imageview is null");
		}else {
			Matrix m = getMatrix(iv);
			
			float[] values = new float[9];
			m.getValues(values);
			
			int w = iv.getWidth();
			int h = iv.getHeight();
			
			
			float scalex = values[Matrix.MSCALE_X];
			float scaley = values[Matrix.MSCALE_Y];
			int mx = (int) values[Matrix.MTRANS_X];
			int my = (int) values[Matrix.MTRANS_Y];
			
			Drawable d = iv.getDrawable();
			if(d == null){
				return;
			}
			
			int iw = d.getIntrinsicWidth();
			int ih = d.getIntrinsicHeight();

            if(scalex > 3 || scaley > 3){
                int new_scale_x = 3;
                int new_scale_y = 3;
                int new_mx = w / 2 - mx;
                int new_my = h /2 - my;

                int x = (int) (new_mx/scalex);
                int y = (int) (new_my/scaley);

                Logger.d("PhotoController", String.format("iw:%d  ih:%d  w:%d  h:%d  mx:%d  my:%d  sx:%.2f  sy:%.2f  x:%d  y:%d" ,
																	   iw,  ih,  w,  h,  mx,  my,  scalex,  scaley,   x,   y));
                m.postScale(new_scale_x/scalex, new_scale_y/scaley, w/2, h/2);
            }
			
			/*
			 *  校正位置 图片小于view时通过 FIT_CENTER 居中显示
			 */
			iv.setImageMatrix(m);
			centerImage(iv);
		}
	}
	
	/**
	 * On an axis the image overflows, the translation must lie in [-overflow, 0]. With overflow
	 * 920 (1000 px at scale 2 in a 1080 px view), an mx of -1000 is shifted by 80. On an axis the
	 * image does not fill, the shift centres it instead, so width 800 in 1080 ends at mx 140.
	 * Expects a non-null view.
	 */
	public void centerImage(ImageView iv){

		Matrix m = getMatrix(iv);
		
		float[] values = new float[9];
		m.getValues(values);
		
		int w = iv.getWidth();
		int h = iv.getHeight();
		
		float scalex = values[Matrix.MSCALE_X];
		float scaley = values[Matrix.MSCALE_Y];
		
		Drawable d = iv.getDrawable();
		if(d == null){
			return;
		}
		
		int iw = d.getIntrinsicWidth();
		int ih = d.getIntrinsicHeight();
		
		//x：x轴方向的修正值；y:y轴方向的修正值
		int x, y;

		/*
		 * 如果图片宽小于移动平面 并且高小于移动平面的 按FIT CENTER居中处理
		 */
		if(iw*scalex < w && ih*scaley < h){
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}else{
            int mx = (int) values[Matrix.MTRANS_X];
            int my = (int) values[Matrix.MTRANS_Y];
            
			int item_w = (int) (iw*scalex - w);
			int item_h = (int) (ih*scaley - h);
			if(mx < -item_w)
				x = -mx - item_w;
			else if(mx > 0)
				x = -mx;
			else
				x = 0;
			
			if(my < -item_h){
				y = -my - item_h;
			}else if(my > 0)
				y = -my;
			else
				y = 0;

			//缩放后的宽度小于view时 水平居中
			if(iw*scalex < w){
				x = (int) (-mx + w/2 - iw*scalex/2);
			}
			
			//缩放后的高度小于view时 垂直居中
			if(ih*scaley < h){
				y = (int) (-my + h/2 -ih*scaley/2);
			}
		
			m.postTranslate(x, y);
			iv.setImageMatrix(m);
			iv.invalidate();
        }
	}
	
	/**
	 * Falls back to a new identity Matrix when the view reports none.
	 */
	private Matrix getMatrix(ImageView iv){
		Matrix m = iv.getImageMatrix();
		if(m == null 
				){
			m = new Matrix();
		}
		return m;
	}
	
	/**
	 *  图片与view尺寸一致时放大3倍 否则按 FIT_CENTER 显示
	 */
	private void zoomFit(ImageView iv) {
		int w = iv.getWidth();
		int h = iv.getHeight();
		
		Logger.d("PhotoController", String.format("imageview_W:%d , imageview_h:%d" ,iv.getWidth(), iv.getHeight()));
		iv.setScaleType(ImageView.ScaleType.MATRIX);
		
		Matrix m = getMatrix(iv);
		
		float[] values = new float[9];
		m.getValues(values);
		float sx = values[Matrix.MSCALE_X];
		float sy = values[Matrix.MSCALE_Y];
		
		Log.d("PhotoController",String.format("sx:%.2f , sy:%.2f" ,sx, sy));
		Drawable d = iv.getDrawable();
		if(d == null){
			return;
		}
		
		// Truncation to int makes a gap under one pixel count as zero, so that axis is treated as
		// filled and the image is tripled about the centre.
		int interw = (int) (sx*d.getIntrinsicWidth() - w); 
		int interh = (int) (sy*d.getIntrinsicHeight() - h);
		
		
		if(interw == 0 || interh == 0){
			m.postScale(3 , 3, w/2, h/2);
			iv.setImageMatrix(m);
		}else{
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		iv.invalidate();
		Logger.d("PhotoController", String.format("imageview_W:%d , imageview_h:%d" ,iv.getWidth(), iv.getHeight()));
	}
	
	/**
	 * 还原图片状态
	 * @param iv
	 */
	public void reset(ImageView iv){
		// zoomFit runs first, but the FIT_CENTER set after it decides the final scale type on this
		// path.
		if(iv != null){
			zoomFit(iv);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			iv.invalidate();
		}else {
			Logger.d("PhotoController", "resetImageView imageview is null");
		}
	}

}
