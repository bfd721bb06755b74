/*
 * Turns touch events into native mouse actions and, when handwriting is on, into pen strokes. Down
 * starts a stroke, moves past the threshold extend it, and up scales the points and paints them
 * onto mBitmap. Down, move and up then send up to three pointer positions in view units to
 * AndroidGuiderOnMouseAction. Any other action returns early.
 */
package hw.Guider;

import android.graphics.Canvas;
import android.graphics.Path;
import android.view.MotionEvent;

public class HWGuider_Mouse {
      HWGuider mHWG  = null;
      public HWGuider_Mouse(HWGuider  Ext){
    	  mHWG = Ext;
      }

      /**
       * Edge points count as outside. With mScaleX 1.5, left 100 and right 400, only x from 151 to
       * 599 passes. When entries 3 and 5 are both 0, every point counts as inside.
       */
      public int Is_HandWrite_Point(int x, int y){
	          if(    (mHWG.m_hwPenW_Color[5]!=0||mHWG.m_hwPenW_Color[3]!=0)
	                  &&
	                 (   (int)(mHWG.mTestview.mScaleX*mHWG.m_hwPenW_Color[5]) <= x
		              || x <= (int)(mHWG.mTestview.mScaleX*mHWG.m_hwPenW_Color[3])
		              || (int)(mHWG.mTestview.mScaleY*mHWG.m_hwPenW_Color[6]) <= y
		              || y <= (int)(mHWG.mTestview.mScaleY*mHWG.m_hwPenW_Color[4])
	               )
	    		)	//超出画笔范围
	        {
	          return 0;
	    	}
	        return 1;	//在画笔范围内
      }

      public boolean onHWGuider_TouchEvent(MotionEvent ev)
	   {
	         int action = ev.getAction();
		     int nStatus = 1;
		     
		  if(action == MotionEvent.ACTION_DOWN) 
	      {
		  	// Stored raw, without subtracting the view's left and top.
		  	mHWG.mxMouseD =(int)(ev.getX());
		  	mHWG.myMouseD =(int)(ev.getY());
		  	
			mHWG.mTestview.mPath.reset();
			mHWG.mTestview.mPath.moveTo(mHWG.mxMouseD, mHWG.myMouseD);
			
			mHWG.miPoinsHW=1;	//默认按下有1个点，moving会自动加1
			mHWG.mxHW[0]=(short) mHWG.mxMouseD;
			mHWG.myHW[0]=(short) mHWG.myMouseD;
	      }
	      else if(action == MotionEvent.ACTION_UP) 	//1
	      {
		      if(     mHWG.m_hwPenW_Color[0]>0
		    		  && Is_HandWrite_Point(mHWG.mxMouseD, mHWG.myMouseD)>0
		              &&  Is_HandWrite_Point((int)ev.getX(), (int)ev.getY())>0
		    	   )
		      {
		    	  Canvas tmpCanv = new Canvas(mHWG.mTestview.mBitmap);
		    	  Path    tmpPath  = new Path();
		    	  tmpPath.reset();
		   	        
		     	  for(int  ip =0;ip < mHWG.miPoinsHW;ip++)	//所有点
		     	  {
		     		// Scales the arrays in place, so x 300 with mScaleX 1.5 becomes 200. The next
		     		// down overwrites them from index 0.
		     		mHWG.mxHW[ip] = (short)(mHWG.mxHW[ip] / mHWG.mTestview.mScaleX);
		    		mHWG.myHW[ip] = (short)(mHWG.myHW[ip] / mHWG.mTestview.mScaleY);
		    		if(ip ==0)
		    			tmpPath.moveTo(mHWG.mxHW[ip], mHWG.myHW[ip]);
		    		else
		    			tmpPath.lineTo(mHWG.mxHW[ip], mHWG.myHW[ip]);
	     		  }
		     	  tmpCanv.drawPath(tmpPath, mHWG.mTestview.mPaint);
		     	  mHWG.mTestview.mPath.reset();
		          mHWG.mTestview.drawPath_HW(mHWG.m_hwPenW_Color[0], mHWG.m_hwPenW_Color[1]);
		     }
	      }
	      else
	      {
                if (action != MotionEvent.ACTION_MOVE) //2
                	return false;
		            if(    mHWG.m_hwPenW_Color[0]>0
		            	&& Is_HandWrite_Point(mHWG.mxMouseD, mHWG.myMouseD)>0
		            	&& Is_HandWrite_Point((int)ev.getX(), (int)ev.getY())>0
		            	&& mHWG.miPoinsHW  < mHWG.MAX_HW_POINTS
		            )
		            {
		            	 int xM=(int)ev.getX();
				          int yM=(int)ev.getY();
	
	                            // Measured from the down point, not the last point. With threshold
	                            // 10 and a down at (100,100), (105,108) is skipped and (112,100)
	                            // is added.
	                            if(  Math.abs( xM - mHWG.mxMouseD) > mHWG.m_hwPenW_Color[2]
	                            	|| Math.abs( yM - mHWG.myMouseD) > mHWG.m_hwPenW_Color[2] 
					            ) 
	                            {
	                                mHWG.mTestview.mPath.lineTo(xM, yM);
	                                mHWG.mTestview.drawPath_HW(mHWG.m_hwPenW_Color[0], mHWG.m_hwPenW_Color[1]);
	                     
				                    if( mHWG.miPoinsHW<mHWG.MAX_HW_POINTS )
	                                {
	                     	            mHWG.mxHW[mHWG.miPoinsHW] = (short)xM;
	                     	            mHWG.myHW[mHWG.miPoinsHW] = (short)yM;
				         	            mHWG.miPoinsHW = mHWG.miPoinsHW + 1;
	                                }
	                            }
	                 }
		            else
		            	nStatus = ev.getPointerCount();
	      }
	      
	      int[]   x  = new int[3];
	      int[]   y  = new int[3];
	      for(int j=0; j<3; j++)
	      {
	        if(j>=nStatus)    
	        {
	    		x[j]=0;
	    		y[j]=0;
	    	}
	    	else
	    	{
	    		// Offsets by the view position, then divides by the scale. getX 160, left 10 and
	    		// mScaleX 1.5 give 100.
	    		x[j] =  (int)((ev.getX(j)-mHWG.mTestview.getLeft()) / mHWG.mTestview.mScaleX);  
	    		y[j] =  (int)((ev.getY(j)-mHWG.mTestview.getTop() ) / mHWG.mTestview.mScaleY);
	    	}
	      }
	      if(nStatus>1 && action == MotionEvent.ACTION_MOVE  //2
	    		  && Math.abs(x[1]-x[0]) < 10 && Math.abs(y[1]-y[0])<10)	//两指距离过近时按单指处理
	      {
	    	  nStatus=1;
	      }

	      mHWG.AndroidGuiderOnMouseAction(action, nStatus, x[0], y[0], x[1], y[1], x[2], y[2]);
	      return false;
       }
}
