// Stand-in for the Facebook SDK's GraphRequest (not served here): newMeRequest answers first_name, last_name
// and id of the token's account while that token is current (else an error with code 1, no object);
// newMyFriendsRequest answers an empty array (no friends known). executeAsync delivers on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final Runnable answer;
    private Bundle parameters;

    private GraphRequest(Runnable answer) { this.answer = answer; }

    public static GraphRequest newMeRequest(final AccessToken token, final GraphJSONObjectCallback callback) {
        return new GraphRequest(new Runnable() {
            @Override
            public void run() {
                if (token == null || token != AccessToken.getCurrentAccessToken()) {
                    callback.onCompleted(null, new GraphResponse(new FacebookRequestError(1)));
                    return;
                }
                JSONObject me = new JSONObject();
                try {
                    me.put("first_name", token.firstName).put("last_name", token.lastName).put("id", token.userId);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                callback.onCompleted(me, new GraphResponse(null));
            }
        });
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, final GraphJSONArrayCallback callback) {
        return new GraphRequest(new Runnable() {
            @Override
            public void run() { callback.onCompleted(new JSONArray(), new GraphResponse(null)); }
        });
    }

    public void setParameters(Bundle parameters) { this.parameters = parameters; }

    public void executeAsync() { new Handler(Looper.getMainLooper()).post(answer); }
}
