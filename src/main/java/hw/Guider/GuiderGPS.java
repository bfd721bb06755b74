/*
 * Tracks the GPS receiver and keeps its latest readings in one shared double array, gpsData, and
 * hands the instance to the owning HWGuider at construction. Start_GpsListener registers a
 * location listener and a satellite status listener. Position callbacks pass through onSetPos_Loc
 * into fixed header slots, and status events fill a table of per-satellite records placed after
 * the header. When onTimer is called and GPS has produced no position yet, it seeds one from
 * GuiderGPS_NetLoc a single time. toggleGPS flips the GPS provider through system settings.
 */
package hw.Guider;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.GpsStatus.Listener;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import java.util.Iterator;

/***************************************************************************************
					 GuiderGPS 
***************************************************************************************/
public class  GuiderGPS
{
	/***************************************************************************************
							VAR
	***************************************************************************************/
	
	static int  MAX_S_SUM = 32;
	/**
	 * Each satellite record takes S_ARRAY doubles, and the four offsets below index within one
	 * record.
	 */
	static int  S_ARRAY = 4; //s_id , az,el,sn 
	static int  ID_SRL = 0 ; //s_id 
	static int  AZ_SRL = 1 ; //az 
	static int  EL_SRL = 2 ; //el 
	static int  SN_SRL = 3 ; //sn 
	
	/**
	 * Header slot indices in gpsData. STAT_SRL holds the character code of 'A' or 'V' stored as a
	 * double, 65 or 86.
	 */
	public static   int 	NUM_SRL = 0;
	public static   int 	X_SRL = 1 	;
	public static   int 	Y_SRL = 2 	;
	public static   int 	SD_SRL = 3		;
	public static   int 	ANGLE_SRL = 4 ;
	public static   int 	STAT_SRL = 5	;
	public static   int 	ACCU_SRL = 6	;
	public static   int 	ALTI_SRL = 7	;
	public static   int 	T_SRL = 8 		;
	/**
	 * Satellite records start at index 16, and record n starts at 16 + 4*n. With the 30-record
	 * cap, the last slot written is 16 + 4*29 + 3 = 135, inside the 160-element array.
	 */
	public static   int 	XINHAO_SRL = 8+4+4 ;
	
	/**
	 * Stays 1 until onTimer sees a position, from GPS or from the network fallback.
	 */
	int  mFristLoc = 1;
	
	public double[] gpsData = new double[160];
	
	HWGuider  mHWG = null;
	GuiderGPS mGPS = null;
	
	LocationManager mLocMan = null;
    private LocationListener mLocLsn = null;
    private Listener mStatusLsn = null;
    GpsStatus mGpsStatus;

