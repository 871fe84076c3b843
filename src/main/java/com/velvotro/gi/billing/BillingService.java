/*
 * Each public request becomes a BillingRequest that run either sends at once or queues. The first
 * request binds to the Market and registers for purchase-state broadcasts, and onServiceConnected
 * sends the queue in order. setContext must come before any request, and unbind undoes both the
 * binding and the registration.
 */
package com.velvotro.gi.billing;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;
import com.velvotro.gi.billing.Constants.PurchaseState;
import com.velvotro.gi.billing.Constants.ResponseCode;

import java.util.LinkedList;

/**
 * Talks to the Market's billing service. Requests wait until the service is bound; every answer,
 * and every purchase state the Market broadcasts, goes to ResponseHandler.
 */
public class BillingService extends BroadcastReceiver implements ServiceConnection {
	private static final String TAG = "BillingService";

	private Context mContext;
	private IMarketBillingService mService;
	/**
	 * mBound means bindService succeeded and the receiver is registered; mConnected means the
	 * binder has arrived and requests can go straight out.
	 */
	private boolean mBound = false;
	private boolean mConnected = false;
	/**
	 * Requests made between binding and connecting wait here and are sent first in, first out.
	 */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * True when the request could be sent; the answer arrives later as onBillingSupported.
	 */
	public boolean checkBillingSupported() {
		return run(new CheckBillingSupported());
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		return run(new RequestPurchase(productId, developerPayload));
	}

	public void unbind() {
		if (mBound) {
			// The receiver is registered only while bound, so both are undone together here and
			// repeated calls do nothing.
			mContext.unregisterReceiver(this);
			mContext.unbindService(this);
			mBound = false;
			mConnected = false;
			mService = null;
		}
	}

	private boolean run(BillingRequest request) {
		if (mConnected) {
			request.send();
			return true;
		}
		// While bound but not yet connected, a further request only joins the queue and binds
		// nothing again.
		if (!mBound) {
			Intent intent = new Intent(Constants.MARKET_BILLING_SERVICE_ACTION).setPackage(Constants.MARKET_PACKAGE);
			mBound = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);
			if (!mBound) {
				Log.w(TAG, "could not bind to the Market's billing service");
				return false;
			}
			// The receiver is registered only after a successful bind, so a failed bind leaves
			// nothing for unbind to undo.
			mContext.registerReceiver(this, new IntentFilter(Constants.ACTION_PURCHASE_STATE_CHANGED),
					Context.RECEIVER_EXPORTED);
		}
		mPendingRequests.add(request);
		return true;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		mService = IMarketBillingService.Stub.asInterface(binder);
		mConnected = true;
		// After onServiceDisconnected, mBound stays true, so new requests queue until the service
		// connects again and this loop sends them.
		while (!mPendingRequests.isEmpty()) {
			mPendingRequests.removeFirst().send();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		mService = null;
		mConnected = false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The broadcast's state integer indexes PurchaseState, and a missing extra gives the first
		// state; the quantity is always reported as 1.
		ResponseHandler.purchaseResponse(PurchaseState.values()[intent.getIntExtra(Constants.PURCHASE_STATE, 0)],
				intent.getStringExtra(Constants.ITEM_ID), 1, intent.getLongExtra(Constants.PURCHASE_TIME, 0),
				intent.getStringExtra(Constants.DEVELOPER_PAYLOAD));
	}

	/**
	 * send builds the bundle, lets the subclass add its parameters and hands the single resulting
	 * code to responseCodeReceived.
	 */
	abstract class BillingRequest {
		private final String mMethod;

		BillingRequest(String method) {
			mMethod = method;
		}

		/**
		 * Without a bound Market (a null binder) the answer is RESULT_BILLING_UNAVAILABLE.
		 */
		void send() {
			// This code stands when there is no binder, so a request sent after a disconnect still
			// gets an answer.
			ResponseCode code = ResponseCode.RESULT_BILLING_UNAVAILABLE;
			if (mService != null) {
				Bundle request = new Bundle();
				request.putString(Constants.BILLING_REQUEST, mMethod);
				addParameters(request);
				try {
					// The reply's code is used as an index into ResponseCode.
					code = ResponseCode.values()[mService.sendBillingRequest(request).getInt(Constants.RESPONSE_CODE)];
				} catch (RemoteException e) {
					Log.w(TAG, "billing request failed", e);
					code = ResponseCode.RESULT_SERVICE_UNAVAILABLE;
				}
			}
			// Called exactly once per send on every path, so each request gets one answer even
			// when it fails.
			responseCodeReceived(code);
		}

		void addParameters(Bundle request) {
		}

		abstract void responseCodeReceived(ResponseCode code);
	}

	class CheckBillingSupported extends BillingRequest {
		CheckBillingSupported() {
			super(Constants.CHECK_BILLING_SUPPORTED);
		}

		@Override
		void responseCodeReceived(ResponseCode code) {
			ResponseHandler.checkBillingSupportedResponse(code == ResponseCode.RESULT_OK);
		}
	}

	public class RequestPurchase extends BillingRequest {
		/**
		 * Public so a PurchaseObserver can read which product and payload a response belongs to.
		 */
		public final String mProductId;
		public final String mDeveloperPayload;

		RequestPurchase(String productId, String developerPayload) {
			super(Constants.REQUEST_PURCHASE);
			mProductId = productId;
			mDeveloperPayload = developerPayload;
		}

		@Override
		void addParameters(Bundle request) {
			request.putString(Constants.ITEM_ID, mProductId);
			request.putString(Constants.DEVELOPER_PAYLOAD, mDeveloperPayload);
		}

		@Override
		void responseCodeReceived(ResponseCode code) {
			ResponseHandler.responseCodeReceived(this, code);
		}
	}

	/**
	 * The restore request's type, as PurchaseObserver names it; this app never restores.
	 */
	public class RestoreTransactions {
	}
}
