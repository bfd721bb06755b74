/*
 * Hook for the start of input-method setup; it ignores its arguments and returns 0 in every case.
 */
package hw.Guider;

/**
 * 设置输入法开始
 * 
 */
class OnGuiderMsgDlgA_StartInput_CallBack implements SomeCallBack_Interface{
	
	Guider			mGuider;

	OnGuiderMsgDlgA_StartInput_CallBack(Guider G)
	{
		mGuider = G;
		
	}
	
	public int func(int iStartEnd, int iArg1,int iArg2,String sBtnName, byte [] bData,float fArg1,float fArg2)
	{
		
		return 0;
	}

};
