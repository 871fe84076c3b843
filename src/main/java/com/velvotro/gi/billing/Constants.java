package com.velvotro.gi.billing;

public interface Constants {
	/**
	 * Intent action used to bind the Android Market in-app billing service.
	 */
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
}
