/*
 * Applies window and orientation settings taken from HWGuider's fields and forwards power and SD
 * card broadcasts to HWGuider. Set_Power_SD_Event registers both receivers on mHWG.mContext.
 */
package hw.Guider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Window;
import android.view.WindowManager;

public class Guider_Config {
    HWGuider mHWG = null;
    
    public BroadcastReceiver m_Receiver_Power = new BroadcastReceiver() {  
        public void onReceive(Context context, Intent intent) {  
        	mHWG.onHWGuider_Receiver_Power(context, intent);
        }  
    };

    public BroadcastReceiver m_Receiver_SD = new BroadcastReceiver() {
    	public void onReceive(Context context, Intent intent) {
    		mHWG.onHWGuider_Receiver_SD(context, intent);
		}	
    };  

	public Guider_Config(HWGuider hwg) {
		mHWG = hwg;
	}
	
	public void Set_StatusBar_Screen() {
		// mStatusBar 0 gives a full-screen window. With miSomePara[0] 1, portrait is requested
		// only for a map no wider than tall; otherwise a wider map gets landscape and any other
		// map gets portrait.
		if ( mHWG.mStatusBar==0  )  {//全屏
			Window win = mHWG.mActivity.getWindow();   
			win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		}   
		if (mHWG.miSomePara[0] == 1) 
        {   //竖排
    		if (mHWG.mW<=mHWG.mH)
    			mHWG.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    	}
        else
        {   //横排          
			if (mHWG.mW>mHWG.mH)
				mHWG.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				else
					mHWG.mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}	
	
	//一些配置改变后收到消息
	public void onConfigurationChanged(android.content.res.Configuration newConfig){
		// Bit 0 marks landscape and bit 1 marks a hard keyboard that is not reported as shown.
		int configurationType = 0;
		Configuration config =  mHWG.mContext.getResources().getConfiguration();   
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE){//横屏 
			configurationType = 1;
		 }else if (config.orientation == Configuration.ORIENTATION_PORTRAIT){ //竖屏

		}
		 if (newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO){
			 	configurationType |= 2;
		}
	}

 	public void Set_Power_SD_Event()
	{
		//注册监听
		IntentFilter filterSD = new IntentFilter(Intent.ACTION_MEDIA_UNMOUNTED);
        filterSD.addAction(Intent.ACTION_MEDIA_REMOVED);
        filterSD.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filterSD.addAction(Intent.ACTION_MEDIA_EJECT);
        // Media intents carry a file: URI for the mount point, so the filter needs this scheme to
        // match them.
        filterSD.addDataScheme("file");
        mHWG.mContext.registerReceiver(m_Receiver_SD, filterSD);
        IntentFilter filterPower = new IntentFilter();  
        // ACTION_BATTERY_CHANGED is sticky, so the power receiver also gets the current battery
        // state as soon as it is registered.
        filterPower.addAction(Intent.ACTION_BATTERY_CHANGED);  
        mHWG.mContext.registerReceiver(m_Receiver_Power, filterPower);
	}	
}
