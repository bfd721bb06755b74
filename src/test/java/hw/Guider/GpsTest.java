/*
 * Robolectric tests of GuiderGPS and GuiderGPS_NetLoc. Location fixes and satellite status fill
 * the shared gpsData array at its SRL index constants, and the engine can flip the GPS provider on
 * and off. A network position comes from a local NetLocServer for a GSM cell, or straight from the
 * base station for CDMA. Satellite events go through the ShadowGpsLocationManager stub, while
 * locations go through Robolectric's own LocationManager shadow.
 */
package hw.Guider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

import stubs.NetLocServer;
import stubs.ShadowGpsLocationManager;

/** GPS fixes and satellites, network location, the GPS switch. */
public class GpsTest extends GuiderTestBase {

	/**
	 * Gives each fix fixed speed, bearing, accuracy, altitude and time, so every gpsData slot can
	 * be checked against a known value.
	 */
	private static Location fix(double lat, double lon) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setSpeed(12.5f);
		loc.setBearing(90f);
		loc.setAccuracy(8f);
		loc.setAltitude(43);
		loc.setTime(1234567L);
		return loc;
	}

	/**
	 * Satellite i gets svid i and C/N0 of 30+i. All satellites share elevation 45 and azimuth 120.
	 */
	private static GnssStatus satellites(int count) {
		GnssStatus.Builder b = new GnssStatus.Builder();
		for (int i = 1; i <= count; i++)
			b.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30f + i, 45f, 120f, true, true, true, false, 0f, false, 0f);
		return b.build();
	}

	@Test
	public void fixesAndSatellitesFillGpsData() {
		Guider guider = launch();
		double[] gps = guider.mHWG.mGPS.gpsData;
		LocationManager lm = guider.getSystemService(LocationManager.class);
		ShadowGpsLocationManager shadow = Shadow.extract(lm);
		guider.mHWG.mGPS.Start_GpsListener();
		// Starting the listener registers exactly one location listener and one GPS status
		// listener.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		assertEquals(1, shadow.getGpsStatusListeners().size());
		shadowOf(lm).simulateLocation(fix(39.9, 116.4));
		idle();
		// Longitude goes to X_SRL and latitude to Y_SRL, the reverse of the argument order of fix.
		// A fix sets the status slot to 'A'.
		assertEquals(116.4, gps[GuiderGPS.X_SRL], 1e-9);
		assertEquals(39.9, gps[GuiderGPS.Y_SRL], 1e-9);
		assertEquals(12.5, gps[GuiderGPS.SD_SRL], 1e-6);
		assertEquals(90, gps[GuiderGPS.ANGLE_SRL], 1e-6);
		assertEquals(8, gps[GuiderGPS.ACCU_SRL], 1e-6);
		assertEquals(43, gps[GuiderGPS.ALTI_SRL], 1e-6);
		assertEquals(1234567, gps[GuiderGPS.T_SRL], 0);
		assertEquals('A', gps[GuiderGPS.STAT_SRL], 0);

		// Each satellite takes a block of four slots from XINHAO_SRL: svid, azimuth, elevation and
		// C/N0. The second satellite's block, at offset 4, holds 2, 120, 45 and 32, which is 30+2.
		shadow.sendGpsStatus(satellites(2), GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		assertEquals(2, gps[GuiderGPS.NUM_SRL], 0);
		assertEquals(2, gps[GuiderGPS.XINHAO_SRL + 4], 0);
		assertEquals(120, gps[GuiderGPS.XINHAO_SRL + 4 + 1], 1e-6);
		assertEquals(45, gps[GuiderGPS.XINHAO_SRL + 4 + 2], 1e-6);
		assertEquals(32, gps[GuiderGPS.XINHAO_SRL + 4 + 3], 1e-6);

		// A stopped event sets status 'V'. After a further fix and then disabling the provider,
		// the status reads 'V' again.
		shadow.sendGpsStatus(satellites(2), GpsStatus.GPS_EVENT_STOPPED);
		assertEquals('V', gps[GuiderGPS.STAT_SRL], 0);
		shadowOf(lm).simulateLocation(fix(39.9, 116.4));
		idle();
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		idle();
		assertEquals('V', gps[GuiderGPS.STAT_SRL], 0);
	}

	@Test
	public void zeroFixIsIgnoredAndAtMostThirtySatellitesAreKept() {
		Guider guider = launch();
		GuiderGPS gps = guider.mHWG.mGPS;
		gps.onSetPos_Loc(fix(39.9, 116.4));
		// A fix at 0,0 is dropped, so the earlier coordinates stay.
		gps.onSetPos_Loc(fix(0, 0));
		assertEquals(116.4, gps.gpsData[GuiderGPS.X_SRL], 1e-9);
		assertEquals(39.9, gps.gpsData[GuiderGPS.Y_SRL], 1e-9);
		ShadowGpsLocationManager shadow = Shadow.extract(guider.getSystemService(LocationManager.class));
		// Thirty-one satellites are cut to 30. The block at offset 4*29 keeps svid 30, and the
		// block at offset 4*30 stays 0.
		shadow.sendGpsStatus(satellites(31), GpsStatus.GPS_EVENT_SATELLITE_STATUS);
		assertEquals(30, gps.gpsData[GuiderGPS.NUM_SRL], 0);
		assertEquals(30, gps.gpsData[GuiderGPS.XINHAO_SRL + 4 * 29], 0);
		assertEquals(0, gps.gpsData[GuiderGPS.XINHAO_SRL + 4 * 30], 0);
	}

	@Test
	public void engineToggleFlipsTheGpsProvider() {
		Guider guider = launch();
		LocationManager lm = guider.getSystemService(LocationManager.class);
		assertTrue(lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
		// Each toggle flips whether the GPS provider is enabled.
		guider.mHWG.mGPS.toggleGPS();
		assertEquals(false, lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
		guider.mHWG.mGPS.toggleGPS();
		assertTrue(lm.isProviderEnabled(LocationManager.GPS_PROVIDER));
	}

	/** Launches with the phone on a network, and waits for the worker thread's network location. */
	private Guider launchOnCell(int networkType, android.telephony.CellLocation cell, NetLocServer server) throws Exception {
		Guider guider = launch();
		// The worker is pointed at the local server only when one is given; the CDMA test passes
		// null.
		if (server != null) guider.mHWG.mGuiderGPS_NetLoc.msNetLoc_Url = server.url();
		TelephonyManager tm = guider.getSystemService(TelephonyManager.class);
		shadowOf(tm).setDataState(TelephonyManager.DATA_CONNECTED);
		shadowOf(tm).setNetworkOperator("46000");
		shadowOf(tm).setNetworkType(networkType);
		shadowOf(tm).setCellLocation(cell);
		GuiderGPS_NetLoc netLoc = guider.mHWG.mGuiderGPS_NetLoc;
		// Polls up to 40 times at 250 ms each, about 10 s. It stops early once a latitude arrives
		// or the worker has made 3 tries.
		for (int i = 0; i < 40 && netLoc.mLat == 0 && netLoc.miTest_Cnt < 3; i++) {
			Thread.sleep(250);
			idle();
		}
		return guider;
	}

	private static GsmCellLocation gsmCell(int lac, int cid) {
		GsmCellLocation gsm = new GsmCellLocation();
		gsm.setLacAndCid(lac, cid);
		return gsm;
	}

	private static NetLocServer server() throws Exception {
		Path cells = Files.createTempFile("cells", ".csv");
		// The first row matches operator 46000 with area 4321 and cell 12345, as used by the GSM
		// test, and ends with the latitude and longitude expected back.
		Files.writeString(cells, "460,0,4321,12345,39.915,116.404\n460,1,1,2,31.2,121.5\n");
		return new NetLocServer(cells);
	}

	@Test
	public void gsmCellIsLocatedByTheServiceAndSeedsGpsDataOnTheNextTick() throws Exception {
		NetLocServer server = server();
		try {
			Guider guider = launchOnCell(TelephonyManager.NETWORK_TYPE_EDGE, gsmCell(4321, 12345), server);
			GuiderGPS_NetLoc netLoc = guider.mHWG.mGuiderGPS_NetLoc;
			assertEquals(39.915, netLoc.mLat, 1e-9);
			assertEquals(116.404, netLoc.mLon, 1e-9);
			// The network position reaches gpsData only on the next timer tick. It arrives as
			// longitude and latitude with status 'V'.
			tick();
			double[] gps = guider.mHWG.mGPS.gpsData;
			assertEquals(116.404, gps[GuiderGPS.X_SRL], 1e-9);
			assertEquals(39.915, gps[GuiderGPS.Y_SRL], 1e-9);
			assertEquals('V', gps[GuiderGPS.STAT_SRL], 0);
		} finally {
			server.stop();
		}
	}

	@Test
	public void unknownGsmCellLeavesNoPosition() throws Exception {
		NetLocServer server = server();
		try {
			// No row matches cell 1/99, so the worker reaches 3 tries and mLat is still 0.
			Guider guider = launchOnCell(TelephonyManager.NETWORK_TYPE_EDGE, gsmCell(1, 99), server);
			assertTrue(guider.mHWG.mGuiderGPS_NetLoc.miTest_Cnt >= 3);
			assertEquals(0, guider.mHWG.mGuiderGPS_NetLoc.mLat, 0);
		} finally {
			server.stop();
		}
	}

	@Test
	public void cdmaBaseStationGivesItsPositionWithoutTheService() throws Exception {
		CdmaCellLocation cdma = new CdmaCellLocation();
		// CDMA base station coordinates are counted in quarter seconds, 14400 to a degree. So
		// 14400*30 and 14400*120 give 30.0 and 120.0 with no server at all.
		cdma.setCellLocationData(7, 14400 * 30, 14400 * 120, 1, 2);
		Guider guider = launchOnCell(TelephonyManager.NETWORK_TYPE_CDMA, cdma, null);
		assertEquals(30.0, guider.mHWG.mGuiderGPS_NetLoc.mLat, 1e-9);
		assertEquals(120.0, guider.mHWG.mGuiderGPS_NetLoc.mLon, 1e-9);
		// After the cell moves and the network type becomes EVDO_0, a direct NetLoc call reads the
		// new base station: 14400*31 gives 31.0.
		cdma.setCellLocationData(7, 14400 * 31, 14400 * 121, 1, 2);
		TelephonyManager tm = guider.getSystemService(TelephonyManager.class);
		shadowOf(tm).setCellLocation(cdma);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_EVDO_0);
		guider.mHWG.mGuiderGPS_NetLoc.NetLoc();
		assertEquals(31.0, guider.mHWG.mGuiderGPS_NetLoc.mLat, 1e-9);
	}
}
