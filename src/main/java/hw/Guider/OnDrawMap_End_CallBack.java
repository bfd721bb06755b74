/*
 * After the map is drawn, overlays a banner on the test view canvas when miSomePara[3] is not 1
 * and miSomePara[4] is 1; returns 1 if it drew and 0 otherwise.
 */
package hw.Guider;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 画地图结束之后
 * 
 */
class OnDrawMap_End_CallBack implements SomeCallBack_Interface{
	
	Guider			mGuider;

	OnDrawMap_End_CallBack(Guider G)
	{
		mGuider = G;
		
	}
	
	public int func(int iStartEnd, int iArg1,int iArg2,String sBtnName, byte [] bData,float fArg1,float fArg2)
	{
		int iRet=0;
		
		Canvas canv = mGuider.mHWG.mTestview.mCanv;
		
		
		//开启洗车指数绘制
		if(canv != null && 
				mGuider.mHWG.miSomePara[3] != 1 && mGuider.mHWG.miSomePara[4]==1)
		{
		
			Paint pnt=new Paint();
			
			//设置字体大小
			pnt.setTextSize(50);
			
			//矩形条
			pnt.setColor(0x800000ff);
			
			// Draws a fixed 800x50 half-transparent bar across the top; the circle at (25,25) with
			// radius 20 fits inside it.
			canv.drawRect(0, 0, 800, 50, pnt);
			
			//填充圆形
			pnt.setColor(0x80ff00ff);
			
			canv.drawCircle(25, 25, 20, pnt);
			
			//设置画笔颜色
			pnt.setColor(0xffff0000);
			
			//绘制字符串
			canv.drawText("洗车指数：00, 方向：" + 45, 50, 50, pnt);
			
			iRet = 1;
			
		}

		return iRet;
	}

};
