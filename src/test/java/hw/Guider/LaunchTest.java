/*
 * Robolectric tests of Guider's startup and lifecycle. They cover finding the Guider4u map folder,
 * engine init, the timer and default callbacks, and dialogs 100 and 101 for a missing folder or
 * GPS switched off. They also cover battery and card broadcasts, show/hide, the keep-screen-on
 * switch and exit. Tests that must start without a map folder call the launch overload that takes
 * a controller, which skips mapFolder. launchWithGpsOff disables the GPS provider before it makes
 * the folder and launches.
 */
package hw.Guider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Launch, dialogs, power and card, show/hide, save power, exit. */
public class LaunchTest extends GuiderTestBase {

	@Test
	public void launchWithMapFolderStartsEngineTimerAndCallbacks() throws Exception {
		Guider guider = launch();
		HWGuider hwg = guider.mHWG;
		// The folder directly under external storage becomes mcPath. The engine is initialised
		// with that path and the view's width and height.
		assertEquals(mapFolder().getPath(), hwg.mcPath);
		assertTrue(engineLog().contains("AndroidGuiderInit path=" + hwg.mcPath + " w=" + hwg.mW + " h=" + hwg.mH));
		// Launch sets fullscreen mode and portrait orientation and registers one GPS location
		// listener.
		assertTrue((guider.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, guider.getRequestedOrientation());
		LocationManager lm = guider.getSystemService(LocationManager.class);
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
		// Launch also fills the pen table and installs one default callback object of each listed
		// type.
		assertEquals(10, hwg.m_hwPenW_Color[2]);
		assertEquals(0xffff0000, hwg.m_hwPenW_Color[1]);
		assertTrue(hwg.mTestview.OnDrawMap_Start_CallBack instanceof OnDrawMap_Start_CallBack);
		assertTrue(hwg.mTestview.OnDrawMap_End_CallBack instanceof OnDrawMap_End_CallBack);
		assertTrue(hwg.mBus.OnLoadBus_CallBack instanceof OnLoadBus_CallBack);
		assertTrue(hwg.mBus.mSmsCall.OnSendSMS_CallBack instanceof OnSendSMS_CallBack);
		assertTrue(hwg.mBus.mSmsCall.OnCallTel_CallBack instanceof OnCallTel_CallBack);
		assertTrue(hwg.mSnd.OnSnd_CallBack instanceof OnGuiderPlay_CallBack);
		assertTrue(hwg.mTimer.OnGuiderTimer_CallBack instanceof OnGuiderTimer_CallBack);
		assertTrue(hwg.mGuiderOprtInfA.OnOprtBtnClick_CallBack instanceof OnOprtBtnClick_CallBack);
		assertTrue(hwg.mGuiderOprtInfA.OnOprtBtnDraw_CallBack instanceof OnOprtBtnDraw_CallBack);
		assertTrue(hwg.mGuiderMsgDlgInfA.OnGuiderMsgDlgAEvent_CallBack instanceof OnGuiderMsgDlgAEvent_CallBack);
		assertTrue(hwg.mGuiderMsgDlgInfA.OnGuiderMsgDlgA_StartInput_CallBack instanceof OnGuiderMsgDlgA_StartInput_CallBack);

		// After one tick, the engine timer is called with t=1000 and the map is drawn into the
		// view bitmap, which is checked at its centre pixel.
		tick();
		assertTrue(engineLog().contains("AndroidGuiderOnTimer t=1000 frame="));
		int pixel = hwg.mTestview.mBitmap.getPixel(hwg.mW / 2, hwg.mH / 2);
		assertEquals(0xFF, Color.green(pixel));
		assertTrue(Color.red(pixel) > 0xA0 && Color.red(pixel) < 0xB8);
	}

	@Test
	public void engineFindsGuider4uOneFolderBelowExternalStorage() {
		// A Guider4u one level deeper, under card, is still found. The engine logs found=1 and is
		// initialised with that path.
		File below = new File(Environment.getExternalStorageDirectory(), "card/Guider4u");
		below.mkdirs();
		Guider guider = launch(Robolectric.buildActivity(Guider.class));
		assertEquals(below.getPath(), guider.mHWG.mcPath);
		assertTrue(engineLog().contains("found=1"));
		assertTrue(engineLog().contains("AndroidGuiderInit path=" + below.getPath()));
	}

	@Test
	public void noMapFolderShowsDialog100AndItsButtonOrAnyKeyExits() {
		// This launch makes no folder, so mcPath is null and dialog 100 is shown. Its positive
		// button finishes the activity.
		Guider guider = launch(Robolectric.buildActivity(Guider.class));
		assertNull(guider.mHWG.mcPath);
		assertEquals(Integer.valueOf(100), shadowOf(guider).getLastShownDialogId());
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("提示", shadowOf(dlg).getTitle().toString());
		assertFalse(guider.isFinishing());
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(guider.isFinishing());

		Guider second = launch(Robolectric.buildActivity(Guider.class));
		// On a second launch, any key pressed in the dialog also finishes the activity and sets
		// miExit to 1.
		ShadowAlertDialog.getLatestAlertDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
		assertTrue(second.isFinishing());
		assertEquals(1, second.mHWG.miExit);
	}

	@Test
	public void engineInitFailureShowsDialog100AndSkipsTheRest() throws Exception {
		// A plain file named Guider4u is taken as mcPath, but engine init fails with -1. Dialog
		// 100 is shown and the timer is never created.
		File notAFolder = new File(Environment.getExternalStorageDirectory(), "Guider4u");
		notAFolder.getParentFile().mkdirs();
		notAFolder.createNewFile();
		Guider guider = launch(Robolectric.buildActivity(Guider.class));
		assertEquals(notAFolder.getPath(), guider.mHWG.mcPath);
		assertTrue(engineLog().contains("is no folder: -1"));
		assertEquals(Integer.valueOf(100), shadowOf(guider).getLastShownDialogId());
		assertNull(guider.mHWG.mTimer);
	}

	private Guider launchWithGpsOff(ActivityController<Guider> controller) {
		LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		mapFolder();
		return launch(controller);
	}

	static boolean gpsAllowed(Guider guider) {
		return guider.getSystemService(LocationManager.class).isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Test
	public void gpsOffAtLaunchShowsDialog101WhoseButtonTogglesGps() {
		Guider guider = launchWithGpsOff(Robolectric.buildActivity(Guider.class));
		assertEquals(Integer.valueOf(101), shadowOf(guider).getLastShownDialogId());
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS功能未开启", shadowOf(dlg).getTitle().toString());
		// The positive button of dialog 101 turns GPS on and sets g_iBakGps_Enable to -1.
		dlg.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(gpsAllowed(guider));
		assertEquals(-1, guider.mHWG.g_iBakGps_Enable);
	}

	@Test
	public void dialog101ButtonsFollowMiSomePara2() {
		Guider guider = launchWithGpsOff(Robolectric.buildActivity(Guider.class));
		HWGuider hwg = guider.mHWG;
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only closes the dialog, leaving g_iBakGps_Enable at 0.
		dlg.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dlg.isShowing());
		assertEquals(0, hwg.g_iBakGps_Enable);

		// Each freshly built dialog's positive button follows miSomePara[2]. A value of 1 opens
		// location source settings and 2 opens security settings. A value of -1 starts nothing and
		// leaves GPS off, while still setting g_iBakGps_Enable to -1.
		hwg.miSomePara[2] = 1;
		guider.mDlg.New_DIALOG_MSG_GPS_SETTING().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(guider).getNextStartedActivity().getAction());
		hwg.miSomePara[2] = 2;
		guider.mDlg.New_DIALOG_MSG_GPS_SETTING().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_SECURITY_SETTINGS, shadowOf(guider).getNextStartedActivity().getAction());
		hwg.miSomePara[2] = -1;
		hwg.g_iBakGps_Enable = 0;
		guider.mDlg.New_DIALOG_MSG_GPS_SETTING().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(shadowOf(guider).getNextStartedActivity());
		assertFalse(gpsAllowed(guider));
		assertEquals(-1, hwg.g_iBakGps_Enable);
	}

	@Test
	public void noDialog101WhenMiSomePara2IsMinusOne() {
		ActivityController<Guider> controller = Robolectric.buildActivity(Guider.class);
		// The value is set on the controller's activity before setup runs. With -1, no dialog is
		// shown even though GPS is off.
		controller.get().mHWG.miSomePara[2] = -1;
		Guider guider = launchWithGpsOff(controller);
		assertNull(shadowOf(guider).getLastShownDialogId());
	}

	@Test
	public void batteryAndCardBroadcastsReachTheGuider() {
		Guider guider = launch();
		HWGuider hwg = guider.mHWG;
		// Level 50 on scale 200 gives 50*100/200=25 percent. The plugged value for USB is stored
		// unchanged in POWER_AC.
		guider.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
				.putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
		idle();
		assertEquals(25, hwg.mBus.mDevState[hwg.mBus.mSmsCall.POWER_L]);
		assertEquals(BatteryManager.BATTERY_PLUGGED_USB, hwg.mBus.mDevState[hwg.mBus.mSmsCall.POWER_AC]);

		// Ejecting a card that does not hold mcPath is ignored. Removing external storage, which
		// holds the map folder, finishes the activity.
		guider.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(new File("/mnt/other_card"))));
		idle();
		assertFalse(guider.isFinishing());
		guider.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.fromFile(Environment.getExternalStorageDirectory())));
		idle();
		assertTrue(guider.isFinishing());
	}

	@Test
	public void showHideMovesTheTaskBackOrBringsGuiderToFront() {
		Guider guider = launch();
		// 0 moves the task to the back, and 1 starts Guider with REORDER_TO_FRONT. Each call
		// returns its argument.
		assertEquals(0, guider.mHWG.Guider_Show_Hide(0));
		assertTrue(shadowOf(guider).isTaskMovedToBack());
		assertEquals(1, guider.mHWG.Guider_Show_Hide(1));
		Intent front = shadowOf(guider).getNextStartedActivity();
		assertEquals(Guider.class.getName(), front.getComponent().getClassName());
		assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
	}

	@Test
	public void savePowerSetsTheKeepScreenOnFlagOnTheUiThread() {
		Guider guider = launch();
		int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
		// The flag change is posted to the UI thread, so the test idles before checking. An
		// argument of 0 sets keep-screen-on and 1 clears it.
		assertEquals(0, guider.mHWG.Set_Save_Power(0));
		idle();
		assertTrue((guider.getWindow().getAttributes().flags & keepOn) != 0);
		guider.mHWG.Set_Save_Power(1);
		idle();
		assertEquals(0, guider.getWindow().getAttributes().flags & keepOn);
	}

	@Test
	public void exitFinishesAndLaterMapCallsAreIgnored() {
		Guider guider = launch();
		HWGuider hwg = guider.mHWG;
		// Exit returns its code and finishes the activity. Afterwards, map rect and view state
		// calls asking for half the width leave the bitmap width unchanged.
		assertEquals(7, hwg.GuiderExit(7));
		assertTrue(guider.isFinishing());
		int w = hwg.mTestview.mBitmap.getWidth();
		hwg.SetMapRect(0, 0, 0, w / 2, 10);
		hwg.SetViewState(w / 2, 10, w / 2, 10, 0, 0);
		assertEquals(w, hwg.mTestview.mBitmap.getWidth());
	}
}
