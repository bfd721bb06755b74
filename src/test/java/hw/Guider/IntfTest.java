/*
 * Robolectric tests of AppIntf broadcasts, GuiderBT, the operation button and input dialog of
 * GuiderOprt_InfA and GuiderMsgDlgInfA, and the byte helpers of HWGuider_Tool. Broadcast and
 * Bluetooth resources sit in small slot tables, addressed by the serial each create call returns.
 * The tests check each table's size, slot reuse and refusal codes. Engine calls are checked
 * through engineLog lines, and Bluetooth traffic through the shadow socket's output sink and input
 * feeder.
 */
package hw.Guider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

/** Broadcast messages, Bluetooth, operation buttons and text input. */
public class IntfTest extends GuiderTestBase {
	/**
	 * Address of the one bonded device; connecting to a different address is refused.
	 */
	private static final String ADDR = "00:11:22:33:44:55";

	@Test
	public void broadcastsAreReceivedForTheEngineAndSent() {
		Guider guider = launch();
		AppIntf intf = guider.mHWG.mAppIntf;
		// On an empty table, creating a receiver returns slot 0. A matching broadcast then tells
		// the engine that slot 0 got a message, and the message's extras can be read and
		// overwritten by name.
		assertEquals(0, intf.Create_Receive_MsgBroadcast("hw.Guider.TEST_IN"));
		guider.sendBroadcast(new Intent("hw.Guider.TEST_IN").putExtra("name", "abc").putExtra("n", 5).putExtra("on", true));
		idle();
		assertTrue(engineLog().contains("Android_Jni_On_Receive_MsgB srl=0"));
		assertEquals("abc", intf.GetString_Func_Receive_MsgBroadcast(0, "name"));
		assertEquals(5, intf.GetInt_Func_Receive_MsgBroadcast(0, "n"));
		// Booleans cross as ints: 1 for true and 0 for false.
		assertEquals(1, intf.GetBoolean_Func_Receive_MsgBroadcast(0, "on"));
		intf.PutString_Func_Receive_MsgBroadcast(0, "name", "xyz");
		intf.PutInt_Func_Receive_MsgBroadcast(0, "n", 9);
		intf.PutBoolean_Func_Receive_MsgBroadcast(0, "on", 0);
		assertEquals("xyz", intf.GetString_Func_Receive_MsgBroadcast(0, "name"));
		assertEquals(9, intf.GetInt_Func_Receive_MsgBroadcast(0, "n"));
		assertEquals(0, intf.GetBoolean_Func_Receive_MsgBroadcast(0, "on"));
		intf.Delete_Receive_MsgBroadcast(0);
		assertNull(intf.mReceiveIntentB[0]);

		// An outgoing message is built up in its slot and then sent with its extras. A boolean put
		// with 2 arrives as true.
		int srl = intf.Create_Send_MsgBroadcast("hw.Guider.TEST_OUT");
		intf.PutString_Func_Send_MsgBroadcast(srl, "city", "bj");
		intf.PutBoolean_Func_Send_MsgBroadcast(srl, "night", 2);
		intf.PutInt_Func_Send_MsgBroadcast(srl, "zoom", 12);
		intf.Send_Func_Send_MsgBroadcast(srl);
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		Intent out = sent.get(sent.size() - 1);
		assertEquals("hw.Guider.TEST_OUT", out.getAction());
		assertEquals("bj", out.getStringExtra("city"));
		assertTrue(out.getBooleanExtra("night", false));
		assertEquals(12, out.getIntExtra("zoom", 0));
		// Deleting a sender clears its slot to null.
		intf.Delete_Func_Send_MsgBroadcast(srl);
		assertNull(intf.mSendMsgB[srl]);
	}

