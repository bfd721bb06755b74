/*
 * Controls guidance sound through the state shared in mHWG.mSnd. Muting sets miMute and stops the
 * active track, and stopping the current sound reuses that path, then puts the earlier mute value
 * back.
 */
package hw.Guider;

/**
 * 导航声音
 * 
 */
public class HWGuider_TTS_Snd{
	
	HWGuider mHWG=null;

	////////////////////////////////////////////////////////////////////////////////////////////
	//声音查询
	public int GetGuiderSnd_PlayStatus()
	{
		return mHWG.mSnd.miPlayStatus;
	}

	///////////////////////////////////////////////////////////////////////////////////////////
	//声音关闭与恢复
	public int IsGuiderSnd_Mute()
	{
		return mHWG.mSnd.miMute;
	}

	public int SetGuiderSnd_Mute(boolean bMute)
	{
		if(bMute == true)
		{
			mHWG.mSnd.miMute = 1;
			
			// Stops only when a track exists and is playing, then waits 500 ms; the loop below
			// adds up to ten more 500 ms waits, about 5.5 s in all.
			if(mHWG.mSnd.mAT != null && mHWG.mSnd.miPlayStatus > 0)
			{
				mHWG.mSnd.mAT.stop();
				mHWG.AndroidGuiderSleep(500);
			}
			
			//等待声音线程播放完毕，最多等500*10=5s
			for(int i = 0; i < 10; i++)
			{
				if(mHWG.mSnd.miPlayStatus <= 0)
				{
					break;
				}
				else
				{
					mHWG.AndroidGuiderSleep(500);
				}
			}
		}
		else
		{
			mHWG.mSnd.miMute = 0;
		}

		return 1;
	}
	
	//停止当前语音播放
	public int GuiderSnd_StopCuurent()
	{
		if(mHWG.mSnd.miMute != 1)
		{
			int iBakMute = mHWG.mSnd.miMute;
			SetGuiderSnd_Mute(true);
			// Putting the saved value back undoes the mute, so only the stop of playback remains.
			mHWG.mSnd.miMute = iBakMute;
		}
			
			return 1;
	}
	//构造函数
	public HWGuider_TTS_Snd(HWGuider HWG)
	{
		mHWG = HWG;
		
	}
	

}
