/*
 * Copies nFileSize bytes from the native buffer inFileBuf into a Java array and decodes them with
 * BitmapFactory. The ARGB pixels go to AndroidPix8888ToBmp24C, whose result is returned.
 * Undecodable data, a null config or a zero dimension yields 0.
 */
package hw.Guider;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class HWGuider_BmpDecode 
{
      HWGuider mHWG = null;
      public HWGuider_BmpDecode(HWGuider  Ext){
    	  mHWG = Ext;
      }
      
	  public int Java_BmpDecodeArray( int inFileBuf, 
			  	                      int ppOutFileBuf,
			  	                      int nFileSize)
	  { 
   	    int iRet = 0;
		byte[] bArray = new byte[nFileSize];
		mHWG.AndroidSetByteArrayFromByteBuf(bArray, inFileBuf, nFileSize);
		Bitmap bmp = BitmapFactory.decodeByteArray(bArray, 0, nFileSize);
		if (bmp != null){
	        Bitmap.Config conf = bmp.getConfig(); // 得到bitmap字节的格式 
	        if (conf != null)
	        {
	            int w=bmp.getWidth();
	            int h=bmp.getHeight(); 
	            if(w ==0 || h == 0)
	            	return 0;	//  退出
				// One int per pixel, so a 100 by 50 image needs 5000 entries.
				int []pix=new  int[w*h];
				bmp.getPixels(pix, 0, w, 0, 0, w, h);
				iRet = mHWG.AndroidPix8888ToBmp24C(pix, w, h);
	        }
		}
		return  iRet;
 }
}
