/*
 * Stand-in for the Android Market's billing service, which can't be had here. It answers unpaid:
 * billing is supported, but a purchase request gets RESULT_USER_CANCELED and no purchase state.
 * Only a test's own call to setPaid(true) makes it answer RESULT_OK and broadcast PURCHASED;
 * refund(itemId) then broadcasts REFUNDED. Nothing in the app registers it: a test does.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvotro.gi.billing.Constants;
import com.velvotro.gi.billing.Constants.PurchaseState;
import com.velvotro.gi.billing.Constants.ResponseCode;

public class MarketBillingBinder extends IMarketBillingService.Stub {
	private final Context mContext;
	private boolean mPaid = false;

	public MarketBillingBinder(Context context) {
		mContext = context;
	}

	public void setPaid(boolean paid) {
		mPaid = paid;
	}

	public void refund(String itemId) {
		broadcast(itemId, PurchaseState.REFUNDED, null);
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		ResponseCode code = ResponseCode.RESULT_OK;
		if (Constants.REQUEST_PURCHASE.equals(request.getString(Constants.BILLING_REQUEST))) {
			if (mPaid) {
				broadcast(request.getString(Constants.ITEM_ID), PurchaseState.PURCHASED,
						request.getString(Constants.DEVELOPER_PAYLOAD));
			} else {
				code = ResponseCode.RESULT_USER_CANCELED;
			}
		}
		Bundle response = new Bundle();
		response.putInt(Constants.RESPONSE_CODE, code.ordinal());
		return response;
	}

	private void broadcast(String itemId, PurchaseState state, String developerPayload) {
		Intent intent = new Intent(Constants.ACTION_PURCHASE_STATE_CHANGED).setPackage(mContext.getPackageName());
		intent.putExtra(Constants.ITEM_ID, itemId);
		intent.putExtra(Constants.PURCHASE_STATE, state.ordinal());
		intent.putExtra(Constants.PURCHASE_TIME, System.currentTimeMillis());
		intent.putExtra(Constants.DEVELOPER_PAYLOAD, developerPayload);
		mContext.sendBroadcast(intent);
	}
}
