/*
 * Runs the online-play menu. It shows a row of online players, keeps the token count on screen,
 * and leads to code play, random matchmaking and the profile screen. Random play runs one Firebase
 * transaction over the shared random-rooms node, which either joins an open room or creates a new
 * one. A friend challenge first reads the friend's online flag and then runs a transaction on the
 * friend's profile. Incoming challenges arrive through a lasting listener on the player's own
 * profile, which onResume re-attaches and onPause removes. The outcome of each transaction is
 * passed from doTransaction to onComplete through shared fields, and a rewarded video adds tokens
 * to the local store.
 */
package com.belmetra.kvizpotjera;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.belmetra.kvizpotjera.alerts.LoaderAlertDialog;
import com.belmetra.kvizpotjera.helpers.LocaleUtils;
import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.belmetra.kvizpotjera.models.ProfileModel;
import com.belmetra.kvizpotjera.models.RoomModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Query;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;
import com.yodo1.mas.Yodo1Mas;
import com.yodo1.mas.error.Yodo1MasError;
import com.yodo1.mas.event.Yodo1MasAdEvent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single screen that holds Firebase listeners, three reusable dialogs and the state that passes
 * between transaction callbacks. All of these callbacks run on the main thread.
 */
public class ChaseOnlineMenuActivity extends AppCompatActivity {

    public ChaseOnlineMenuActivity() {
        // Called at construction, so the locale helper runs on the activity before onCreate and
        // before any resource string is read.
        LocaleUtils.updateConfig(this);
    }

    /**
     * The node every random-match transaction reads and writes as a whole. Its rooms are keyed by
     * push IDs.
     */
    private DatabaseReference randomRoomsReference;
    private DatabaseReference profileReference;
    /**
     * The online-users node picked by language in onCreate. izazoviPrijatelja picks its node the
     * same way, so the flag it looks up comes from the node this list is built from.
     */
    private DatabaseReference onlineUsersReference;

    /**
     * Blocks input while a network step runs. It is dismissed when a flow ends and again in
     * onResume, which also covers the case where a flow left it showing before starting another
     * activity.
     */
    private LoaderAlertDialog loaderAlertDialog;
    private Dialog customDialogNeg;
    /**
     * One dialog object serves three builders: the send-challenge dialog, the accept-challenge
     * dialog and the reward offer. Each call replaces its content view and all its listeners, so
     * only the latest setup is live.
     */
    private Dialog customDialogPos;
    private Dialog customDialogPomoc;

    private DatabaseReference friendReference;
    /**
     * The player's own profile node, which carries izazovEventListener. It stays null when the
     * stored ID is empty, and onPause and onResume then remove the listener inside a try that
     * swallows the resulting exception.
     */
    private DatabaseReference databaseReference;

    /**
     * The message for the incoming-challenge dialog. izazovEventListener sets it before it calls
     * the four-argument infoAlertDialog, which reads it.
     */
    private String ispis;

    /**
     * The outcome code that doTransaction writes and onComplete reads. doTransaction can run
     * several times when writes conflict, so onComplete sees the value from the last pass, which
     * is the one that was committed. In random play, 1 means a room was created and 2 means a room
     * was joined.
     */
    private int transactionValue = 0;
    /**
     * The push key of the room created by the last transaction pass. It becomes the room reference
     * when transactionValue is 1.
     */
    private String transactionNovaSoba = "";

    private boolean rewarded = false;
    private boolean dnevniVideo = false;
    /**
     * The reward shown in the offer dialog and added by the reward callback. It is 0 until
     * dnevniVideo() or the callback sets it to 80.
     */
    private int bonusTokeni;
    /**
     * Cached copy of the stored token count. It is refreshed in onCreate, onResume and vel, and
     * both the random and the challenge paths need at least 40.
     */
    int tokeni = 0;
    TextView BrojTokena;
    /**
     * Set on each random-transaction pass when an open room is found. idSlobodneSobe holds that
     * room's key until onComplete has used it.
     */
    boolean slobodnaSoba = false;
    private String idSlobodneSobe = "";
    private boolean pokrenutaIgra = false;
    /**
     * Set only by the online lookup in izazoviPrijatelja and read by the next izazovTransaction.
     * onResume sets it back to false.
     */
    private boolean onlineUser = false;

    /**
     * Points at profileListOnline or profileListOffline while ShowList loops over them. The two
     * lists are filled by the listeners below.
     */
    private List<ProfileModel> profileList = new ArrayList<>();
    private List<ProfileModel> profileListOnline = new ArrayList<>();
    private List<ProfileModel> profileListOffline = new ArrayList<>();

    /**
     * The player's own profile as last delivered by izazovEventListener. The accept and decline
     * handlers take the node to write from profile.getmID() and the challenger from
     * profile.getId().
     */
    private ProfileModel profile;
    /**
     * Set on every pass of izazovTransaction. onComplete reads it to pass the friend's data to the
     * room screen.
     */
    private ProfileModel friendProfile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before setContentView, so the layout is laid out without the
        // status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chase_online_menu);

        randomRoomsReference = FirebaseDatabase.getInstance()
                .getReference()
                .child(getResources().getString(R.string.database_node_OnlineRandom_reference));
        // keepSynced keeps a local copy of the rooms node up to date. The random transaction's
        // first pass then starts from cached rooms and not from empty data.
        randomRoomsReference.keepSynced(true);

        profileReference = FirebaseDatabase.getInstance()
                .getReference()
                .child(getResources().getString(R.string.database_node_profile_reference));

        // Exact, case-sensitive match: "EN" picks the English node and any other value picks the
        // other one.
        String onlineReference = StaticMethods.getLanguage(getApplicationContext()).equals("EN") ? "OnlineUsers" : "OnlineKorisnici";
        onlineUsersReference = FirebaseDatabase.getInstance()
                .getReference()
                .child(onlineReference);

        SetSize();

        // The three buttons share one listener, which switches on view.getTag(). The layout tags
        // must read exactly "btnKod", "btnRandom" and "btnStatistika".
        findViewById(R.id.btnKod).setOnClickListener(menuOnClickListener);
        findViewById(R.id.btnRandom).setOnClickListener(menuOnClickListener);
        findViewById(R.id.btnStatistika).setOnClickListener(menuOnClickListener);

        customDialogNeg = new Dialog(this);
        customDialogPos = new Dialog(this);
        customDialogPomoc = new Dialog(this);

        loaderAlertDialog = new LoaderAlertDialog(ChaseOnlineMenuActivity.this, getResources().getString(R.string.internet_connection_spiner_text));
        loaderAlertDialog.setCancelable(false);

