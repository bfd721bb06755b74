/*
 * Before the map is drawn, returns 0 when the test view has no canvas yet and 1 once it has one.
 */
package hw.Guider;

/**
 * 画地图开始之前
 * 
 */
class OnDrawMap_Start_CallBack implements SomeCallBack_Interface{
	
	Guider			mGuider;

	OnDrawMap_Start_CallBack(Guider G)
	{
		mGuider = G;
		
	}
	
	public int func(int iStartEnd, int iArg1,int iArg2,String sBtnName, byte [] bData,float fArg1,float fArg2)
	{
		if(mGuider.mHWG.mTestview.mCanv == null)
		{
			return 0;
		}

		return 1;
	}

};
