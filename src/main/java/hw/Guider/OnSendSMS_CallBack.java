/*
 * Answers whether to cancel sending an SMS: -1 for any phase other than 1 (after, per the
 * interface), otherwise 1.
 */
package hw.Guider;

/**
 * 取消发短信
 * 
 */
class OnSendSMS_CallBack implements SomeCallBack_Interface{
	
	Guider			mGuider;

	OnSendSMS_CallBack(Guider G)
	{
		mGuider = G;
		
	}
	
	public int func(int iStartEnd, int iArg1,int iArg2,String sBtnName, byte [] bData,float fArg1,float fArg2)
	{
		//是否取消发短信
		if(iStartEnd != 1)
		{
			return -1;
		}

		return 1;
	}

};
