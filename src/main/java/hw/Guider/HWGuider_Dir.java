/*
 * Sets mcPath to the first existing candidate directory. It tries the external storage root plus
 * mGuiderPath, then a native search, then a fixed list of mount points. mcPath stays null if none
 * of them exists.
 */
package hw.Guider;

import android.os.Environment;

import java.io.File;

public class HWGuider_Dir {
      HWGuider mHWG = null;
      public HWGuider_Dir(HWGuider  Ext){
    	  mHWG = Ext;
      }

      public boolean IsExistPath(String path) {   
          return new File(path).exists();   
        }   
      
      public void FindGuider4u_Path( String mGuiderPath)
      {
		File ex = Environment.getExternalStorageDirectory();
		mHWG.mcPath = ex.getPath();
		// The suffix is appended as is, so root /storage/x with suffix /maps gives
		// /storage/x/maps. Without a leading slash, the suffix would merge into the last folder
		// name.
		mHWG.mcPath += mGuiderPath;
		if(!IsExistPath(mHWG.mcPath))
			mHWG.mcPath=null;
		
		if(mHWG.mcPath==null){
		    String tmpPath= ex.getPath() + "/";
		    //jni 查找结果经 AndroidFindGuiderDir_CallBack 写入 mcPath
		    mHWG.AndroidFindGuiderDir(tmpPath, mGuiderPath);
		    if(mHWG.mcPath!=null)
		    {
		    	// The native result is checked as well, because the callback stores whatever path
		    	// it is given.
		    	if(!IsExistPath(mHWG.mcPath))
		    		mHWG.mcPath=null;
		    }
		}
	
		if(mHWG.mcPath==null){ 
            String[] sPathName = { 
            		"/sdcard",
            		"/sdcard/external_sd",
            		"/mnt/sdcard","/sdcard-ext","/mnt/sdcard-ext",
            		"/sdcard/removable_sdcard",
            		"/flash",
            		"/nand"            		
        	}; 
            
            for(int i=0;i<sPathName.length;i++) 
            { 
            	if(sPathName[i]==null) continue;
                mHWG.mcPath = sPathName[i]+mGuiderPath;
                if(IsExistPath(mHWG.mcPath))
                {
          			break;
                }
                else
                    mHWG.mcPath = null;
            }
        }
		return  ;
      }
}
