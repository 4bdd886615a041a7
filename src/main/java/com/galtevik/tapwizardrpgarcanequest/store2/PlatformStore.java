/*
 * Gives each platform a store-and-services object. Its hooks for purchases, ads, analytics, cloud
 * saves and lifecycle events default to doing nothing or returning fixed values, so a subclass
 * overrides only what its platform supports and must supply initialize. Two hooks act by default:
 * showMessage routes text through RewardManager's startup reward, and showError goes through
 * Transition. StoreFacade holds the active instance, which GameClock and PurchaseManager read for
 * platform and call.
 */
package com.galtevik.tapwizardrpgarcanequest.store2;

import com.galtevik.tapwizardrpgarcanequest.save.RewardManager;
import com.galtevik.tapwizardrpgarcanequest.ui.ResultCallback;
import com.galtevik.tapwizardrpgarcanequest.ui.Transition;

public abstract class PlatformStore {
	/**
	 * Selects behaviour elsewhere: desktop uses the system clock and grants purchases directly,
	 * and html switches the wording to mouse terms.
	 */
	public Platform platform;

	public void onStart() {
	}

	public void handleEvent(ResultCallback callback) {
	}

	public void onSkuLoaded(String sku) {
	}

	public void onPurchaseResult(String sku, int code) {
	}

	public void onPurchaseFailed(String sku, String receipt, int code) {
	}

	public int getCodeFor(long value) {
		// Returns getDefaultCode whatever the value, so overriding getDefaultCode changes both.
		return getDefaultCode();
	}

	public void onPurchaseComplete(String sku, String receipt, boolean purchase) {
	}

	public void onSkuRemoved(String sku) {
	}

	public void onRestoreResult(String sku, String receipt, int type) {
	}

	public boolean isStoreReady() {
		return false;
	}

	public void onResume() {
	}

	public boolean canPurchase(String sku) {
		return true;
	}

	public void onPause() {
	}

	public void showMessage(String msg) {
		// The message travels through RewardManager's fields rather than as an argument, so both
		// fields are set before showStartupReward is called.
		RewardManager.rewardName = msg;
		RewardManager.giveVideo = true;
		RewardManager.showStartupReward();
	}

	public abstract void initialize();

	public void onDispose() {
	}

	public void onPurchaseRequested(String sku) {
	}

	public int getDefaultCode() {
		return 0;
	}

	public boolean isOnline() {
		// With this default of false, StoreFacade.checkInternet shows its error unless a subclass
		// reports a connection.
		return false;
	}

	public long getTimestamp() {
		// GameClock uses this off desktop; with the default of 0, the clock there stays fixed at
		// baseTime minus lastTick.
		return 0L;
	}

	public void onConnect() {
	}

	public void onDisconnect() {
	}

	public void onRestart() {
	}

	public String getGameVersion() {
		return "1";
	}

	public int getSlotCount() {
		return 0;
	}

	public enum Platform {
		android, amazon, ios, desktop, html;
	}

	public void onBackground() {
	}

	public void onForeground() {
	}

	public void onRefresh() {
	}

	public void flush() {
	}

	public void logEvent(String event) {
	}

	public void logEvent(String category, String action, int value) {
	}

	public void trackEvent(String event) {
	}

	public void trackEvent(String category, String action, int value) {
	}

	public void logSpend(String category, String item, int amount) {
	}

	public void putInt(String stat, int value) {
	}

	public boolean isVideoReady(String placement) {
		return false;
	}

	public void showVideo(String placement) {
	}

	public void openOffers() {
	}

	public void syncOfferwall() {
	}

	public void purchase(String sku) {
	}

	public void showError(String msg) {
		Transition.showError(msg);
	}

	public boolean isReadyToSave() {
		return false;
	}

	public void restorePurchases() {
	}

	public void requestSync() {
	}

	public void uploadSave(String name, String data, boolean overwrite) {
	}
}
