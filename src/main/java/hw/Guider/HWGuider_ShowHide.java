package hw.Guider;

import android.content.Intent;

public class HWGuider_ShowHide {
      HWGuider mHWG = null;
      public HWGuider_ShowHide(HWGuider  Ext){
    	  mHWG = Ext;
      }

      /**
       * 0 moves the guider's task behind other apps; any other value brings Guider to the front.
       */
      public int Guider_Show_Hide(int iShowHide)
      {
    	  if (iShowHide == 0)
    	  {
    		  // true moves the task back even when Guider is not its root activity.
    		  mHWG.mActivity.moveTaskToBack(true);
    	  }
    	  else
    	  {
    		  Intent intent = new Intent(mHWG.mContext, Guider.class);
    		  // An already running Guider is brought forward rather than stacked again.
    		  intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		  mHWG.mActivity.startActivity(intent);
    	  }
    	  return iShowHide;
      }
}
