package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK (the SDK is not available here). It keeps the app's listener and
 * hands a deep link's conversion data to the SDK's own callback, AppsFlyerLib$1, which merges it
 * into the attribution data, stores it and tells the listener. Nothing is sent anywhere.
 */
public class AppsFlyerLib {
	/** The SDK's private preferences. */
	static final String PREFERENCES = "appsflyer-data";

	static AppsFlyerConversionListener ॱˊ;

	private static final AppsFlyerLib instance = new AppsFlyerLib();

	private final Map<String, String> attributionData = new HashMap<>();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void registerConversionListener(Context context, AppsFlyerConversionListener listener) {
		ॱˊ = listener;
	}

	/**
	 * A deep link opened the app: its conversion data, or null with the error when it could not be
	 * read.
	 */
	public void onDeepLink(Context context, Map<String, String> conversionData, String error) {
		t.c callback = new AppsFlyerLib$1(this, attributionData, new WeakReference<>(context));
		if (conversionData != null)
			callback.ˊ(conversionData);
		else
			callback.ˏ(error);
	}

	static void access$1600(Context context, String key, String value) {
		context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	static void access$1700(Map<String, String> attributionData) {
		if (ॱˊ != null)
			ॱˊ.onAppOpenAttribution(attributionData);
	}
}
