package stubs;

import android.content.ContentResolver;
import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSettings;

/**
 * Stand-in for the device's GpsStatus service: Robolectric's LocationManager shadow refuses
 * addGpsStatusListener above API 30, while Android keeps it for apps that target R or lower.
 * This shadow keeps the GpsStatus listeners, answers getGpsStatus from the last GnssStatus sent,
 * and sends a GnssStatus to those listeners as the platform would. Its ShadowGpsSetting stands in
 * for the provider switch of the devices the app targets, where Settings.Secure
 * setLocationProviderEnabled turns a provider on or off; SDK 35 ignores that call.
 */
@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {
	private final List<GpsStatus.Listener> mGpsListeners = new ArrayList<>();
	private GnssStatus mLastGnssStatus = null;

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		mGpsListeners.add(listener);
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		mGpsListeners.remove(listener);
	}

	@Implementation
	protected GpsStatus getGpsStatus(GpsStatus status) {
		// The status argument is ignored and the time to first fix is always 0, whereas Android
		// refills a non-null status and returns it.
		return mLastGnssStatus == null ? null : GpsStatus.create(mLastGnssStatus, 0);
	}

	@Override
	public List<GpsStatus.Listener> getGpsStatusListeners() {
		return new ArrayList<>(mGpsListeners);
	}

	/** Sends the satellites to the GpsStatus listeners, then the given event. */
	public void sendGpsStatus(GnssStatus gnssStatus, int event) {
		mLastGnssStatus = gnssStatus;
		for (GpsStatus.Listener listener : new ArrayList<>(mGpsListeners))
			listener.onGpsStatusChanged(event);
	}

	@Implements(Settings.Secure.class)
	public static class ShadowGpsSetting extends ShadowSettings.ShadowSecure {
		@Implementation
		protected static void setLocationProviderEnabled(ContentResolver cr, String provider, boolean enabled) {
			LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
			Shadows.shadowOf(lm).setProviderEnabled(provider, enabled);
		}
	}
}
