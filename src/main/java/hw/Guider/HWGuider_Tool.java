/*
 * Byte-array helpers for fixed-size buffers: a copy that clamps its length and can zero-fill what
 * follows, and a decoder that turns a zero-terminated byte run into a String.
 */
package hw.Guider;

import java.io.UnsupportedEncodingException;

/*
 *工具辅助类
 * 
 */
public class HWGuider_Tool {
	
	public HWGuider mHWG=null;

	//拷贝数组
	public void MyCopyByte(byte[] bDst,int iStartDst,byte[] bSrc,int iStartSrc,int iLen,boolean bZeroDst)
	{
		int i=0;
		
		// A negative length means the whole source, and both clamps keep the copy inside each
		// array; e.g. dst of 10 from 4 and src of 8 from 2 copy 6 bytes.
		if(iLen < 0)
		{
			iLen=bSrc.length;
		}
		
		if(iLen > bDst.length - iStartDst)
		{
			iLen=bDst.length - iStartDst;
		}
		
		if(iLen > bSrc.length - iStartSrc)
		{
			iLen=bSrc.length - iStartSrc;
		}
		
		
		for(i=0;i<iLen;i++)
		{
			bDst[i+iStartDst]=bSrc[i+iStartSrc];
		}
		
		if(bZeroDst)
		{
			for(i=iStartDst+iLen; i < bDst.length; i++)
			{
				bDst[i]=0;
			}
		}
		
	}
	
	
	//将数组转换成字符串
	public String MyByte2String(byte[] bSrc,int iStartSrc,int iLen,String sCharsetName)
	{
		  String tmpStr=null;
		  int i=0;

		  if(bSrc == null)
		  {
			  return tmpStr;
		  }
		  
		  if(iLen < 0)
		  {
			  iLen=bSrc.length;
		  }
		  
		  if(iStartSrc >= bSrc.length)
		  {
			  return tmpStr;
		  }
		 
		  // Stops at the first zero byte, so {'a','b',0,'c'} gives "ab"; null comes back for a
		  // null array, a start past the end, or an unsupported charset.
		  for (i = iStartSrc; (i < bSrc.length) && (i < iStartSrc+iLen) ; i++) 
		  {
			  if (bSrc[i] == 0) 
			  {
			    	break; 	    	
			  }
		  }
		  
		  try {
			  tmpStr = new String(bSrc,iStartSrc,i-iStartSrc,sCharsetName);
		  } 
		  catch (UnsupportedEncodingException e) 
		  {

		  }

		  return tmpStr;
	 }
	
	public HWGuider_Tool(HWGuider hwg)
	{ 
		mHWG=hwg;
	}

}
