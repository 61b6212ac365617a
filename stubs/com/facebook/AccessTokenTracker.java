// Stand-in for the Facebook SDK's AccessTokenTracker (not served here): tracks from construction on, until
// stopTracking, and is told of every change of AccessToken.getCurrentAccessToken() (sign-in, logOut).
package com.facebook;

public abstract class AccessTokenTracker {
    public AccessTokenTracker() { AccessToken.trackers.add(this); }

    public void stopTracking() { AccessToken.trackers.remove(this); }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);
}
