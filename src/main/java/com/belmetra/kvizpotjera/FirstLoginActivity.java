/*
 * Shows the first screen, offering Facebook login or entry as a guest, and moves straight to
 * MainActivity once the first-login flag is 1. A successful login sets that flag and the logged-in
 * state, starts an asynchronous Graph request, and opens MainActivity without waiting for the
 * result. The Graph callback stores the name, id and picture URL in preferences, tags OneSignal,
 * and then reads the profile node in Firebase once. An unknown id gets a new profile built from
 * the local counts plus 200 tokens, while a known id replaces the local counts with the stored
 * ones. Entry as a guest only sets the flag.
 */
package com.belmetra.kvizpotjera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.belmetra.kvizpotjera.helpers.LocaleUtils;
import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.belmetra.kvizpotjera.models.ProfileModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FirstLoginActivity extends AppCompatActivity {

    /**
     * Runs LocaleUtils.updateConfig on the instance when it is constructed, before onCreate loads
     * any resources.
     */
    public FirstLoginActivity() {
        LocaleUtils.updateConfig(this);
    }

    /**
     * Filled in by loadUserProfile and written to Firebase only when no profile node exists yet
     * for the user's id.
     */
    private ProfileModel profile = new ProfileModel();

    private CallbackManager callbackManager;
    private LoginButton loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_first_login);

        overridePendingTransition(R.transition.fade_in, R.transition.fade_out);

        // getExtras() returns null when the activity is started without extras. The exception is
        // caught, so a missing "ChangedLanguage" is treated like false.
        try
        {
            boolean recreate = getIntent().getExtras().getBoolean("ChangedLanguage", false);
            if (recreate)
                triggerRebirth(getApplicationContext());
        }
        catch (Exception e)
        {

        }

        // The user has already passed this screen, so MainActivity is opened; the rest of onCreate
        // still runs on the finishing activity.
        if(StaticMethods.getFirstLogin(getApplicationContext()) == 1) {
            finish();
            startActivity(new Intent(FirstLoginActivity.this, MainActivity.class));
        }

        SetSize();

        // The Facebook callback is registered only when the user is not already logged in.
        if(!StaticMethods.getLoggedIn(getApplicationContext())) {
            InitializeFacebook();
        }

        findViewById(R.id.gost_button).setOnClickListener(gostOnClickListener);
        findViewById(R.id.btnLogin).setOnClickListener(loginOnClickListener);
    }

    private void SetSize()
    {
        findViewById(R.id.imageView).getLayoutParams().height = StaticMethods.Get190dp(getApplicationContext());
    }

    private void InitializeFacebook()
    {
        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.login_button);
        // Only the public_profile permission is requested, which is enough for the name and id
        // fields asked for in loadUserProfile.
        loginButton.setPermissions(Arrays.asList("public_profile"));

        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                // The flags are set and MainActivity is started while the Graph request from
                // loadUserProfile is still pending, so the profile data arrives after this
                // activity has finished.
                StaticMethods.setFirstLogin(getApplicationContext(),1);
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.success_login_toast_text), Toast.LENGTH_LONG).show();
                StaticMethods.setLoggedIn(getApplicationContext(), true);
                loadUserProfile(loginResult.getAccessToken());

                finish();
                startActivity(new Intent(FirstLoginActivity.this, MainActivity.class));
                Animatoo.animateInAndOut(FirstLoginActivity.this);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_toast_text), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The Facebook SDK delivers the login result through this call, and without it the
        // registered FacebookCallback would never run.
        callbackManager.onActivityResult(requestCode,resultCode,data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    View.OnClickListener gostOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            StaticMethods.setFirstLogin(getApplicationContext(),1);
            finish();
            startActivity(new Intent(FirstLoginActivity.this, MainActivity.class));
        }
    };

    View.OnClickListener loginOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The visible login button only forwards the tap to the Facebook LoginButton, which
            // runs the login flow.
            loginButton.performClick();
        }
    };

    //Ucitavanje podataka o profilu
    private void loadUserProfile(AccessToken newAccessToken)
    {
        GraphRequest request = GraphRequest.newMeRequest(newAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // Only error code 4 is handled, by storing it in MainActivity.FBErrorCode and
                // showing a toast; other errors are ignored.
                if (response.getError() != null) {
                    // handle error
                    if (response.getError().getErrorCode() == 4) {
                        MainActivity.FBErrorCode = 4;
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_fb_toast_text), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        final String first_name = object.getString("first_name");
                        final String last_name = object.getString("last_name");
                        final String id = object.getString("id");
                        // The picture URL is built from the user's id.
                        final String image_url = "https://graph.facebook.com/" + id + "/picture?type=normal";

                        StaticMethods.setFirstName(getApplicationContext(), first_name);
                        StaticMethods.setID(getApplicationContext(), id);
                        StaticMethods.setLastName(getApplicationContext(), last_name);
                        StaticMethods.setPictureUrl(getApplicationContext(), image_url);
                        StaticMethods.setLoggedIn(getApplicationContext(), true);

                        OneSignal.sendTag("Ime", first_name + " " + last_name);
                        OneSignal.sendTag("Lan", StaticMethods.getLanguage(getApplicationContext()));

                        //Uvlaci mi podatke o meni preko ID-a u bazu
                        profile.setmID(id);
                        profile.setPu(image_url);
                        profile.setN(first_name + " " + last_name);
                        profile.setO(1);

                        // Reads the whole profile node once and then looks for a child keyed by
                        // the id.
                        FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_profile_reference)).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The stored ID was set just above, so this branch runs when no
                                // profile exists for a non-empty id.
                                if (dataSnapshot.child(id).getValue() == null && StaticMethods.getID(getApplicationContext()).length() > 0) {
                                    profile.setbO(StaticMethods.getPartije(getApplicationContext()));
                                    profile.setbT(StaticMethods.getTragacCount(getApplicationContext()));
                                    profile.setbP(StaticMethods.getPobjede(getApplicationContext()));
                                    // New profiles get the local token count plus 200, and the
                                    // total is saved back locally. For example, 50 local tokens
                                    // give 250 in both places.
                                    profile.setT(StaticMethods.getToken(getApplicationContext()) + 200);

                                    // With an empty id nothing is written to Firebase; the user is
                                    // logged out, and if logOut throws, 1 is written to the
                                    // GhostLogin node.
                                    if (id.trim().length() > 0) {
                                        profile.setmID(id);
                                        FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(id).setValue(profile);
                                        StaticMethods.setToken(getApplicationContext(), profile.getT());
                                    } else {
                                        try {
                                            LoginManager.getInstance().logOut();
                                        } catch (Exception e) {
                                            FirebaseDatabase.getInstance().getReference("GhostLogin").setValue(1);
                                        }
                                    }
                                } else if (dataSnapshot.child(id).getValue() != null) {
                                    // An existing profile takes priority: the local counts, tokens
                                    // and score are all replaced by the stored values.
                                    ProfileModel storedProfile = dataSnapshot.child(id).getValue(ProfileModel.class);
                                    StaticMethods.setPartije(getApplicationContext(), storedProfile.getbO());
                                    StaticMethods.setTragacCount(getApplicationContext(), storedProfile.getbT());
                                    StaticMethods.setPobjede(getApplicationContext(), storedProfile.getbP());
                                    StaticMethods.setToken(getApplicationContext(), storedProfile.getT());
                                    StaticMethods.setBodovi(getApplicationContext(), storedProfile.getB());
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        Bundle parameters = new Bundle();
        // Graph returns only the fields named here, and the callback reads first_name, last_name
        // and id from the result.
        parameters.putString("fields", "first_name,last_name,id,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Starts a new task from the app's launch component and then ends the process with exit code
     * 0, so the app starts again from scratch. onCreate calls it when "ChangedLanguage" is true.
     */
    public static void triggerRebirth(Context context) {
        Intent intent = Intent.makeRestartActivityTask(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent());
        context.startActivity(intent);
        Runtime.getRuntime().exit(0);
    }
}