        BrojTokena = findViewById(R.id.txtTokens);
        BrojTokena.setOnClickListener(watchAddOnClickListener);
        // Shows the stored count at once. onResume later replaces it with the server value when
        // the player is logged in and online.
        tokeni = StaticMethods.getToken(getApplicationContext());
        BrojTokena.setText(String.valueOf(tokeni));

        TextView textView = findViewById(R.id.txtGetTokens);
        textView.setOnClickListener(watchAddOnClickListener);

        // Scales the "get tokens" text to 1.2 over 600 ms and, in REVERSE mode, back again. The
        // text pulses without end in a 1.2 s cycle.
        ObjectAnimator scaleDown = ObjectAnimator.ofPropertyValuesHolder(textView,
                PropertyValuesHolder.ofFloat("scaleX", 1.2f),
                PropertyValuesHolder.ofFloat("scaleY", 1.2f));
        scaleDown.setDuration(600);

        scaleDown.setRepeatCount(ObjectAnimator.INFINITE);
        scaleDown.setRepeatMode(ObjectAnimator.REVERSE);

        scaleDown.start();

        // PomocCustomDialog stores 1 before it shows, so this help dialog appears only while the
        // stored value is still 0.
        if (StaticMethods.getPomoc2(getApplicationContext()) == 0)
            PomocCustomDialog();

