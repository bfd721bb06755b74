/*
 * Serves as the app's entry activity. It builds HWGuider, the dialog helper and the config helper
 * as fields, then in onCreate locates the Guider4u folder and runs the native init. When the
 * folder or the init is missing, it stops at an error dialog. Otherwise it sets the status bar and
 * screen, attaches its callbacks to HWGuider's parts, checks GPS, and starts the GPS listener and
 * the timer. Keys and touches go to HWGuider first. Destroying the activity ends the whole
 * process.
 */
package hw.Guider;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

public class Guider extends Activity {

    public String mGuiderPath = "/Guider4u";
	/**
	 * These field initializers run before onCreate, so the helpers exist when onCreate uses them.
	 */
	HWGuider mHWG = new HWGuider(Guider.this,this);
	Guider_Dlg mDlg = new Guider_Dlg(this);
	Guider_Config mCfg = new Guider_Config(mHWG);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
        mHWG.onHWGuider_Create_A();

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(mHWG.mTestview);
		
		mHWG.FindGuider4u_Path(mGuiderPath);
	
    	// A null mcPath means FindGuider4u_Path did not find the folder; only the dialog is shown,
    	// and no native init, callbacks, GPS or timer are set up.
    	if (mHWG.mcPath == null) 
    	{    		
    		showDialog(mDlg.DIALOG_NO_DIR);
    	}
    	else
    	{   		
    		Init_GuiderEntry();
    		// A negative result from the native init shows the same dialog and skips all later
    		// setup.
    		if (mHWG.AndroidGuiderInit(mHWG.mBus,mHWG.mTestview,mHWG.mAppIntf,mHWG.mcPath,mHWG.mW,mHWG.mH) < 0) 
    		{         		    	
    			showDialog(mDlg.DIALOG_NO_DIR);        		
    		}
    		else
    		{       		
            	mCfg.Set_StatusBar_Screen();
            	mHWG.mGPS = new GuiderGPS(mHWG);
            	mHWG.mTimer = new GuiderTimer(mHWG);
            	// Every callback is assigned before Start_GpsListener and onStartTimer are called
            	// below.
            	mHWG.mTestview.OnDrawMap_Start_CallBack = new OnDrawMap_Start_CallBack(this);
            	mHWG.mTestview.OnDrawMap_End_CallBack = new OnDrawMap_End_CallBack(this);
            	mHWG.mBus.OnLoadBus_CallBack = new OnLoadBus_CallBack(this);
            	mHWG.mBus.mSmsCall.OnSendSMS_CallBack = new OnSendSMS_CallBack(this);
            	mHWG.mBus.mSmsCall.OnCallTel_CallBack = new OnCallTel_CallBack(this);
            	mHWG.mSnd.OnSnd_CallBack = new OnGuiderPlay_CallBack(this);
            	mHWG.mTimer.OnGuiderTimer_CallBack = new OnGuiderTimer_CallBack(this);
            	mHWG.mGuiderOprtInfA.OnOprtBtnClick_CallBack = new OnOprtBtnClick_CallBack(this);
            	mHWG.mGuiderOprtInfA.OnOprtBtnDraw_CallBack = new OnOprtBtnDraw_CallBack(this);
            	mHWG.mGuiderMsgDlgInfA.OnGuiderMsgDlgAEvent_CallBack = new OnGuiderMsgDlgAEvent_CallBack(this);
            	mHWG.mGuiderMsgDlgInfA.OnGuiderMsgDlgA_StartInput_CallBack = new OnGuiderMsgDlgA_StartInput_CallBack(this);
            	// Any value other than -1 in miSomePara[2] enables the prompt shown when the GPS
            	// provider is off; the listener is started either way.
            	if (mHWG.miSomePara[2] != -1)
            	{
            		if (((LocationManager) this.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER ) == false)
            		{
                		showDialog(mDlg.DIALOG_MSG_GPS_SETTING);
            		}
            	}
            	mHWG.mGPS.Start_GpsListener();
            	mHWG.mTimer.onStartTimer();
            	mCfg.Set_Power_SD_Event();
    		} 
    	}		
	}
	
	public void Init_GuiderEntry()
	{
		// iYes becomes nonzero only when the library loads, so a missing GuiderEntry library is
		// skipped quietly and AndroidInitEntry is not called.
		int iYes = 0;
		try{  
			System.loadLibrary("GuiderEntry");  
			iYes = 8;
	    } catch (UnsatisfiedLinkError e) {  
	    	
	    }
	    if (iYes > 0)
	    {
	    	mHWG.AndroidInitEntry();
	    }
	}
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{		
		// Keys that HWGuider reports as handled are consumed; all others fall through to the
		// default Activity handling.
		if (mHWG.onHWGuider_KeyDown(keyCode,event) == true) return(true);		
		return(super.onKeyDown(keyCode, event));
	}
	public boolean onTouchEvent(MotionEvent event) {

		// Every touch goes to HWGuider, and its result is returned as is.
		return(mHWG.onHWGuider_TouchEvent(event));

	}

    @Override
    public void onDestroy() {
    	// miExit is raised first; System.exit(0) then ends the process, including any threads
    	// still running.
    	mHWG.miExit = 1;
        super.onDestroy();
        System.exit(0);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mCfg.onConfigurationChanged(newConfig);
    }    
	@Override
	protected Dialog onCreateDialog(int id) {				
		// Dialog ids passed to showDialog in onCreate are built here by Guider_Dlg.
		return(mDlg.CreateGuider_Dlg(id));
    }	

}
