/*
 * Plays PCM audio through one streaming AudioTrack and controls the music stream volume.
 * waveOutOpen builds the track, waveOutWrite pulls buffers from HWGuider.AndroidWriteWaveData
 * until it returns less than 1, and waveOutClose stops and releases the track. The only handle
 * these accept is 0. An optional callback receives tags such as "SndOpenS" and "SndOpenE" around
 * each step, and a negative result from the callback aborts with -1.
 */
package hw.Guider;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class GuiderSnd {
	public SomeCallBack_Interface OnSnd_CallBack = null;

	HWGuider		mHWG = null;
    AudioTrack 		mAT = null; 
    AudioManager mAM = null;
    int mBufSize = 0;
	/**
	 * miPlayStatus is 1 while a write loop has started and 0 after close; miMute greater than 0
	 * discards buffers.
	 */
	int miPlayStatus = 0;
	int miMute = 0;

	public GuiderSnd(HWGuider hwg) {
		mHWG = hwg;
		mAM = (AudioManager)mHWG.mActivity.getSystemService(Context.AUDIO_SERVICE);
	}	
	
	public int GetMaxVolume() {
		return mAM.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

	public int GetCurrVolume() {
        return mAM.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

	public void SetCurrVolume(int iVolume) {
		mAM.setStreamVolume(AudioManager.STREAM_MUSIC, iVolume, 0);  
		// Mirrors the resulting volume into the shared MUSIC_VOLUME_CURR slot.
		mHWG.mBus.mDevState[mHWG.mBus.mSmsCall.MUSIC_VOLUME_CURR] = GetCurrVolume();		
	}
	
	public void SetStereoVolume(){
		if (mAT != null)
		{
			// 0--100目标值映射至 getMinVolume----getMaxVolume
			float f1 = AudioTrack.getMaxVolume()-AudioTrack.getMinVolume();
			// The stereo slots hold 0..100; with min 0 and max 1.0, a value of 40 gives 0.4.
			// Results above max are clamped to max.
			float lv = mHWG.mBus.mDevState[mHWG.mBus.mSmsCall.STEREO_VOLUME_L];
			float rv = mHWG.mBus.mDevState[mHWG.mBus.mSmsCall.STEREO_VOLUME_R];
			lv = lv/100*f1;
			lv += AudioTrack.getMinVolume();
			rv = rv/100*f1;
			rv += AudioTrack.getMinVolume();
			if (rv > AudioTrack.getMaxVolume())
				rv = AudioTrack.getMaxVolume();
			if (lv > AudioTrack.getMaxVolume())
				lv = AudioTrack.getMaxVolume();
			mAT.setStereoVolume(lv, rv);
		}
	}

	public int waveOutOpen(int SampleRate, int aFmt8A16, int nChannels)  {
		int RetCode = 0;
		if (OnSnd_CallBack != null)
			RetCode = OnSnd_CallBack.func(0, 0, 0, "SndOpenS", null, 0, 0);  
		if (RetCode<0) return -1;
		// Only one track can exist; a second open returns -1 until waveOutClose releases the
		// first.
		if (mAT != null) return -1;
    	if ( nChannels == 1) 
    		nChannels = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    	else         			
    	 	nChannels = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
    	if ( aFmt8A16 == 8 ) 
    		aFmt8A16 = AudioFormat.ENCODING_PCM_8BIT;
    	else
    		aFmt8A16 = AudioFormat.ENCODING_PCM_16BIT;
    	mBufSize = AudioTrack.getMinBufferSize(SampleRate,  nChannels,  aFmt8A16);
		// On a size error this returns 0 without creating a track.
		if(mBufSize==AudioTrack.ERROR_BAD_VALUE||mBufSize==AudioTrack.ERROR) {  
			return 0;
		}	        	
		// Twice the minimum size is used both for the track and as the chunk size read in
		// waveOutWrite.
		mBufSize = mBufSize*2;
		try {
			mAT = new AudioTrack(AudioManager.STREAM_MUSIC, SampleRate, nChannels,  
        			aFmt8A16, mBufSize,  AudioTrack.MODE_STREAM);
		}catch (IllegalArgumentException e) {  
		} 
		// If the constructor threw, mAT stays null and this call does nothing.
		SetStereoVolume();
		if (OnSnd_CallBack != null)
			RetCode = OnSnd_CallBack.func(0, 0, 0, "SndOpenE", null, 0, 0);  			
    	return 0;
    }

	public int waveOutClose(int iAT)  {
		// Without an open track or with a handle other than 0, only the play status is reset and
		// -1 is returned.
		if( mAT!= null && iAT == 0 ) { 
			int RetCode = 0; 
			if (OnSnd_CallBack != null)
				RetCode = OnSnd_CallBack.func(0, 0, 0, "SndCloseS", null, 0, 0);  
			if (RetCode<0) return -1;
			mAT.stop();
			mAT.release();
			mAT=null;
			miPlayStatus = 0;
			if (OnSnd_CallBack != null)
				RetCode = OnSnd_CallBack.func(0, 0, 0, "SndCloseE", null, 0, 0);  
			if (RetCode<0) return -1;
			return iAT;
		}
		miPlayStatus = 0;
		return -1;
    }

	public int waveOut_GetPlayState(int iAT)  {
		if( mAT!= null && iAT == 0 ) {
			return 0;
		}
		return -1;
    }

	public int waveOutWrite(int iAT,int iRetPara)  {
		int RetCode;
        // Sized from mBufSize at call time, so waveOutOpen must have run first.
        byte[] lpData = new byte[mBufSize];	  	
        int iBuf;
		if( mAT!= null && iAT == 0 ) {
			miPlayStatus = 1;
			while(mAT != null) {		
				iBuf = mHWG.AndroidWriteWaveData(iRetPara, mBufSize, lpData);
				if (iBuf<1) break;
				// Muted or in-call buffers are still pulled from the source and then dropped, so
				// the source keeps advancing.
				if (miMute > 0 || 
					mHWG.mBus.mDevState[mHWG.mBus.mSmsCall.CALL_STATE]!=0) continue;
				if (OnSnd_CallBack != null)
					RetCode = OnSnd_CallBack.func(0, 0, 0, "SndWriteS", null, 0, 0);  
				else
					RetCode = 0;
				if (RetCode<0)  return -1;
				mAT.write(lpData, 0, iBuf);
				try{
					// play is called after each write, and IllegalStateException is ignored.
					mAT.play();
				}catch (IllegalStateException e){
				}
				if (OnSnd_CallBack != null)
					RetCode = OnSnd_CallBack.func(0, 0, 0, "SndWriteE", null, 0, 0);  
				if (RetCode<0) return -1;
			}//while
			try{
				// A final play follows once the source runs dry or the track is closed.
				mAT.play();
			}catch (IllegalStateException e){
			}            
			return 1;
		} 
		return -1;
    }
}
