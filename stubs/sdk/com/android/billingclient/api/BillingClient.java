package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Google Play Billing Library's client (the library and the Play Store are not
 * available here). It connects at once and answers on the main thread as the library does. Nobody
 * pays here: the payment sheet answers unpaid, always, so every purchase ends cancelled, and the
 * store keeps no purchases, so a query for owned ones finds nothing. The purchase flow takes the
 * product id where the library takes BillingFlowParams.
 */
public class BillingClient {

	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
	}

	public interface SkuType {
		String INAPP = "inapp";
	}

	/**
	 * The payment sheet: whether the player pays for a product. Here nobody does; a test alone
	 * may put another sheet here.
	 */
	public static Predicate<String> paymentSheet = productId -> false;

	private final PurchasesUpdatedListener listener;
	private final Handler main = new Handler(Looper.getMainLooper());

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static final class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	public void startConnection(BillingClientStateListener stateListener) {
		main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
	}

	/** The store keeps no purchases: the answer is an empty list. */
	public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
		main.post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""),
				Collections.<Purchase>emptyList()));
	}

	/**
	 * Shows the payment sheet for a product; its answer reaches the listener on the main thread:
	 * a purchase when the player paid, else USER_CANCELED and no purchases.
	 */
	public BillingResult launchBillingFlow(Activity activity, String productId) {
		boolean paid = paymentSheet.test(productId);
		List<Purchase> purchases = paid ? Collections.singletonList(new Purchase(productId, System.currentTimeMillis())) : null;
		BillingResult answer = paid ? new BillingResult(BillingResponseCode.OK, "")
				: new BillingResult(BillingResponseCode.USER_CANCELED, "The payment was not completed.");
		main.post(() -> listener.onPurchasesUpdated(answer, purchases));
		return new BillingResult(BillingResponseCode.OK, "");
	}
}
