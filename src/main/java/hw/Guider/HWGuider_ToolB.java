package hw.Guider;

/*
 *工具辅助类B
 * 
 */
public class HWGuider_ToolB{
	
HWGuider mHWG=null;

	/**
	 * Only holds the HWGuider reference; this class has no other members.
	 */
	public HWGuider_ToolB(HWGuider hwg)
	{ 
		mHWG=hwg;
	}

}
