/*
 * Timer hook that ignores its arguments and always returns 0.
 */
package hw.Guider;

/**
 * 导航定时器
 * 
 */
class OnGuiderTimer_CallBack implements SomeCallBack_Interface{
	
	Guider			mGuider;

	OnGuiderTimer_CallBack(Guider G)
	{
		mGuider = G;
		
	}
	
	public int func(int iStartEnd, int iArg1,int iArg2,String sBtnName, byte [] bData,float fArg1,float fArg2)
	{
		
		return 0;
	}

};
