// Stand-in for the Facebook SDK's LoginButton (not served here): a plain Button. A click is answered on the
// main looper: with a current token it logs out (LoginManager.logOut(), no callback), as the real button
// does once signed in; else, if a test set an account (LoginManager.setTestAccount), it signs it in and
// reports onSuccess with its token; else onCancel().
package com.facebook.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

public class LoginButton extends Button {
    private FacebookCallback<LoginResult> callback;
    private List<String> permissions;

    public LoginButton(Context context) { super(context); init(); }

    public LoginButton(Context context, AttributeSet attrs) { super(context, attrs); init(); }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) { super(context, attrs, defStyleAttr); init(); }

    private void init() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) { new Handler(Looper.getMainLooper()).post(LoginButton.this::answerClick); }
        });
    }

    private void answerClick() {
        if (AccessToken.getCurrentAccessToken() != null) { LoginManager.getInstance().logOut(); return; }
        AccessToken token = LoginManager.getInstance().logInTestAccount();
        if (callback == null) return;
        if (token != null) callback.onSuccess(new LoginResult(token));
        else callback.onCancel();
    }

    public void setPermissions(List<String> permissions) { this.permissions = permissions; }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }
}
