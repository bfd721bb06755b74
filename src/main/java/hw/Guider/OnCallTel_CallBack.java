/*
 * Answers whether to cancel a call: -1 for any phase other than 1 (after, per the interface),
 * otherwise 1.
 */
package hw.Guider;

/**
 * 取消打电话
 * 
 */
class OnCallTel_CallBack implements SomeCallBack_Interface{
	
	Guider			mGuider;

	OnCallTel_CallBack(Guider G)
	{
		mGuider = G;
		
	}
	
	public int func(int iStartEnd, int iArg1,int iArg2,String sBtnName, byte [] bData,float fArg1,float fArg2)
	{
		//是否取消打电话
		if(iStartEnd != 1)
		{
			return -1;
		}

		return 1;
	}

};
