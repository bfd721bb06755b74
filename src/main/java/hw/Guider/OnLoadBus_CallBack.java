/*
 * Load hook that returns 1 in all cases; sBtnName must be non-null because equals is called on it.
 */
package hw.Guider;

/**
 * 加载工具操作
 * 
 */
class OnLoadBus_CallBack implements SomeCallBack_Interface{
	
	Guider			mGuider;

	OnLoadBus_CallBack(Guider G)
	{
		mGuider = G;
		
	}
	
	public int func(int iStartEnd, int iArg1,int iArg2,String sBtnName, byte [] bData,float fArg1,float fArg2)
	{
		
		if(sBtnName.equals("YiWangTong"))
		{
		}
		
		return  1;
	}

};
