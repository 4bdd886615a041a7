package com.ironsource.c;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ironsource.c.d.b;
import com.ironsource.c.e.k;
import com.ironsource.c.f.s;

/**
 * Stand-in for the ironSource SDK's entry point (the SDK is not available here): rewarded videos.
 * A video loads while the device is online; shown for a placement, it calls the listener as the
 * SDK does: availability (the shown video is used up), opened, started, ended, rewarded with the
 * placement's reward (named after the placement, as the game's placements are set up), closed,
 * then availability again once the next video has loaded. With no video loaded the show fails.
 */
public final class IronSource {
	private static Context context;
	private static s listener;

	private IronSource() {
	}

	/** Starts the SDK for the app: videos load over the device's network. */
	public static void init(Context appContext) {
		context = appContext.getApplicationContext();
	}

	/** The listener of rewarded videos. */
	public static void setRewardedVideoListener(s rewardedVideoListener) {
		listener = rewardedVideoListener;
	}

	/** Whether a video is loaded: one loads whenever the device is online. */
	public static boolean isRewardedVideoAvailable() {
		if (context == null) {
			return false;
		}
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/** Plays the loaded video for a placement, or tells the listener that none can be shown. */
	public static void showRewardedVideo(String placementName) {
		if (!isRewardedVideoAvailable()) {
			listener.d(new b());
			return;
		}
		listener.b(false);
		listener.a();
		listener.e();
		listener.f();
		listener.a(new k(placementName));
		listener.d();
		listener.b(isRewardedVideoAvailable());
	}
}
