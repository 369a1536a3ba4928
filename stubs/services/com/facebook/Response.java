// Stand-in for the Facebook SDK 3 Response (stubs/): the outcome of a Request.
package com.facebook;

public class Response {
	private final FacebookException mError;

	Response(FacebookException error) {
		mError = error;
	}

	/** Null when the request succeeded. */
	public FacebookException getError() {
		return mError;
	}
}
