package hw.Guider;

/*
 *工具辅助类
 * 
 */
public class HWGuider_Tool {
	
	public HWGuider mHWG=null;

	public HWGuider_ToolA mToolA;
	
	public HWGuider_ToolB mToolB;
	
	/**
	 * Delegates to mToolA; see HWGuider_ToolA for the clamping rules.
	 */
	public void MyCopyByte(byte[] bDst,int iStartDst,byte[] bSrc,int iStartSrc,int iLen,boolean bZeroDst)
	{
		mToolA.MyCopyByte(bDst, iStartDst, bSrc, iStartSrc, iLen, bZeroDst);
	}
	
	public String MyByte2String(byte[] bSrc,int iStartSrc,int iLen,String sCharsetName)
	{
		return mToolA.MyByte2String(bSrc, iStartSrc, iLen, sCharsetName);
	}
	
	public HWGuider_Tool(HWGuider hwg)
	{ 
		mHWG=hwg;
		
		// Both helpers are built here, so the delegating methods need this constructor to have
		// run.
		mToolA=new HWGuider_ToolA(mHWG);
		mToolB=new HWGuider_ToolB(mHWG);
	}

}
