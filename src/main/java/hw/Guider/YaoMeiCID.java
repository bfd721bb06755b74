/*
 * Reads one line from the named sysfs file of block device mmcblk<iblk>, but only when that
 * device's type file reads sd in any letter case.
 */
package hw.Guider;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class YaoMeiCID {
	//////////////////////////////////////////////////////////////////////////////////////////////////
	//先做类型判断，只有sd才有可能有cid信息，如果是mmc就不用继续读取cid了
	public String GetSDCardCidInfo(int iblk,String cidName)
	{
		String stMmcblk = "/sys/block/mmcblk" + iblk + "/device/";
		String stCID = "";
		
		try{
					//读取类型信息并判断
					FileReader tmpFR = new FileReader(stMmcblk + "type");
					BufferedReader tmpBR = new BufferedReader(tmpFR);
					String tmpCtr = tmpBR.readLine();
					tmpBR.close();
					
					if(tmpCtr.toLowerCase().equals("sd"))
					{
						//读取要求的cid信息
						tmpFR = new FileReader(stMmcblk + cidName);
						tmpBR = new BufferedReader(tmpFR);
						stCID = tmpBR.readLine().toUpperCase();
						tmpBR.close();
						// An upper-cased line longer than 16 characters keeps only the characters
						// from index 16 on, so 32 characters give the last 16; a line of 16 or
						// fewer is kept whole.
						if(stCID.length() > 16)
						{
    						stCID = stCID.substring(16);	
						}
					}
			} 
			catch (FileNotFoundException e) 
			{
			} 
			catch (IOException e) 
			{
			}
			
			// Returns "" when a file is missing or cannot be read; each reader is closed once read.
			return stCID;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////////////
	
}
