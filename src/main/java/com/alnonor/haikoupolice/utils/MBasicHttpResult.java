package com.alnonor.haikoupolice.utils;

import com.alnonor.haikoupolice.controller.ServerConnManager;

/**
 * IHttpResult for callers that need no progress: onProgressPercent does nothing.
 */
public abstract class MBasicHttpResult implements ServerConnManager.IHttpResult {

	@Override
	public void onProgressPercent(int percentage) {
	}
}
