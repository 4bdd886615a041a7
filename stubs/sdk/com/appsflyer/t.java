package com.appsflyer;

import java.util.Map;

/**
 * Stand-in for the AppsFlyer SDK's internal types (the SDK is not available here): only the
 * conversion-data callback that AppsFlyerLib$1 implements.
 */
final class t {
	interface c {
		void ˊ(Map<String, String> conversionData);

		void ˏ(String error);
	}
}
