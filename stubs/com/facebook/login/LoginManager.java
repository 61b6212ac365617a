// Stand-in for the Facebook SDK's LoginManager (not served here). It holds the one account a sign-in can
// reach. TEST HOOK: LoginManager.getInstance().setTestAccount(id, firstName, lastName) makes that account
// available (null id: none, the default); a LoginButton click then signs it in. logOut() clears the account
// and the current token, notifying token trackers with (old, null).
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static String id, firstName, lastName;

    public static LoginManager getInstance() { return INSTANCE; }

    public void setTestAccount(String id, String firstName, String lastName) {
        LoginManager.id = id; LoginManager.firstName = firstName; LoginManager.lastName = lastName;
    }

    /** Used by LoginButton: makes the account's token current (notifying trackers); null when no account. */
    public AccessToken logInTestAccount() {
        if (id == null) return null;
        AccessToken token = new AccessToken("test-token-" + id, id, firstName, lastName);
        AccessToken.setCurrentAccessToken(token);
        return token;
    }

    public void logOut() {
        setTestAccount(null, null, null);
        AccessToken.setCurrentAccessToken(null);
    }
}
