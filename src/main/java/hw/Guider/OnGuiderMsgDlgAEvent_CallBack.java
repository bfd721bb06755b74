/*
 * Settings-dialog event hook that ignores every argument and always returns 0.
 */
package hw.Guider;

/**
 * 用户层设置对话框触发事件
 * 
 */
class OnGuiderMsgDlgAEvent_CallBack implements SomeCallBack_Interface{
	
	Guider			mGuider;

	OnGuiderMsgDlgAEvent_CallBack(Guider G)
	{
		mGuider = G;
		
	}
	
	public int func(int iStartEnd, int iArg1,int iArg2,String sBtnName, byte [] bData,float fArg1,float fArg2)
	{
		
		return 0;
	}

};
