package com.galtevik.tapwizardrpgarcanequest.store2;

/**
 * Store back end: the platform's store, rate and share addresses, the name of the preferences
 * file that PurchaseHistory keeps its records in, and the hooks a subclass fills in to hand out
 * what a purchase bought.
 */
public abstract class StoreBase {
	// Opened by StoreFacade.openRatePage().
	public static String androidRateUrl = "https://play.google.com/store/apps/details?id=YOUR_PLAY_APP_ID";
	public static String amazonRateUrl = "amzn://apps/android?p=YOUR_PLAY_APP_ID";
	public static String iosRateUrl = "itms-apps://itunes.apple.com/app/idYOUR_APP_STORE_ID?action=write-review";

	// Opened by StoreFacade.openStorePage().
	public static String androidStoreUrl = "https://play.google.com/store/apps/developer?id=ExampleStudio";
	public static String amazonStoreUrl = "amzn://apps/android?showAll=1&p=YOUR_PLAY_APP_ID";
	public static String iosStoreUrl = "https://itunes.apple.com/us/developer/idYOUR_DEVELOPER_ID";

	// Set by the subclass when the store starts.
	public static String androidDeveloperUrl;
	public static String iosDeveloperUrl;
	public static String androidAppUrl;
	public static String iosAppUrl;
	public static String androidShareText;
	public static String iosShareText;

	/**
	 * Name of the preferences file holding the purchase records; it must be set before
	 * PurchaseManager.initialize() loads them.
	 */
	public static String iapSaveKey;

	// A restore of earlier purchases was asked for and has not come back yet.
	public static boolean restorePending;

	/**
	 * Hands out what the purchase bought. The caller marks the purchase fulfilled and saves the
	 * records afterwards.
	 */
	public void fulfill(Purchase purchase) {
		onPurchase(purchase);
	}

	public abstract void onPurchase(Purchase purchase);

	// Releases what the store still holds, such as a pending restore callback.
	public void disposeStore() {
	}
}