        if (StaticMethods.getLoggedIn(getApplicationContext())) {
            // A non-zero Facebook error code, which getFriendsList sets to 4 on that Graph error,
            // skips the list and shows a toast instead.
            if (MainActivity.FBErrorCode == 0) {
                findViewById(R.id.facebook_users_loader).setVisibility(View.VISIBLE);
                // orderByValue().equalTo(1.0) returns only the entries whose value is 1. The
                // single-value listener builds the row once and hides the spinner.
                Query query = onlineUsersReference.orderByValue().equalTo(1.0);
                query.addListenerForSingleValueEvent(onlineUsersEventListener);
            } else {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_fb_toast_text), Toast.LENGTH_SHORT).show();
            }
        }

        // The own-profile listener is attached only when an ID is stored. It stays attached across
        // changes until onPause, so each write to the profile is delivered.
        if (StaticMethods.getID(getApplicationContext()).length() > 0) {
            databaseReference = FirebaseDatabase.getInstance()
                    .getReference()
                    .child(getResources().getString(R.string.database_node_profile_reference))
                    .child(StaticMethods.getID(getApplicationContext()));

            databaseReference.addValueEventListener(izazovEventListener);
        }

        // Registers the reward callback once per activity. adReward only starts the video, and the
        // tokens are credited in this callback.
        prepareVideoCallback();

    }

    /**
     * Sizes come from StaticMethods in pixels, so every text size uses COMPLEX_UNIT_PX. Button
     * heights are twice the text size: a 20dp helper value of 60 px gives a 120 px button.
     */
    private void SetSize() {

        findViewById(R.id.imageTokens).getLayoutParams().height = StaticMethods.Get35dp(getApplicationContext());
        findViewById(R.id.imageTokens).getLayoutParams().width = StaticMethods.Get35dp(getApplicationContext());
        findViewById(R.id.imageTokens).setOnClickListener(watchAddOnClickListener);

        ((TextView) findViewById(R.id.textView3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        ((TextView) findViewById(R.id.txtTokens)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));

        findViewById(R.id.imageView).getLayoutParams().height = StaticMethods.Get190dp(getApplicationContext());

        ((Button) findViewById(R.id.btnKod)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnKod)).getLayoutParams().height = StaticMethods.Get20dp(getApplicationContext()) * 2;

        ((Button) findViewById(R.id.btnRandom)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnRandom)).getLayoutParams().height = StaticMethods.Get20dp(getApplicationContext()) * 2;

        ((Button) findViewById(R.id.btnStatistika)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnStatistika)).getLayoutParams().height = StaticMethods.Get20dp(getApplicationContext()) * 2;

    }

    /**
     * Builds the friends row: the plus card first, then one card for each online profile, then one
     * for each offline profile. Views are appended to scrollViewFriends and none are removed
     * first, so each call adds a full set again.
     */
    private void ShowList() {

        LinearLayout layout = findViewById(R.id.scrollViewFriends);

        // English button labels are drawn at 0.75 of the base size. A 10dp helper value of 40 px
        // becomes 30 px text.
        float buttonScale = 1f;

        if (StaticMethods.getLanguage(getApplicationContext()).equalsIgnoreCase("en"))
            buttonScale = 0.75f;

        //ako su prazne liste dodaj samo plus u scroll view
        // else dodaj jedan sa plusom i onda u foru
        AddPlus();

        profileList = profileListOnline;

        for (int i = 0; i < profileList.size(); i++) {

            // Inflated with a null root, so the card is not attached until addView. The children
            // keep the layout params of their inner LinearLayout, which the code below resizes.
            View view = LayoutInflater.from(this).inflate(R.layout.friend_view_online, null);
            ((CardView) view).setCardBackgroundColor(Color.TRANSPARENT);
            // Children are found by position: index 0 is the block holding the name text, 2 the
            // round image and 4 the button. Moving views in friend_view_online breaks these casts.
            LinearLayout llayout = (LinearLayout) ((CardView) view).getChildAt(0);
            CircleImageView circleImageView = (CircleImageView) llayout.getChildAt(2);
            TextView textView = (TextView) ((LinearLayout) llayout.getChildAt(0)).getChildAt(0);
            Button button = (Button) llayout.getChildAt(4);

            Glide.with(getApplicationContext()).load(profileList.get(i).getPu()).into(circleImageView);
            circleImageView.getLayoutParams().height = StaticMethods.Get80dp(getApplicationContext());

            // Only the first space-separated word is shown. A name made only of spaces splits into
            // an empty array, and the catch below then shows the text "null".
            String[] nameParts = profileList.get(i).getN().split(" ", 0);
            try {
                textView.setText(nameParts[0]);

            } catch (ArrayIndexOutOfBoundsException e) {
                textView.setText("null");

            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getApplicationContext()));
            button.setText(getResources().getString(R.string.btn_challenge));
            // The button's tag carries the profile ID, which izazoviOnClickListener reads as the
            // opponent to challenge.
            button.setTag(profileList.get(i).getId());
            button.setOnClickListener(izazoviOnClickListener);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getApplicationContext()) * buttonScale);
            button.getLayoutParams().height = StaticMethods.Get10dp(getApplicationContext()) * 2;
            button.getLayoutParams().width = StaticMethods.Get60dp(getApplicationContext());

            layout.addView(view);

            // A 15dp spacer follows every online card, so the offline group starts after a gap.
            Space space = new Space(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StaticMethods.Get15dp(getApplicationContext()),
                    LinearLayout.LayoutParams.MATCH_PARENT);
            space.setLayoutParams(params);
            layout.addView(space);

        }

        profileList = profileListOffline;

        for (int i = 0; i < profileList.size(); i++) {

            // Same child positions as the online cards, but friend_view_offline is used and the
            // name is not guarded against an empty split.
            View view = LayoutInflater.from(this).inflate(R.layout.friend_view_offline, null);
            ((CardView) view).setCardBackgroundColor(Color.TRANSPARENT);
            LinearLayout llayout = (LinearLayout) ((CardView) view).getChildAt(0);
            CircleImageView circleImageView = (CircleImageView) llayout.getChildAt(2);
            TextView textView = (TextView) ((LinearLayout) llayout.getChildAt(0)).getChildAt(0);
            Button button = (Button) llayout.getChildAt(4);

            Glide.with(getApplicationContext()).load(profileList.get(i).getPu()).into(circleImageView);
            circleImageView.getLayoutParams().height = StaticMethods.Get80dp(getApplicationContext());
            String[] nameParts = profileList.get(i).getN().split(" ", 0);
            textView.setText(nameParts[0]);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getApplicationContext()));
            button.setText("Izazovi");
            button.setTag(profileList.get(i).getId());
            button.setOnClickListener(izazoviOnClickListener);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getApplicationContext()));
            button.getLayoutParams().height = StaticMethods.Get10dp(getApplicationContext()) * 2;
            button.getLayoutParams().width = StaticMethods.Get60dp(getApplicationContext());

            layout.addView(view);

            // The last offline card gets no trailing spacer. With three offline friends, only two
            // spacers are added.
            if (i != profileList.size() - 1) {

                Space space = new Space(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StaticMethods.Get15dp(getApplicationContext()),
                        LinearLayout.LayoutParams.MATCH_PARENT);
                space.setLayoutParams(params);
                layout.addView(space);

            }

        }

    }

    /**
     * Adds the invite card. It reuses the online layout but hides the name block and the button
     * with INVISIBLE, not GONE, so the card keeps the same size as a player card.
     */
    private void AddPlus() {

        LinearLayout layout = findViewById(R.id.scrollViewFriends);

        View view = LayoutInflater.from(this).inflate(R.layout.friend_view_online, null);
        ((CardView) view).setCardBackgroundColor(Color.TRANSPARENT);
        LinearLayout llayout = (LinearLayout) ((CardView) view).getChildAt(0);
        CircleImageView circleImageView = (CircleImageView) llayout.getChildAt(2);
        LinearLayout linearLayout = (LinearLayout) llayout.getChildAt(0);
        TextView textView = (TextView) linearLayout.getChildAt(0);
        Button button = (Button) llayout.getChildAt(4);

        circleImageView.setImageResource(R.drawable.ic_add_circle_black_24dp);
        circleImageView.setOnClickListener(izazoviOnClickListener);
        // The tag "invite" is what izazoviOnClickListener checks to send this click to share() and
        // not to a challenge.
        circleImageView.setTag("invite");
        circleImageView.setBorderWidth(0);
        circleImageView.getLayoutParams().height = StaticMethods.Get80dp(getApplicationContext());
        linearLayout.setVisibility(View.INVISIBLE);
        textView.setText("");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get10dp(getApplicationContext()));
        button.setVisibility(View.INVISIBLE);

        layout.addView(view);

        Space space = new Space(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(StaticMethods.Get15dp(getApplicationContext()),
                LinearLayout.LayoutParams.MATCH_PARENT);
        space.setLayoutParams(params);
        layout.addView(space);

    }

    /**
     * Dispatches the three menu buttons by tag. Only btnRandom is detached by DisableButtons.
     */
    View.OnClickListener menuOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            // Detaching btnRandom first means a second tap cannot start a second room transaction.
            // After btnKod or btnStatistika it stays detached until onResume re-attaches it.
            DisableButtons();
            switch (view.getTag().toString()) {
                case "btnKod":
                    startActivity(new Intent(ChaseOnlineMenuActivity.this, ChaseCodeMenuActivity.class));
                    Animatoo.animateInAndOut(ChaseOnlineMenuActivity.this);
                    break;
                case "btnRandom":
                    // At least 40 tokens are needed: 40 passes and 39 shows the token toast. No
                    // tokens are deducted here.
                    if (tokeni >= 40) {
                        loaderAlertDialog.show();
                        try {
                            // The connectivity check can throw. In those catches the loader stays
                            // up and btnRandom stays detached until onResume.
                            if (StaticMethods.isConnectedToNetwork(getApplicationContext()))
                                getEmptyRoomTransaction();
                            else {
                                loaderAlertDialog.dismiss();
                                EnableButtons();
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_toast_text), Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        EnableButtons();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.token_needed_toast_text), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case "btnStatistika":
                    startActivity(new Intent(ChaseOnlineMenuActivity.this, ProfileActivity.class));
                    Animatoo.animateInAndOut(ChaseOnlineMenuActivity.this);
                    break;
            }

        }

    };

    /**
     * Handles taps on player cards and on the plus card. The opponent's ID comes from the tag that
     * ShowList set.
     */
    View.OnClickListener izazoviOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            String tag = String.valueOf(view.getTag()); // tu je tag id protivnika pohranjen

            if (tag.equalsIgnoreCase("invite")) { // ako je kliknuo na plus
                share();
            } else { // ako je kliknuo na nekog protivnika
                if (tokeni >= 40) {
                    // Reads the whole profile node once and picks the tapped player's child from
                    // it. The loader is dismissed in both callbacks.
                    loaderAlertDialog.show();

                    profileReference.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                // A missing child gives null, and nothing is shown except the
                                // loader closing.
                                ProfileModel profile = dataSnapshot.child(tag).getValue(ProfileModel.class);

                                if (profile != null) {
                                    // The opponent's getT() must also be at least 40, the same
                                    // threshold applied to the local count before the read.
                                    if (profile.getT() >= 40){
                                        // The three-argument overload is the "send challenge?"
                                        // confirmation. Its accept button goes on to
                                        // izazoviPrijatelja.
                                        infoAlertDialog(profile.getPu(), profile.getN(), tag);}
                                    else {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.token_opponent_needed_toast_text), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                Toast.makeText(ChaseOnlineMenuActivity.this, getResources().getString(R.string.error_toast_text), Toast.LENGTH_SHORT).show();
                            }

                            loaderAlertDialog.dismiss();
                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError databaseError) {
                            loaderAlertDialog.dismiss();
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.token_needed_toast_text), Toast.LENGTH_SHORT).show();
                }
            }


        }

    };


    /**
     * The plus card leads only to this toast.
     */
    private void share() {
        Toast.makeText(getApplicationContext(), "Facebook error.", Toast.LENGTH_SHORT).show();

    }

    /**
     * Asks the Graph API for the current user's friends and reads each friend's profile once into
     * onlineEventListener. Error code 4 is stored in MainActivity.FBErrorCode, which onCreate
     * checks before it builds the list.
     */
    private void getFriendsList() {

        ArrayList<String> friendIds = new ArrayList<>();

        GraphRequest request = GraphRequest.newMyFriendsRequest(
                AccessToken.getCurrentAccessToken(),
                new GraphRequest.GraphJSONArrayCallback() {
                    @Override
                    public void onCompleted(JSONArray jsonArray, GraphResponse response) {
                        try {
                            if (response.getError() != null) {
                                if (response.getError().getErrorCode() == 4) {
                                    MainActivity.FBErrorCode = 4;
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_fb_toast_text), Toast.LENGTH_SHORT).show();
                                }
                            }

                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String name = jsonObject.getString("name");

                                    String id = jsonObject.getString("id");
                                    // Each friend's profile is fetched by their Graph ID. The
                                    // replies arrive asynchronously and fill the online and
                                    // offline lists.
                                    profileReference.child(id).addListenerForSingleValueEvent(onlineEventListener);
                                }

                                // The row is built after a fixed 500 ms, so profile reads that
                                // have not answered by then are left out of this build.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if ((profileListOnline.size() > 0) || (profileListOffline.size() > 0))
                                        ShowList();
                                        else
                                            AddPlus();
                                    }
                                }, 500);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        request.executeAsync();

    }

    /**
     * Receives the value under the own profile's "t" child, stores it as the local token count and
     * refreshes tokeni and the label from the store.
     */
    ValueEventListener vel = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                // Reads the value as an int. exists() was checked first, so a missing child shows
                // the error toast and never reaches this unboxing.
                int serverTokeni = dataSnapshot.getValue(int.class);

                StaticMethods.setToken(getApplicationContext(), serverTokeni);

                BrojTokena = findViewById(R.id.txtTokens);
                tokeni = StaticMethods.getToken(getApplicationContext());
                BrojTokena.setText(String.valueOf(tokeni));
            } else {
                Toast.makeText(ChaseOnlineMenuActivity.this, getResources().getString(R.string.error_toast_text), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Stays attached to the own profile and fires on every change to it. izazovTransaction writes
     * 1 under the friend's "i" and the sender's ID under "id". Here getI() == 1 leads to a read of
     * the profile named by getId().
     */
    ValueEventListener izazovEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                // profile is replaced on every delivery, including the deliveries caused by this
                // screen's own accept and decline writes.
                profile = dataSnapshot.getValue(ProfileModel.class);

                if (profile.getI() == 1) {
                    profileReference.child(profile.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                            if (dataSnapshot.exists()) {
                                String protivnik;

                                ProfileModel p = dataSnapshot.getValue(ProfileModel.class);
                                protivnik = p.getN();
                                // ispis is set before the dialog is built, because the
                                // four-argument infoAlertDialog reads it in place of taking a
                                // message.
                                ispis = getResources().getString(R.string.dialog_friend_challenge_text) + " " + protivnik + " " + getResources().getString(R.string.dialog_friend_challenge_text2);

                                // pokrenutaIgra is true during the 700 ms after an accept. Updates
                                // that arrive in that window open no second dialog.
                                if (!pokrenutaIgra)
                                    infoAlertDialog(p.getPu(), p.getN(), p.getbO(), p.getbP());

                            } else {
                                Toast.makeText(ChaseOnlineMenuActivity.this, getResources().getString(R.string.error_toast_text), Toast.LENGTH_SHORT).show();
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
     * Builds the online row from the single query made in onCreate, which returns only the entries
     * whose value is 1.
     */
    ValueEventListener onlineUsersEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {

                String mojeID = StaticMethods.getID(getApplicationContext());
                //pobirem podatke

                for (DataSnapshot child : dataSnapshot.getChildren()) {
                    int online = child.getValue(int.class);
                    if (online == 1) {
                        // Keys have the form "<id>+<name>". '+' is a regex metacharacter, so it is
                        // swapped for '#' before split. "42+Ana Kos" becomes "42#Ana Kos", which
                        // gives id "42" and ime "Ana Kos".
                        String key = child.getKey().replace("+", "#");
                        String id = key.split("#")[0];

                        // The player's own entry is skipped, so a list holding only the player
                        // falls through to AddPlus.
                        if (!id.equals(mojeID)) {
                            String ime = key.split("#")[1];
                            // The picture comes from the Graph API profile-picture address for
                            // that ID, which Glide loads in ShowList.
                            String url = "https://graph.facebook.com/" + id + "/picture?type=normal";

                            profileListOnline.add(new ProfileModel(
                                    id,
                                    ime,
                                    url));
                        }
                    }

                }

                // With at least one other player online, ShowList adds the plus card and all the
                // players. Otherwise only the plus card is added.
                if (profileListOnline.size() > 0)
                    ShowList();
                else
                    AddPlus();

            } else {
                AddPlus();
            }

            // The spinner is hidden after both the empty and the non-empty results. onCancelled
            // leaves it as it is.
            findViewById(R.id.facebook_users_loader).setVisibility(View.GONE);
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Sorts one fetched profile into the online list when getO() is 1 and into the offline list
     * for any other value. getmID() becomes the card's tag.
     */
    ValueEventListener onlineEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {

                ProfileModel male = dataSnapshot.getValue(ProfileModel.class);
                String id = male.getmID();
                int povezan = male.getO();

                if (povezan == 1) {

                    profileListOnline.add(new ProfileModel(
                            id,
                            male.getN(),
                            male.getPu()
                    ));
                } else {

                    profileListOffline.add(new ProfileModel(
                            id,
                            male.getN(),
                            male.getPu()
                    ));
                }

            } else {
                Toast.makeText(ChaseOnlineMenuActivity.this, getResources().getString(R.string.error_toast_text), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Goes over all the children of a snapshot and keeps only those with getO() == 1. It then
     * builds the row, or only the plus card when none are online.
     */
    ValueEventListener onlineEventListener2 = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

            for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                long childrenComments = dataSnapshot.getChildrenCount();
                ProfileModel male = postSnapshot.getValue(ProfileModel.class);
                String id = male.getmID();
                int povezan = male.getO();
                String ime = male.getN();

                if (povezan == 1) {

                    profileListOnline.add(new ProfileModel(
                            id,
                            male.getN(),
                            male.getPu()
                    ));
                }
            }

            if (profileListOnline.size() > 0) {
                ShowList();
            } else {
                AddPlus();
            }

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Shared by the token icon, the token count and the "get tokens" text. The offer dialog opens
     * only when dnevniVideo() reports a loaded ad and a network.
     */
    View.OnClickListener watchAddOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            if (dnevniVideo()) {
                ShowCustomDialogPos();
            }

        }

    };

    /**
     * Re-attaches the menu listener to btnRandom only. The other buttons are never detached.
     */
    private void EnableButtons() {
        findViewById(R.id.btnRandom).setOnClickListener(menuOnClickListener);
    }

    private void DisableButtons() {
        findViewById(R.id.btnRandom).setOnClickListener(null);
    }

    @Override
    public void onBackPressed() {
        // finish() comes before the transition call, so Animatoo animates the exit of this screen.
        finish();
        Animatoo.animateInAndOut(ChaseOnlineMenuActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the player offline while the screen is paused. onResume sets it back to 1.
        StaticMethods.setOnline(getApplicationContext(), 0);

        try {
            // Removing the own-profile listener here stops challenge dialogs from opening over
            // other screens. The try covers a null reference when no ID is stored.
            databaseReference.removeEventListener(izazovEventListener);
        } catch (Exception e) {
        }

        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                // Music is tied to this screen's visibility only when getMusic returns 0. The same
                // check in onResume restarts it.
                MainActivity.mp.pause();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A stale true from an earlier lookup would let the next challenge pass as online, so the
        // flag is cleared on each return.
        onlineUser = false;
        loaderAlertDialog.dismiss();
        // Undoes the disabled state left when a random-room flow opened another activity and the
        // user came back.
        EnableButtons();

        try {
            if (StaticMethods.getLoggedIn(getApplicationContext()) &&
                    StaticMethods.isConnectedToNetworkWithoutPing(getApplicationContext())) {
                // Refreshes the token count from the profile's "t" child only when logged in and
                // online. vel then overwrites the local store.
                FirebaseDatabase.getInstance().getReference(
                        getResources().getString(R.string.database_node_profile_reference))
                        .child(StaticMethods.getID(getApplicationContext()))
                        .child("t").addListenerForSingleValueEvent(vel);
            }
        } catch (IOException e) {
        } catch (InterruptedException e) {
        }

        BrojTokena = findViewById(R.id.txtTokens);
        tokeni = StaticMethods.getToken(getApplicationContext());
        BrojTokena.setText(String.valueOf(tokeni));

        try {
            // Removing before adding keeps exactly one registration. onCreate has already added
            // this listener, and adding the same listener twice would deliver each change twice.
            databaseReference.removeEventListener(izazovEventListener);
        } catch (Exception e) {

        }


        // This branch covers an ID stored after onCreate ran. The reference is created here the
        // first time it is needed.
        if (StaticMethods.getID(getApplicationContext()).length() > 0 && databaseReference == null) {
            databaseReference = FirebaseDatabase.getInstance()
                    .getReference()
                    .child(getResources().getString(R.string.database_node_profile_reference))
                    .child(StaticMethods.getID(getApplicationContext()));

            databaseReference.addValueEventListener(izazovEventListener);

        } else {
            if (databaseReference != null)
                databaseReference.addValueEventListener(izazovEventListener);
        }

        StaticMethods.setOnline(getApplicationContext(), 1);

        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                MainActivity.mp.start();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Runs matchmaking as one transaction over the whole rooms node, so two players cannot both
     * claim the same open room. The room found or created is handed to OnlineRandomRoomActivity in
     * onComplete.
     */
    private void getEmptyRoomTransaction() {
        transactionValue = 0;

        randomRoomsReference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(final MutableData mutableData) {
                // Firebase can call doTransaction again with newer data, so the found flag is
                // cleared at the start of each pass.
                slobodnaSoba = false;
                boolean nijePratioListener = true;
                // An empty or not-yet-cached node has no children. That pass goes straight to
                // creating a room.
                if (mutableData.getChildrenCount() != 0) {
                    outer:
                    for (final MutableData postSnapshot : mutableData.getChildren()) {
                        RoomModel model = postSnapshot.getValue(RoomModel.class);

                        // A room is joinable when getpR() is 0, getkU() is 1 and getzI() is not 1.
                        // Joining writes pR = 1, so the next searcher skips that room.
                        if (model.getpR() == 0 && model.getkU() == 1 && model.getzI() != 1) {
                            idSlobodneSobe = postSnapshot.getKey();
                            slobodnaSoba = true;
                            break outer;
                        } else {
                            nijePratioListener = true;
                        }

                    }
                }

                // nijePratioListener is true on every path, so the outcome depends only on whether
                // a joinable room was found.
                if (!slobodnaSoba && nijePratioListener) {
                    transactionValue = 1;

                    RoomModel model = new RoomModel();
                    model.setkU(1);

                    // A player with no stored ID is recorded as "gost", both when creating here
                    // and when joining below.
                    String id = "gost";

                    if (StaticMethods.getID(getApplicationContext()).length() > 0)
                        id = StaticMethods.getID(getApplicationContext());

                    model.setkID(id);

                    // push().getKey() makes a unique, time-ordered key on the device. The room is
                    // written under it inside the transaction data, and the key is kept for
                    // onComplete.
                    String tempID = FirebaseDatabase.getInstance()
                            .getReference(getResources().getString(R.string.database_node_OnlineRandom_reference)).push().getKey();
                    transactionNovaSoba = tempID;
                    mutableData.child(tempID).setValue(model);


                    return Transaction.success(mutableData);
                } else if (slobodnaSoba && nijePratioListener) {
                    transactionValue = 2;

                    // Joining writes the player's ID under iID and sets pR to 1 in the same
                    // committed change, so both appear together or not at all.
                    if (StaticMethods.getID(getApplicationContext()).length() > 0)
                        mutableData.child(idSlobodneSobe).child("iID").setValue(StaticMethods.getID(getApplicationContext()));
                    else
                        mutableData.child(idSlobodneSobe).child("iID").setValue("gost");

                    mutableData.child(idSlobodneSobe).child("pR").setValue(1);
                    return Transaction.success(mutableData);
                } else {
                    return null;
                }
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean commited, DataSnapshot dataSnapshot) {
                // An error or an uncommitted result puts the menu back: loader closed, button
                // re-attached and an error toast shown.
                if (databaseError != null || !commited) {
                    loaderAlertDialog.dismiss();
                    EnableButtons();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_toast_text), Toast.LENGTH_SHORT).show();
                } else {
                    // For a new room, the random-room screen is told the player did not join. It
                    // gets the node, the pushed key and the player's ID or "gost". The loader
                    // stays up until onResume on return.
                    if (transactionValue == 1) {
                        OnlineRandomRoomActivity.setPridruzio(false);

                        if (StaticMethods.getID(getApplicationContext()).length() > 0)
                            OnlineRandomRoomActivity.setReference(getResources().getString(R.string.database_node_OnlineRandom_reference), transactionNovaSoba, StaticMethods.getID(getApplicationContext()));
                        else
                            OnlineRandomRoomActivity.setReference(getResources().getString(R.string.database_node_OnlineRandom_reference), transactionNovaSoba, "gost");

                        startActivity(new Intent(ChaseOnlineMenuActivity.this, OnlineRandomRoomActivity.class));
                        Animatoo.animateInAndOut(ChaseOnlineMenuActivity.this);

                    } else if (transactionValue == 2) {

                        if (StaticMethods.getID(getApplicationContext()).length() > 0)
                            OnlineRandomRoomActivity.setReference(getResources().getString(R.string.database_node_OnlineRandom_reference), idSlobodneSobe, StaticMethods.getID(getApplicationContext()));
                        else
                            OnlineRandomRoomActivity.setReference(getResources().getString(R.string.database_node_OnlineRandom_reference), idSlobodneSobe, "gost");

                        OnlineRandomRoomActivity.setPridruzio(true);

                        startActivity(new Intent(ChaseOnlineMenuActivity.this, OnlineRandomRoomActivity.class));
                        Animatoo.animateInAndOut(ChaseOnlineMenuActivity.this);

                        idSlobodneSobe = "";
                        slobodnaSoba = false;

                    } else {
                        loaderAlertDialog.dismiss();
                        EnableButtons();
                    }
                }

            }
        });
    }

    /**
     * Starts a challenge in two steps. First the friend's online flag is read, then
     * izazovTransaction runs on the friend's profile.
     */
    private void izazoviPrijatelja(String id, String name) {

        friendReference = profileReference.child(id);
        // keepSynced lets the transaction's first pass start from cached profile data for this
        // friend.
        friendReference.keepSynced(true);

        String onlineReference = StaticMethods.getLanguage(getApplicationContext()).equalsIgnoreCase("EN") ? "OnlineUsers" : "OnlineKorisnici";
        // Online entries are keyed "<mID>+<name>", the same form that onlineUsersEventListener parses.
        // The flag is read before the transaction that decides with it: a lookup started inside
        // doTransaction answers only after that pass has already aborted. onResume resets it.
        DatabaseReference onlineUserReference = FirebaseDatabase.getInstance().getReference().child(onlineReference).child(id + "+" + name);
        // onlineUser is only ever set to true here. A missing entry or any value other than "1"
        // leaves the false set by onResume, and the challenge is then aborted as offline.
        onlineUserReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {

                if (dataSnapshot.exists()) {
                    String online = dataSnapshot.getValue().toString();
                    if (online.equals("1"))
                        onlineUser = true;
                }
                izazovTransaction(id);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    /**
     * Claims the friend's challenge slot. If the friend is online and their getI() is not 1, the
     * sender's ID is written under "id" and 1 under "i". An offline friend aborts the transaction,
     * and onComplete turns the result into the next screen or a dialog.
     */
    private void izazovTransaction(String id) {

        transactionValue = 0;

        friendReference.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(final MutableData mutableData) {

                // The outcome is reset on every pass, so a retried pass never reuses a code left
                // by an earlier pass.
                transactionValue = 0;
                // friendProfile can be null on a pass that has no data for the friend. Such a pass
                // returns success with the data unchanged, as does a friend whose i is already 1.
                // onComplete then shows the "already challenged" toast.
                friendProfile = mutableData.getValue(ProfileModel.class);

                if (friendProfile != null && onlineUser && friendProfile.getI() != 1) {
                    transactionValue = 1;

                    mutableData.child("id").setValue(StaticMethods.getID(getApplicationContext()));
                    mutableData.child("i").setValue(1);
                    return Transaction.success(mutableData);

                } else if (!onlineUser && friendProfile != null) {
                    // abort() makes committed false in onComplete. An offline friend therefore
                    // ends in the first onComplete branch, which shows the "not online" dialog.
                    transactionValue = 2;
                    return Transaction.abort();

                } else
                    return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean commited, DataSnapshot dataSnapshot) {
                // Restores the online flag to 1. The send-confirmation dialog set it to 0 before
                // it was shown.
                if (databaseError != null || !commited) {
                    EnableButtons();
                    ShowCustomDialogNeg();
                    StaticMethods.setOnline(getApplicationContext(), 1);
                } else {
                    // On a committed claim, the room screen gets the friend's data and ID with the
                    // joined flag false, meaning this side sent the challenge. Any exception on
                    // the way shows the error toast and does not start the screen.
                    if (transactionValue == 1) {

                        try {
                            OnlineFacebookRoomActivity.setInfo(friendProfile.getN(), friendProfile.getbO(), friendProfile.getbP(), friendProfile.getPu());
                            OnlineFacebookRoomActivity.setID(id);
                            OnlineFacebookRoomActivity.setPridruzio(false);
                            OnlineFacebookRoomActivity.setReference(getResources().getString(R.string.database_node_OnlineFB_reference));

                            startActivity(new Intent(ChaseOnlineMenuActivity.this, OnlineFacebookRoomActivity.class));
                            Animatoo.animateInAndOut(ChaseOnlineMenuActivity.this);
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_toast_text), Toast.LENGTH_SHORT).show();

                        }
                    } else if (transactionValue == 2) {

                        EnableButtons();
                        StaticMethods.setOnline(getApplicationContext(), 1);
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.dialog_player_is_challenged), Toast.LENGTH_SHORT).show();

                        StaticMethods.setOnline(getApplicationContext(), 1);
                    }
                }

            }
        });

    }

    /**
     * Tells the sender the friend is not online. The dialog is not cancelable, so only the close
     * icon, the button or the back key handled below can dismiss it.
     */
    private void ShowCustomDialogNeg() {

        String mText = getResources().getString(R.string.dialog_friend_not_online);

        customDialogNeg.setContentView(R.layout.custom_dialog_negative);
        ImageView close = customDialogNeg.findViewById(R.id.closeAlertPositive);
        Button dismiss = customDialogNeg.findViewById(R.id.btnAccept);
        TextView text = customDialogNeg.findViewById(R.id.negText);
        text.setText(mText);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                customDialogNeg.dismiss();
            }

        });

        customDialogNeg.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogNeg.dismiss();
                    return true;
                }

                return false;
            }
        });

        dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                customDialogNeg.dismiss();
            }

        });

        try {
            customDialogNeg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogNeg.setCancelable(false);
            customDialogNeg.show();
        } catch (Exception e) {
        }


    }

    /**
     * The confirmation before a challenge is sent. The player is marked offline while it is open,
     * and closing it by icon or back key sets the flag back to 1.
     */
    private void infoAlertDialog(String imageUrl, String playerName, String playerID) {

        // The message is the challenge question followed directly by the name and a period, for
        // example "<question>Ana Kos.".
        String mText = getResources().getString(R.string.dialog_challenge_question) + playerName + ".";

        customDialogPos.setContentView(R.layout.custom_dialog_positive);
        ImageView close = customDialogPos.findViewById(R.id.closeAlertPositive);
        // Hides the dialog's icon image and shows a 120dp round avatar loaded from the player's
        // picture address.
        customDialogPos.findViewById(R.id.cdImage).setVisibility(View.GONE);
        Glide.with(getApplicationContext()).load(imageUrl).into((CircleImageView) customDialogPos.findViewById(R.id.ciwImage));
        customDialogPos.findViewById(R.id.ciwImage).getLayoutParams().height = StaticMethods.Get120dp(getApplicationContext());
        customDialogPos.findViewById(R.id.ciwImage).getLayoutParams().width = StaticMethods.Get120dp(getApplicationContext());
        customDialogPos.findViewById(R.id.ciwImage).setVisibility(View.VISIBLE);
        Button button = customDialogPos.findViewById(R.id.btnAccept);
        button.setText(getResources().getString(R.string.dialog_challenge_confirm));
        TextView title = customDialogPos.findViewById(R.id.cdTitle);
        title.setText(getResources().getString(R.string.dialog_challenge_text));
        TextView text = customDialogPos.findViewById(R.id.cdMessage);
        text.setText(mText);
        TextView reward = customDialogPos.findViewById(R.id.cdNagrada);
        reward.setVisibility(View.GONE);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                customDialogPos.dismiss();
                StaticMethods.setOnline(getApplicationContext(), 1);

            }

        });


        customDialogPos.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    customDialogPos.dismiss();
                    StaticMethods.setOnline(getApplicationContext(), 1);

                    return true;
                }

                return false;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                customDialogPos.dismiss();

                // The name is passed on because izazoviPrijatelja builds the online key as
                // "<id>+<name>". It has to match the name part of the key this card came from.
                izazoviPrijatelja(playerID, playerName);

            }

        });


        try {
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            // Marked offline just before show(), so others reading the online node do not see the
            // player as free during the confirmation.
            StaticMethods.setOnline(getApplicationContext(), 0);
            customDialogPos.show();
        } catch (Exception e) {
        }


    }

    /**
     * The incoming-challenge dialog opened by izazovEventListener. Declining writes -1 under "i"
     * and "" under "id" on the node named by profile.getmID(). Accepting writes 0 and "", then
     * briefly sets "p" before the room screen opens.
     */
    private void infoAlertDialog(final String imageUrl, final String ime, final int igreno, final int pobjeda) {


        customDialogPos.setContentView(R.layout.custom_dialog_positive);
        ImageView close = customDialogPos.findViewById(R.id.closeAlertPositive);
        customDialogPos.findViewById(R.id.cdImage).setVisibility(View.GONE);
        Glide.with(getApplicationContext()).load(imageUrl).into((CircleImageView) customDialogPos.findViewById(R.id.ciwImage));
        customDialogPos.findViewById(R.id.ciwImage).getLayoutParams().height = StaticMethods.Get120dp(getApplicationContext());
        customDialogPos.findViewById(R.id.ciwImage).getLayoutParams().width = StaticMethods.Get120dp(getApplicationContext());
        customDialogPos.findViewById(R.id.ciwImage).setVisibility(View.VISIBLE);
        final Button button = customDialogPos.findViewById(R.id.btnAccept);
        button.setText(getResources().getString(R.string.btn_accept_text));
        TextView title = customDialogPos.findViewById(R.id.cdTitle);
        title.setText(getResources().getString(R.string.dialog_challenge_text));
        TextView text = customDialogPos.findViewById(R.id.cdMessage);
        // ispis was set in izazovEventListener just before this call, so the dialog names the
        // challenger.
        text.setText(ispis);
        TextView reward = customDialogPos.findViewById(R.id.cdNagrada);
        reward.setVisibility(View.GONE);


        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                customDialogPos.dismiss();
                // Writing i = -1 also fires izazovEventListener again, and since the value is not
                // 1 it opens no new dialog.
                DatabaseReference db = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
                db.child("i").setValue(-1);
                db.child("id").setValue("");

            }

        });


        customDialogPos.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogPos.dismiss();
                    DatabaseReference db = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
                    db.child("i").setValue(-1);
                    db.child("id").setValue("");

                    return true;
                }

                return false;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The node ID is kept in a local variable because the delayed runnable runs 700 ms
                // later, and by then izazovEventListener may have replaced profile.
                final String tempID = profile.getmID();
                // No other challenge dialog is offered while this one's room is being opened.
                pokrenutaIgra = true;
                customDialogPos.dismiss();

                DatabaseReference db = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
                // Clearing "i" to 0 and "id" to "" keeps izazovEventListener from offering this
                // challenge again.
                db.child("i").setValue(0);
                db.child("id").setValue("");

                // "p" is 1 only for the 700 ms window. The runnable sets it back to 0 just before
                // it starts the room screen.
                FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(tempID).child("p").setValue(1);
                // The challenger's ID comes from profile.getId(), the same value izazovTransaction
                // wrote on the sender's device. The joined flag true marks this side as the one
                // accepting.
                OnlineFacebookRoomActivity.setID(profile.getId());

                OnlineFacebookRoomActivity.setInfo(ime, igreno, pobjeda, imageUrl);
                OnlineFacebookRoomActivity.setPridruzio(true);

                // The room screen opens 700 ms after the accept writes, and pokrenutaIgra blocks
                // new dialogs until then.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {

                        pokrenutaIgra = false;
                        FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(tempID).child("p").setValue(0);
                        OnlineFacebookRoomActivity.setReference(getResources().getString(R.string.database_node_OnlineFB_reference));
                        startActivity(new Intent(ChaseOnlineMenuActivity.this, OnlineFacebookRoomActivity.class));
                        Animatoo.animateInAndOut(ChaseOnlineMenuActivity.this);
                    }
                }, 700);


            }

        });


        try {
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();

        } catch (Exception e) {
            // If the dialog cannot be shown, the same decline values are written, so the challenge
            // does not stay pending.
            DatabaseReference db = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
            db.child("i").setValue(-1);
            db.child("id").setValue("");
        }


    }

    /**
     * A one-time help dialog. Its yes-button and never-button are hidden, so only the close icon,
     * the back key or the OK button dismiss it.
     */
    private void PomocCustomDialog() {

        customDialogPomoc.setContentView(R.layout.custom_dialog_review);
        ImageView close = customDialogPomoc.findViewById(R.id.closeAlertPositive);
        ((ImageView) customDialogPomoc.findViewById(R.id.cdImage)).setImageResource(R.drawable.ic_person_black_24dp);
        customDialogPomoc.findViewById(R.id.cdImage).getLayoutParams().height = StaticMethods.Get60dp(getApplicationContext());
        Button button1 = customDialogPomoc.findViewById(R.id.btnYes);
        Button button2 = customDialogPomoc.findViewById(R.id.btnNo);
        TextView title = customDialogPomoc.findViewById(R.id.cdTitle);
        title.setVisibility(View.GONE);
        TextView text = customDialogPomoc.findViewById(R.id.cdMessage);
        text.setText(getResources().getString(R.string.facebook_alert));
        ((Button) customDialogPomoc.findViewById(R.id.btnYes)).setText("Vas profil");
        ((Button) customDialogPomoc.findViewById(R.id.btnNo)).setText("OK");
        ((Button) customDialogPomoc.findViewById(R.id.btnNever)).setVisibility(View.GONE);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                customDialogPomoc.dismiss();
            }

        });

        button1.setVisibility(View.GONE);

        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                customDialogPomoc.dismiss();

            }

        });


        customDialogPomoc.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogPomoc.dismiss();
                    return true;
                }

                return false;
            }
        });


        try {
            customDialogPomoc.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPomoc.setCancelable(false);
            // The flag is stored before show(), so even if show() throws, the help is not offered
            // again on the next onCreate.
            StaticMethods.setPomoc2(getApplicationContext(), 1);
            customDialogPomoc.show();
        } catch (Exception e) {
        }


    }

    /**
     * Offers a rewarded video. The message reads bonusTokeni, which dnevniVideo() has just set to
     * 80, and the accept button hands over to adReward.
     */
    private void ShowCustomDialogPos() {

        customDialogPos.setContentView(R.layout.custom_dialog_positive);
        ImageView close = customDialogPos.findViewById(R.id.closeAlertPositive);
        ((ImageView) customDialogPos.findViewById(R.id.cdImage)).setImageResource(R.drawable.ic_personal_video_black_24dp);
        Button dismiss = customDialogPos.findViewById(R.id.btnAccept);
        TextView title = customDialogPos.findViewById(R.id.cdTitle);
        title.setText(getResources().getString(R.string.dialog_reward_text));
        TextView poruka = customDialogPos.findViewById(R.id.cdMessage);
        poruka.setText(getResources().getString(R.string.watch_video_reward_dialog_text) + " " + bonusTokeni + " " + getResources().getString(R.string.tokens_text));
        TextView reward = customDialogPos.findViewById(R.id.cdNagrada);
        reward.setVisibility(View.GONE);

        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                customDialogPos.dismiss();
            }

        });

        dismiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                customDialogPos.dismiss();

                adReward();

            }

        });

        customDialogPos.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogPos.dismiss();
                    return true;
                }

                return false;
            }
        });

        try {
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        } catch (Exception e) {
        }

    }

    private void adReward() {

        // Plays the video only if one is loaded. Tokens are added later by the reward callback,
        // not here.
        if (Yodo1Mas.getInstance().isRewardedAdLoaded()) {
            Yodo1Mas.getInstance().showRewardedAd(ChaseOnlineMenuActivity.this);

        } else {
            Toast.makeText(this, getResources().getString(R.string.error_loading_video_toast), Toast.LENGTH_SHORT).show();
        }

    }

    private void prepareVideoCallback() {

        // Credits the reward when the SDK reports it earned. Only one of the two branches runs,
        // because their conditions are opposites.
        Yodo1Mas.getInstance().setRewardListener(new Yodo1Mas.RewardListener() {
            @Override
            public void onAdvertRewardEarned(Yodo1MasAdEvent event) {

                // Adds 80 to the stored count, for example 100 becomes 180. It also stores today's
                // date as dd-MM-yyyy, the format dnevniVideo() compares against.
                if (!dnevniVideo) {
                    bonusTokeni = 80;

                    int tokeni = StaticMethods.getToken(getApplicationContext());
                    tokeni += bonusTokeni;
                    StaticMethods.setToken(getApplicationContext(), tokeni);

                    String datum = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
                    StaticMethods.setReklamaDateToken(getApplicationContext(), datum);

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.got_tokens) + " " + bonusTokeni + " " + getResources().getString(R.string.tokens_text), Toast.LENGTH_LONG).show();
                }

                // This branch adds the same 80 tokens and leaves the stored date unchanged.
                if (dnevniVideo) {
                    bonusTokeni = 80;

                    int tokeni = StaticMethods.getToken(getApplicationContext());
                    tokeni += bonusTokeni;
                    StaticMethods.setToken(getApplicationContext(), tokeni);

                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.got_tokens) + " " + bonusTokeni + " " + getResources().getString(R.string.tokens_text), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onAdOpened(Yodo1MasAdEvent event) {

            }

            @Override
            public void onAdError(Yodo1MasAdEvent event, Yodo1MasError error) {

            }

            @Override
            public void onAdClosed(Yodo1MasAdEvent event) {

            }

        });

    }

    /**
     * Decides whether to offer the video. Any failure in the connectivity check returns false.
     */
    private boolean dnevniVideo() {
        String datum = "";
        String pravidatum = "";

        datum = StaticMethods.getReklamaDateToken(getApplicationContext());
        pravidatum = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

        try {
            // An empty stored date or one that is not today's date leads to the network and ad
            // checks first. Either check failing shows a toast.
            if (datum.equals("") || !datum.equals(pravidatum)) {
                if (StaticMethods.isConnectedToNetworkWithoutPing(getApplicationContext())) {
                    if (Yodo1Mas.getInstance().isRewardedAdLoaded()) {
                        bonusTokeni = 80;
                        return true;
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.error_loading_video_toast), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getResources().getString(R.string.error_loading_video_toast), Toast.LENGTH_SHORT).show();
                }
            }

            // When the stored date is today, or the first block did not return, the same network
            // and ad checks decide the result.
            if (StaticMethods.isConnectedToNetworkWithoutPing(getApplicationContext())) {
                if (Yodo1Mas.getInstance().isRewardedAdLoaded()) {
                    bonusTokeni = 80;
                    return true;
                } else {
                    Toast.makeText(this, getResources().getString(R.string.error_loading_video_toast), Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.error_loading_video_toast), Toast.LENGTH_SHORT).show();
                return false;
            }

        } catch (IOException e) {
        } catch (InterruptedException e) {
        }
        return false;
    }

}
