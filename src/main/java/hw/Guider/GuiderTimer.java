/*
 * Drives a once-per-second tick: a java.util.Timer task posts MESSAGE_TIMER to a Handler, so the
 * tick work runs on the Handler's thread and not on the timer thread. Each tick calls the optional
 * callback, then HWGuider's timer hook with the 1000 ms period, then the GPS, SMS/call and
 * Bluetooth helpers where they exist.
 */
package hw.Guider;

import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class GuiderTimer {
	public static final int MESSAGE_TIMER = 5001;
	public static final int TIMER_PEOIR = 1000;
	
	HWGuider		mHWG = null;
	public SomeCallBack_Interface OnGuiderTimer_CallBack = null;
	
	Timer timer = new Timer();
	
	/**
	 * A Handler built with no Looper binds to the thread that creates this object, which must
	 * therefore have a Looper.
	 */
	public Handler mHandler = new Handler() {              
	    public void handleMessage(Message msg) {   
	        switch (msg.what) {                          
	        case MESSAGE_TIMER:
	    		if (OnGuiderTimer_CallBack != null)
	    			OnGuiderTimer_CallBack.func(0, 0, 0, null, null, 0, 0);  
	        	mHWG.AndroidGuiderOnTimer(TIMER_PEOIR);
	        	if (mHWG.mGPS!=null)
	        		mHWG.mGPS.onTimer();
	        	mHWG.mBus.mSmsCall.onTimer();
	        	if(mHWG.mGuiderBT!= null){
	        		mHWG.mGuiderBT.onTimer();
	        	}
	        	break;                                 
	       }                                                      
	       super.handleMessage(msg);                      
	 }  
   };    	
    	
	TimerTask task = new TimerTask(){   
		public void run() {   
		 	Message message = new Message();        
			message.what = MESSAGE_TIMER;            
			mHandler.sendMessage(message);    
	 	}   
	};   
	
	public GuiderTimer(HWGuider hwg) {
		mHWG = hwg;
	}	
	
	public void onStartTimer() {
		// The first tick comes after 1000 ms; the single TimerTask can be scheduled only once, so
		// a second call throws IllegalStateException.
		timer.schedule(task,TIMER_PEOIR,TIMER_PEOIR);  
	}	
}
