/*
 * Robolectric tests of HWGuider's voice output, phone bus, bus plug-in loader, device id slots and
 * map image decoding, each on a fresh launch from GuiderTestBase. Results are read back from
 * Robolectric shadows of the audio, SMS, telephony and content services. Calls that reach the
 * engine side are checked through engineLog, which holds the lines logged under the
 * AndroidGuiderDll tag.
 */
package hw.Guider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.provider.Contacts;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Voice, phone bus, bus plug-in, device ids, image decoding. */
public class DeviceTest extends GuiderTestBase {

	@Test
	public void voicePcmIsPulledFromTheEngineUntilItRunsDryUnlessMutedOrInACall() {
		HWGuider hwg = launch().mHWG;
		int[] written = { 0 };
		// Adds up the bytes each AudioTrack write hands to the shadow. The listener is registered
		// statically, so the finally block removes it; otherwise it would go on counting in later
		// tests.
		ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> written[0] += data.length;
		ShadowAudioTrack.addAudioDataListener(listener);
		try {
			assertEquals(0, hwg.waveOutOpen(16000, 16, 1));
			// A second open while the first track is still open is refused with -1.
			assertEquals(-1, hwg.waveOutOpen(16000, 16, 1));
			assertEquals(0, hwg.waveOut_GetPlayState(0));
			// One write pulls PCM from the engine until it has no more, 16000 bytes here, and the
			// engine then logs the prompt as done.
			assertEquals(1, hwg.waveOutWrite(0, 0));
			assertEquals(16000, written[0]);
			assertTrue(engineLog().contains("prompt done: 0"));

			// Writes made while muted, and then while the call state is off-hook, hand nothing to
			// the track, so the byte count stays at 16000.
			hwg.SetGuiderSnd_Mute(true);
			assertEquals(1, hwg.IsGuiderSnd_Mute());
			hwg.waveOutWrite(0, 0);
			hwg.SetGuiderSnd_Mute(false);
			hwg.mBus.mDevState[hwg.mBus.mSmsCall.CALL_STATE] = TelephonyManager.CALL_STATE_OFFHOOK;
			hwg.waveOutWrite(0, 0);
			assertEquals(16000, written[0]);

			assertEquals(0, hwg.waveOutClose(0));
			// After close, the play state query answers -1.
			assertEquals(-1, hwg.waveOut_GetPlayState(0));
		} finally {
			ShadowAudioTrack.removeAudioDataListener(listener);
		}
		// The current volume goes both to the music stream and into the bus state slot
		// MUSIC_VOLUME_CURR.
		hwg.mBus.SetCurrVolume(3);
		assertEquals(3, hwg.mSnd.mAM.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(3, hwg.mBus.mDevState[hwg.mBus.mSmsCall.MUSIC_VOLUME_CURR]);
	}

	@Test
	public void stereoVolumeMapsZeroToHundredOntoTheTrackRangeAndClamps() {
		HWGuider hwg = launch().mHWG;
		// Bus state volumes run from 0 to 100. The value 50 lands halfway between AudioTrack's min
		// and max, and 150 is clamped to max.
		hwg.mBus.mDevState[hwg.mBus.mSmsCall.STEREO_VOLUME_L] = 50;
		hwg.mBus.mDevState[hwg.mBus.mSmsCall.STEREO_VOLUME_R] = 150;
		hwg.waveOutOpen(16000, 16, 2);
		float max = AudioTrack.getMaxVolume(), min = AudioTrack.getMinVolume();
		// The applied left and right levels are read by reflection from the track's private
		// fields.
		assertEquals(min + (max - min) / 2, (float) ReflectionHelpers.getField(hwg.mSnd.mAT, "mLeftVolume"), 1e-6f);
		assertEquals(max, (float) ReflectionHelpers.getField(hwg.mSnd.mAT, "mRightVolume"), 1e-6f);
	}

	@Test
	public void smsAndCallsGoThroughTheUserCallbacksAndContactsAreWritten() {
		Guider guider = launch();
		HWGuider hwg = guider.mHWG;
		// With the callbacks installed at launch, SMS and call requests return 1, yet nothing
		// reaches SmsManager and no activity starts.
		assertEquals(1, hwg.mBus.SendSms("10086", "hello"));
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(1, hwg.mBus.MakeCall("Li", "10010", 0));
		assertNull(shadowOf(guider).getNextStartedActivity());

		// With both callbacks cleared, the bus sends through SmsManager and starts an ACTION_CALL
		// intent for a tel: URI.
		hwg.mBus.mSmsCall.OnSendSMS_CallBack = null;
		hwg.mBus.mSmsCall.OnCallTel_CallBack = null;
		hwg.mBus.SendSms("10086", "hello");
		assertEquals("10086", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("hello", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		hwg.mBus.MakeCall("Li", "10010", 0);
		Intent call = shadowOf(guider).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10010", call.getDataString());

		ShadowContentResolver resolver = shadowOf(guider.getContentResolver());
		// Inserting a contact makes two insert statements: first the person with its name, then a
		// phone row under that person's phones directory. Deleting a contact selects it by name.
		assertEquals(1, hwg.mBus.insertContact("Li", "13800000000"));
		assertEquals(2, resolver.getInsertStatements().size());
		assertEquals("Li", resolver.getInsertStatements().get(0).getContentValues().getAsString(Contacts.People.NAME));
		ShadowContentResolver.InsertStatement phone = resolver.getInsertStatements().get(1);
		assertTrue(phone.getUri().toString().endsWith("/" + Contacts.People.Phones.CONTENT_DIRECTORY));
		assertEquals("13800000000", phone.getContentValues().getAsString(Contacts.People.Phones.NUMBER));
		assertEquals(1, hwg.mBus.deleteContact("Li"));
		assertArrayEquals(new String[] { "Li" }, resolver.getDeleteStatements().get(0).getSelectionArgs());

		// Through the bus, GetGuiderSpecStr answers 0 and puts the device id in slot 0.
		shadowOf(guider.getSystemService(TelephonyManager.class)).setDeviceId("860000000000001");
		String[] ids = new String[9];
		assertEquals(0, hwg.mBus.GetGuiderSpecStr(0, ids, 9, 0));
		assertEquals("860000000000001", ids[0]);
	}

	@Test
	public void busPluginIsLoadedAndHandedTheBus() {
		HWGuider hwg = launch().mHWG;
		String[] told = { null };
		// The callback records the serial and plug-in name it is handed.
		hwg.mBus.OnLoadBus_CallBack = (srl, b, c, name, d, e, f) -> {
			told[0] = srl + ":" + name;
			return 1;
		};
		assertEquals(1, hwg.AndroidLoadBusDll(5, "MyTestBusDll", 2, 7));
		// MyTestBusDll logs its bus, serial and function arguments under its own tag, and is then
		// passed on to the bus callback with serial 2.
		assertEquals("OnLoadBusDll bus=5 srl=2 func=7", ShadowLog.getLogsForTag("MyTestBusDll").get(0).msg);
		assertEquals("2:MyTestBusDll", told[0]);
		told[0] = null;
		// An unknown plug-in name returns 0 and never reaches the callback.
		assertEquals(0, hwg.AndroidLoadBusDll(5, "NoSuchBusDll", 3, 7));
		assertNull(told[0]);
	}

	@Test
	public void deviceIdsFillTheSlots() {
		Guider guider = launch();
		TelephonyManager tm = guider.getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId("0000");
		shadowOf(tm).setSubscriberId("46000123456789012345");
		shadowOf(tm).setSimSerialNumber("89860012345678901234");
		shadowOf(tm).setLine1Number("13800000000");
		Settings.Secure.putString(guider.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdefabcd");
		String[] ids = new String[9];
		// With first argument 4 and last argument 1, slots 0 and 1 both hold the last 16 of the 20
		// subscriber id characters, so 46000123456789012345 gives 0123456789012345, in place of
		// the device id. Slot 8 holds the last 16 ANDROID_ID characters upper-cased, so
		// 0123456789abcdefabcd gives 456789ABCDEFABCD. Slot 5 stays null.
		guider.mHWG.GetGuiderSpecStr(4, ids, 9, 1);
		assertEquals("0123456789012345", ids[0]);
		assertEquals("0123456789012345", ids[1]);
		assertEquals("89860012345678901234", ids[2]);
		assertEquals("13800000000", ids[3]);
		assertNull(ids[5]);
		assertEquals("VYYY99998888HHHH", ids[6]);
		assertEquals("456789ABCDEFABCD", ids[8]);
		// A zero-length array with count 0 answers 0. With a single slot and arguments 0, that
		// slot gets the raw device id.
		assertEquals(0, guider.mHWG.GetGuiderSpecStr(0, new String[0], 0, 0));
		String[] one = new String[1];
		guider.mHWG.GetGuiderSpecStr(0, one, 1, 0);
		assertEquals("0000", one[0]);
	}

	@Test
	public void noPhoneIdGivesTheWifiMacAndNoNumberUnlessAsked() {
		Guider guider = launch();
		TelephonyManager tm = guider.getSystemService(TelephonyManager.class);
		shadowOf(tm).setDeviceId(null);
		shadowOf(tm).setSubscriberId(null);
		shadowOf(tm).setLine1Number("13800000000");
		String[] ids = new String[9];
		// With no device or subscriber id, slot 0 stays null. Slot 3 also stays null under last
		// argument 0, even though a line number is set. Slot 5 falls back to the Wi-Fi MAC
		// address.
		guider.mHWG.GetGuiderSpecStr(0, ids, 9, 0);
		assertNull(ids[0]);
		assertNull(ids[3]);
		assertEquals(guider.getSystemService(android.net.wifi.WifiManager.class).getConnectionInfo().getMacAddress(), ids[5]);
		assertTrue(ids[5] != null && !ids[5].isEmpty());
	}

	@Test
	public void mapFolderImagesAreDecodedForTheEngine() throws Exception {
		File dir = mapFolder();
		// A single-colour 4x3 image is saved as road.png and five bytes of garbage as junk.png
		// before launch, so both are decoded during startup.
		Bitmap bmp = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(Color.rgb(0x12, 0x34, 0x56));
		try (FileOutputStream out = new FileOutputStream(new File(dir, "road.png"))) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Files.write(new File(dir, "junk.png").toPath(), new byte[] { 1, 2, 3, 4, 5 });
		launch();
		String log = engineLog();
		// A 24-bit BMP of 4x3 pixels is a 54-byte header plus 3 rows of 4*3=12 bytes each, which
		// need no padding, so 90 bytes in all. The first pixel is logged as ARGB ff123456, the
		// erase colour.
		assertTrue(log.contains("AndroidPix8888ToBmp24C 4x3 first=ff123456 bmp=" + (54 + 12 * 3)));
		assertTrue(log.contains("decoded road.png: "));
		assertTrue(log.contains("bmp " + (54 + 12 * 3) + " bytes"));
		// A file that cannot be decoded still gets a log line, showing its 5 file bytes and an
		// empty BMP.
		assertTrue(log.contains("decoded junk.png: 5 file bytes, bmp 0 bytes"));
	}
}
