/*
 * Fills a caller-supplied string array with device identifiers taken from telephony, Wi-Fi, SD
 * card CID readers and the secure Android ID setting. Each slot k is touched only when the
 * requested count iSum is greater than k, so a shorter array stays in bounds. Slot 0 can fall back
 * to slot 1, and slot 5 can fall back to the Wi-Fi MAC. Slots 6 and 7 take card IDs, and slots 0,
 * 1 and 8 are cut to their last 16 characters.
 */
package hw.Guider;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dalvero.lycid.LyCID;

public class GuiderOther {
	public Context mContext = null;
	public Activity mActivity = null;
	
	public GuiderOther(Context context, Activity activity) {
		mContext = context;
		mActivity = activity;
	}
	
	/**
	 * iSum must not exceed my_id.length. Slot 3 also needs iNeedTel greater than 0, and the method
	 * returns 0 on every path.
	 */
	public int GetGuiderSpecStr(int g_iMyEntrySD, String[] my_id, int iSum, int iNeedTel){
		String aID = null;
    	TelephonyManager TelMan = (TelephonyManager)mActivity.getSystemService(Context.TELEPHONY_SERVICE);
    	if (iSum > 0)
    		my_id[0] = TelMan.getDeviceId(); // 卡识别码
    	if (iSum > 1)
    		my_id[1] = TelMan.getSubscriberId(); // 手机用户识别码
    	// Slot 0 takes the subscriber ID when it is null, shorter than 5 characters, or found
    	// inside the sixteen-zero literal, and only if slot 1 holds more than 6 characters.
    	if (iSum > 1 && (my_id[0] == null || my_id[0].length()<5 || "0000000000000000".indexOf(my_id[0],0)>-1)&& my_id[1]!=null && my_id[1].length()>6)
    		my_id[0] = my_id[1];
    	if (iSum > 2)
    		my_id[2] = TelMan.getSimSerialNumber(); // sim卡的序列号
    	if (iSum > 3 && iNeedTel>0)
    		my_id[3] = TelMan.getLine1Number(); // 手机电话号码
    	if (iSum > 5 && my_id[0] == null){ // 注意 my_id[0] 赋值后，不再使用 WIFI MAC方式
			WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);
			// The MAC is read only when the caller left slot 5 empty and Wi-Fi is switched on.
			if (my_id[5]==null && wifiManager.isWifiEnabled()){
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				my_id[5] = wifiInfo.getMacAddress();
			}
		}

		if(iSum > 7){
			if (g_iMyEntrySD == 4){
				LyCID aLyCID = new LyCID();
				my_id[6] = aLyCID.GetMyID();
			} else {
				YaoMeiCID aYaoMeiCID = new YaoMeiCID();
				// The first non-empty CID goes to slot 6 unless slot 6 is already set; after that,
				// a CID goes to slot 7 and the scan stops. If the caller preset slot 6, the first
				// CID found lands in slot 7.
				for (int i = 0; i < 256; i++) { // arg can be 0 ~ 255 (0xff).
   	 	    		String sdid = aYaoMeiCID.GetSDCardCidInfo(i, "cid");
   	 	    		if(sdid!= null && sdid != ""){
   	 	    			if(my_id[6]!=null && my_id[6] != ""){
   	 	    				if(my_id[7]==null || my_id[7] == ""){
   	 	    					my_id[7] = sdid;
   	 	    					break;
   	 	    				}
   	 	    			}else {
   	 	    				my_id[6] = sdid;
   	 	    			}
   	 	    		}
   	 	    	}
			}
    	}
    	if(iSum > 8){
    		aID = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID); 
    		if (aID!= null){ 
	    		aID = aID.toUpperCase(); 
	    		if (aID.length()>16)
	    			aID = aID.substring(aID.length()-16); 
	    		my_id[8] = aID;
    		}
    	}

    	// Only slots 0 and 1 are trimmed here; slot 8 was trimmed when it was read.
    	for(int i=0; i<2 && i<iSum; i++){
    		if (my_id[i]!= null){ 
	    		if (my_id[i].length()>16)
	    			my_id[i] = my_id[i].substring(my_id[i].length()-16); 
    		}
    	}

		return 0;
	}
}
