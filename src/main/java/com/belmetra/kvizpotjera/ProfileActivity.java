/*
 * Shows the player's profile and stats, handles Facebook sign-in and sign-out, and listens for
 * game challenges from other players. Stats live in a local store behind StaticMethods and in a
 * Firebase node keyed by the player's ID. Database reads copy server values into the local store,
 * and the labels are refreshed from that store. A Facebook login fetches the user's name and ID
 * from the Graph API, stores them, and creates a database record with a token bonus when none
 * exists for that ID. While the screen is resumed, a listener on the player's own node opens a
 * dialog when its "i" field is 1; accepting passes the challenger's details to
 * OnlineFacebookRoomActivity and starts it after a short delay.
 */
package com.belmetra.kvizpotjera;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.belmetra.kvizpotjera.helpers.LocaleUtils;
import com.belmetra.kvizpotjera.helpers.NotificationOpenedHandler;
import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.belmetra.kvizpotjera.models.ProfileModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends AppCompatActivity {
    private  LoginButton loginButton;
    /**
     * Receives the results forwarded by onActivityResult and passes them to the callback
     * registered in InitializeFacebook.
     */
    private CallbackManager callbackManager;
    /**
     * Filled in loadUserProfile from the Facebook answer and the local stats, and written to the
     * database only when no record exists for the player.
     */
    private ProfileModel profile = new ProfileModel();
    /**
     * One dialog is reused for every challenge; infoAlertDialog replaces its content view each
     * time it is shown.
     */
    Dialog customDialogPos;
    /**
     * Spans the 700 ms between accepting a challenge and launching the room; izazovEventListener
     * checks it before opening a dialog.
     */
    private boolean pokrenutaIgra = false;
    /**
     * Set true once a read finds a record under the stored ID, and cleared on sign-out;
     * loadUserProfile's second read uses it to decide whether to create the record.
     */
    private boolean postojiIgrac = false;

    /**
     * Runs LocaleUtils.updateConfig at construction, before onCreate and every resource lookup it
     * makes.
     */
    public ProfileActivity(){
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window and views are
        // created.
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        customDialogPos = new Dialog(this);
        setContentView(R.layout.activity_profile);

        // This first read covers the whole profile node, and ucitajPodatkeEventListener picks out
        // the stored ID's child from it; the field is repointed below once an ID is known.
        databaseReference = FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_profile_reference));
        databaseReference.addListenerForSingleValueEvent(ucitajPodatkeEventListener);
        // Shows the locally stored stats at once; the read above refreshes them when it answers.
        SetStatistika();
        SetSize();
        InitializeFacebook();

        StaticMethods.showBannerAd(this);

        // Listening for challenges needs a player ID, so a guest with no stored ID gets no
        // listener here; onResume checks again.
        if(StaticMethods.getID(getApplicationContext()).length()>0) {
            databaseReference = FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_profile_reference)).child(StaticMethods.getID(getApplicationContext()));
            // A persistent listener, so every change to the player's node reaches
            // izazovEventListener; onResume removes and re-adds it on the same node, keeping a
            // single registration.
            databaseReference.addValueEventListener(izazovEventListener);
        }
    }

    /**
     * The challenge message, set by izazovEventListener just before it calls infoAlertDialog,
     * which shows it as the dialog text.
     */
    private  String ispis;
    /**
     * Fills the shared dialog with the challenger's picture and the text in ispis, then wires its
     * buttons to the player's own node, found through ownProfile.getmID(). Closing, pressing back,
     * or failing to show writes -1 to "i" and clears "id"; accepting writes 0. izazovEventListener
     * acts only on 1, so either value stops the dialog from reopening on the node's next change.
     */
    private void infoAlertDialog(final String profile_url, final String protivnikIme, final int protivnikPartije, final int protivnikPobjede) {
        customDialogPos.setContentView(R.layout.custom_dialog_positive);
        ImageView cancel_button = customDialogPos.findViewById(R.id.closeAlertPositive);
        View ad_image = customDialogPos.findViewById(R.id.cdImage);
        ad_image.setVisibility(View.GONE);

        CircleImageView profile_image = customDialogPos.findViewById(R.id.ciwImage);
        Glide.with(getApplicationContext())
                .load(profile_url)
                .into(profile_image);

        // The ad image is hidden, and the circular picture takes its place at 120dp square.
        profile_image.getLayoutParams().height = StaticMethods.Get120dp(getApplicationContext());
        profile_image.getLayoutParams().width = StaticMethods.Get120dp(getApplicationContext());
        profile_image.setVisibility(View.VISIBLE);

        Button dugme = customDialogPos.findViewById(R.id.btnAccept);
        dugme.setText(getResources().getString(R.string.btn_accept_text));
        TextView title = customDialogPos.findViewById(R.id.cdTitle);
        TextView message = customDialogPos.findViewById(R.id.cdMessage);
        TextView nagrade = customDialogPos.findViewById(R.id.cdNagrada);
        title.setText(getResources().getString(R.string.dialog_challenge_text));
        message.setText(ispis);
        nagrade.setVisibility(View.GONE);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogPos.dismiss();
                // Written on the player's own node, keyed by mID, not on the challenger's node
                // named in "id".
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(ownProfile.getmID());
                databaseReference.child("i").setValue(-1);
                databaseReference.child("id").setValue("");
            }
        });
        // setCancelable(false) below stops back from dismissing the dialog by itself, so this
        // listener treats back like the close icon; other keys return false and pass on.
        customDialogPos.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogPos.dismiss();
                    DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(ownProfile.getmID());
                    databaseReference.child("i").setValue(-1);
                    databaseReference.child("id").setValue("");
                    return true;
                }
                return false;
            }
        });
        dugme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured now because ownProfile may be replaced by a newer snapshot before the
                // delayed task resets "p" on this node.
                final String id = ownProfile.getmID();
                // No other challenge dialog is offered while this one's room is being opened.
                pokrenutaIgra = true;
                customDialogPos.dismiss();
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(ownProfile.getmID());
                // Accepting writes 0 where declining writes -1; both clear "id".
                databaseReference.child("i").setValue(0);
                databaseReference.child("id").setValue("");
                // "p" stays 1 during the 700 ms before the room opens and goes back to 0 when it
                // does.
                FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(id).child("p").setValue(1);
                // The room gets the challenger's key from the "id" field, plus the name, game
                // count, win count and picture URL, through static setters, and setPridruzio(true)
                // is set before launch.
                OnlineFacebookRoomActivity.setID(ownProfile.getId());
                OnlineFacebookRoomActivity.setInfo(protivnikIme, protivnikPartije, protivnikPobjede, profile_url);
                OnlineFacebookRoomActivity.setPridruzio(true);
                // After 700 ms the flag is cleared, "p" is reset, the room's database node is set
                // and the room is started.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pokrenutaIgra = false;
                        FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(id).child("p").setValue(0);
                        OnlineFacebookRoomActivity.setReference(getResources().getString(R.string.database_node_OnlineFB_reference));
                        startActivity(new Intent(ProfileActivity.this, OnlineFacebookRoomActivity.class));
                        Animatoo.animateInAndOut(ProfileActivity.this);
                    }
                }, 700);

            }
        });
        // If showing the dialog throws, the challenge is declined in the database so "i" does not
        // stay at 1.
        try {
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        }
        catch (Exception e){
            DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(ownProfile.getmID());
            databaseReference.child("i").setValue(-1);
            databaseReference.child("id").setValue("");
        }
    }

    /**
     * Sizes the profile picture to 150dp square and every label to the 30dp helper value; with
     * COMPLEX_UNIT_PX the helper values are applied as pixels.
     */
    private void SetSize() {
        (findViewById(R.id.profile_image)).getLayoutParams().height = StaticMethods.Get150dp(getApplicationContext());
        (findViewById(R.id.profile_image)).getLayoutParams().width = StaticMethods.Get150dp(getApplicationContext());
        ((TextView) findViewById(R.id.textViewIme)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get30dp(getApplicationContext()));
        ((TextView) findViewById(R.id.textViewStatistika)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get30dp(getApplicationContext()));
        ((TextView) findViewById(R.id.textViewPartije)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get30dp(getApplicationContext()));
        ((TextView) findViewById(R.id.textViewTragac)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get30dp(getApplicationContext()));
        ((TextView) findViewById(R.id.textViewPobjede)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get30dp(getApplicationContext()));
        ((TextView) findViewById(R.id.textViewTokeni)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get30dp(getApplicationContext()));
        ((TextView) findViewById(R.id.txtImeKorisnika)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get30dp(getApplicationContext()));
        ((TextView) findViewById(R.id.txtPartije)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get30dp(getApplicationContext()));
        ((TextView) findViewById(R.id.txtTragacCount)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get30dp(getApplicationContext()));
        ((TextView) findViewById(R.id.txtTokeni)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get30dp(getApplicationContext()));
        ((TextView) findViewById(R.id.txtPobjede)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get30dp(getApplicationContext()));
    }

    /**
     * Copies games, Tragac count, wins and tokens from the local store into the labels. It is
     * called in onCreate, in onResume, after ucitajPodatkeEventListener saves server values, and
     * after a new token arrives, so the labels show only what is stored locally at that moment.
     */
    private void SetStatistika() {
        ((TextView) findViewById(R.id.txtPartije)).setText(String.valueOf(StaticMethods.getPartije(getApplicationContext())));
        ((TextView) findViewById(R.id.txtTragacCount)).setText(String.valueOf(StaticMethods.getTragacCount(getApplicationContext())));
        ((TextView) findViewById(R.id.txtPobjede)).setText(String.valueOf(StaticMethods.getPobjede(getApplicationContext())));
        ((TextView) findViewById(R.id.txtTokeni)).setText(String.valueOf(StaticMethods.getToken(getApplicationContext())));
    }

    /**
     * Sets up the login button with only the public_profile permission and, through
     * checkLoginStatus, shows the cached or fetched profile before the callback is registered. A
     * successful login starts a fresh instance of this activity and finishes the current one after
     * detaching its challenge listener. Cancel does nothing, and an error only shows a toast.
     */
    private void InitializeFacebook() {
        callbackManager = CallbackManager.Factory.create();
        loginButton = (LoginButton) findViewById(R.id.login_button);
        loginButton.setPermissions(Arrays.asList("public_profile"));
        checkLoginStatus();
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.success_login_toast_text), Toast.LENGTH_LONG);
                toast.show();
                StaticMethods.setLoggedIn(getApplicationContext(), true);

                startActivity(new Intent(ProfileActivity.this, ProfileActivity.class));
                Animatoo.animateInAndOut(ProfileActivity.this);
                try {
                    // Detached before finish so the old instance stops receiving changes to the
                    // player's node.
                    databaseReference.removeEventListener(izazovEventListener);
                }catch (Exception ignored){}
                finish();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_toast_text), Toast.LENGTH_LONG);
                toast.show();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the callback manager; without this, the login callback
        // registered in InitializeFacebook would not fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reacts to Facebook token changes for as long as it tracks. A null new token means sign-out:
     * the profile reverts to guest values locally and on screen, and the node of the ID held
     * before the reset gets "o" set to 0. A new token reloads the profile from the Graph API
     * unless MainActivity.FBErrorCode is non-zero.
     */
    AccessTokenTracker tokenTracker = new AccessTokenTracker() {
        @Override
        protected void onCurrentAccessTokenChanged(AccessToken oldToken, AccessToken newToken) {
            if (newToken == null) {
                // Read before setID clears it, because the offline write below needs the old ID.
                final String id = StaticMethods.getID(getApplicationContext());
                ((TextView) findViewById(R.id.txtImeKorisnika)).setText(getResources().getString(R.string.guest));
                ((CircleImageView) findViewById(R.id.profile_image)).setImageResource(R.drawable.profile_holder);
                StaticMethods.setFirstName(getApplicationContext(), "Gost");
                StaticMethods.setLastName(getApplicationContext(), "");
                StaticMethods.setPictureUrl(getApplicationContext(), "");
                StaticMethods.setID(getApplicationContext(), "");
                StaticMethods.setPartije(getApplicationContext(),0);
                StaticMethods.setTragacCount(getApplicationContext(),0);
                StaticMethods.setPobjede(getApplicationContext(),0);
                StaticMethods.setBodovi(getApplicationContext(),0);
                ((TextView) findViewById(R.id.txtPartije)).setText(String.valueOf(StaticMethods.getPartije(getApplicationContext())));
                ((TextView) findViewById(R.id.txtTragacCount)).setText(String.valueOf(StaticMethods.getTragacCount(getApplicationContext())));
                ((TextView) findViewById(R.id.txtPobjede)).setText(String.valueOf(StaticMethods.getPobjede(getApplicationContext())));
                ((TextView) findViewById(R.id.txtTokeni)).setText("0");
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(id);
                // Only a stored, non-empty ID has a node to mark offline.
                if (id.length() > 0) {
                    databaseReference.child("o").setValue(0);
                }
                Toast toast = Toast.makeText(ProfileActivity.this, getResources().getString(R.string.success_logout_toast_text), Toast.LENGTH_LONG);
                toast.show();
                StaticMethods.setLoggedIn(getApplicationContext(), false);
                StaticMethods.setToken(getApplicationContext(), 0);
                // Cleared so that a later sign-in depends on a fresh read to decide whether the
                // record exists.
                postojiIgrac = false;
            } else {
                // FBErrorCode becomes 4 in loadUserProfile after a Graph error with that code;
                // while it is non-zero, profiles are not requested and only a toast is shown.
                if(MainActivity.FBErrorCode==0) {
                    loadUserProfile(newToken);
                    // Runs immediately, before the Graph request answers, so it shows the current
                    // local stats.
                    SetStatistika();
                }
                else{
                    Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_fb_toast_text), Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        }
    };

    /**
     * Points at the whole profile node after onCreate's first read, then at the player's own node
     * whenever an ID is stored. Every removal of izazovEventListener targets whatever this field
     * points at at that moment.
     */
    DatabaseReference databaseReference;

    /**
     * Single read of the whole profile node, added by loadUserProfile after it stores the fetched
     * ID, so it looks up the account just signed in. If a record exists, it marks the player as
     * existing and copies games, Tragac count, wins, tokens and points into the local store; the
     * labels are not refreshed here.
     */
    ValueEventListener eventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.child(StaticMethods.getID(getApplicationContext())).getValue() != null && StaticMethods.getID(getApplicationContext()).length()>0) {
                ProfileModel storedProfile = dataSnapshot.child(StaticMethods.getID(getApplicationContext())).getValue(ProfileModel.class);
                if(storedProfile!=null){
                    postojiIgrac = true;

                    StaticMethods.setPartije(getApplicationContext(),storedProfile.getbO());
                    StaticMethods.setTragacCount(getApplicationContext(),storedProfile.getbT());
                    StaticMethods.setPobjede(getApplicationContext(),storedProfile.getbP());
                    StaticMethods.setToken(getApplicationContext(), storedProfile.getT());
                    StaticMethods.setBodovi(getApplicationContext(),storedProfile.getB());
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Performs the same copy as eventListener, for onCreate's first read, and then calls
     * SetStatistika so the labels show the server values.
     */
    ValueEventListener ucitajPodatkeEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            ProfileModel storedProfile = dataSnapshot.child(StaticMethods.getID(getApplicationContext())).getValue(ProfileModel.class);
            if (dataSnapshot.child(StaticMethods.getID(getApplicationContext())).getValue() != null && StaticMethods.getID(getApplicationContext()).length()>0 && storedProfile!=null) {
                postojiIgrac = true;
                StaticMethods.setPartije(getApplicationContext(),storedProfile.getbO());
                StaticMethods.setTragacCount(getApplicationContext(),storedProfile.getbT());
                StaticMethods.setPobjede(getApplicationContext(),storedProfile.getbP());
                StaticMethods.setToken(getApplicationContext(), storedProfile.getT());
                StaticMethods.setBodovi(getApplicationContext(),storedProfile.getB());

                SetStatistika();
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Fires on every change to the player's node, including this screen's own writes, and keeps
     * the newest snapshot in ownProfile. Only when "i" is 1 does it read the node named by "id"
     * once. It then builds the message from that profile's name and opens the dialog with its
     * picture URL, game count and win count, unless pokrenutaIgra is set.
     */
    ValueEventListener izazovEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if(dataSnapshot.exists()){
                ownProfile = dataSnapshot.getValue(ProfileModel.class);
                if(ownProfile.getI()==1) {
                    FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_profile_reference)).child(ownProfile.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            ProfileModel challenger = dataSnapshot.getValue(ProfileModel.class);
                            // ispis is set even when the dialog is suppressed; infoAlertDialog
                            // reads it as the message text.
                            ispis = getResources().getString(R.string.dialog_friend_challenge_text) + " " + challenger.getN()+" "+getResources().getString(R.string.dialog_friend_challenge_text2);
                            if(!pokrenutaIgra) {
                                infoAlertDialog(challenger.getPu(), challenger.getN(), challenger.getbO(), challenger.getbP());
                            }
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {

                        }
                    });
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };
    /**
     * The newest snapshot of the player's own node; the dialog handlers read its keys when
     * clicked, not when the dialog opened.
     */
    private ProfileModel ownProfile;

    /**
     * Handles three cases. Signed in with a stored ID shows the cached name and picture, or the
     * placeholder when no URL is stored. Signed in without an ID fetches the profile from
     * Facebook, but only when a network is present and no Facebook error code is recorded. Signed
     * out leaves the layout unchanged. If the network check throws, the exception is caught and
     * nothing is loaded.
     */
    private void checkLoginStatus() {
        try {
            if (StaticMethods.getLoggedIn(getApplicationContext()) && StaticMethods.getID(getApplicationContext()).length()>0) {
                ((TextView) findViewById(R.id.txtImeKorisnika)).setText(StaticMethods.getFirstName(getApplicationContext()) + " " + StaticMethods.getLastName(getApplicationContext()));
                if(StaticMethods.getPictureUrl(getApplicationContext()).equals("")) ((CircleImageView) findViewById(R.id.profile_image)).setImageResource(R.drawable.profile_holder);
                else {
                    Glide.with(getApplicationContext())
                            .load(StaticMethods.getPictureUrl(getApplicationContext()))
                            .into((CircleImageView) findViewById(R.id.profile_image));
                }
            } else if (StaticMethods.getLoggedIn(getApplicationContext())) {
                if (StaticMethods.isConnectedToNetworkWithoutPing(getApplicationContext())){
                    if(MainActivity.FBErrorCode==0) {
                        loadUserProfile(AccessToken.getCurrentAccessToken());
                    }
                    else{
                        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_fb_toast_text), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
            }
        } catch (IOException | InterruptedException e) {

        }
    }

    /**
     * Requests first_name, last_name, id and picture for the token's user. On error code 4 it
     * records the code in MainActivity.FBErrorCode, which blocks later requests; other errors are
     * dropped. On success it stores the identity locally, tags the OneSignal user with the name
     * and language, fills profile from the local stats, and runs two single reads of the profile
     * node to create the record if none exists.
     */
    private void loadUserProfile(AccessToken newAccessToken) {
        GraphRequest request = GraphRequest.newMeRequest(newAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if(response.getError()!=null){
                    if(response.getError().getErrorCode()==4){
                        MainActivity.FBErrorCode = 4;
                        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_fb_toast_text), Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }
                else {
                    try {
                        final String first_name = object.getString("first_name");
                        final String last_name = object.getString("last_name");
                        final String id = object.getString("id");
                        // The picture URL is built from the user ID instead of being taken from
                        // the returned picture field.
                        final String image_url = "https://graph.facebook.com/" + id + "/picture?type=normal";

                        newAccessToken.getToken();


                        StaticMethods.setFirstName(getApplicationContext(), first_name);
                        StaticMethods.setLastName(getApplicationContext(), last_name);
                        StaticMethods.setID(getApplicationContext(), id);
                        StaticMethods.setPictureUrl(getApplicationContext(), image_url);
                        StaticMethods.setLoggedIn(getApplicationContext(), true);
                        //pošalji u OneSignal ime
                        OneSignal.sendTag("Ime", first_name + " " + last_name);
                        OneSignal.sendTag("Lan", StaticMethods.getLanguage(getApplicationContext()));
                        ((TextView) findViewById(R.id.txtImeKorisnika)).setText(first_name + " " + last_name);
                        RequestOptions requestOptions = new RequestOptions();
                        requestOptions.dontAnimate();

                        // "o" is set to 1 here; sign-out writes 0 to the same field.
                        profile.setmID(id);
                        profile.setPu(image_url);
                        profile.setN(first_name + " " + last_name);
                        profile.setO(1);
                        // Stats are taken from the local store before eventListener's read
                        // answers, so a new record starts from the local values; for example, 5
                        // local tokens become 205 when written.
                        profile.setbO(StaticMethods.getPartije(getApplicationContext()));
                        profile.setbT(StaticMethods.getTragacCount(getApplicationContext()));
                        profile.setbP(StaticMethods.getPobjede(getApplicationContext()));
                        profile.setT(StaticMethods.getToken(getApplicationContext()));
                        profile.setB(StaticMethods.getBodovi(getApplicationContext()));
                        // A reference of its own, so databaseReference stays on this player's node.
                        final DatabaseReference profili = FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_profile_reference));
                        profili.addListenerForSingleValueEvent(eventListener);

                        Glide.with(getApplicationContext())
                                .load(image_url)
                                .into((CircleImageView) findViewById(R.id.profile_image));

                        // Answered after eventListener, which was added first on the same node, so
                        // postojiIgrac is known here however slow the read is.
                        profili.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                if (!postojiIgrac) {
                                    // A blank ID gets no record; the Facebook session is logged
                                    // out instead, and if that throws, 1 is written at the
                                    // database path GhostLogin.
                                    if(id.trim().length()>0) {
                                        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(id);
                                        profile.setT(profile.getT() + 200);
                                        databaseReference.setValue(profile);
                                        // The new token total is also written to the preferences
                                        // file "Token" under the key "Token".
                                        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("Token", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = sharedPreferences.edit();
                                        editor.putInt("Token", profile.getT());
                                        editor.apply();

                                        Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(R.string.success_login_token_text), Toast.LENGTH_LONG);
                                        toast.show();
                                    }
                                    else{
                                        //Obrisat token
                                        try {
                                            LoginManager.getInstance().logOut();
                                        }
                                        catch (Exception e){
                                            FirebaseDatabase.getInstance().getReference("GhostLogin").setValue(1);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        Bundle parameters = new Bundle();
        // The request is sent only after its fields are set; the callback above runs when the
        // answer arrives.
        parameters.putString("fields", "first_name,last_name,id,picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onBackPressed() {
        try {
            MainActivity.mp.pause();
        }catch (Exception ignored){}
        try {
            databaseReference.removeEventListener(izazovEventListener);
        }catch (Exception ignored){}
        if(!NotificationOpenedHandler.mainPokrenut) {
            NotificationOpenedHandler.mainPokrenut = true;
            startActivity(new Intent(ProfileActivity.this, MainActivity.class));
        }
        ProfileActivity.this.finish();
        Animatoo.animateInAndOut(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            databaseReference.removeEventListener(izazovEventListener);
        }catch (Exception ignored){}
        StaticMethods.setOnline(getApplicationContext(),0);
        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                MainActivity.mp.pause();
            }
            catch (Exception ignored){}
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            databaseReference.removeEventListener(izazovEventListener);
        }catch (Exception ignored){}
        if(StaticMethods.getID(getApplicationContext()).length()>0) {
            // An ID stored after onCreate gets its own node here.
            databaseReference = FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_profile_reference)).child(StaticMethods.getID(getApplicationContext()));
            databaseReference.addValueEventListener(izazovEventListener);
        }
        // Refreshes the labels from the local store, which may have changed while the screen was
        // paused.
        SetStatistika();
        StaticMethods.setOnline(getApplicationContext(),1);
        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                MainActivity.mp.start();
            }
            catch (Exception ignored){}
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tracker has followed sign-ins and sign-outs since construction; a closed screen
        // follows them no more.
        tokenTracker.stopTracking();
    }
}
