/*
 * Registers a broadcast receiver on the activity for one action when constructed. Each intent it
 * receives goes to mHWG.mAppIntf under the slot index miSrl.
 */
package hw.Guider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

//广播接收消息
public class Receive_MsgB {
	public HWGuider mHWG=null;
	public BroadcastReceiver GUIDER_recMsg=null;
	int miSrl=1;

	public Receive_MsgB(int iSrl,HWGuider hwg,String actionStr)
	{  
		mHWG=hwg;
		miSrl=iSrl;
		
	    GUIDER_recMsg=new GuiderReceiver();
		mHWG.mActivity.registerReceiver(GUIDER_recMsg, new IntentFilter(actionStr));
	}
	
	//接收消息辅助类
    public class GuiderReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	// The intent is stored before the call so that On_Receive_MsgB can read it from
        	// mReceiveIntentB[miSrl].
        	mHWG.mAppIntf.mReceiveIntentB[miSrl]=intent;
        	mHWG.mAppIntf.On_Receive_MsgB(miSrl);
        }
    }
}
