/*
 * Collects device-side services that the rest of the Guider code calls. SMS, calls and volume are
 * forwarded to helper objects reached through the HWGuider it is given. Contacts are written and
 * removed through the activity's content resolver. A native library is loaded and then handed a
 * structure pointer and a callback pointer through the native OnLoadBusDll. mDevState is a shared
 * status table that GuiderGPS_NetLoc reads to decide whether a network lookup may run.
 */
package hw.Guider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.Contacts;


public class GuiderBus
{
	
	public SomeCallBack_Interface OnLoadBus_CallBack = null;
	
	HWGuider  mHWG = null;
	GuiderHttpPost m_httpPost  = null; 
	public GuiderSmsCall mSmsCall  = null; 
	
	public  int MAX_STATE_SUM = 32;
	/**
	 * The array length is fixed at 32 when the object is built, so changing MAX_STATE_SUM
	 * afterwards does not resize it. GuiderGPS_NetLoc reads its DATA_CONNECT and WIFI_IP slots.
	 */
	public int[] mDevState = new int[MAX_STATE_SUM];

	/***************************************************************************************
							                  GuiderBus 
	***************************************************************************************/
	public  GuiderBus(HWGuider hwg ) 
	{ 
		mHWG = hwg;
		mSmsCall  = new  GuiderSmsCall(  mHWG );
	}
    
    public int GetGuiderSpecStr( int g_iMyEntrySD, String[] my_id , int iSum, int iNeedTel )
    {
    	return mHWG.GetGuiderSpecStr( g_iMyEntrySD, my_id , iSum,iNeedTel);
    }
    
	
    
    public int SendSms( String sNumber , String sMsg )
    {
    	return mSmsCall.SendSms( sNumber , sMsg );
    }
    public int MakeCall( String Name , String sNumber ,int iPara)
    {
    	return mSmsCall.MakeCall(Name, sNumber,iPara);
    }
    public void SetCurrVolume( int iVolume )
    {
    	mHWG.mSnd.SetCurrVolume( iVolume );
    }
    public int insertContact( String name, String phone )
    {
    	ContentValues values = new ContentValues();
    	// First, we need to create a new, empty, contact
    	// this is done by inserting into the "View.People" table
    	
    	values.put(Contacts.People.NAME, name);
    	// The insert returns the new person's row URI. The phone row is inserted under that URI's
    	// phones directory, so the two inserts must run in this order.
    	Uri uri = mHWG.mActivity.getContentResolver().insert(Contacts.People.CONTENT_URI, values); 
    	
    	// After putting in the person's name, we add their mobile number
    	Uri numbersUri = Uri.withAppendedPath(uri, Contacts.People.Phones.CONTENT_DIRECTORY);
    	// values is reused, so clearing it keeps the name out of the phone row.
    	values.clear();
    	values.put(Contacts.People.Phones.TYPE, Contacts.People.Phones.TYPE_MOBILE); 
    	values.put(Contacts.People.Phones.NUMBER, phone);
    	
    	mHWG.mActivity.getContentResolver().insert(numbersUri, values);

    	// 1 is returned whatever the inserts produced.
    	return 1;
    }

    public int deleteContact( String name )
    {
    	// First, select the desired contact name
    	ContentResolver tempResolver = mHWG.mActivity.getContentResolver();
    	// Removes every person row whose NAME equals the given text, and returns 1 however many
    	// rows went. String.valueOf turns a null name into the text "null".
    	Uri delUri = Contacts.People.CONTENT_URI;
    	// Then we can delete the record
    	tempResolver.delete(delUri, "NAME=?", new String[]{ String.valueOf(name) });
    	return 1;
    }

	public int AndroidLoadBusDll( int pBusEevent, String cDllName, int iDllSrl ,int BusCallSmartGuiderFunc )
	{
		// iLoadOK stays 0 when the library cannot be found or linked. In that case neither the
		// native hook nor the Java callback runs.
		int iLoadOK = 0;
		try{ 
			System.loadLibrary( cDllName ); 
			iLoadOK = 1; 
			}
			 catch( UnsatisfiedLinkError e ){}
		
		if ( iLoadOK >= 1 )
		{
			if ( cDllName.equals("MyTestBusDll") )
			{
			}
			
			
			// The native side gets the structure pointer, the library serial and the callback
			// pointer before any Java listener hears of the load. The listener then receives the
			// serial and the library name.
			OnLoadBusDll( pBusEevent ,iDllSrl,BusCallSmartGuiderFunc);
			if ( OnLoadBus_CallBack != null )
			{
				OnLoadBus_CallBack.func(iDllSrl,0,0,cDllName,null,0,0);
			}
		}
		return iLoadOK;
	}
	
	public native int OnLoadBusDll( int p1, int p2 , int p3);
	//p1 是结构体的指针 
	//p3 是回调函数的指针
	
}
