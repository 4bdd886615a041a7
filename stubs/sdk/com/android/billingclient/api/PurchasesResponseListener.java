package com.android.billingclient.api;

import java.util.List;

/** Stand-in for the Google Play Billing Library's listener for a query of owned purchases. */
public interface PurchasesResponseListener {
	void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases);
}
