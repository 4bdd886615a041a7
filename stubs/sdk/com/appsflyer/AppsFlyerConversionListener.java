package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK's listener type (the SDK is not available here): the app's
 * listener that the attribution callback reports to.
 */
public interface AppsFlyerConversionListener {
	void onAppOpenAttribution(Map<String, String> attributionData);

	void onAttributionFailure(String error);
}
