/*
 * Holds the active PlatformStore and StoreBase backend as static fields and turns the store's
 * platform into platform-specific behaviour. That covers rating and store pages opened through
 * Gdx.net, input verbs worded for a mouse on html and for touch elsewhere, and an internet check
 * that shows an error when offline. setStore must run before these helpers, since they read
 * store.platform.
 */
package com.galtevik.tapwizardrpgarcanequest.store2;

import com.badlogic.gdx.Gdx;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;

public class StoreFacade {
	public static PlatformStore store;
	public static StoreBase backend;

	public static void onLaunch() {
	}

	public static void setStore(PlatformStore store) {
		StoreFacade.store = store;
		// Replacing the store clears any restore flagged as pending.
		StoreBase.restorePending = false;
	}

	public static void onExit() {
	}

	public static void onUpdate() {
	}

	public static void openRatePage() {
		// Desktop and html have no page here, so nothing opens.
		switch (store.platform) {
		case android:
			Gdx.net.openURI(StoreBase.androidRateUrl);
			break;
		case amazon:
			Gdx.net.openURI(StoreBase.amazonRateUrl);
			break;
		case ios:
			Gdx.net.openURI(StoreBase.iosRateUrl);
		default:
		}
	}

	public static void openStorePage() {
		// Desktop has no case, so nothing opens.
		switch (store.platform) {
		case android:
			Gdx.net.openURI(StoreBase.androidStoreUrl);
			break;
		case amazon:
			Gdx.net.openURI(StoreBase.amazonStoreUrl);
			break;
		case ios:
			Gdx.net.openURI(StoreBase.iosStoreUrl);
			break;
		case html:
			Gdx.net.openURI("http://www.studio.example/");
		}
	}

	public static String getTapVerb() {
		return store.platform != PlatformStore.Platform.html ? "Tap" : "Click";
	}

	public static String getSwipeVerb() {
		return store.platform != PlatformStore.Platform.html ? "swipe" : "drag";
	}

	public static String getTapGerund() {
		return store.platform != PlatformStore.Platform.html ? "tapping"
				: "clicking";
	}

	public static String getSwipeNoun() {
		// On html this returns "Click", while getSwipeVerb returns "drag".
		return store.platform != PlatformStore.Platform.html ? "Swipe" : "Click";
	}

	public static boolean checkInternet() {
		boolean hasInternet;
		// Because the base isOnline returns false, a store that does not override it fails this
		// check on every call.
		if (store.isOnline()) {
			hasInternet = true;
		} else {
			Transition.showError("No Internet Connection!");
			hasInternet = false;
		}
		return hasInternet;
	}
}