	/***************************************************************************************
								GuiderGPS	_GPS
	***************************************************************************************/
	public  GuiderGPS(HWGuider hwg ) 
	{ 
		// mGPS lets the anonymous listeners below call back into this instance.
		mGPS = this;
		mHWG = hwg;
		mLocMan = (LocationManager) mHWG.mActivity.getSystemService(Context.LOCATION_SERVICE);
		mHWG.AndroidGuiderOnGPS(mGPS);
	}
	
	
	public void Start_GpsListener()
	{
		// A second start first removes the listeners of the first.
		if ( mLocLsn != null ) mLocMan.removeUpdates(mLocLsn);
		if ( mStatusLsn != null ) mLocMan.removeGpsStatusListener(mStatusLsn);
	    // Besides delivered fixes, onStatusChanged re-reads the last known GPS fix, so a status
	    // change also refreshes the stored position.
	    mLocLsn = new LocationListener() {
	        @Override
	        public void onProviderDisabled(String provider) {
	        	gpsData[STAT_SRL] = 'V';
	        }
	        @Override
	        public void onProviderEnabled(String provider) { }
	        
	        @Override
	        public void onStatusChanged(String provider, int status, Bundle extras) {
	        	
	            Location loc = mLocMan.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	            if ( status == LocationProvider.AVAILABLE){
	            	gpsData[STAT_SRL] = 'A';
	            }else
	            	gpsData[STAT_SRL] = 'V';
	            
                if ( loc != null )
                	mGPS.onSetPos_Loc( loc);
	        }
			@Override
			public void onLocationChanged(Location location) {
				// A delivered fix marks the status available and stores the bearing before
				// onSetPos_Loc applies its zero check to the position.
				gpsData[STAT_SRL] = 'A';
				gpsData[ANGLE_SRL] = location.getBearing();
				mGPS.onSetPos_Loc( location);
			} 
		
	    };

	    mStatusLsn = new Listener() {
	        @Override
	        public void onGpsStatusChanged(int event) {
	        	
	        	// The status is fetched afresh on each event; passing null makes the manager
	        	// allocate a new object.
	        	mGpsStatus = mLocMan.getGpsStatus( null );
	            
	        	GpsSatellite gpsS;
	            switch (event) {
	            
	            case GpsStatus.GPS_EVENT_STOPPED:
	            	gpsData[STAT_SRL] = 'V';
	            	break;
	            	
	            case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
	                Iterable<GpsSatellite> gpsSatellites = null;
	                Iterator<GpsSatellite> gpsIt = null;
	                if ( mGpsStatus != null ){
	                	gpsSatellites = mGpsStatus.getSatellites();
	                }
	                if ( gpsSatellites != null ){
	                	gpsIt = gpsSatellites.iterator();
	                }
	                
	                // Records past iPos from an earlier scan are left in place, so readers must
	                // stop at the count stored in gpsData[NUM_SRL]. A null satellite ends the scan
	                // early, and the count then covers only the filled records.
	                int iPos = 0;
	                
	                while (gpsIt != null && gpsIt.hasNext() && iPos < 30)
	                {
	                	gpsS = gpsIt.next();
	                	int iBaseSRL = XINHAO_SRL + S_ARRAY*iPos;
	                	if ( gpsS == null ) break;
	                	
	                	gpsData[iBaseSRL+ID_SRL] = gpsS.getPrn();
	                	gpsData[iBaseSRL+AZ_SRL] = gpsS.getAzimuth();
	                	gpsData[iBaseSRL+EL_SRL] = gpsS.getElevation();
	                	gpsData[iBaseSRL+SN_SRL] = gpsS.getSnr();
	                	iPos ++;
	                }
	                gpsData[NUM_SRL] = iPos ;
	                break;
	            case GpsStatus.GPS_EVENT_FIRST_FIX:
	                break;
	            case GpsStatus.GPS_EVENT_STARTED:
	                break;
	            }
	        }
	    };
	     
	     
        // At most one update per 1000 ms, with no minimum distance between updates.
        mLocMan.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, mLocLsn);
        mLocMan.addGpsStatusListener(mStatusLsn);

	}
	
	
	
    public void onSetPos_Loc(Location loc) {
    	double dLon = 0;
    	double dLat = 0;
        if (loc != null) 
        {
        	dLon = loc.getLongitude();
        	dLat = loc.getLatitude();
        	// A fix at exactly 0,0 is ignored, so the last good position stays in gpsData.
        	if ( dLon != 0 || dLat != 0 ){
	        	gpsData[X_SRL] = loc.getLongitude();
	            gpsData[Y_SRL] = loc.getLatitude();
	            gpsData[SD_SRL] = loc.getSpeed();
	            gpsData[ACCU_SRL] = loc.getAccuracy();
	            gpsData[ALTI_SRL] = loc.getAltitude();
	            gpsData[T_SRL] = loc.getTime();
        	}
        } 

    }

    
	public void onTimer() 
	{
		// Example: if GPS has written nothing and the network lookup gave lat 31.2 and lon 121.5,
		// those values fill X_SRL and Y_SRL with status 'V', and seeding stops. Both network
		// coordinates must be non-zero for this to happen.
		if ( mFristLoc == 1 ){
			
			if ( gpsData[X_SRL] == 0  && gpsData[Y_SRL] == 0  ){
				if ( mHWG.mGuiderGPS_NetLoc.mLat != 0  && mHWG.mGuiderGPS_NetLoc.mLon != 0 ){
		        	gpsData[X_SRL] = mHWG.mGuiderGPS_NetLoc.mLon;
		            gpsData[Y_SRL] = mHWG.mGuiderGPS_NetLoc.mLat;
		            gpsData[STAT_SRL] = 'V';
					mFristLoc = 0;
				}
			}else mFristLoc = 0;
				
		}
		
		if ( gpsData[NUM_SRL] < 1 ){
		}
		
	}
	public void toggleGPS( )
	{
		boolean  bToEnable = false;
		
		// The target state is the opposite of the provider's current state.
		if ( !mLocMan.isProviderEnabled(LocationManager.GPS_PROVIDER) )
		{
			bToEnable = true;
		} else bToEnable = false;
		
		
		try
		{
			// If the settings call throws, an intent is broadcast to the system settings widget
			// instead. That fallback does not use bToEnable, and a cancelled pending intent is
			// ignored.
			Settings.Secure.setLocationProviderEnabled( mHWG.mActivity.getContentResolver() ,
														LocationManager.GPS_PROVIDER                ,
														bToEnable);
		}
		catch(Exception e)
		{
			Intent gpsIntent = new Intent();
			gpsIntent.setClassName("com.android.settings","com.android.settings.widget.SettingsAppWidgetProvider");
			gpsIntent.addCategory("android.intent.category.ALTERNATIVE");
			gpsIntent.setData(Uri.parse("custom:3"));
			
			try
			{
				PendingIntent.getBroadcast(mHWG.mActivity, 0, gpsIntent, 0).send();
			}catch(PendingIntent.CanceledException e1)
			{
			}
		}
	}
	
}
