package com.velvotro.gi.billing;

import android.app.Activity;
import android.os.Handler;

import com.velvotro.gi.billing.BillingService.RequestPurchase;
import com.velvotro.gi.billing.BillingService.RestoreTransactions;
import com.velvotro.gi.billing.Constants.PurchaseState;
import com.velvotro.gi.billing.Constants.ResponseCode;

/**
 * The billing callbacks of one activity. ResponseHandler runs each of them on the Handler given
 * here, so they may touch the activity's views.
 */
public abstract class PurchaseObserver {
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity,
			long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);

	void post(Runnable callback) {
		mHandler.post(callback);
	}
}
