/*
 * Shows the map image on a SurfaceView. Native code writes RGB565 pixels into msPix, which is
 * registered through SetPixBuf; setColorGroup copies them into mBitmap and draws a region scaled
 * to the view size. drawPath_HW redraws the last region and strokes mPath on top, setting
 * mDrawBusy so setColorGroup skips its own bitmap draw meanwhile. When miSomePara[0] is 1, the two
 * Check_H_W helpers manage screen orientation around drawing.
 */
package hw.Guider;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ShortBuffer;

public class GuiderView extends SurfaceView implements android.view.SurfaceHolder.Callback {
	HWGuider		mHWG = null;	
	public Canvas mCanv = null;
    /**
     * Starts red, round-jointed and 12 pixels wide; drawPath_HW overwrites its width and color.
     */
    public final Paint mPaint = new Paint();    
    double mScaleX = 1.0;
	double mScaleY = 1.0;
    public Bitmap mBitmap = null;
    public short[] msPix = null;
    Path mPath = new Path(); 
    public int mDrawBusy = 0;
    Rect m_rtS = null;
	Rect m_rtD = null;    
	int miCheck_H_V_Time = 0;
    int mViewW = 0;
    int mViewH = 0;
	public SomeCallBack_Interface OnDrawMap_Start_CallBack = null;
	public SomeCallBack_Interface OnDrawMap_End_CallBack = null;

	SurfaceHolder holder;

	public GuiderView(HWGuider hwg) {
		super(hwg.mContext);
		mHWG = hwg;
		holder = getHolder();
		holder.addCallback(this);

		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setColor(0xFFFF0000);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(12);
	}	
	
	/**
	 * Must run before setColorGroup, since msPix and mBitmap start null; one short per pixel
	 * matches the two-byte RGB_565 bitmap.
	 */
	public void SetMapRect(int x, int y, int MapW, int MapH){
		mHWG.mW = MapW;
	   	mHWG.mH = MapH;	
	   	mBitmap = Bitmap.createBitmap(mHWG.mW, mHWG.mH, Bitmap.Config.RGB_565);
	   	msPix = new short[mHWG.mW*mHWG.mH];
	   	mHWG.SetPixBuf(msPix);
	}
	
	/**
	 * For a map wider than tall shown in a taller-than-wide view, this requests landscape and
	 * blocks, polling every 100 ms until the view turns wide.
	 */
	void Check_H_W__A(int MapW, int MapH){
		if (mHWG.miSomePara[0] == 1 && MapW > MapH && mViewW < mViewH) //竖排 调试H_W屏
			while (true)
 			{
				mHWG.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //先切为横排，切换完成前不刷屏
				mViewW = getRight()-getLeft();
				mViewH = getBottom()-getTop();
				if (mViewW < mViewH)
					mHWG.AndroidGuiderSleep(100);
				else
					break;
 			}
	}
	
	void Check_H_W__B(int MapW, int MapH){
		if (mHWG.miSomePara[0] == 1) //竖排 调试H_W屏
		{
			// On every tenth completed draw, a landscape-shaped map puts the orientation back to
			// following the sensor.
			miCheck_H_V_Time++;
			if (miCheck_H_V_Time >= 10)
			{
				if (MapW > MapH && mHWG.mActivity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
					mHWG.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);//切为跟随传感器状态  
				miCheck_H_V_Time = 0;					
			}
		}//if (mHWG.miSomePara[0] == 1)		
	}
	
	public void setColorGroup(int MapW, int MapH, int w, int h, int x, int y){		
	   	ShortBuffer shPixBuf = ShortBuffer.wrap(msPix);
	   	mBitmap.copyPixelsFromBuffer(shPixBuf);
    	
    	mViewW = getRight()-getLeft();
    	mViewH = getBottom()-getTop();
    	// If the view is not laid out yet, the bitmap is updated but nothing is drawn.
    	if (mViewW==0 || mViewH==0) return;

		Check_H_W__A(MapW, MapH);

		//绘制目标全部
		m_rtS = new Rect(x,y,x+w,y+h);

    	// For a 480x272 map in an 800x480 view the scales are about 1.667 and 1.765, so source
    	// (10,10,110,60) maps to (16,17,183,105).
    	mScaleX = 1.0 * mViewW / mHWG.mW;
		mScaleY = 1.0 * mViewH / mHWG.mH;

		if (mScaleX == 1.0 && mScaleY == 1.0)
			m_rtD = m_rtS;
		else{
			m_rtD = new Rect((int)(mScaleX*x),(int)(mScaleY*y),(int)(mScaleX*(x+w)),(int)(mScaleY*(y+h)));
		}
		// A full-map update locks the whole surface; a partial update locks only the destination
		// rectangle.
		if (MapW == w && MapH == h)
 	    	mCanv = holder.lockCanvas();
		else
			mCanv = holder.lockCanvas(m_rtD);
		if (mCanv != null){
			if (OnDrawMap_Start_CallBack != null)
				OnDrawMap_Start_CallBack.func(0, 0, 0, null, null, 0, 0);  
		   	if (mDrawBusy < 1)
		   		mCanv.drawBitmap(mBitmap, m_rtS, m_rtD, mPaint);
			if (OnDrawMap_End_CallBack != null)
				OnDrawMap_End_CallBack.func(0, 0, 0, null, null, 0, 0);  
            holder.unlockCanvasAndPost(mCanv);
            Check_H_W__B( MapW, MapH);
		}	
	}	
	
    public void drawPath_HW(int hwPenW, int hwColor) {
    	Canvas tmpCanv = holder.lockCanvas();
		if (tmpCanv != null){
			mDrawBusy=1;
			if (OnDrawMap_Start_CallBack != null)
				OnDrawMap_Start_CallBack.func(0, 0, 0, null, null, 0, 0);
   		    // Uses the rectangles from the last setColorGroup call, so that call must come first.
   		    tmpCanv.drawBitmap(mBitmap, m_rtS, m_rtD, mPaint); //清除轨迹
			if (OnDrawMap_End_CallBack != null)
				OnDrawMap_End_CallBack.func(0, 0, 0, null, null, 0, 0);
   		    mPaint.setStrokeWidth(hwPenW);
   		    // The alpha is forced opaque, so hwColor supplies only the RGB part.
   		    mPaint.setColor(0xFF000000 | hwColor);
 	        if (mPath != null)
 	        	tmpCanv.drawPath(mPath, mPaint);	                    	    
            holder.unlockCanvasAndPost(tmpCanv);
            mDrawBusy=0;
		}
    }

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height){
	}
	
	 public void surfaceCreated( SurfaceHolder holder ){
	 }
	 
	 public void surfaceDestroyed( SurfaceHolder holder ){
	 }

}
