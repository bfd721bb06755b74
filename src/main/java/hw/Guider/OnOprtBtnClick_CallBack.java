/*
 * Operate-button click hook that returns 0 on every path. In the after phase (1) it tests names by
 * their first 9 characters, and the length test keeps shorter names such as "Java_Ca" away from
 * substring.
 */
package hw.Guider;

/**
 * 操作键消息触发
 * 
 */
class OnOprtBtnClick_CallBack implements SomeCallBack_Interface{
	
	Guider			mGuider;

	OnOprtBtnClick_CallBack(Guider G)
	{
		mGuider = G;
		
	}
	
	public int func(int iStartEnd, int iArg1,int iArg2,String sBtnName, byte [] bData,float fArg1,float fArg2)
	{
		if(iStartEnd != 1)
		{
			return 0;
		}
		
		////////////////////////////////////////////////////////////////
		//JAVA自己处理的按钮 begin
		if(sBtnName.length() >= 9 && sBtnName.substring(0,9).equals("Java_Call"))
		{
		}
		else if(sBtnName.length() >= 9 && sBtnName.substring(0,9).equals("Java_Traf"))
		{
		}
	
		return 0;
	}

};
