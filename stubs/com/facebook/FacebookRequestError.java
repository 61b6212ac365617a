// Stand-in for the Facebook SDK's FacebookRequestError (not served here): the error of a failed GraphRequest.
package com.facebook;

public class FacebookRequestError {
    private final int errorCode;

    public FacebookRequestError(int errorCode) { this.errorCode = errorCode; }

    public int getErrorCode() { return errorCode; }
}
