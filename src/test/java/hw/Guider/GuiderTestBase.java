package hw.Guider;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Launches Guider as the launcher does; one Robolectric configuration serves every test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class GuiderTestBase {
	/**
	 * Every launch, so teardown can stop it.
	 */
	private final List<Guider> mLaunched = new ArrayList<>();

	/** The external-storage Guider4u folder, made before launch. */
	static File mapFolder() {
		File dir = new File(Environment.getExternalStorageDirectory(), "Guider4u");
		dir.mkdirs();
		return dir;
	}

	Guider launch() {
		// The folder must exist before setup, or mcPath stays null and dialog 100 shows.
		mapFolder();
		return launch(Robolectric.buildActivity(Guider.class));
	}

	Guider launch(ActivityController<Guider> controller) {
		Guider guider = controller.setup().get();
		mLaunched.add(guider);
		return guider;
	}

	/** Stops the timer and worker thread of each launch, which would tick on into later tests. */
	@After
	public void stopLaunches() {
		for (Guider guider : mLaunched) {
			// mTimer is null when engine init failed.
			if (guider.mHWG.mTimer != null) guider.mHWG.mTimer.timer.cancel();
			// Only flags the worker thread to end; it is not joined.
			guider.mHWG.mHWGuider_Thread.iExitMyThread = 1;
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits past one tick of the 1 s timer and runs what it posted. */
	static void tick() throws InterruptedException {
		// 100 ms margin past the 1 s period.
		Thread.sleep(1100);
		idle();
	}

	/** What reached the engine stand-in, one line a call. */
	static String engineLog() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AndroidGuiderDll"))
			sb.append(item.msg).append('\n');
		return sb.toString();
	}

	static void clearLog() {
		ShadowLog.clear();
	}
}
