/*
 * Passes every key code to OnJniKeyDown first. Volume keys bind the activity to the music stream
 * and refresh the cached volume, then return false so the system still applies the change. Back,
 * menu and search become native key codes 27, 28 and 29 and are consumed. Any other key returns
 * false.
 */
package hw.Guider;

import android.media.AudioManager;
import android.view.KeyEvent;

public class HWGuider_Key {
	 HWGuider mHWG = null;
      public HWGuider_Key(HWGuider  Ext){
    	  mHWG = Ext;
      }

      public boolean onHWGuider_KeyDown(int keyCode, KeyEvent event){
   	
   	     mHWG.OnJniKeyDown( keyCode);
   	     if( keyCode==KeyEvent.KEYCODE_VOLUME_DOWN
   	    		 || keyCode==KeyEvent.KEYCODE_VOLUME_UP) 
   	     {
   	    	mHWG.mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
   		    mHWG.mBus.mDevState[mHWG.mBus.mSmsCall.MUSIC_VOLUME_CURR] = mHWG.mSnd.GetCurrVolume();
   	    	 return false;
   	     }
   	     else if( keyCode==KeyEvent.KEYCODE_BACK)
         {
   			mHWG.AndroidGuiderOnKeyEvent(0,27, 0, 0);
      		return true;
         }
   	     else if(keyCode==KeyEvent.KEYCODE_MENU)
   	     {
   	     	mHWG.AndroidGuiderOnKeyEvent(0, 28, 0, 0);
   	        return true;
   	     }
   	     else if(keyCode==KeyEvent.KEYCODE_SEARCH)
   	     {
   			mHWG.AndroidGuiderOnKeyEvent(0, 29, 0, 0);
   	    	return true;
   	     }
   	     return false;
      }
}
