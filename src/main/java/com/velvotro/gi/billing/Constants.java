package com.velvotro.gi.billing;

public interface Constants {
	/**
	 * Intent action used to bind the Android Market in-app billing service.
	 */
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";

	public static final String MARKET_PACKAGE = "com.android.vending";

	/** Broadcast by the Market when the state of a purchase changes. */
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";

	/** Keys of the request and response bundles and of the broadcast's extras. */
	public static final String BILLING_REQUEST = "BILLING_REQUEST";
	public static final String PACKAGE_NAME = "PACKAGE_NAME";
	public static final String ITEM_ID = "ITEM_ID";
	public static final String DEVELOPER_PAYLOAD = "DEVELOPER_PAYLOAD";
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String PURCHASE_STATE = "PURCHASE_STATE";
	public static final String PURCHASE_TIME = "PURCHASE_TIME";

	/** Values of BILLING_REQUEST. */
	public static final String CHECK_BILLING_SUPPORTED = "CHECK_BILLING_SUPPORTED";
	public static final String REQUEST_PURCHASE = "REQUEST_PURCHASE";

	/** The Market's answer to a request; RESPONSE_CODE holds the ordinal. */
	public enum ResponseCode {
		RESULT_OK, RESULT_USER_CANCELED, RESULT_SERVICE_UNAVAILABLE, RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE, RESULT_DEVELOPER_ERROR, RESULT_ERROR
	}

	/** The state of a purchase; PURCHASE_STATE holds the ordinal. */
	public enum PurchaseState {
		PURCHASED, CANCELED, REFUNDED
	}
}
