// Stand-in for the Facebook SDK's FacebookCallback (not served here): the result of a LoginButton sign-in.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
