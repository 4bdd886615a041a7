package com.galtevik.tapwizardrpgarcanequest;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.GameLifecycle;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.StoreManager;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;

/**
 * The Android start: hands the game its platform store and store back end, then gives the game's
 * listener to libGDX's Android backend.
 */
public class AndroidLauncher extends AndroidApplication {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StoreFacade.setStore(new AndroidStore(this));
		StoreFacade.backend = new StoreManager();
		initialize(new GameLifecycle(), new AndroidApplicationConfiguration());
	}
}
