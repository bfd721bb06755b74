package hw.Guider;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches Guider under Robolectric as a tap on its launcher icon would, with the
 * folder named by -Dguider.map laid down as external storage's Guider4u (none without it),
 * lets the timer tick for -Dguider.seconds (5), prints what happened and saves the map bitmap
 * as target/guider-map.png. Not part of the test run: mvn test -Dtest=GuiderStart.
 */
@RunWith(RobolectricTestRunner.class)
public class GuiderStart {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		String sMap = System.getProperty("guider.map", "");
		if (!sMap.isEmpty()) {
			File dst = new File(Environment.getExternalStorageDirectory(), "Guider4u");
			dst.mkdirs();
			// Top-level copy only: subfolders arrive empty, and a path that is no folder gives
			// listFiles null and ends the run.
			for (File f : new File(sMap).listFiles())
				Files.copy(f.toPath(), new File(dst, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName("hw.Guider", "hw.Guider.Guider"));
		Guider guider = Robolectric.buildActivity(Guider.class, launcher).setup().get();
		System.out.println("map path: " + guider.mHWG.mcPath);
		int iSeconds = Integer.parseInt(System.getProperty("guider.seconds", "5"));
		// Four 250 ms steps a second: the real sleep lets the timer fire, idle runs what it
		// posted; 5 s gives 20 steps.
		for (int i = 0; i < iSeconds * 4; i++) {
			Thread.sleep(250);
			shadowOf(Looper.getMainLooper()).idle();
		}
		AlertDialog dlg = ShadowAlertDialog.getLatestAlertDialog();
		if (dlg != null)
			System.out.println("dialog shown: " + shadowOf(dlg).getTitle() + " / " + shadowOf(dlg).getMessage());
		// Null when nothing was drawn, and then no file is written.
		Bitmap bmp = guider.mHWG.mTestview.mBitmap;
		if (bmp != null) {
			// Relative to the working directory; target must already exist.
			File png = new File("target/guider-map.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("map bitmap " + bmp.getWidth() + "x" + bmp.getHeight() + " saved to " + png.getAbsolutePath());
		}
		System.out.println("finishing: " + guider.isFinishing());
	}
}
