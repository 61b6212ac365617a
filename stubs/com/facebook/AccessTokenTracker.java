// Stand-in for the Facebook SDK's AccessTokenTracker (not served here): tracks from construction on and is
// told of every change of AccessToken.getCurrentAccessToken() (sign-in, logOut).
package com.facebook;

public abstract class AccessTokenTracker {
    public AccessTokenTracker() { AccessToken.trackers.add(this); }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
