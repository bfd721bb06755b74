package hw.Guider;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

public class HWGuider_Power_SD {
      HWGuider mHWG = null;
      public HWGuider_Power_SD(HWGuider  Ext){
    	  mHWG = Ext;
      }

      /**
       * Battery level in percent and charger state (0 on battery) go into the bus state.
       */
      public void onHWGuider_Receiver_Power(Context context, Intent intent)
      {
    	  int iLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    	  int iScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    	  // Integer percent, truncated: level 50 on scale 200 stores 25.
    	  mHWG.mBus.mSmsCall.SetPowerL(iLevel * 100 / iScale);
    	  mHWG.mBus.mSmsCall.SetPowerConnect(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0));
      }

      /**
       * Ends the guider when the card that goes away holds mcPath; other cards are ignored.
       */
      public void onHWGuider_Receiver_SD(Context context, Intent intent)
      {
    	  // The SD filter takes file URIs only, and is registered once mcPath was found.
    	  String sCard = intent.getData().getPath();
    	  // The trailing slash keeps card /mnt/sd from matching /mnt/sdcard/Guider4u; equals
    	  // covers mcPath being the card root itself.
    	  if (mHWG.mcPath.equals(sCard) || mHWG.mcPath.startsWith(sCard + "/"))
    		  mHWG.GuiderExit(0);
      }
}
