package com.galtevik.tapwizardrpgarcanequest;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.badlogic.gdx.Gdx;
import com.galtevik.tapwizardrpgarcanequest.store2.PlatformStore;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;

/**
 * The Android platform store: network time through SntpClient, the device's clocks and network
 * state.
 */
public class AndroidStore extends PlatformStore {
	/** The NTP server, named by the setting "ntp.host". */
	static final String NTP_HOST = System.getProperty("ntp.host", "pool.ntp.org");
	static final int NTP_TIMEOUT = 5000;

	private final Context context;

	public AndroidStore(Context context) {
		this.context = context;
		platform = Platform.android;
	}

	@Override
	public void initialize() {
	}

	/**
	 * Asks the NTP server for the time off the render thread; the time, moved on by what has passed
	 * since the reply, reaches the callback on a later frame. No reply, no call.
	 */
	@Override
	public void handleEvent(ResultCallback callback) {
		new Thread(() -> {
			SntpClient client = new SntpClient();
			if (client.requestTime(NTP_HOST, NTP_TIMEOUT)) {
				long time = client.getCorrectedTime() + SystemClock.elapsedRealtime() - client.getResponseRealtime();
				Gdx.app.postRunnable(() -> callback.onResult(time));
			}
		}, "ntp").start();
	}

	/** The monotonic clock, in milliseconds: it keeps counting while the game sleeps. */
	@Override
	public long getTimestamp() {
		return SystemClock.elapsedRealtime();
	}

	/** The calendar day of a time, in the device's time zone. */
	@Override
	public int getCodeFor(long time) {
		return (int) TimeUnit.MILLISECONDS.toDays(time + TimeZone.getDefault().getOffset(time));
	}

	@Override
	public boolean isOnline() {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}
}
