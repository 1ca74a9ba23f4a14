// Stand-in for the Facebook SDK 3.x FacebookRequestError, used by Sharer; not the real SDK.
package com.facebook;

public class FacebookRequestError {
	String Message;

	public FacebookRequestError(String message) {
		Message = message;
	}

	public String getErrorMessage() {
		return Message;
	}
}
