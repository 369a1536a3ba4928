// Stand-in for the Facebook SDK 3 GraphUser (stubs/): the user a /me request returns.
package com.facebook.model;

/**
 * A class here; the SDK's GraphUser is an interface.
 */
public class GraphUser {
	private final String mId;

	public GraphUser(String id) {
		mId = id;
	}

	public String getId() {
		return mId;
	}
}
