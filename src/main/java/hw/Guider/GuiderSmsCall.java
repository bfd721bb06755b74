/*
 * Bridges phone features to the shared device-state array mHWG.mBus.mDevState, whose slots are
 * named by the int fields below. onTimer, called from the periodic timer, registers a call-state
 * listener on its first run and then refreshes the data and Wi-Fi slots once every sixth tick.
 * SendSms and MakeCall give an optional callback the first chance to act. A positive result from
 * its start call skips the platform path, and a closing call with -1 follows in both cases.
 */
package hw.Guider;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

public class GuiderSmsCall {
	HWGuider		mHWG = null;
	
	/**
	 * These ints are indexes into mDevState, not state values; GuiderSnd reads them through
	 * mHWG.mBus.mSmsCall.
	 */
	int CALL_STATE = 0;				//电话状态
	int DATA_ACTIVITY = 1;
	int DATA_CONNECT = 2;
	int NETWORK_TYPE = 3;
	int PHONE_TYPE = 4;
	int SIM_STATE = 5;
	int MUSIC_VOLUME_MAX = 6;
	int MUSIC_VOLUME_CURR = 7;
	int WIFI_ENABLE = 8;
	int WIFI_IP = 9;
	int POWER_L = 10;
	int POWER_AC = 11;
	int STEREO_VOLUME_L = 12;
	int STEREO_VOLUME_R = 13;
	
	
	int iTime_Cnt = 0;
	/**
	 * When greater than 0, speakerphone turns on as a call goes off-hook; only the value 1 is
	 * cleared when the call returns to idle.
	 */
	int g_iHandFree = 0;

   	public TelephonyManager	mTM = null; 	
    public SomeCallBack_Interface OnSendSMS_CallBack = null;
    public SomeCallBack_Interface OnCallTel_CallBack = null;	
    
	class TelListener extends PhoneStateListener{  
	    @Override  
	    public void onCallStateChanged(int state, String inComingNumber) {
	        super.onCallStateChanged(state, inComingNumber);   
	        if (mHWG.mBus != null)
	        {
	        	// GuiderSnd.waveOutWrite discards audio while this slot is non-zero, so sound is
	        	// muted during calls.
	        	mHWG.mBus.mDevState[CALL_STATE] = state;
		        switch (state) {
				case TelephonyManager.CALL_STATE_OFFHOOK:
					if (g_iHandFree > 0){
						mHWG.mSnd.mAM.setSpeakerphoneOn(true);
					}
					break;
				case TelephonyManager.CALL_STATE_IDLE:
					if (g_iHandFree==1){
						g_iHandFree = 0;
					}
					break;
				default:
					break;
				}	
	        }
	    }  
	}	
	
	public GuiderSmsCall(HWGuider hwg) {
		mHWG = hwg;
	}

	public void SetPowerL(int lev)	{
		mHWG.mBus.mDevState[POWER_L] = lev;
	}	
	
	public void SetPowerConnect(int AC){
		mHWG.mBus.mDevState[POWER_AC] = AC;
	}
	
	/**
	 * The callback gets 1 and "number,message" to claim the send; the closing result changes
	 * nothing, and 1 is returned on every path.
	 */
	public int SendSms(String sNumber, String sMsg)  {
		boolean flag = false;	
		if (OnSendSMS_CallBack != null)
			if (OnSendSMS_CallBack.func(1, 0, 0, sNumber+","+sMsg, null, 0, 0)>0)
				flag = true;
		if (!flag){
		    // Both intents use request code 0 and broadcast SMS_SENT or SMS_DELIVERED to whatever
		    // receivers listen for those actions.
		    PendingIntent sentPI = PendingIntent.getBroadcast(mHWG.mActivity, 0,
		    		new Intent("SMS_SENT"), 0);
		    PendingIntent deliveredPI = PendingIntent.getBroadcast(mHWG.mActivity, 0,
		    		new Intent("SMS_DELIVERED"), 0);
		    SmsManager SmsMan = SmsManager.getDefault(); 
		    SmsMan.sendTextMessage(sNumber, null, sMsg, sentPI, deliveredPI); 
		}
		if (OnSendSMS_CallBack != null)
			if (OnSendSMS_CallBack.func(-1, 0, 0, null, null, 0, 0)>0)
				flag = true;
		return 1;
	}

	public int MakeCall(String Name, String sNumber, int iPara)	{
		boolean flag = false;		
		if (OnCallTel_CallBack != null)
			if (OnCallTel_CallBack.func(1, iPara, 0, sNumber+","+Name, null, 0, 0)>0)
				flag = true;
		if (!flag){
			Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:"+sNumber));
			mHWG.mActivity.startActivity(intent); 	
			// With iPara 1 the speakerphone is switched on right after the call activity starts.
			if (iPara == 1){
				mHWG.mSnd.mAM.setSpeakerphoneOn(true);
			}
		}
		if (OnCallTel_CallBack != null)
			if (OnCallTel_CallBack.func(-1, 0, 0, null, null, 0, 0)>0)
				flag = true;
		return 1;
	}
	
	public void onTimer() {
		if (null == mTM){
			mTM = (TelephonyManager)mHWG.mActivity.getSystemService(Context.TELEPHONY_SERVICE);  
			mTM.listen(new TelListener(), PhoneStateListener.LISTEN_CALL_STATE); 			
		}
		// iTime_Cnt cycles through 0..5, so this refresh runs on one tick in six; at GuiderTimer's
		// 1000 ms period that is every six seconds.
		if (iTime_Cnt == 0){
	        mHWG.mBus.mDevState[DATA_CONNECT] = mTM.getDataState();
	        WifiManager wifiManager = (WifiManager) mHWG.mActivity.getSystemService(Context.WIFI_SERVICE);
	        if (!wifiManager.isWifiEnabled()){
	        	mHWG.mBus.mDevState[WIFI_ENABLE] = 0;
	        	mHWG.mBus.mDevState[WIFI_IP] = 0;
	        }else{
		        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
	        	mHWG.mBus.mDevState[WIFI_ENABLE] = 1;
		        // Stores the address as the int WifiInfo returns; the slot is 0 when Wi-Fi is off.
		        mHWG.mBus.mDevState[WIFI_IP] = wifiInfo.getIpAddress();
	        }
		}
		iTime_Cnt++;
		if (iTime_Cnt>5)
			iTime_Cnt = 0;
	}
}
