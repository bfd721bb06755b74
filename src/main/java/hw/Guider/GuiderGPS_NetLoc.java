/*
 * Finds a rough position from the current mobile cell when GPS has none, storing it in mLat and
 * mLon, which GuiderGPS.onTimer reads as a fallback. OnHWThread gates the attempts and calls
 * NetLoc, which reads the operator code and network type and picks a path. For CDMA-family
 * networks, the base station's own reported coordinates are converted. For other known types, the
 * GSM cell id and area code are posted as JSON to msNetLoc_Url, and the reply's location is
 * parsed. Both paths reject out-of-range or 0,0 results, leaving the stored values unchanged.
 */
package hw.Guider;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***************************************************************************************
				 GuiderGPS_NetLoc 
***************************************************************************************/
public class  GuiderGPS_NetLoc
{
	/***************************************************************************************
							VAR
	***************************************************************************************/
	
	public int miNeed_NetLoc = 1;
	/**
	 * Zero means no position yet, and OnHWThread keeps trying while mLat is 0.
	 */
	public double mLat = 0;
	public double mLon = 0;
	
    /**
     * OnHWThread proceeds while miTest_Cnt is at most 20, so up to 21 lookups run, counts 0
     * through 20.
     */
    public int miMaxTest_Cnt = 20;
    public int miTest_Cnt = 0;
    /**
     * The location service that Gsm_Loc posts the cell to.
     */
    public String msNetLoc_Url = "http://www.google.com/loc/json";
	
	HWGuider  mHWG = null;
	
    /**
     * Cached from the latest NetLoc call; -1 until set.
     */
    int miTelType = -1;
    int miMCC = -1;
    int miMNC = -1;
    
    String mCur_city = "";