	@Test
	public void receiveSlotsAreTenReusedAfterDeleteAndBadDeletesIgnored() {
		AppIntf intf = launch().mHWG.mAppIntf;
		// Ten receivers fill slots 0 to 9, and an eleventh is refused with -1.
		for (int i = 0; i < 10; i++)
			assertEquals(i, intf.Create_Receive_MsgBroadcast("hw.Guider.SLOT" + i));
		assertEquals(-1, intf.Create_Receive_MsgBroadcast("hw.Guider.SLOT10"));
		// Deletes of -1 and 10 fall outside the table and change nothing, so the table stays full.
		// Deleting slot 3 frees exactly that slot for the next create.
		intf.Delete_Receive_MsgBroadcast(-1);
		intf.Delete_Receive_MsgBroadcast(10);
		assertEquals(-1, intf.Create_Receive_MsgBroadcast("hw.Guider.SLOT10"));
		intf.Delete_Receive_MsgBroadcast(3);
		assertEquals(3, intf.Create_Receive_MsgBroadcast("hw.Guider.SLOT10"));
	}

	/** A launch with Bluetooth on, one bonded device, the adapter fetched as a tick would. */
	private GuiderBT bluetooth() {
		GuiderBT bt = launch().mHWG.mGuiderBT;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		BluetoothDevice device = ShadowBluetoothDevice.newInstance(ADDR);
		shadowOf(device).setName("Car");
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		shadowOf(adapter).setBondedDevices(Collections.singleton(device));
		bt.g_iNeed_MainThread_Do = 1;
		bt.onTimer();
		return bt;
	}

	@Test
	public void bluetoothListsConnectsReadsWritesAndMarksAclDisconnect() throws Exception {
		GuiderBT bt = bluetooth();
		// Listing bonded devices returns the count, 1, and passes each device to the engine as a
		// type 1 record with its name and address.
		assertEquals(1, bt.Get_BT_Bound_Dev(0, 9));
		assertTrue(engineLog().contains("type=1 srl=0 para=9 idx=0 0 0 s1=Car s2=" + ADDR));
		// Starting discovery returns 1 and leaves the adapter discovering.
		assertEquals(1, bt.Start_Discovery());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

		assertEquals(0, bt.Create_GuiderBT_Srl());
		assertEquals(1, bt.Connect_BT_Dev(0, "Car", ADDR));
		assertEquals(1, bt.IsConnect_BT_Dev(0));
		// Both buffers are sized to 8 bytes. Write_BT_Data with length 3 sends the first 3 bytes
		// of mWriteBuf through the socket.
		bt.Set_Write_BT_BufLen(0, 8);
		bt.Set_Read_BT_BufLen(0, 8);
		bt.mBT[0].mWriteBuf[0] = 1;
		bt.mBT[0].mWriteBuf[1] = 2;
		bt.mBT[0].mWriteBuf[2] = 3;
		assertEquals(1, bt.Write_BT_Data(0, 3));
		InputStream sink = shadowOf(bt.mBT[0].mSoc).getOutputStreamSink();
		byte[] got = new byte[3];
		assertEquals(3, sink.read(got));
		assertArrayEquals(new byte[] { 1, 2, 3 }, got);
		shadowOf(bt.mBT[0].mSoc).getInputStreamFeeder().write(new byte[] { 9, 8, 7 });
		// With limit 8 and para 4, the read returns the 3 bytes waiting on the socket. It puts
		// them at the start of mReadBuf and hands them to the engine as a type 2 record with len
		// 3.
		assertEquals(3, bt.Read_BT_Data(0, 8, 4));
		assertEquals(9, bt.mBT[0].mReadBuf[0]);
		assertTrue(engineLog().contains("type=2 srl=0 para=4 idx=0 0 0 s1=null s2=null s3=null len=3"));

		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next();
		// An ACL disconnect broadcast for the bonded device makes IsConnect_BT_Dev answer -1.
		// DisConnect_BT_Dev then returns 1 and sets the socket to null.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		idle();
		assertEquals(-1, bt.IsConnect_BT_Dev(0));
		assertEquals(1, bt.DisConnect_BT_Dev(0));
		assertNull(bt.mBT[0].mSoc);
	}

