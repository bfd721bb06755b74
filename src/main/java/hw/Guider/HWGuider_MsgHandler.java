/*
 * Routes window requests through an Android Handler so they run on the thread that built this
 * object. Set_Save_Power packs its argument into a message, SendMessage queues it on mMsgHandle,
 * and MessageHandle.handleMessage applies it to the activity window reached through mHWG. The
 * constructor stores the HWGuider and creates the handler, so it must run before any send. It must
 * also run on a thread that has a Looper.
 */
package hw.Guider;

import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

/**
 * 用户层消息处理
 * 
 */
public class HWGuider_MsgHandler{

	public static final int MSG_WAHT___FLAG_KEEP_SCREEN_ON			=1;	//flags节能

	//对话框消息开始
	public static final int MSG_WAHT___MSGDLG_SHOW_KB_START			=65570;
	public static final int MSG_WAHT___MSGDLG_HIDE_KB_START			=65572;
	//对话框消息结束
	
	HWGuider mHWG=null;
	
	//消息处理
	public MessageHandle mMsgHandle=null;
	
	//发消息
    public boolean SendMessage(Message Msg)
    {	
    	return mMsgHandle.sendMessage(Msg);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    //消息处理
    public class MessageHandle extends Handler{
        @Override
        public void handleMessage(Message Msg) 
        {          	
          	switch(Msg.what)
        	{
          		//flags节能
        		case MSG_WAHT___FLAG_KEEP_SCREEN_ON:
        		{
        			// arg1 of 0 adds the keep-screen-on flag and 1 clears it; any other value
        			// leaves the window as it is.
        			int iSavePower = Msg.arg1;
        			
        			Window win = mHWG.mActivity.getWindow();

        			if(iSavePower == 0)
        			{
        				win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
        			}
        			else if(iSavePower == 1)
        			{
        				win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);	
        			}
	
        			break;
        		}
        		
    			//对话框消息开始
        		case MSG_WAHT___MSGDLG_SHOW_KB_START:
        		{
        			// Calls On_ShowInputAddr on the handler's thread, not on the thread that sent
        			// the message.
        			mHWG.mGuiderMsgDlgInfA.On_ShowInputAddr();
        			break;
        		}
    			//对话框消息结束
        	}
        }
    }
    
    //节能
    public int Set_Save_Power(int iSavePower)
    {
    	Message Msg=Message.obtain();
    	Msg.what=MSG_WAHT___FLAG_KEEP_SCREEN_ON;
    	Msg.arg1=iSavePower;
    	SendMessage(Msg);
    	
    	return iSavePower;
    }
    
    ///////////////////////////////////////////////////////////////////////////
    
	//构造函数
    public  HWGuider_MsgHandler(HWGuider hwg)
	{ 
		mHWG=hwg;
		mMsgHandle=new MessageHandle();
	}
}
