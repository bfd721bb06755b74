/*
 * Manages up to six Bluetooth RFCOMM connections, each held in a GuiderBluetooth slot addressed by
 * the index that Create_GuiderBT_Srl returns. Results reach native code through
 * Android_Jni_On_BT_MsgA, tagged with the BT_MSG_TYPE__ codes. The adapter is obtained through a
 * handshake: Get_BTA raises g_iNeed_MainThread_Do, and onTimer fetches the adapter and clears the
 * flag. Reading and writing need a connected socket from Connect_BT_Dev and a buffer from
 * Set_Read_BT_BufLen or Set_Write_BT_BufLen. A receiver, registered when the slot array is first
 * built, marks a slot disconnected when its device's ACL link drops.
 */
package hw.Guider;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.Set;

public class GuiderBT {
	
	/**
	 * These codes are passed as the first argument of Android_Jni_On_BT_MsgA so native code can
	 * tell the events apart.
	 */
	int BT_MSG_TYPE__BOUND_LST_DEV = 1;
	int BT_MSG_TYPE__READ_DEV = 2;
	int BT_MSG_TYPE__WRITE_DEV = 3;
	int BT_MSG_TYPE__FOUND_DEV = 4;    
	int BT_MSG_TYPE__STATE_CHANGED = 5;
	int BT_MSG_TYPE__NAME_CHANGED = 6;
	int BT_MSG_TYPE__ACL_CONNECTED = 7;
	int BT_MSG_TYPE__ACL_DISCONNECTED = 8;
	int BT_MSG_TYPE__ACL_DISCONNECT_REQUESTED = 9;
	int BT_MSG_TYPE__SET_READ_BUF = 10;
	int BT_MSG_TYPE__SET_WRITE_BUF = 11;
	
	/**
	 * Slot count, so valid indices run from 0 to 5.
	 */
	int MAX_DEV_BT_NUM = 6;
	
	public GuiderBluetooth[] mBT = null;
	public BluetoothAdapter mBTA = null;

	/**
	 * Written by the thread calling Get_BTA and cleared by onTimer on the main thread; it is
	 * volatile so each thread sees the other's write.
	 */
	public volatile int g_iNeed_MainThread_Do = 0;
	