	@Test
	public void bluetoothSlotAndBufferLimits() throws Exception {
		GuiderBT bt = bluetooth();
		// Six serials are available, 0 to 5; a seventh create gets -1.
		for (int i = 0; i < 6; i++)
			assertEquals(i, bt.Create_GuiderBT_Srl());
		assertEquals(-1, bt.Create_GuiderBT_Srl());
		assertEquals(1, bt.Connect_BT_Dev(0, "Car", ADDR));
		// A connect to an unbonded address fails with -1, and so does a connect while Bluetooth is
		// reported as unsupported. Support is switched back on so the rest of the test runs with
		// an adapter.
		assertEquals(-1, bt.Connect_BT_Dev(1, "Other", "66:77:88:99:AA:BB"));
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		assertEquals(-1, bt.Connect_BT_Dev(1, "Car", ADDR));
		ShadowBluetoothAdapter.setIsBluetoothSupported(true);
		bt.Set_Write_BT_BufLen(0, 8);
		// A write longer than the 8-byte buffer, or of length 0, is refused with -1.
		assertEquals(-1, bt.Write_BT_Data(0, 9));
		assertEquals(-1, bt.Write_BT_Data(0, 0));
		bt.Set_Read_BT_BufLen(0, 8);
		// Twelve bytes wait on the socket while the read buffer holds 8. The log is cleared first,
		// so only this read's lines are searched.
		shadowOf(bt.mBT[0].mSoc).getInputStreamFeeder().write(new byte[12]);
		clearLog();
		// With limit 100, the bytes reach the engine in two chunks: idx 0 with 8 bytes and idx 1
		// with 4. The call answers 4.
		assertEquals(4, bt.Read_BT_Data(0, 100, 0));
		assertTrue(engineLog().contains("idx=0 0 0 s1=null s2=null s3=null len=8"));
		assertTrue(engineLog().contains("idx=1 0 0 s1=null s2=null s3=null len=4"));
	}

	@Test
	public void noBluetoothAdapterAnswersAfterATick() throws Exception {
		// Without an adapter, the listing runs on its own thread and the test drives up to three
		// ticks until it finishes. It returns 0 devices.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		GuiderBT bt = launch().mHWG.mGuiderBT;
		FutureTask<Integer> list = new FutureTask<>(() -> bt.Get_BT_Bound_Dev(0, 9));
		Thread engine = new Thread(list);
		engine.setDaemon(true);
		engine.start();
		for (int i = 0; i < 3 && !list.isDone(); i++)
			tick();
		assertEquals(0, (int) list.get(1, TimeUnit.SECONDS));
	}

	@Test
	public void operationButtonNameReachesTheCallbacks() throws Exception {
		GuiderOprt_InfA oprt = launch().mHWG.mGuiderOprtInfA;
		String[] got = { null, null };
		// The installed callbacks are wrapped, so each records the button name it is given and
		// still passes the call on.
		SomeCallBack_Interface click = oprt.OnOprtBtnClick_CallBack, draw = oprt.OnOprtBtnDraw_CallBack;
		oprt.OnOprtBtnClick_CallBack = (a, b, c, name, d, e, f) -> {
			got[0] = name;
			return click.func(a, b, c, name, d, e, f);
		};
		oprt.OnOprtBtnDraw_CallBack = (a, b, c, name, d, e, f) -> {
			got[1] = name;
			return draw.func(a, b, c, name, d, e, f);
		};
		// The name is written into mcOprtBtnName as GBK bytes and reaches both callbacks intact,
		// Chinese characters included.
		byte[] name = "Java_Call地图".getBytes("GBK");
		System.arraycopy(name, 0, oprt.mcOprtBtnName, 0, name.length);
		assertEquals(0, oprt.OnOprtBtn_Click(1));
		assertEquals(0, oprt.OnOprtBtn_Draw(0, 0));
		assertEquals("Java_Call地图", got[0]);
		assertEquals("Java_Call地图", got[1]);
		// A click with 2, and a draw with 2 as its second argument, both answer -1.
		assertEquals(-1, oprt.OnOprtBtn_Click(2));
		assertEquals(-1, oprt.OnOprtBtn_Draw(0, 2));

		got[0] = got[1] = null;
		// With the name set to all zero bytes, click and draw answer -1 and neither callback is
		// reached.
		java.util.Arrays.fill(oprt.mcOprtBtnName, (byte) 0);
		assertEquals(-1, oprt.OnOprtBtn_Click(1));
		assertEquals(-1, oprt.OnOprtBtn_Draw(0, 1));
		assertNull(got[0]);
		assertNull(got[1]);
	}

