/*
 * Owns every helper component and the state they share, and declares the native entry points of
 * the AndroidGuiderDll library, which is loaded when the class initialises. Helpers receive this
 * object and read or write its public fields, such as the pen settings, stroke arrays, mcPath and
 * miExit. The constructor only stores the context and activity. onHWGuider_Create_A must run next,
 * because mTestview, mSnd, mBus and mOther stay null until then and the forwarding methods
 * dereference them.
 */
package hw.Guider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class HWGuider 
{
	public HWGuider_BmpDecode mHWGuider_BmpDecode = null;
    /**
     * Field initialisers run before the constructor body, so these helpers receive this while
     * mContext and mActivity are still null.
     */
    public HWGuider_Tool mTool = new HWGuider_Tool(HWGuider.this);
    public HWGuider_Key  mHWGuider_Key = new HWGuider_Key(HWGuider.this);
    public HWGuider_Mouse  mHWGuider_Mouse = new HWGuider_Mouse(HWGuider.this);
    public HWGuider_MsgHandler mHWGuider_MsgHandler = new HWGuider_MsgHandler(HWGuider.this);
    public HWGuider_Power_SD mHWGuider_Power_SD = new HWGuider_Power_SD(HWGuider.this);
    public HWGuider_ShowHide mHWGuider_ShowHide = new HWGuider_ShowHide(HWGuider.this);
    public HWGuider_TTS_Snd mHWGuider_TTS_Snd = new HWGuider_TTS_Snd(HWGuider.this);
    public GuiderGPS_NetLoc mGuiderGPS_NetLoc = null;
    public HWGuider_Thread mHWGuider_Thread = new HWGuider_Thread(HWGuider.this);
    /**
     * Holds 0 while running. GuiderExit sets it to 1, after which SetMapRect and SetViewState
     * return without touching the view.
     */
    public int miExit = 0;
    public int g_iBakGps_Enable = 0;
    /**
     * Index 0 is zeroed at startup by HWGuider_InitPara. Index 2 selects what the GPS dialog's
     * positive button does.
     */
    public final int[]  miSomePara  = new int[32];
    public final byte[] mDevID = new byte[48];
    public final byte[] mIMSI = new byte[20];
    public final byte[] mMyPhoneNum = new byte[20];
    public final byte[] mRegServer = new byte[128];
    public final byte[] mRegCityID = new byte[12];
    public final byte[] mCurrCityID = new byte[12];
    public final byte[] mAll_Road_Traffic = new byte[128];
    public final byte[] mIncremental_Traffic = new byte[128];
    public int mW = 0;
    public int mH = 0;
    public int mStatusBar = 0;
    public int SENHO = 0;
    /**
     * The raw touch-down position in view pixels. Handwriting uses it for the area check and as
     * the reference point for the move threshold.
     */
    public int mxMouseD = 0;
    public int myMouseD = 0;
    /**
     * This must stay declared above mxHW and myHW, because the arrays take its value when they are
     * created. Moved below them, it would size the arrays to 0. Changing it later does not resize
     * them.
     */
    public int MAX_HW_POINTS = 192;
    /**
     * The count of valid entries in mxHW and myHW. A touch-down resets it to 1.
     */
    public int miPoinsHW = 0;
    public final short[] mxHW = new short[MAX_HW_POINTS];
    public final short[] myHW = new short[MAX_HW_POINTS];
    /**
     * Index 0 is pen width (0 turns handwriting off), 1 is colour and 2 is the move threshold.
     * Indexes 3 to 6 are the left, top, right and bottom of the pen area before view scaling.
     */
    public final int[] m_hwPenW_Color = new int[8];
    /**
     * Holds the resolved data directory, or null when none was found. Both FindGuider4u_Path and
     * AndroidFindGuiderDir_CallBack write it.
     */
    public String mcPath = null;
    public GuiderView mTestview = null;
    public GuiderGPS mGPS = null;
    public GuiderTimer mTimer = null;
    public GuiderSnd mSnd = null;
    public GuiderBus mBus = null;
    public GuiderOther mOther = null;
    public GuiderBT mGuiderBT = new GuiderBT(HWGuider.this);
    public GuiderUsb mUsb = new GuiderUsb(HWGuider.this);
    public AppIntf mAppIntf = new AppIntf(HWGuider.this);
    public GuiderOprt_InfA mGuiderOprtInfA = new GuiderOprt_InfA(HWGuider.this);
    public GuiderMsgDlg_InfA mGuiderMsgDlgInfA = new GuiderMsgDlg_InfA(HWGuider.this);
    public GuiderNavi_InfA mGuiderNaviInfA = new GuiderNavi_InfA(HWGuider.this);
    public Context mContext;
    public Activity mActivity;

    static {
		// A missing library is only logged here. Each native method below then throws
		// UnsatisfiedLinkError when it is called.
		try {
			System.loadLibrary("AndroidGuiderDll");
		} catch (UnsatisfiedLinkError e) {
			Log.d(".so not found", ".so not found");
		}
	}

    public HWGuider(Context ctxt, Activity act){
		mContext  = ctxt;
		mActivity = act;
	}
    public void onHWGuider_Create_A() {
		DisplayMetrics dm = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        mW = dm.widthPixels;
	    mH = dm.heightPixels;
		// Sets the pen width, colour, move threshold and miSomePara[0].
		HWGuider_InitPara tmpInitPara = new HWGuider_InitPara(HWGuider.this);
		// The pen settings are in place before the view, sound and bus objects are created.
		tmpInitPara.Start_Init_Para();
		mOther  =  new GuiderOther(mContext, mActivity);
	
		mTestview = new GuiderView(HWGuider.this);
		mSnd   =  new GuiderSnd(HWGuider.this);
		mBus   =  new GuiderBus(HWGuider.this);
		// mSnd must exist before these reads. The four slots cache the maximum and current music
		// volume and fix both stereo channels at 100.
		mBus.mDevState[mBus.mSmsCall.MUSIC_VOLUME_MAX]  =  mSnd.GetMaxVolume();
		mBus.mDevState[mBus.mSmsCall.MUSIC_VOLUME_CURR] =  mSnd.GetCurrVolume();
		mBus.mDevState[mBus.mSmsCall.STEREO_VOLUME_R]   =  100;
		mBus.mDevState[mBus.mSmsCall.STEREO_VOLUME_L]   =  100;
		mGuiderGPS_NetLoc = new GuiderGPS_NetLoc(HWGuider.this);
		// Started last, after every component above has been assigned.
		mHWGuider_Thread.start();
	}
	public void onHWGuider_Create_B() {
	}	

   public int Guider_Show_Hide(int iShowHide)
   {
    	return mHWGuider_ShowHide.Guider_Show_Hide(iShowHide);
   }

   public void SetMapRect(int iStateBar, int x,int y, int MapW,int MapH)
   {
	    // Ignored after GuiderExit. Otherwise the view receives the rectangle and mStatusBar
	    // records iStateBar.
	    if(miExit>0) return;
	    mTestview.SetMapRect(x,y, MapW,MapH);
		mStatusBar=iStateBar;
   }
   public void SetViewState(int MapW,int MapH, int w, int h, int offsetX, int offsetY )
   {
	    if(miExit>0) return;
	    mTestview.setColorGroup(MapW, MapH,w,h,offsetX,offsetY);
   }

    public int Java_BmpDecodeArray( int inFileBuf, int ppOutFileBuf, int nFileSize){
    	if(mHWGuider_BmpDecode 	== null){

    		// The decoder is created on the first call and reused after that. The int arguments
    		// pass through unchanged.
    		mHWGuider_BmpDecode = new HWGuider_BmpDecode(HWGuider.this); 
    	}
    	return mHWGuider_BmpDecode.Java_BmpDecodeArray( inFileBuf,  ppOutFileBuf, nFileSize);
    }

	   public int GetGuiderSpecStr(int g_iMyEntrySD,
					String [] my_id, int iSum, int iNeedTel)
	   {
		  return mOther.GetGuiderSpecStr(g_iMyEntrySD, my_id, iSum, iNeedTel);
	   }
	   public int AndroidFindGuiderDir_CallBack(String sPathName1,String sPathName2)
	   {
			// Keeps only the first path, ignores the second and always returns 0. HWGuider_Dir
			// reads mcPath after the native search.
			mcPath = sPathName1;
			return 0;
	   }

	   public boolean onHWGuider_KeyDown(int keyCode, KeyEvent event){
	   	return mHWGuider_Key.onHWGuider_KeyDown(keyCode,  event);
	   }

		  public boolean onHWGuider_TouchEvent(MotionEvent ev)
		  {
			return mHWGuider_Mouse.onHWGuider_TouchEvent(ev);
		  }

	   public int waveOutOpen(int sampleRate, int aFmt8A16, int nChannels)
	   {
		   return mSnd.waveOutOpen(sampleRate, aFmt8A16, nChannels);
	   }
	   public int waveOutClose(int iAT)
	   {
		   return mSnd.waveOutClose(iAT);
	   }
	   public int waveOutWrite(int iAT, int iRetPara)
	   {
		   return mSnd.waveOutWrite(iAT, iRetPara);
	   }
	   public int waveOut_GetPlayState(int iAT)
	   {
		   return mSnd.waveOut_GetPlayState(iAT);
	   }

	   public int GetGuiderSnd_PlayStatus()
	   {
		   return mHWGuider_TTS_Snd.GetGuiderSnd_PlayStatus();
	   }
	   public int IsGuiderSnd_Mute()
	   {
		   return mHWGuider_TTS_Snd.IsGuiderSnd_Mute();
	   }
	   public int SetGuiderSnd_Mute(boolean bMute)
	   {
		   return mHWGuider_TTS_Snd.SetGuiderSnd_Mute(bMute);
	   }
	   public int GuiderSnd_StopCuurent()
	   {
		   return mHWGuider_TTS_Snd.GuiderSnd_StopCuurent();
	   }

	   public int AndroidLoadBusDll(int pBusEevent, String cDllName, int iDllSrl, int BusCallSmartGuiderFunc)
	   {
		   return mBus.AndroidLoadBusDll(pBusEevent, cDllName, iDllSrl, BusCallSmartGuiderFunc);
	   }

	   public int GuiderExit(int ExitCode)
	   {
		   // The flag is set before finish() so that calls arriving while the activity closes see
		   // it. ExitCode is returned unchanged.
		   miExit = 1;
		   mActivity.finish();
		   return ExitCode;
	   }

	   public void onHWGuider_Receiver_Power(Context context, Intent intent)
	   {
		   mHWGuider_Power_SD.onHWGuider_Receiver_Power(context, intent);
	   }
	   public void onHWGuider_Receiver_SD(Context context, Intent intent)
	   {
		   mHWGuider_Power_SD.onHWGuider_Receiver_SD(context, intent);
	   }

	   public void FindGuider4u_Path(String mGuiderPath)
	   {
		   // A new finder is created per call, and its only output is mcPath.
		   HWGuider_Dir tmpDir = new HWGuider_Dir(HWGuider.this);
		   tmpDir.FindGuider4u_Path(mGuiderPath);
	   }

	   public int Set_Save_Power(int iSavePower)
	   {
		   return mHWGuider_MsgHandler.Set_Save_Power(iSavePower);
	   }

	/**
	 * These are bound by name to functions in AndroidGuiderDll. The helper classes call
	 * AndroidFindGuiderDir, AndroidSetByteArrayFromByteBuf, AndroidPix8888ToBmp24C, OnJniKeyDown,
	 * AndroidGuiderOnKeyEvent and AndroidGuiderOnMouseAction.
	 */
	public native int AndroidFindGuiderDir(String sRootPath, String sGuiderPath);

	public native void AndroidGuiderClose();

	public native void AndroidGuiderDrawBmpArray(int[] pix, int iPara1, int iPara2, int iPara3, int iPara4, int iPara5, int iPara6);

	public native void AndroidGuiderDrawShortArray(short[] pix, int iPara1, int iPara2, int iPara3, int iPara4, int iPara5, int iPara6);

	public native int AndroidGuiderInit(GuiderBus bus, GuiderView view, AppIntf appIntf, String sPath, int iPara1, int iPara2);

	public native void AndroidGuiderOnGPS(GuiderGPS gps);

	public native int AndroidGuiderOnKeyEvent(int iPara1, int iKey, int iPara3, int iPara4);

	public native void AndroidGuiderOnMouseAction(int action, int nStatus, int x0, int y0, int x1, int y1, int x2, int y2);

	public native void AndroidGuiderOnTimer(int iTime);

	public native void AndroidGuiderSleep(int iSleep);

	public native int AndroidGuider_Dst_A(int iPara, String sPara);

	public native int AndroidGuider_PlayText(byte[] text, int iPara1, int iPara2);

	public native void AndroidInitEntry();

	public native int AndroidIsGuiderExist(String sPath);

	public native int AndroidPix565ToBmp24C(short[] pix, int w, int h);

	public native int AndroidPix8888ToBmp24C(int[] pix, int w, int h);

	public native int AndroidSetByteArrayFromByteBuf(byte[] bArray, int byteBuf, int nSize);

	public native int AndroidWriteWaveData(int iAT, int iSize, byte[] data);

	public native int Android_Jni_On_BT_MsgA(int iPara1, int iPara2, int iPara3, int iPara4, int iPara5, int iPara6,
			String sMac, String sName, String sAddCode, int iLen, byte[] msg);

	public native int Android_Jni_On_Receive_MsgB(int iMsg);

	public native int OnJniKeyDown(int keyCode);

	public native int SetPixBuf(short[] pixBuf);
}
