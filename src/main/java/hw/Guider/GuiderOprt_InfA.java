/*
 * Bridges an operation button and dialog input text between native methods and Java listeners. The
 * byte buffers are public and final, and GuiderMsgDlg_InfA reads and clears mcDlgInpInitByte. The
 * button click and draw handlers decode mcOprtBtnName as GBK and pass the name to their listeners.
 * General events go to OnGuiderOprtAEvent_CallBack, and dialog events are forwarded to HWGuider's
 * GuiderMsgDlg_InfA.
 */
package hw.Guider;

import android.os.Message;

public class  GuiderOprt_InfA
{

	public final  int[] 			miOprtBtnP    =  new int[24];
	public final  byte[] 			mcOprtBtnName =  new byte[128];
	public final  byte[] 			mcDlgInpInitByte =  new byte[512];

	public SomeCallBack_Interface OnOprtBtnClick_CallBack = null;
	public SomeCallBack_Interface OnOprtBtnDraw_CallBack = null;
	public SomeCallBack_Interface OnGuiderOprtAEvent_CallBack = null;
	
	HWGuider  mHWG = null;

	/***************************************************************************************
							GuiderOprt_InfA 
	***************************************************************************************/
	public  GuiderOprt_InfA(HWGuider HWG ) 
	{ 
		mHWG = HWG;
	}
	
	
	
	/**
	 * Delegates to HWGuider's tool object with the same arguments.
	 */
	public void  MyCopyByte( byte[] bDst, int iStartDst, byte[] bSrc, int iStartSrc,int iLen, boolean bZeroDst )
	{
		mHWG.mTool.MyCopyByte(  bDst,  iStartDst,  bSrc,  iStartSrc, iLen,  bZeroDst  )  ;
	
	}
	
	public String ByteToString(byte[] b)
	{
		// Decodes the whole buffer as GBK through the tool; a null buffer throws at b.length.
		return mHWG.mTool.MyByte2String( b, 0, b.length,"GBK");
	}
	
    /**
     * Calling any of these native methods before its library is loaded throws
     * UnsatisfiedLinkError.
     */
    public native int Set_Show_Map_Center( 
           int iMapId,  
           float fCenterX, 
           float fCenterY, 
           int iZoom, 
           float fAngle,
           float fScale 
           ); 
    
    public native int Set_Show_BusGps_POI( 
           int iType,
           int iCount,
           int iFlag,
           byte[] bNames,
           float[] fLons,
           float[] fLats,
           int[] iIds,
           int[] iTypes,
           int[] iSubTypes
           );

	
	public native int OnJava_Input_Finish( 
           int iType,
           int iP1,
           int iP2,
           byte[] bInput,
           int iLen 
           );
	
	
	
	public native int Oprt_A_Get_CurrentCityName( 
            int iFlag,
            byte[] bCityName 
            );  
    
	/***************************************************************************************
							OnOprtBtn_Click
	***************************************************************************************/ 
	public int OnOprtBtn_Click( int iStartEnd )
	{
		String tmpStr = ByteToString(mcOprtBtnName);
		// An empty decoded name ends the call with -1 before any listener runs.
		if( "".equals(tmpStr) ) return -1;
		
		if ( OnOprtBtnClick_CallBack != null )
		{
			OnOprtBtnClick_CallBack.func( 	iStartEnd, 
											0,
											0,
											tmpStr,
											null,
											0,
											0 );
		}
		
		
		// The listener's return value is ignored; only iStartEnd 0 or 1 yields 0.
		if (iStartEnd == 1 || iStartEnd == 0 )return 0; else 
			return -1;
	}

	/***************************************************************************************
							OnOprtBtn_Draw
	***************************************************************************************/
	public int OnOprtBtn_Draw( int ihDC, int iStartEnd  )
	{
		String tmpStr = ByteToString(mcOprtBtnName);
		if( "".equals(tmpStr) ) return -1;
		
		if ( OnOprtBtnDraw_CallBack != null )
		{
			OnOprtBtnDraw_CallBack.func( 	iStartEnd, 
											0,
											0,
											tmpStr,
											null,
											0,
											0 );
		}

		// As with clicks, the result depends only on iStartEnd, and ihDC is not passed to the
		// listener.
		if (iStartEnd == 1 || iStartEnd == 0 )return 0; else 
			return -1;
	}
	
	
	/***************************************************************************************
							OnGuiderOprtAEvent
	***************************************************************************************/
	public int OnGuiderOprtAEvent( int uiMsgType, 
                            int uiMsgP1,	 
                            int uiMsgP2,	 
                            int uiMsgP3,	 
                            int uiMsgP4
                            )
	{
		// The result is -1 without a listener, and a listener sees only the type, P1 and P2.
		int iRet = -1;
		
		if ( OnGuiderOprtAEvent_CallBack != null )
		{
			iRet = OnGuiderOprtAEvent_CallBack.func( uiMsgType, 
										            uiMsgP1,
										            uiMsgP2,
										            null,
										            null,
										            0,
										            0 );
		}
		
		// For type 53, the same show-input message is posted as for dialog event 34.
		if ( uiMsgType == 53 
				 )
		{
			Message msg = new Message();

			msg.what = HWGuider_MsgHandler.MSG_WAHT___MSGDLG_SHOW_KB_START;
			
			mHWG.mHWGuider_MsgHandler.mMsgHandle.sendMessage(msg);
		}

		 
		return iRet;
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
		// Returns whatever GuiderMsgDlg_InfA returns, and that call also performs its type 34
		// handling.
		return mHWG.mGuiderMsgDlgInfA.OnGuiderMsgDlgAEvent( 	uiMsgType, 
													 			uiMsgP1,	 
													 			uiMsgP2,	 
													 			uiMsgP3,	 
													 			uiMsgP4 );
	}
}
