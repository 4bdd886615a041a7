package com.galtevik.tapwizardrpgarcanequest;

import java.util.HashMap;
import java.util.Map;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameLifecycle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.StoreManager;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.ironsource.c.IronSource;

/**
 * The Android start: hands the game its platform store and store back end, then gives the game's
 * listener to libGDX's Android backend.
 */
public class AndroidLauncher extends AndroidApplication {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StoreFacade.setStore(new AndroidStore(this));
		IronSource.setRewardedVideoListener(new AdListener());
		IronSource.init(this);
		StoreFacade.backend = new StoreManager();
		initialize(new GameLifecycle(), new AndroidApplicationConfiguration());
		AppsFlyerLib.getInstance().registerConversionListener(this, attribution);
		openDeepLink(getIntent());
	}

	/** A link opened the running game. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		openDeepLink(intent);
	}

	/**
	 * Hands a deep link's conversion data (its query parameters and the link itself) to the
	 * attribution SDK; a link whose parameters cannot be read goes as an error.
	 */
	private void openDeepLink(Intent intent) {
		Uri link = intent.getData();
		if (link == null)
			return;
		Map<String, String> conversionData = new HashMap<>();
		try {
			for (String name : link.getQueryParameterNames())
				conversionData.put(name, link.getQueryParameter(name));
		} catch (UnsupportedOperationException e) {
			AppsFlyerLib.getInstance().onDeepLink(this, null, "Not a deep link: " + link);
			return;
		}
		conversionData.put("link", link.toString());
		AppsFlyerLib.getInstance().onDeepLink(this, conversionData, null);
	}

	/** The game's attribution listener: it notes what the SDK reports. */
	private final AppsFlyerConversionListener attribution = new AppsFlyerConversionListener() {
		@Override
		public void onAppOpenAttribution(Map<String, String> attributionData) {
			Log.i("Attribution", "deep link: " + attributionData);
		}

		@Override
		public void onAttributionFailure(String error) {
			Log.w("Attribution", error);
		}
	};
}
