/*
 * Holds one GuiderBT slot: its socket, its address, a connection state (1 when connected, -1
 * otherwise), and the read and write buffers with their lengths.
 */
package hw.Guider;

import android.bluetooth.BluetoothSocket;

public class GuiderBluetooth {
	
	BluetoothSocket mSoc = null;
	String mAddress = "";
	int mBtConnState = -1;
    
    int mMAX_READ_BUF_LEN = 0; 
    byte[] mReadBuf = null;
    int mMAX_WRITE_BUF_LEN = 0; 
    byte[] mWriteBuf = null;

	public GuiderBluetooth(int iSrlBT)
	{
		mSoc = null;
		mAddress = "";
		mBtConnState = -1;	
		mMAX_READ_BUF_LEN = 0; 
		mReadBuf = null;
	    mMAX_WRITE_BUF_LEN = 0; 
	    mWriteBuf = null;
	}
	

	
}
