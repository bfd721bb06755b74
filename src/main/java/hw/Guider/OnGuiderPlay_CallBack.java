/*
 * Voice playback hook that returns 1 on every call; the name comparison needs sBtnName to be
 * non-null.
 */
package hw.Guider;

/**
 * 导航语音播放
 * 
 */
class OnGuiderPlay_CallBack implements SomeCallBack_Interface{
	
	Guider			mGuider;

	OnGuiderPlay_CallBack(Guider G)
	{
		mGuider = G;
		
	}
	
	public int func(int iStartEnd, int iArg1,int iArg2,String sBtnName, byte [] bData,float fArg1,float fArg2)
	{
		if(sBtnName.equals("SndOpenS"))
		{
		}
		
		return 1;
	}

};
