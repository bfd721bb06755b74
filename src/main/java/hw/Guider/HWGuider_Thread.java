/*
 * Polls in the background: after a 3 s start delay it calls mHWG.mGuiderGPS_NetLoc.OnHWThread
 * every 500 ms until another thread sets the volatile iExitMyThread to nonzero; an interrupt only
 * prints a trace.
 */
package hw.Guider;

/*
 *处理线程相关的附加类
 * 
 */
public class HWGuider_Thread extends Thread{
	
	HWGuider mHWG=null;
	
    volatile int iExitMyThread=0;

	//线程
	@Override
	public void run()
	{
		try {
    		this.sleep(3000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		//线程
		for(;iExitMyThread==0;)
		{
			try {
	    		this.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			mHWG.mGuiderGPS_NetLoc.OnHWThread();
		}
	}
	
	//构造函数
	public HWGuider_Thread(HWGuider hwg)
	{
		mHWG=hwg; 
	}
}