	HWGuider mHWG = null;
	public GuiderBT(HWGuider theHWG)
	{
		mHWG = theHWG;
		
	}
	public void New_BT_Array()
	{
		// The array is built and m_Receiver_BT is registered only once; later calls do nothing
		// while mBT is set.
		if (mBT == null)
		{
			mBT = new GuiderBluetooth[MAX_DEV_BT_NUM];
			for (int i = 0;i < MAX_DEV_BT_NUM;i ++)
			{
				mBT[i] = null;
			}
	    	IntentFilter filterBT = new IntentFilter(); 
	    	filterBT.addAction(BluetoothDevice.ACTION_FOUND);     
	    	filterBT.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);     
	    	filterBT.addAction(BluetoothDevice.ACTION_NAME_CHANGED);     
	    	filterBT.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);     
	    	filterBT.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);     
	    	filterBT.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);

	    	mHWG.mActivity.registerReceiver(m_Receiver_BT, filterBT); 			
		}
	}
	
	public void End_BT()
	{
		
	}
		

	
	public int Create_GuiderBT_Srl()
	{
		int i = 0;
		// Builds the array on first use and then takes the lowest free slot; returns -1 when all
		// six are taken. The new slot starts disconnected and has no buffers.
		if (mBT == null)
		{
			New_BT_Array();
		}
		for (i = 0; i < MAX_DEV_BT_NUM;i ++)
		{
			if (mBT[i] == null) break;
		}
		if (i >= MAX_DEV_BT_NUM)
		{
			return(-1);
		}
		mBT[i] = new GuiderBluetooth(i);
		return(i);
	}


	public void Delete_GuiderBT_Srl(int iSrl)
	{
		// Out-of-range indices are ignored. The slot is emptied without closing its socket, so a
		// connected slot needs DisConnect_BT_Dev first.
		if (iSrl < 0 || iSrl >= MAX_DEV_BT_NUM)
		{
			return;
		}
		
		mBT[iSrl] = null;
	}


	/**
	 * Runs on the main thread with GuiderTimer's tick: fetches the default adapter when Get_BTA has
	 * requested it through g_iNeed_MainThread_Do.
	 */
	public void onTimer()
	{
		
		if (g_iNeed_MainThread_Do == 1)
		{
			mBTA = BluetoothAdapter.getDefaultAdapter();
			g_iNeed_MainThread_Do = 0;
		}
		
	}
	// waits until onTimer has fetched the adapter on the main thread
	public BluetoothAdapter Get_BTA()
	{
		// Keeps raising the flag and sleeping 100 ms until onTimer has run, so it blocks
		// indefinitely if onTimer never runs; null when the device has no adapter.
		while (mBTA == null)
		{
			g_iNeed_MainThread_Do = 1;
			mHWG.AndroidGuiderSleep(100);
			if (g_iNeed_MainThread_Do == 0) break;
		}
		return(mBTA);
	}
	public int Get_BT_Bound_Dev(int iSrl,int CallBackPara)
	{
		int iDev = 0;
		Set<BluetoothDevice> btBonderDev = null;
		String Name = "";
		String Address = "";
		// Sends one BOUND_LST_DEV message per bonded device, carrying its name, its address and a
		// running index. For example, two bonded devices give indices 0 and 1 and a return value
		// of 2. Returns -1 when nothing is bonded, and 0 when Bluetooth is off or absent.
		if (mBT == null)
		{
			New_BT_Array();
		}
		BluetoothAdapter BTA = Get_BTA();				
    	if (BTA != null && BTA.isEnabled())
    	{
    		btBonderDev = BTA.getBondedDevices();
    		int iCount = btBonderDev.size();
    		if (iCount < 1) return(-1);    		
			Iterator<BluetoothDevice> it = btBonderDev.iterator();        			
			while (it != null && it.hasNext()) {
				BluetoothDevice b = it.next();
				Name = b.getName();
				Address = b.getAddress();
				mHWG.Android_Jni_On_BT_MsgA(BT_MSG_TYPE__BOUND_LST_DEV,iSrl,CallBackPara,iDev,0,0,Name,Address,null,0,null);
				iDev ++;
				
			}	    		
		}
    	return(iDev);		
	}
	
	public int Start_Discovery()
	{

		BluetoothAdapter BTA = Get_BTA();				
    	// Returns 1 once discovery has been requested, and -1 when Bluetooth is off or absent.
    	if (BTA != null && BTA.isEnabled())
    	{
    		BTA.startDiscovery();
    		return(1);
        }    	
    	return(-1);    		
	}
	
	public int Connect_BT_Dev(int iSrl,String sName,String sAddress)
	{	
		
		BluetoothAdapter BTA = Get_BTA();
        // iSrl must come from Create_GuiderBT_Srl.
        if (iSrl < 0 || mBT[iSrl] == null) return(-1);
        GuiderBluetooth gbt = mBT[iSrl];
        if (gbt == null || BTA == null || BTA.isEnabled() == false)
        {
        	return(-1);
        }
		// Any earlier socket in the slot is closed first, so a reconnect replaces it, and the
		// state reads -1 until the new connect succeeds.
		gbt.mBtConnState = -1;	
		DisConnect_BT_Dev(iSrl);
		
		BluetoothDevice b = null;
		Set<BluetoothDevice> btBonderDev = BTA.getBondedDevices();
		int iCount = btBonderDev.size();
		if (iCount < 1) return(-1);
		Iterator<BluetoothDevice> it = btBonderDev.iterator();        			
		while (it != null && it.hasNext()) {
			BluetoothDevice tempB = it.next();
			// The bonded device is matched by address alone.
			if (sAddress.equals(tempB.getAddress()) == true)
			{
				b = BTA.getRemoteDevice(sAddress);				 
				break;				
			}
		}
		if (b == null) return(-1);
		
		BluetoothSocket btSocket = null;

		Method m = null;
        try{
            Class<? extends BluetoothDevice> c = b.getClass() ;
            // The RFCOMM socket on channel 1 is created by reflection; if the method is missing or
            // fails, -1 is returned.
            m = c.getMethod( "createRfcommSocket" , new Class[]{int. class}) ;
        } catch(SecurityException e){

        } 
        catch(NoSuchMethodException e){

        }        
        if (m == null) return(-1);
        
		try {
			 btSocket = (BluetoothSocket) m.invoke(b, Integer.valueOf(1));
		} catch (IllegalArgumentException e) {


		} catch (IllegalAccessException e) {

		} catch (InvocationTargetException e) {

		}
		if (btSocket == null) return(-1);

        try {
        	// connect blocks until the link is up or fails. The slot fields are set only after it
        	// succeeds, so on IOException the state stays -1 and the new socket is closed below.
        	btSocket.connect();
        	gbt.mSoc = btSocket;
        	gbt.mAddress = sAddress;
        	gbt.mBtConnState = 1;
        	
        } catch (IOException e) {               

        }
        if (gbt.mBtConnState == 1)
        {
        	return(1);
        }
        else
        {
            try {
            	if (btSocket != null)
            	{            	
            		btSocket.close(); 
            	}
            } catch (IOException e) { }
            return(-1);
        }
	}
	
	public int DisConnect_BT_Dev(int iSrl)
	{
		BluetoothAdapter BTA = Get_BTA();
		if (iSrl < 0 || mBT[iSrl] == null) return(-1);
        GuiderBluetooth gbt = mBT[iSrl];
        // The state is reset to -1 before any other check, so even a slot without a socket reads
        // as disconnected afterwards.
        gbt.mBtConnState = -1;
        if (gbt == null) return(-1);       	
        if (gbt.mSoc == null) return(-1);
        BluetoothSocket Soc = gbt.mSoc;
        if (Soc == null) return(-1);
        // mSoc is cleared before close, so the slot shows no socket even if close throws.
        gbt.mSoc = null;
        try {
        	Soc.close(); 
        } catch (IOException e) { }
        // With Bluetooth off the socket is still closed, but -1 is returned.
        if (BTA == null || BTA.isEnabled() == false) return(-1);
        return(1); 	

	}
	public int IsConnect_BT_Dev(int iSrl)
	{
		BluetoothAdapter BTA = Get_BTA();
		if (iSrl < 0 || mBT[iSrl] == null) return(-1);
        GuiderBluetooth gbt = mBT[iSrl];
        if (gbt == null || BTA == null || BTA.isEnabled() == false) return(-1);       
        if (gbt.mSoc == null) return(-1);
        BluetoothSocket Soc = gbt.mSoc;
        if (Soc == null) return(-1);
        // Returns 1 after a successful connect. Returns -1 after a disconnect or after an
        // ACL_DISCONNECTED broadcast for that device, and also when there is no socket or
        // Bluetooth is off.
        return(gbt.mBtConnState);
	}

	public int Set_Read_BT_BufLen(int iSrl,int iMaxBufLen)
	{
		GuiderBluetooth gbt = mBT[iSrl];
		gbt.mMAX_READ_BUF_LEN = iMaxBufLen;
		// The buffer is 4 bytes longer than requested (256 gives 260), and it is passed with its
		// length to native code in a SET_READ_BUF message.
		gbt.mReadBuf = new byte[gbt.mMAX_READ_BUF_LEN + 4];
		mHWG.Android_Jni_On_BT_MsgA(BT_MSG_TYPE__SET_READ_BUF,iSrl,0,0,0,0,null,null,null,gbt.mMAX_READ_BUF_LEN,gbt.mReadBuf);
		
		
		return(iMaxBufLen);
	}
	public int Read_BT_Data(int iSrl, int iMaxBufLen,int CallBackPara)
	{
		int iResult = 0;
		
		if (iSrl < 0 || mBT[iSrl] == null) return(-1);
		GuiderBluetooth gbt = mBT[iSrl];
        if (gbt == null) return(-1);
        BluetoothSocket Soc = gbt.mSoc;
        if (Soc == null) return(-1);
 
      	if (Soc == null || gbt.mReadBuf == null || iMaxBufLen < 1) return(-1);

		
       	InputStream in = null;
        try {
            in = Soc.getInputStream();
        } catch (IOException e) {
            return(-1);
        }
     	// Clamps the request to the buffer size set by Set_Read_BT_BufLen.
     	if (iMaxBufLen > gbt.mMAX_READ_BUF_LEN)
    	{
    		iMaxBufLen = gbt.mMAX_READ_BUF_LEN;
    	}
        
        int iAble = 0;
       	// Runs at most 100 rounds. Each round reads up to iMaxBufLen bytes into the start of
       	// mReadBuf and reports the chunk with READ_DEV and the round number, so each chunk must be
       	// taken before the next round overwrites it. For example, with 300 bytes waiting and a
       	// limit of 128, rounds read 128, 128 and 44 bytes, provided each read returns all it asks
       	// for. The loop ends when nothing is available or a read returns less than 1 byte.
       	for (int i = 0;i < 100;i ++)
       	{
            try {
            	iAble = in.available();
            } catch (IOException e) {
                // Returns the length of the last chunk read, or 0 if none was read.
                return(iResult);
            }           	
            if (iAble < 1) break;
        	if (iAble < iMaxBufLen)
        	{
                try {
                	iResult = in.read(gbt.mReadBuf, 0,iAble);
                } catch (IOException e) {
                	break;
                }        	
        	}
        	else
        	{
                try {
                	iResult = in.read(gbt.mReadBuf, 0,iMaxBufLen);
                } catch (IOException e) {
                	break;
                }         		
        	}
        	if (iResult >= 1)
        	{
        		mHWG.Android_Jni_On_BT_MsgA(BT_MSG_TYPE__READ_DEV,iSrl,CallBackPara,i,0,0,null,null,null,iResult,null);
        	}
        	else
        	{
        		break;
        	}
        }
        // The result is the length of the last chunk, not the total, so 44 in the example above.
        return(iResult);
	}

	public int Set_Write_BT_BufLen(int iSrl,int iMaxBufLen)
	{
		GuiderBluetooth gbt = mBT[iSrl];
		gbt.mMAX_WRITE_BUF_LEN = iMaxBufLen;
		// Write_BT_Data sends from this same array, so the bytes to send must be placed in it
		// before each write.
		gbt.mWriteBuf = new byte[gbt.mMAX_WRITE_BUF_LEN + 4];
		mHWG.Android_Jni_On_BT_MsgA(BT_MSG_TYPE__SET_WRITE_BUF,iSrl,0,0,0,0,null,null,null,gbt.mMAX_WRITE_BUF_LEN,gbt.mWriteBuf);
		
		return(iMaxBufLen);
	}

	public int Write_BT_Data(int iSrl, int iBufLen)
	{
		int iResult = 1;
		
		GuiderBluetooth gbt = mBT[iSrl];
        BluetoothSocket Soc = gbt.mSoc;
        // Needs a socket and a length from 1 to mMAX_WRITE_BUF_LEN. Returns 1 when the write
        // succeeds and -1 otherwise.
        if (Soc == null || gbt.mWriteBuf == null || iBufLen < 1 || iBufLen > gbt.mMAX_WRITE_BUF_LEN) return(-1);
        OutputStream out = null;
        
        try {
            out = Soc.getOutputStream();
        } catch (IOException e) {
        	return(-1);     
        }
        if (out != null)
        {
            try {
            	out.write(gbt.mWriteBuf, 0, iBufLen);
            } catch (IOException e) {
            	iResult = -1;     
            } 
        	
        }
        
		return(iResult);
	}



	
	public BroadcastReceiver m_Receiver_BT = new BroadcastReceiver() {    

	    public void onReceive(Context context, Intent intent) {    

	        String action = intent.getAction(); 
	        BluetoothDevice btDevice = null;

	        btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);  
	        // Intents without a device are dropped, and only bonded devices are handled further.
	        if (btDevice == null) return;
	        	if (BluetoothDevice.BOND_BONDED == btDevice.getBondState())
	        	{
	        		if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
	        		{
	        			
	        		}
	        		else if (BluetoothDevice.ACTION_NAME_CHANGED.equals(action))
	        		{
	        			
	        		}
	        		else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
	        		{
	        		}
	        		else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
	        		{
	        			// Marks the first slot holding a socket for this address as -1. The socket
	        			// stays in the slot until DisConnect_BT_Dev closes it.
	        			String sAddr = btDevice.getAddress();
	        			GuiderBluetooth gbt = null;
	        			for (int i = 0;mBT != null && i < MAX_DEV_BT_NUM;i ++)
	        			{
	        				gbt = mBT[i];
	        				if (gbt == null || gbt.mSoc == null) continue;
	        				if (gbt.mAddress.equals(sAddr))
	        				{
	        					gbt.mBtConnState = -1;
	        					break;
	        				}
	        			}
	        		}
	        		else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action))
	        		{
	        			
	        		}
	        	}
	    }    

	};  	
}
