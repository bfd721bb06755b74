/*
 * Holds a send slot index and an Intent carrying the given action, built once in the constructor.
 */
package hw.Guider;

import android.content.Intent;

//广播发送消息
public class Send_MsgB {
	int miSendSrl=1;
	Intent mIntent=null;
	
	public Send_MsgB(int iSendSrl,HWGuider hwg,String actionStr)
	{  
		miSendSrl=iSendSrl;
		mIntent=new Intent(actionStr);
	}
}
