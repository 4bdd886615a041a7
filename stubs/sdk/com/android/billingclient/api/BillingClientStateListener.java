package com.android.billingclient.api;

/** Stand-in for the Google Play Billing Library's listener for the connection to the store. */
public interface BillingClientStateListener {
	void onBillingSetupFinished(BillingResult result);
}
