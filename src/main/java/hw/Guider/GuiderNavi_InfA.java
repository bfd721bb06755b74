/*
 * Holds the current destination and a second named point as fixed 96-byte name buffers and
 * four-double arrays, plus a listener slot, for the owning HWGuider.
 */
package hw.Guider;

public class  GuiderNavi_InfA
{
	
	/**
	 * The arrays are final, so their references never change, and any holder of them sees later
	 * writes.
	 */
	public final  byte[] 			mcCurDstName  =  new byte[96]; //byte  only 
	public final  double[] 	        mdCurDst_dub  =  new double[4];
	
	public final  byte[] 			mcCurZW_Name  =  new byte[96]; //byte  only 
	public final  double[] 	        mdCurZW_dub  =  new double[4];

	public SomeCallBack_Interface OnGuiderNaviAEvent_CallBack = null;
	
	HWGuider  mHWG = null;

	/***************************************************************************************
							GuiderNavi_InfA 
	***************************************************************************************/
	public  GuiderNavi_InfA(HWGuider HWG ) 
	{ 
		mHWG = HWG;
	}
	
}
