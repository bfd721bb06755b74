/*
 * Reads a CID from the native lycid library into a 33-byte buffer and turns it into a 16-character
 * string, or returns an empty string when the native call returns 0.
 */
package com.dalvero.lycid;

public class LyCID{
	
	private static final String TAG = "LyCID";
	public native int get_inand_cid(byte[] cid);

	
	static{
		 System.loadLibrary("lycid");
	}
	
	public String GetMyID(){
		
		String sTempID = "";
		int iCidLen = 16;
		byte[] MyCID = new byte[32+1];
		int has_cid=get_inand_cid(MyCID);
    	if(has_cid !=0) { 
				// average the two halves of the CID and map each result to [0-9A-Z]
				for(int i=0; i < iCidLen; i++){
					int iC=MyCID[i+iCidLen] & 0xFF;
					iC+=MyCID[i] & 0xFF;
					iC=iC/2;
					// Every result lands in the range '0' to 'Z'. For example, halves 0xC8 and
					// 0x00 average 100, and 100 % 26 + 65 = 87, which is 'W'.
					if(iC > 90) { iC = (iC % 26 ) + 65;}
					else if(iC < 65) {
						if((iC < 48) || (iC > 57)){
							iC = (iC % 10 ) + 48;
						}
					}
					sTempID += (char)(iC);
				}
		}
    	return sTempID;

	}
	

}
