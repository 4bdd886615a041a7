package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Google Play Billing Library's listener for the end of a purchase flow. */
public interface PurchasesUpdatedListener {
	void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);
}
