/*
 * Create does no work and always returns 0.
 */
package hw.Guider;

public class GuiderHttpPost
{
	
	public int Create()
	{
	
		return 0;
	}

}
