// Stand-in for the Play billing helper IabResult (stubs/): a billing response code and its message.
package com.lorvino.fightforglory.iap;

public class IabResult {
	private final int mResponse;
	private final String mMessage;

	public IabResult(int response, String message) {
		mResponse = response;
		// Shows the raw code, not the real class's description.
		mMessage = message + " (response: " + response + ")";
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean isSuccess() {
		return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}
}