	/***************************************************************************************
								GuiderGPS	_NetLoc
	***************************************************************************************/
	public  GuiderGPS_NetLoc(HWGuider hwg ) 
	{ 
		mHWG = hwg;
	}
	
	
	void Gsm_Loc(TelephonyManager TelMan, int mcc, int mnc) throws JSONException, ClientProtocolException, IOException{
		// 需要数据连接或 WIFI
		if ( mHWG.mBus.mDevState[mHWG.mBus.mSmsCall.DATA_CONNECT] != TelephonyManager.DATA_CONNECTED
				&& mHWG.mBus.mDevState[mHWG.mBus.mSmsCall.WIFI_IP] == 0 ) return;
		
		
		// The cast sits inside the try, so a cell location of another type, or a failed lookup,
		// leaves gsm null and the method returns.
		GsmCellLocation gsm = null;
		try{
			gsm = (GsmCellLocation)TelMan.getCellLocation();
		}catch(Exception e){
			e.printStackTrace();
			
		}
		
		int cid, lac;
		if (gsm == null) return;
		
		cid = gsm.getCid();
		lac = gsm.getLac();
		 
		// The request body holds one cell tower entry, built from the passed country and network
		// codes and the cell's id and area code.
		JSONObject holder = new JSONObject();
		holder.put("version", "1.1.0");
		holder.put("host", "maps.google.com");
		holder.put("address_language", "zh_CN");
		holder.put("request_address", true);
		
		JSONArray array = new JSONArray();
		
		JSONObject data = new JSONObject();
		data.put("mobile_country_code", mcc);
		data.put("mobile_network_code", mnc);
		data.put("cell_id", cid);
		data.put("location_area_code", lac);
		array.put(data);
		
		holder.put("cell_towers", array);
         
		// 添加数据
		StringEntity se = null;
		try {
			se = new StringEntity(holder.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
		
		BufferedReader br = null;
		
		DefaultHttpClient client = new DefaultHttpClient();
        HttpPost req = new HttpPost(msNetLoc_Url);
        HttpResponse resp = null;
        HttpEntity entt = null;
        InputStreamReader inRead = null;
        
        // 设置实体
        if (se != null) 
        {
        	// If encoding failed, the post goes out with no body.
        	req.setEntity(se);
        }
        // 获取响应
        try {
        	// A failed request is printed and leaves resp null, which skips all the reading below.
        	resp = client.execute(req);
        } catch (Exception e) {
        	e.printStackTrace();
        }
        // 获取实体
        if (resp != null)entt = resp.getEntity();
        // 获取流
        if (entt != null)inRead = new InputStreamReader(entt.getContent());
        // 读取数据
        if (inRead != null) br = new BufferedReader(inRead);
        
        if ( br != null)
        {
            StringBuffer sBuff = new StringBuffer();
            // Lines are joined without separators before the whole reply is parsed as one JSON
            // text.
            while (br != null) 
            {
                String sResult = br.readLine();
                if (sResult == null){ br=null; break;}
                sBuff.append(sResult);
            }
            inRead.close();
            client.getConnectionManager().shutdown();
            if (sBuff.length() > 0) 
            {
	            try 
	            {
	                // Expects an object with a location member holding latitude and longitude. A
	                // missing member or a non-JSON reply throws JSONException, which is dropped
	                // and leaves the stored position unchanged.
	                JSONObject d = new JSONObject(sBuff.toString());
	                d = d.getJSONObject("location");
	                double Lat = d.getDouble("latitude");
	                double Lon = d.getDouble("longitude");
	                
	     	       // Latitude 90 itself is rejected, as is anything beyond it, while longitude
	     	       // accepts both -180 and 180.
	     	       if( Lat < -90 || Lat >= 90
	     	    		   || Lon < -180 || Lon > 180 )
	     	    	   return;
	     	       
	     	       if ( Lat == 0 && Lon == 0 )return;
	                
	                mLat = Lat;
	     	        mLon = Lon;	                
	                
	            }catch (JSONException e){
	            	
	            }

            }  
            
            
        }
	}
	
	void Cdma_Loc(TelephonyManager TelMan, int mcc, int mnc){
		
		CdmaCellLocation cdma = (CdmaCellLocation)TelMan.getCellLocation();
		if (cdma == null)
			return;
		// The raw base station values are divided by 14400 and then checked as degrees; for
		// example, 576000 gives 40.0.
		double Lat = cdma.getBaseStationLatitude()/14400.0;
		double Lon = cdma.getBaseStationLongitude()/14400.0;

	       if( Lat < -90 || Lat >= 90
	    		   || Lon < -180 || Lon > 180 )
	    	   return;
	       
	       if ( Lat == 0 && Lon == 0 )return;
	       
	        mLat = Lat;
	        mLon = Lon;
	}

	
	void NetLoc()
	{
		TelephonyManager TelMan = (TelephonyManager)mHWG.mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		
		try{
			miTelType =TelMan.getNetworkType(); 
		}catch(Exception e){
			e.printStackTrace();
		}
		String s = TelMan.getNetworkOperator();
        if (s == null || s.length() < 5) return;
        
        // Example: operator "46001" gives MCC 460 and MNC 1. Only the first five characters are
        // used, so a sixth digit is dropped. Non-digit text throws NumberFormatException out of
        // this method.
        miMCC = Integer.valueOf(s.substring(0, 3));
        miMNC = Integer.valueOf(s.substring(3, 5));
		
		if (miMCC < 0 || miMNC < 0) return;
		
		// If getNetworkType threw, miTelType keeps its previous value, -1 on the first call, and
		// neither path runs. A network type reported as unknown is 0, which goes to the GSM path.
		if (miTelType == TelephonyManager.NETWORK_TYPE_CDMA || 
				miTelType == TelephonyManager.NETWORK_TYPE_EVDO_0 ||
				miTelType == TelephonyManager.NETWORK_TYPE_EVDO_A ||
				miTelType == TelephonyManager.NETWORK_TYPE_EVDO_B ||
					miTelType == TelephonyManager.NETWORK_TYPE_1xRTT)
		{
			Cdma_Loc(TelMan, miMCC, miMNC);
		}
		
		else if (miTelType > -1)
		{
			try {
				Gsm_Loc(TelMan, miMCC, miMNC);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	
	/***************************************************************************************
							OnHWThread
	***************************************************************************************/
	public void OnHWThread() 
	{ 
		// The counter check comes first, so nothing runs once the limit is passed. miTest_Cnt
		// rises only when a lookup is actually attempted.
		if ( miTest_Cnt > miMaxTest_Cnt ) return ;
		if ( mLat != 0 ) return ;
		if ( miNeed_NetLoc != 1 ) return;

		miTest_Cnt ++;
		NetLoc();
	}
}
