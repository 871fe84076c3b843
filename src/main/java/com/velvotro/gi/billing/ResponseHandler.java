/*
 * Static relay between BillingService and the one registered PurchaseObserver. Each answer is
 * posted to that observer's Handler, so the callback runs on the Handler's thread, not on the
 * binder or broadcast thread that produced it.
 */
package com.velvotro.gi.billing;

import com.velvotro.gi.billing.BillingService.RequestPurchase;
import com.velvotro.gi.billing.Constants.PurchaseState;
import com.velvotro.gi.billing.Constants.ResponseCode;

/**
 * Hands the billing answers to the registered PurchaseObserver, on its Handler.
 */
public class ResponseHandler {
	/**
	 * Only one observer at a time: register replaces the previous one, and while it is null the
	 * answers are dropped.
	 */
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	static synchronized void checkBillingSupportedResponse(final boolean supported) {
		// The local copy fixes the observer at the moment the answer arrives, even if register
		// swaps it before the post runs.
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(() -> observer.onBillingSupported(supported));
		}
	}

	static synchronized void responseCodeReceived(final RequestPurchase request, final ResponseCode code) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(() -> observer.onRequestPurchaseResponse(request, code));
		}
	}

	static synchronized void purchaseResponse(final PurchaseState state, final String itemId, final int quantity,
			final long purchaseTime, final String developerPayload) {
		final PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(() -> observer.onPurchaseStateChange(state, itemId, quantity, purchaseTime, developerPayload));
		}
	}
}
