/*
 * Keeps two fixed pools of ten slots each: one holds receive-broadcast objects, each with its
 * Intent in mReceiveIntentB, and the other holds send-broadcast objects. Each pool is addressed by
 * the slot index that its Create method returns. Callers keep that index and pass it to the get,
 * put and send methods. The receive getters and putters work on the stored Intent's extras. The
 * send putters fill the Send_MsgB's own Intent, which is then broadcast through the HWGuider's
 * activity. On_Receive_MsgB passes a slot index on to HWGuider.
 */
package hw.Guider;

import android.content.Intent;
import android.os.Bundle;

public class AppIntf {
    HWGuider mHWG = null;
    
    int MAX_RECEIVE_MSG_B_NUM = 10;    
    int MAX_SEND_MSG_B_NUM = 10;
    
    public Receive_MsgB[]    mReceiveMsgB = null;
    public Intent[]         mReceiveIntentB = null; 
    
    public Send_MsgB[]       mSendMsgB = null;
    
    
    public AppIntf(HWGuider theHWG)
    {
    	mHWG = theHWG;
    	
    	mReceiveMsgB = new Receive_MsgB[MAX_RECEIVE_MSG_B_NUM];
    	mReceiveIntentB = new Intent[MAX_RECEIVE_MSG_B_NUM];
    	for (int i=0;i < MAX_RECEIVE_MSG_B_NUM;i ++)
    	{
    		mReceiveMsgB[i] = null;
    		mReceiveIntentB[i] = null;
    	}
    	
    	mSendMsgB = new Send_MsgB[MAX_SEND_MSG_B_NUM];
    	for (int i=0;i < MAX_SEND_MSG_B_NUM;i ++)
    	{
    		mSendMsgB[i] = null;
    	}    	
    	
    }    
    public int On_Receive_MsgB(int iSrl)
    {
    	return(mHWG.Android_Jni_On_Receive_MsgB(iSrl));
    }
    public int Create_Receive_MsgBroadcast(String actionStr)
    {
    	int i;
    	
    	// Takes the lowest null slot, so an index freed by Delete_Receive_MsgBroadcast is reused;
    	// returns -1 when all ten are taken.
    	for (i=0;i < MAX_RECEIVE_MSG_B_NUM;i ++)
    	{
    		if (mReceiveMsgB[i] == null) break;
    	}    	
    	if (i >= MAX_RECEIVE_MSG_B_NUM)	return(-1);    	
    	mReceiveMsgB[i] = new Receive_MsgB(i,mHWG,actionStr);       

    	return(i);
    }

    public void Delete_Receive_MsgBroadcast(int iSrl)
    {
    	// Out-of-range indices are ignored. Both the receiver and its stored Intent are cleared,
    	// so a reused slot does not carry an old Intent.
    	if (iSrl < 0 || iSrl >= MAX_RECEIVE_MSG_B_NUM)	return;
    	
    	mReceiveMsgB[iSrl] = null;
    	mReceiveIntentB[iSrl] = null;
    }
    
    /**
     * Precondition: iSrl is a valid slot whose Intent has already been stored in mReceiveIntentB;
     * the same holds for the other get and put methods below.
     */
    public String GetString_Func_Receive_MsgBroadcast(int iSrl,String key)
    {
		Bundle bdl = mReceiveIntentB[iSrl].getExtras(); 
		
    	return(bdl.getString(key));
    }
    public int GetBoolean_Func_Receive_MsgBroadcast(int iSrl,String key)
    {
    	int iResult = 0;
		Bundle bdl = mReceiveIntentB[iSrl].getExtras(); 
		// Returns 1 for true, and 0 for false or for a missing key, since Bundle.getBoolean
		// defaults to false.
		if (bdl.getBoolean(key)) iResult = 1;
		
    	return(iResult);
    }
    public int GetInt_Func_Receive_MsgBroadcast(int iSrl,String key)
    {
		Bundle bdl = mReceiveIntentB[iSrl].getExtras();		
		
    	// A missing key yields 0, the Bundle.getInt default.
    	return(bdl.getInt(key));
    }    
    
    public void PutString_Func_Receive_MsgBroadcast(int iSrl,String key,String value)
    {
    	Bundle bdl = mReceiveIntentB[iSrl].getExtras();	        	
    	bdl.putString(key, value);
    	mReceiveIntentB[iSrl].putExtras(bdl);
    }
    public void PutBoolean_Func_Receive_MsgBroadcast(int iSrl,String key,int value)
    {
    	Bundle bdl = mReceiveIntentB[iSrl].getExtras();	        		
    	// Any positive value stores true; zero and negative values store false.
    	if (value > 0)		
    		bdl.putBoolean(key, true);
    	else
    		bdl.putBoolean(key, false);
    	mReceiveIntentB[iSrl].putExtras(bdl);
    }
    public void PutInt_Func_Receive_MsgBroadcast(int iSrl,String key,int value)
    {
    	Bundle bdl = mReceiveIntentB[iSrl].getExtras();	        	
    	bdl.putInt(key, value);
    	mReceiveIntentB[iSrl].putExtras(bdl);
    }    
    
    public int Create_Send_MsgBroadcast(String actionStr)
    {
    	int i;
    	
    	// Uses the same lowest-free-slot search as the receive pool; returns -1 when all ten are
    	// taken.
    	for (i=0;i < MAX_SEND_MSG_B_NUM;i ++)
    	{
    		if (mSendMsgB[i] == null) break;
    	}    	
    	if (i >= MAX_SEND_MSG_B_NUM)	return(-1);    	
    	mSendMsgB[i] = new Send_MsgB(i,mHWG,actionStr);       

    	return(i);    	
    }
    public void Delete_Func_Send_MsgBroadcast(int iSrl)
    {
    	// iSrl must be within 0 to 9.
    	mSendMsgB[iSrl] = null;
    }
    
    public void PutString_Func_Send_MsgBroadcast(int iSrl,String key,String value)
    {
        // The put is skipped when the send object has no Intent.
        if (mSendMsgB[iSrl].mIntent != null)
        {
        	mSendMsgB[iSrl].mIntent.putExtra(key, value);   
        }        
    }    
    public void PutBoolean_Func_Send_MsgBroadcast(int iSrl,String key,int value)
    {
        if (mSendMsgB[iSrl].mIntent != null)
        {   
            mSendMsgB[iSrl].mIntent.putExtra(key, value > 0);   
        }        
    }        
    public void PutInt_Func_Send_MsgBroadcast(int iSrl,String key,int value)
    {
        mSendMsgB[iSrl].mIntent.putExtra(key, value);           
    }        
    public void Send_Func_Send_MsgBroadcast(int iSrl)
    {
        // Sends the Intent with every extra put so far; the object stays in its slot, so it can be
        // filled further and sent again until it is deleted.
        if (mSendMsgB[iSrl].mIntent != null)
        {   
        	mHWG.mActivity.sendBroadcast(mSendMsgB[iSrl].mIntent);
        }             
    }     
    
}
