/*
 * Holds a reference to HWGuider and nothing else.
 */
package hw.Guider;

public class GuiderUsb {
	HWGuider		mHWG = null;
	
	public GuiderUsb(HWGuider hwg) {
		mHWG = hwg;
	}
	
}
