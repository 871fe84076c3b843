/*
 * Stand-in for the defunct Scoreloop highscore service: a request that reports to its observer.
 */
package com.scoreloop.client.android.core.controller;

public abstract class RequestController {
	protected final RequestControllerObserver mObserver;

	protected RequestController(RequestControllerObserver observer) {
		mObserver = observer;
	}
}