	@Test
	public void inputEventsOpenOneDialogWhoseOkSendsGbkTextToTheEngine() {
		HWGuider hwg = launch().mHWG;
		int before = ShadowDialog.getShownDialogs().size();
		// Event 53 from the operation side opens the input dialog. Event 34 from the message
		// dialog side, sent while that dialog is open, adds no second dialog, so the count grows
		// by one.
		hwg.mGuiderOprtInfA.OnGuiderOprtAEvent(53, 0, 0, 0, 0);
		idle();
		hwg.mGuiderOprtInfA.OnGuiderMsgDlgAEvent(34, 0, 0, 0, 0);
		idle();
		assertEquals(before + 1, ShadowDialog.getShownDialogs().size());
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请输入", shadowOf(dlg).getTitle().toString());
		((EditText) shadowOf(dlg).getView()).setText("北京");
		// OK sends the typed text to the engine in GBK: two characters of two bytes each, so
		// len=4. It also resets miIsSysInputing to 0.
		dlg.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(engineLog().contains("OnJava_Input_Finish type=1 len=4 gbk=b1b1bea9"));
		assertEquals(0, hwg.mGuiderMsgDlgInfA.miIsSysInputing);

		hwg.mGuiderOprtInfA.OnGuiderOprtAEvent(53, 0, 0, 0, 0);
		idle();
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		// miIsSysInputing is 1 while a dialog is open. Cancel and Back each close the dialog and
		// set it back to 0.
		assertEquals(1, hwg.mGuiderMsgDlgInfA.miIsSysInputing);
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(second.isShowing());
		assertEquals(0, hwg.mGuiderMsgDlgInfA.miIsSysInputing);

		hwg.mGuiderOprtInfA.OnGuiderOprtAEvent(53, 0, 0, 0, 0);
		idle();
		ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
		idle();
		assertEquals(0, hwg.mGuiderMsgDlgInfA.miIsSysInputing);

		// A start-input callback that returns 1 stops the next event 53 from opening a dialog, so
		// the count stays at the three shown earlier.
		hwg.mGuiderMsgDlgInfA.OnGuiderMsgDlgA_StartInput_CallBack = (a, b, c, s, d, e, f) -> 1;
		hwg.mGuiderOprtInfA.OnGuiderOprtAEvent(53, 0, 0, 0, 0);
		idle();
		assertEquals(before + 3, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void copyClampsAndZeroFillsAndStringsStopAtZero() {
		HWGuider_Tool tool = launch().mHWG.mTool;
		byte[] dst = { 9, 9, 9, 9, 9, 9, 9, 9, 9, 9 };
		// A length of -1 copies as much as fits. Starting at index 6 of a 10-byte array, only
		// bytes 1 to 4 land. With zero-fill on, everything after the 2 copied bytes is cleared to
		// the end of dst.
		tool.MyCopyByte(dst, 6, new byte[] { 1, 2, 3, 4, 5, 6, 7, 8 }, 0, -1, false);
		assertArrayEquals(new byte[] { 9, 9, 9, 9, 9, 9, 1, 2, 3, 4 }, dst);
		tool.MyCopyByte(dst, 0, new byte[] { 5, 6 }, 0, 2, true);
		assertArrayEquals(new byte[] { 5, 6, 0, 0, 0, 0, 0, 0, 0, 0 }, dst);
		// With length -1, conversion stops at the first zero byte. From offset 1 of a 1-byte array
		// it returns null, while an explicit length of 1 gives a string.
		assertEquals("ab", tool.MyByte2String(new byte[] { 'a', 'b', 0, 'c' }, 0, -1, "GBK"));
		assertNull(tool.MyByte2String(new byte[] { 'a' }, 1, -1, "GBK"));
		assertNotNull(tool.MyByte2String(new byte[] { 'a' }, 0, 1, "GBK"));
	}
}
