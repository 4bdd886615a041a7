package com.galtevik.tapwizardrpgarcanequest;

import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import analytics.Analytics;
import offerwall.OfferWall;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.badlogic.gdx.Gdx;
import com.galtevik.tapwizardrpgarcanequest.bootstrap.StoreManager;
import com.galtevik.tapwizardrpgarcanequest.extras.CloudSave;
import com.galtevik.tapwizardrpgarcanequest.save.RewardManager;
import com.galtevik.tapwizardrpgarcanequest.store2.PlatformStore;
import com.galtevik.tapwizardrpgarcanequest.store2.PurchaseManager;
import com.galtevik.tapwizardrpgarcanequest.store2.StoreFacade;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.google.android.gms.games.SavedGames;
import com.ironsource.c.IronSource;

/**
 * The Android platform store: network time through SntpClient, the device's clocks and network
 * state. Also Google Play Billing, the Play Games cloud save, the clipboard for an exported save,
 * toasts, and the support e-mail.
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

	/** Whether a rewarded video can be shown now (ironSource has one loaded). */
	@Override
	public boolean isVideoReady(String placement) {
		return IronSource.isRewardedVideoAvailable();
	}

	/** Shows a rewarded video for the placement; AdListener hears of its reward. */
	@Override
	public void showVideo(String placement) {
		IronSource.showRewardedVideo(placement);
	}

	private OfferWall offerWall;

	/** The offer-wall provider, reached on first use. */
	OfferWall offerWall() {
		if (offerWall == null) {
			offerWall = new OfferWall(context);
		}
		return offerWall;
	}

	@Override
	public void openOffers() {
		offerWall().show();
	}

	/**
	 * Fetches the total the offer wall has credited; RewardManager grants the rise since its
	 * baseline as Runite.
	 */
	@Override
	public void syncOfferwall() {
		RewardManager.offerValue = offerWall().total();
		RewardManager.giveOfferwall = true;
		RewardManager.saveState();
	}

	/**
	 * Called when the game has no offer-wall baseline (a new game, an imported save): the credits
	 * already synced become the baseline, so later credits are granted and earlier ones not again.
	 */
	@Override
	public void onBackground() {
		RewardManager.lastOfferValue = RewardManager.offerValue;
	}

	/** Analytics: events and stats go to the analytics SDK. */
	@Override
	public void logEvent(String event) {
		new Analytics(context).event(event, 0);
	}

	@Override
	public void logEvent(String category, String action, int value) {
		new Analytics(context).event(category + ":" + action, value);
	}

	@Override
	public void trackEvent(String event) {
		logEvent(event);
	}

	@Override
	public void trackEvent(String category, String action, int value) {
		logEvent(category, action, value);
	}

	/** Runite spent on a shop item. */
	@Override
	public void logSpend(String category, String item, int amount) {
		new Analytics(context).event("Spend:" + category + ":" + item, amount);
	}

	@Override
	public void putInt(String stat, int value) {
		new Analytics(context).stat(stat, value);
	}

	/** The game sends its (category, action, value) events here too, e.g. ("IAP", sku, 500). */
	@Override
	public void onPurchaseFailed(String category, String action, int value) {
		logEvent(category, action, value);
	}

	@Override
	public boolean isOnline() {
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/** The support address that the Support dialog's Email button writes to. */
	static final String SUPPORT_EMAIL = "support@studio.example";
	/** The one saved game the game keeps in the cloud; uploadSave's name is its description. */
	static final String CLOUD_SAVE = "save";

	private final Handler main = new Handler(Looper.getMainLooper());
	private BillingClient billing;
	private SavedGames cloud;

	/** Google Play Billing, connected on first use; the end of each purchase flow comes back here. */
	private BillingClient billing() {
		if (billing == null)
			billing = BillingClient.newBuilder(context).setListener(this::onPurchasesUpdated).build();
		return billing;
	}

	private SavedGames cloud() {
		if (cloud == null)
			cloud = new SavedGames(context);
		return cloud;
	}

	/** Billing setup (PurchaseManager calls it onResume): connects, then asks for owned purchases. */
	@Override
	public void onResume() {
		billing().startConnection(result -> {
			if (result.getResponseCode() == BillingResponseCode.OK)
				onPause();
			else
				Gdx.app.postRunnable(() -> PurchaseManager.state = PurchaseManager.PurchaseState.notSetup);
		});
	}

	/**
	 * The owned purchases (PurchaseManager calls it onPause): each one its records lack is added
	 * unfulfilled, then the orders are completed.
	 */
	@Override
	public void onPause() {
		billing().queryPurchasesAsync(BillingClient.SkuType.INAPP, (result, purchases) -> Gdx.app.postRunnable(() -> {
			addPurchases(purchases);
			PurchaseManager.state = PurchaseManager.PurchaseState.completeOrders;
		}));
	}

	/** The purchase flow for PurchaseManager.activePurchase (PurchaseManager calls it onDispose). */
	@Override
	public void onDispose() {
		billing().launchBillingFlow((Activity) context, PurchaseManager.activePurchase.sku);
	}

	/**
	 * The end of a purchase flow: a paid purchase is recorded and fulfilled by the game's own order
	 * completion; else the purchase ends with a message and the store is ready for another.
	 */
	private void onPurchasesUpdated(BillingResult result, List<com.android.billingclient.api.Purchase> purchases) {
		Gdx.app.postRunnable(() -> {
			PurchaseManager.activePurchase = null;
			if (result.getResponseCode() == BillingResponseCode.OK && purchases != null) {
				addPurchases(purchases);
				PurchaseManager.state = PurchaseManager.PurchaseState.completeOrders;
			} else {
				PurchaseManager.state = PurchaseManager.PurchaseState.readyForPurchase;
				showError(result.getResponseCode() == BillingResponseCode.USER_CANCELED ? "Purchase cancelled!"
						: "Purchase failed!\n\n" + result.getDebugMessage());
			}
		});
	}

	private static void addPurchases(List<com.android.billingclient.api.Purchase> purchases) {
		for (com.android.billingclient.api.Purchase purchase : purchases)
			for (String sku : purchase.getSkus())
				PurchaseManager.addUnfulfilled(sku, purchase.getPurchaseTime());
	}

	/** A short message on the device (a toast). */
	@Override
	public void showMessage(String msg) {
		main.post(() -> Toast.makeText(context, msg, Toast.LENGTH_LONG).show());
	}

	/** After an import or a cloud load SaveImporter tells the player through onSkuRemoved. */
	@Override
	public void onSkuRemoved(String message) {
		showMessage(message);
	}

	/** Export (SaveImporter hands the save text to onSkuLoaded): the text goes to the clipboard. */
	@Override
	public void onSkuLoaded(String text) {
		main.post(() -> {
			((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("Tap Wizard RPG save", text));
			Toast.makeText(context, "Save copied to the clipboard!", Toast.LENGTH_LONG).show();
		});
	}

	/** E-mail to support (the Support dialog's Email button calls purchase): the text is the body. */
	@Override
	public void purchase(String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Tap Wizard RPG support");
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n\nDevice: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
				+ ", game version " + getGameVersion());
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showError("No e-mail app found!\n\nPlease write to " + SUPPORT_EMAIL);
		}
	}

	/** Signed in to the cloud. */
	@Override
	public boolean isStoreReady() {
		return cloud().isSignedIn();
	}

	/** Whether an automatic cloud save can go out now. */
	@Override
	public boolean isReadyToSave() {
		return isOnline();
	}

	/** Cloud sign-in (CloudSave calls it restorePurchases); then the store runs the pending restore. */
	@Override
	public void restorePurchases() {
		cloud().signIn(() -> Gdx.app.postRunnable(() -> StoreFacade.backend.disposeStore()));
	}

	/** Fetches the cloud save into CloudSave.cloudData, then runs the store's pending callback. */
	@Override
	public void requestSync() {
		cloud().load(CLOUD_SAVE, data -> Gdx.app.postRunnable(() -> {
			if (data == null) {
				showError("Could not reach the Cloud Save!");
				return;
			}
			CloudSave.cloudData = data;
			StoreManager.flushPendingPurchase();
		}));
	}

	@Override
	public void uploadSave(String name, String data, boolean overwrite) {
		cloud().save(CLOUD_SAVE, data, saved -> Gdx.app.postRunnable(() -> {
			if (saved)
				showMessage("Saved to the Cloud!");
			else
				showError("Could not reach the Cloud Save!");
		}));
	}
}
