/*
 * Tests the screen side of HWGuider through a launched Guider: engine-sized map bitmap, overlay
 * drawing, touch and pen input, keys and the timer message. Touch, key and timer checks read the
 * engine log, cleared first with clearLog() when earlier text could match. The pen and overlay
 * checks read HWGuider fields and pixels directly. MotionEvents are built by two helpers: one
 * single-pointer, one two-pointer.
 */
package hw.Guider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;

/** Map display, touch, keys and the timer tick. */
public class ScreenTest extends GuiderTestBase {

	/**
	 * Single-pointer event with zero times and meta state, enough for onTouchEvent.
	 */
	private static MotionEvent touch(int action, float x, float y) {
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	/**
	 * Two-pointer ACTION_MOVE; the second pointer gets id 1 so the ids differ, and the later
	 * obtain arguments set precision 1 and zero device, edge, source and flags.
	 */
	private static MotionEvent twoFingers(float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		props[1].id = 1;
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = x0;
		coords[0].y = y0;
		coords[1].x = x1;
		coords[1].y = y1;
		return MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void engineSizesTheMapAndEachFrameLandsInTheBitmapScaledToTheView() {
		HWGuider hwg = launch().mHWG;
		GuiderView view = hwg.mTestview;
		int viewW = view.getWidth();
		assertTrue(viewW > 0);
		// A map half the view's width and 100 high backs the bitmap with one short per pixel in
		// msPix.
		hwg.SetMapRect(0, 0, 0, viewW / 2, 100);
		assertEquals(viewW / 2, view.mBitmap.getWidth());
		assertEquals(viewW / 2 * 100, view.msPix.length);
		// 0xF800 is pure red in RGB565, so every pixel should read back as Color.RED.
		java.util.Arrays.fill(view.msPix, (short) 0xF800);
		hwg.SetViewState(viewW / 2, 100, viewW / 2, 100, 0, 0);
		assertEquals(Color.RED, view.mBitmap.getPixel(3, 3));
		// The scale is view size over map size, so a map half the view's width gives 2.0 on x.
		assertEquals(2.0, view.mScaleX, 0.0001);
		assertEquals(1.0 * view.getHeight() / 100, view.mScaleY, 0.0001);
	}

	@Test
	public void overlayBarIsDrawnOnlyWhenMiSomePara3IsNot1AndMiSomePara4Is1() {
		HWGuider hwg = launch().mHWG;
		Bitmap canvasBmp = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
		// A separate 100x60 canvas lets the overlay's pixels be read back.
		hwg.mTestview.mCanv = new Canvas(canvasBmp);
		assertEquals(1, hwg.mTestview.OnDrawMap_Start_CallBack.func(0, 0, 0, null, null, 0, 0));
		assertEquals(0, hwg.mTestview.OnDrawMap_End_CallBack.func(0, 0, 0, null, null, 0, 0));
		// With default parameters the end callback returns 0 and leaves the canvas transparent.
		assertEquals(0, canvasBmp.getPixel(90, 10));
		hwg.miSomePara[4] = 1;
		assertEquals(1, hwg.mTestview.OnDrawMap_End_CallBack.func(0, 0, 0, null, null, 0, 0));
		assertTrue(Color.blue(canvasBmp.getPixel(90, 10)) > 0);
		// Setting miSomePara[3] to 1 turns the bar off again even though miSomePara[4] is still 1.
		hwg.miSomePara[3] = 1;
		assertEquals(0, hwg.mTestview.OnDrawMap_End_CallBack.func(0, 0, 0, null, null, 0, 0));
	}

	@Test
	public void touchesReachTheEngineInMapUnits() {
		Guider guider = launch();
		GuiderView view = guider.mHWG.mTestview;
		clearLog();
		assertFalse(guider.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 200)));
		// Screen coordinates become map units by subtracting the view's offset, dividing by the
		// scale and truncating. For example, left 0 and scale 2 turn x 100 into 50.
		int x = (int) ((100 - view.getLeft()) / view.mScaleX), y = (int) ((200 - view.getTop()) / view.mScaleY);
		assertTrue(engineLog().contains("AndroidGuiderOnMouseAction action=0 n=1 " + x + "," + y + " 0,0 0,0"));
		// Pointers 5 and 4 pixels apart are reported as one touch (n=1); the wide pair below gives
		// n=2.
		guider.onTouchEvent(twoFingers(100, 100, 105, 104));
		assertTrue(engineLog().contains("action=2 n=1 "));
		guider.onTouchEvent(twoFingers(100, 100, 200, 200));
		assertTrue(engineLog().contains("action=2 n=2 "));
		clearLog();
		guider.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 100, 200));
		// ACTION_CANCEL sends nothing to the engine.
		assertEquals("", engineLog());
	}

	@Test
	public void penStrokeIsRecordedPastTheMoveThresholdAndDrawn() {
		Guider guider = launch();
		HWGuider hwg = guider.mHWG;
		// m_hwPenW_Color[0] is set nonzero before the stroke starts.
		hwg.m_hwPenW_Color[0] = 5;
		guider.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
		// A move of 5,8 from the down point still leaves one recorded point; the longer move to
		// 80,90 adds the second.
		guider.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 55, 58));
		assertEquals(1, hwg.miPoinsHW);
		guider.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 80, 90));
		assertEquals(2, hwg.miPoinsHW);
		guider.onTouchEvent(touch(MotionEvent.ACTION_UP, 80, 90));
		assertEquals((short) (80 / hwg.mTestview.mScaleX), hwg.mxHW[1]);
		assertEquals((short) (90 / hwg.mTestview.mScaleY), hwg.myHW[1]);
		// (65,70) lies midway along the stroke from (50,50) to (80,90).
		assertEquals(Color.RED, hwg.mTestview.mBitmap.getPixel(65, 70));
	}

	@Test
	public void penBoundsLimitHandwritingAndPointsOnABoundAreOutside() {
		HWGuider hwg = launch().mHWG;
		HWGuider_Mouse mouse = hwg.mHWGuider_Mouse;
		// Before bounds are set, any point counts as handwriting.
		assertEquals(1, mouse.Is_HandWrite_Point(5000, 5000));
		hwg.mTestview.mScaleX = 1.5;
		hwg.mTestview.mScaleY = 1.0;
		// Indexes 3 to 6 hold left, top, right and bottom in map units and are scaled to the
		// screen. Right is 200 × 1.5 = 300 and left 10 × 1.5 = 15, so only x strictly between 15
		// and 300 and y strictly between 10 and 100 qualify.
		hwg.m_hwPenW_Color[3] = 10;
		hwg.m_hwPenW_Color[4] = 10;
		hwg.m_hwPenW_Color[5] = 200;
		hwg.m_hwPenW_Color[6] = 100;
		assertEquals(1, mouse.Is_HandWrite_Point(299, 50));
		assertEquals(0, mouse.Is_HandWrite_Point(300, 50));
		assertEquals(0, mouse.Is_HandWrite_Point(15, 50));
		assertEquals(0, mouse.Is_HandWrite_Point(50, 100));
		assertEquals(0, mouse.Is_HandWrite_Point(50, 10));
	}

	@Test
	public void keysGoToTheEngineAndBackMenuSearchAreConsumed() {
		Guider guider = launch();
		HWGuider hwg = guider.mHWG;
		// Each pair is an Android key code and the engine key it must map to.
		int[][] keys = { { KeyEvent.KEYCODE_BACK, 27 }, { KeyEvent.KEYCODE_MENU, 28 }, { KeyEvent.KEYCODE_SEARCH, 29 } };
		for (int[] key : keys) {
			assertTrue(guider.onKeyDown(key[0], new KeyEvent(KeyEvent.ACTION_DOWN, key[0])));
			assertTrue(engineLog().contains("OnJniKeyDown keyCode=" + key[0] + "\nAndroidGuiderOnKeyEvent key=" + key[1]));
		}
		guider.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		// Volume up is not consumed. The current music volume, 4, is still stored in mDevState.
		assertFalse(guider.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(4, hwg.mBus.mDevState[hwg.mBus.mSmsCall.MUSIC_VOLUME_CURR]);
		assertTrue(engineLog().contains("OnJniKeyDown keyCode=" + KeyEvent.KEYCODE_VOLUME_UP));
	}

	@Test
	public void timerTickRunsCallbackEnginePhoneStateAndBluetooth() throws Exception {
		Guider guider = launch();
		HWGuider hwg = guider.mHWG;
		int[] calls = { 0 };
		hwg.mTimer.OnGuiderTimer_CallBack = (a, b, c, s, d, e, f) -> ++calls[0];
		shadowOf(guider.getSystemService(TelephonyManager.class)).setDataState(TelephonyManager.DATA_CONNECTED);
		hwg.mGuiderBT.g_iNeed_MainThread_Do = 1;
		clearLog();
		// One tick runs the callback, passes t=1000 to the engine, copies the data state and runs
		// the pending Bluetooth work, which clears its flag.
		tick();
		assertTrue(calls[0] >= 1);
		assertTrue(engineLog().contains("AndroidGuiderOnTimer t=1000"));
		assertEquals(TelephonyManager.DATA_CONNECTED, hwg.mBus.mDevState[hwg.mBus.mSmsCall.DATA_CONNECT]);
		assertNotNull(hwg.mGuiderBT.mBTA);
		assertEquals(0, hwg.mGuiderBT.g_iNeed_MainThread_Do);

		// With the timer cancelled, only the messages sent below advance iTime_Cnt. Counting from
		// 1, five messages keep the old data state and the sixth re-reads it.
		hwg.mTimer.timer.cancel();
		hwg.mBus.mSmsCall.iTime_Cnt = 1;
		shadowOf(guider.getSystemService(TelephonyManager.class)).setDataState(TelephonyManager.DATA_DISCONNECTED);
		for (int i = 1; i < 6; i++) {
			hwg.mTimer.mHandler.sendEmptyMessage(GuiderTimer.MESSAGE_TIMER);
			idle();
			assertEquals(TelephonyManager.DATA_CONNECTED, hwg.mBus.mDevState[hwg.mBus.mSmsCall.DATA_CONNECT]);
		}
		hwg.mTimer.mHandler.sendEmptyMessage(GuiderTimer.MESSAGE_TIMER);
		idle();
		assertEquals(TelephonyManager.DATA_DISCONNECTED, hwg.mBus.mDevState[hwg.mBus.mSmsCall.DATA_CONNECT]);
	}
}
