// Stand-in for the Facebook SDK's AccessToken (not served here): the token of a signed-in test account.
// The current token is kept in one static field; setting it notifies every AccessTokenTracker.
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public class AccessToken {
    static final List<AccessTokenTracker> trackers = new ArrayList<>();
    private static AccessToken current;
    private final String token;
    final String userId, firstName, lastName;

    public AccessToken(String token, String userId, String firstName, String lastName) {
        this.token = token; this.userId = userId; this.firstName = firstName; this.lastName = lastName;
    }

    public String getToken() { return token; }

    public static AccessToken getCurrentAccessToken() { return current; }

    /** Used by LoginButton and LoginManager; notifies trackers with (old, new) when the token changes. */
    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        if (old == token) return;
        for (AccessTokenTracker t : new ArrayList<>(trackers)) t.onCurrentAccessTokenChanged(old, token);
    }
}
