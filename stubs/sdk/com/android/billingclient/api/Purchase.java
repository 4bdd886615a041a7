package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;

/** Stand-in for the Google Play Billing Library's purchase: what was bought, and when. */
public class Purchase {
	private final String productId;
	private final long purchaseTime;

	Purchase(String productId, long purchaseTime) {
		this.productId = productId;
		this.purchaseTime = purchaseTime;
	}

	public ArrayList<String> getSkus() {
		return new ArrayList<>(Collections.singletonList(productId));
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}
}
