/*
 * Connects dialog events from the rest of the Guider code to Java listeners and to a system
 * text-input dialog. Events are first offered to OnGuiderMsgDlgAEvent_CallBack, and type 34 also
 * posts a message to HWGuider's handler. On_ShowInputAddr lets OnGuiderMsgDlgA_StartInput_CallBack
 * take over input; otherwise ShowInputAddr opens an edit dialog prefilled from GuiderOprt_InfA's
 * mcDlgInpInitByte. On OK, that dialog passes the GBK-encoded text to the native
 * OnJava_Input_Finish. miIsSysInputing keeps a second dialog from opening while one is up.
 */
package hw.Guider;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Message;
import android.widget.EditText;

import java.io.UnsupportedEncodingException;

/***************************************************************************************
					 GuiderMsgDlg_InfA 
***************************************************************************************/
public class  GuiderMsgDlg_InfA
{
	/***************************************************************************************
							VAR
	***************************************************************************************/
	
	public SomeCallBack_Interface OnGuiderMsgDlgAEvent_CallBack = null;
	public SomeCallBack_Interface OnGuiderMsgDlgA_StartInput_CallBack = null;
	HWGuider  mHWG = null;
	
	public int miIsSysInputing = 0; //避免重复弹出
	
	

	/***************************************************************************************
							GuiderMsgDlg_InfA 
	***************************************************************************************/
	public  GuiderMsgDlg_InfA(HWGuider HWG ) 
	{ 
		mHWG = HWG;
	}
	
	
	
	
	/***************************************************************************************
							OnGuiderMsgDlgAEvent
	***************************************************************************************/
	public int OnGuiderMsgDlgAEvent( int uiMsgType, 
            int uiMsgP1,	 
            int uiMsgP2,	 
            int uiMsgP3,	 
            int uiMsgP4
            )
	{
		// Without a listener the result is -1, and only the type, P1 and P2 reach a listener. The
		// type 34 handling below runs whether or not a listener exists.
		int iRet = -1;
		
		if ( OnGuiderMsgDlgAEvent_CallBack != null )
		{
			iRet = OnGuiderMsgDlgAEvent_CallBack.func( uiMsgType, 
										            uiMsgP1,
										            uiMsgP2,
										            null,
										            null,
										            0,
										            0 );
		}
		
		// For message type 34, a show-input handler message is sent and the dialog's initial
		// text is cleared by zeroing the first byte.
		if ( uiMsgType == 34 )
		{
			Message msg = new Message();
			
			msg.what = HWGuider_MsgHandler.MSG_WAHT___MSGDLG_SHOW_KB_START;
			
			mHWG.mHWGuider_MsgHandler.mMsgHandle.sendMessage(msg);
			
			//清空
			mHWG.mGuiderOprtInfA.mcDlgInpInitByte[0] = 0;
			
		}

		return iRet;
	}

	
	public int On_ShowInputAddr() 
	{
		int iRet = -1;
		
		if ( OnGuiderMsgDlgA_StartInput_CallBack != null )
		{
			iRet = OnGuiderMsgDlgA_StartInput_CallBack.func( 0, 
										            0,
										            0,
										            null,
										            null,
										            0,
										            0 );
		}
		
		// A listener result of 1 or more means the listener handles input itself. Otherwise the
		// system dialog opens, unless one is already open. The method returns 0 in all cases.
		if ( iRet < 1 ){
			 if ( miIsSysInputing == 0 ) ShowInputAddr();
		}

			 
		return 0;
	}
	public  AlertDialog ShowInputAddr() 
	{
		final EditText temp = new EditText(mHWG.mContext);
		// The initial text is the shared buffer decoded as GBK.
		temp.setText(  mHWG.mGuiderOprtInfA.ByteToString(mHWG.mGuiderOprtInfA.mcDlgInpInitByte) );
		
		DialogInterface.OnClickListener btnCancel = new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int s){
				miIsSysInputing  = 0; 
				
			}
		};
		
		DialogInterface.OnClickListener btnOK = new DialogInterface.OnClickListener(){
			
			@Override
			public void onClick(DialogInterface dialog, int s){
				String sInput = temp.getText().toString();

				try {
					byte[] bInput = sInput.getBytes("GBK");
					// The two extra bytes stay zero after the copied text. Example: "北京" encodes
					// to 4 GBK bytes, so the buffer is 6 bytes and 4 is passed as the length.
					byte[] bMyInput = new byte[ bInput.length +2 ];
					
					mHWG.mGuiderOprtInfA.MyCopyByte( bMyInput, 0, bInput, 0, -1,true );


					mHWG.mGuiderOprtInfA.OnJava_Input_Finish( 1,0,0, bMyInput,bInput.length); 

					 
					bInput = null;
					bMyInput = null;
				} catch (UnsupportedEncodingException e) {}
				 
				
				// The flag is reset even when GBK encoding fails and nothing is passed on.
				miIsSysInputing  = 0;  
			}

		};
		

		// Set before show, and cleared by the OK or Cancel buttons, the back key or a touch outside.
		miIsSysInputing  = 1;
		
		AlertDialog.Builder b = new AlertDialog.Builder( mHWG.mContext );
		b.setTitle("请输入"); 
		b.setIcon(android.R.drawable.ic_dialog_info);
		b.setView(temp);    
		 
		b.setPositiveButton("确定",btnOK);
		b.setNegativeButton("取消",btnCancel);
		b.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog){
				miIsSysInputing  = 0;
			}
		});
		
		AlertDialog dlg = b.create();
		dlg.show();
		
		return dlg;
	}
}
