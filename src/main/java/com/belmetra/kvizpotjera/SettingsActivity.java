/*
 * Settings screen that toggles music and sound, opens language choice, question proposals and
 * suggestions, and, while visible, listens to the stored user's profile node for a friend
 * challenge. Music and sound values live in StaticMethods. A music value of 0 means
 * MainActivity.mp should play, and that value drives the shared player on create, pause, resume
 * and toggle. One click listener serves all five buttons by view tag, and it first detaches the
 * three navigation buttons so a quick double tap starts nothing twice. When the profile's i field
 * is 1, the profile named by its id field is read once and a dialog offers accept or decline, and
 * each answer writes state back to the database.
 */
package com.belmetra.kvizpotjera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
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
import com.belmetra.kvizpotjera.helpers.LocaleUtils;
import com.belmetra.kvizpotjera.helpers.NotificationOpenedHandler;
import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.belmetra.kvizpotjera.models.ProfileModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

public class SettingsActivity extends AppCompatActivity {
    /**
     * Reused for the not-logged-in dialog; each call to ShowCustomDialogNeg resets its content
     * view and listeners.
     */
    Dialog customDialogNeg;
    private Dialog customDialogPos;

    private DatabaseReference databaseReference;
    /**
     * True from a tap on accept until the delayed room start runs 700 ms later; while true,
     * further challenge reads show no dialog.
     */
    private boolean pokrenutaIgra = false;
    /**
     * Last profile parsed by izazovEventListener; the dialog handlers read getId and getmID from
     * it when they run, not when the dialog was built.
     */
    private ProfileModel profile;
    /**
     * Challenge message built in the single-value read and shown as the dialog body by
     * infoAlertDialog.
     */
    private String ispis;
    /**
     * The locale update runs at construction, before onCreate sets the theme and inflates the
     * layout.
     */
    public SettingsActivity() {
        super();
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_settings);
        customDialogNeg = new Dialog(this);
        customDialogPos = new Dialog(this);

        // Labels come from the stored value: 1 shows sounds_off, and any other value shows
        // sounds_on.
        if(StaticMethods.getSound(getApplicationContext()) == 1){
            ((Button)findViewById(R.id.btnSound)).setText(getResources().getString(R.string.sounds_off));
        }
        else{
            ((Button)findViewById(R.id.btnSound)).setText(getResources().getString(R.string.sounds_on));
        }

        // Besides setting the label, the stored music value is applied to the shared player at
        // once. Exceptions, for instance a null MainActivity.mp, are ignored so the screen still
        // opens.
        if(StaticMethods.getMusic(getApplicationContext()) == 1){
            ((Button)findViewById(R.id.btnMusic)).setText(getResources().getString(R.string.music_off));
            try {
                MainActivity.mp.pause();
            }catch (Exception ignored){

            }
        }
        else{
            ((Button)findViewById(R.id.btnMusic)).setText(getResources().getString(R.string.music_on));
            try {
                MainActivity.mp.start();
            }catch (Exception ignored){

            }
        }

        // Sizing runs before listeners are attached, since it only touches layout params and text
        // sizes.
        SetSize();
        findViewById(R.id.btnMusic).setOnClickListener(menuOnClickListener);
        findViewById(R.id.btnSound).setOnClickListener(menuOnClickListener);
        EnableButtons();

        // With an empty stored ID no reference is created and databaseReference stays null; the
        // try blocks in onPause and onResume absorb the resulting exception from
        // removeEventListener.
        if(StaticMethods.getID(getApplicationContext()).length()>0)
        {
            databaseReference = FirebaseDatabase.getInstance().getReference()
                    .child(getResources().getString(R.string.database_node_profile_reference))
                    .child(StaticMethods.getID(getApplicationContext()));
            databaseReference.addValueEventListener(izazovEventListener);
        }
    }

    /**
     * Sizes every button from the same Get20dp pixel value: text at that size, and height at twice
     * it, so each button is two text heights tall.
     */
    private void SetSize() {
        findViewById(R.id.imageView).getLayoutParams().height = StaticMethods.Get190dp(getApplicationContext());
        ((Button)findViewById(R.id.btnMusic)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnMusic)).getLayoutParams().height = 2*StaticMethods.Get20dp(getApplicationContext());
        ((Button)findViewById(R.id.btnLanguage)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnLanguage)).getLayoutParams().height = 2*StaticMethods.Get20dp(getApplicationContext());
        ((Button)findViewById(R.id.btnSound)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnSound)).getLayoutParams().height = 2*StaticMethods.Get20dp(getApplicationContext());
        ((Button)findViewById(R.id.btnPrijedlogPitanja)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnPrijedlogPitanja)).getLayoutParams().height = 2*StaticMethods.Get20dp(getApplicationContext());
        ((Button)findViewById(R.id.btnSugestije)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnSugestije)).getLayoutParams().height = 2*StaticMethods.Get20dp(getApplicationContext());
    }

    /**
     * Shown when a proposal or suggestion is tapped while not logged in. Close, accept and the
     * back key all just dismiss it.
     */
    private void ShowCustomDialogNeg(){
        String message = getResources().getString(R.string.fb_toast_text);

        customDialogNeg.setContentView(R.layout.custom_dialog_negative);
        ImageView closeBtn =  customDialogNeg.findViewById(R.id.closeAlertPositive);
        Button btnAccept = customDialogNeg.findViewById(R.id.btnAccept);
        ((TextView)customDialogNeg.findViewById(R.id.negText)).setText(message);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogNeg.dismiss();
            }
        });

        // The dialog is made non-cancelable below, so back is handled here; returning true
        // consumes the key, and any other key passes through.
        customDialogNeg.setOnKeyListener( new Dialog.OnKeyListener() {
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
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogNeg.dismiss();
            }
        });
        // An exception while styling or showing the dialog is swallowed, so the dialog is simply
        // not shown.
        try {
            customDialogNeg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogNeg.setCancelable(false);
            customDialogNeg.show();
        }catch (Exception ignored){

        }
    }

    /**
     * Only these three buttons are toggled; music and sound keep their listener throughout, since
     * they open no new screen.
     */
    private void EnableButtons(){
        findViewById(R.id.btnLanguage).setOnClickListener(menuOnClickListener);
        findViewById(R.id.btnSugestije).setOnClickListener(menuOnClickListener);
        findViewById(R.id.btnPrijedlogPitanja).setOnClickListener(menuOnClickListener);
    }

    /**
     * Clearing the listeners makes the three navigation buttons ignore taps until EnableButtons
     * runs again.
     */
    private void DisableButtons(){
        findViewById(R.id.btnLanguage).setOnClickListener(null);
        findViewById(R.id.btnSugestije).setOnClickListener(null);
        findViewById(R.id.btnPrijedlogPitanja).setOnClickListener(null);
    }

    /**
     * Dispatches on the view's tag, so the tag strings in the layout must match these case labels
     * exactly; a tag with no matching case leaves the navigation buttons detached until onResume.
     */
    View.OnClickListener menuOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Detaching comes first so a second tap that arrives before this one finishes does
            // nothing. Every path that stays on this screen calls EnableButtons again, and paths
            // that open another screen rely on onResume.
            DisableButtons();
            String buttonTag = v.getTag().toString();
            switch (buttonTag){
                // Toggles between 0 (playing) and 1 (paused), updates the label, and acts on the
                // player before saving the new value.
                case "btnMusic":{
                    EnableButtons();
                    if(StaticMethods.getMusic(getApplicationContext()) == 0){
                        ((Button)findViewById(R.id.btnMusic)).setText(getResources().getString(R.string.music_off));
                        try {
                            MainActivity.mp.pause();
                        }catch (Exception ignored){

                        }
                        // Saved even if pausing threw, so the setting follows the tap rather than
                        // the player.
                        StaticMethods.setMusic(getApplicationContext(), 1);
                    }
                    else{
                        ((Button)findViewById(R.id.btnMusic)).setText(getResources().getString(R.string.music_on));
                        try {
                            // Turning music on creates a new looping player from R.raw.music and
                            // assigns it to MainActivity.mp, rather than restarting the existing
                            // one, which is released.
                            StaticMethods.releasePlayers(MainActivity.mp);
                            MainActivity.mp = MediaPlayer.create(getApplicationContext(), R.raw.music);
                            MainActivity.mp.setLooping(true);
                            MainActivity.mp.start();
                        }catch (Exception ignored){

                        }
                        StaticMethods.setMusic(getApplicationContext(), 0);
                    }
                    break;
                }
                // Only flips the stored sound value and its label; no player is touched here.
                case "btnSound":{
                    EnableButtons();
                    if(StaticMethods.getSound(getApplicationContext()) == 0){
                        ((Button)findViewById(R.id.btnSound)).setText(getResources().getString(R.string.sounds_off));
                        StaticMethods.setSound(getApplicationContext(), 1);
                    }
                    else{
                        ((Button)findViewById(R.id.btnSound)).setText(getResources().getString(R.string.sounds_on));
                        StaticMethods.setSound(getApplicationContext(), 0);
                    }
                    break;
                }
                // finish() runs before startActivity, so this screen is not left on the back stack
                // under the language screen.
                case "btnLanguage":{
                    EnableButtons();
                    finish();
                    startActivity(new Intent(SettingsActivity.this, ChooseLanguageSettingsActivity.class));
                    Animatoo.animateInAndOut(SettingsActivity.this);
                    break;
                }
                // Checks run in order: a token below 0 shows the ban toast, then not logged in
                // shows the dialog, then no network shows a toast, and only the last case opens
                // NewQuestionsActivity.
                case "btnPrijedlogPitanja":{
                    try {
                        // getToken and the network check can throw IOException or
                        // InterruptedException. The catch below ignores them, and the buttons stay
                        // detached until the next onResume.
                        if (StaticMethods.getToken(getApplicationContext()) < 0) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.banned_text), Toast.LENGTH_SHORT).show();
                            EnableButtons();
                        } else {
                            if (StaticMethods.getLoggedIn(getApplicationContext())) {
                                if(StaticMethods.isConnectedToNetworkWithoutPing(getApplicationContext())){
                                    startActivity(new Intent(SettingsActivity.this, NewQuestionsActivity.class));
                                    Animatoo.animateInAndOut(SettingsActivity.this);
                                }
                                else{
                                    EnableButtons();
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_toast_text), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                EnableButtons();
                                ShowCustomDialogNeg();
                            }
                        }
                    }catch (IOException | InterruptedException ignored){

                    }
                    break;
                }
                // Same order of checks as the proposal button, with its own ban text, ending in
                // SuggestionsActivity.
                case "btnSugestije":{
                    try {
                        if (StaticMethods.getToken(getApplicationContext()) < 0) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.banned_text_2), Toast.LENGTH_SHORT).show();
                            EnableButtons();
                        } else {
                            if (StaticMethods.getLoggedIn(getApplicationContext())) {
                                if(StaticMethods.isConnectedToNetworkWithoutPing(getApplicationContext())){
                                    startActivity(new Intent(SettingsActivity.this, SuggestionsActivity.class));
                                    Animatoo.animateInAndOut(SettingsActivity.this);
                                }
                                else{
                                    EnableButtons();
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_toast_text), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                EnableButtons();
                                ShowCustomDialogNeg();
                            }
                        }
                    }catch (IOException | InterruptedException ignored){

                    }
                    break;
                }
            }
        }
    };

    /**
     * If NotificationOpenedHandler.mainPokrenut is false, back first starts MainActivity and marks
     * it started, so leaving here returns to the main screen; otherwise it only closes this
     * screen.
     */
    @Override
    public void onBackPressed() {
        if(!NotificationOpenedHandler.mainPokrenut) {
            NotificationOpenedHandler.mainPokrenut = true;
            startActivity(new Intent(SettingsActivity.this, MainActivity.class));
        }
        finish();
        Animatoo.animateInAndOut(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops profile updates while hidden; with a null reference the exception is ignored.
        try {
            databaseReference.removeEventListener(izazovEventListener);
        }
        catch (Exception ignored)
        {

        }
        StaticMethods.setOnline(getApplicationContext(), 0);
        if( StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                MainActivity.mp.pause();
            }catch (Exception ignored){

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before adding keeps exactly one registration. onCreate already added the
        // listener, and onResume always follows onCreate, so without this the listener would be
        // attached twice.
        try {
            databaseReference.removeEventListener(izazovEventListener);
        }
        catch (Exception ignored)
        {

        }
        // Creates the reference only if an ID now exists and none was made before, for example
        // after logging in on another screen.
        if(StaticMethods.getID(getApplicationContext()).length()>0 && databaseReference == null)
        {
            databaseReference = FirebaseDatabase.getInstance().getReference()
                    .child(getResources().getString(R.string.database_node_profile_reference))
                    .child(StaticMethods.getID(getApplicationContext()));
            databaseReference.addValueEventListener(izazovEventListener);
        }
        else if (databaseReference != null){
            databaseReference.addValueEventListener(izazovEventListener);
        }
        // Reattaches the navigation buttons that a tap leading to another screen left detached.
        EnableButtons();

        StaticMethods.setOnline(getApplicationContext(),1);
        if( StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                MainActivity.mp.start();
            }catch (Exception ignored){

            }
        }
    }

    /**
     * Fires once on attach and again on each change to the profile node, including the writes made
     * by the challenge dialog's own buttons.
     */
    ValueEventListener izazovEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if(dataSnapshot.exists())
            {
                // A missing node shows an error toast instead. A node that exists but maps to
                // fields the model lacks is not checked before use.
                profile = dataSnapshot.getValue(ProfileModel.class);

                // Keeps the node named by the profile's id field synced locally, so later reads of
                // it can come from the local cache.
                FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference))
                        .child(profile.getId()).keepSynced(true);
                // Only i == 1 opens a challenge. Accept writes 0 and decline writes -1, so the
                // change those writes trigger opens no second dialog.
                if(profile.getI()==1)
                {
                    FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_profile_reference))
                            .child(profile.getId())
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    if(dataSnapshot.exists())
                                    {
                                        ProfileModel model = dataSnapshot.getValue(ProfileModel.class);
                                        ispis = getResources().getString(R.string.dialog_friend_challenge_text) + " " + model.getN() + " " + getResources().getString(R.string.dialog_friend_challenge_text2);
                                        // The message is built even when a game is starting; only
                                        // the dialog is skipped while pokrenutaIgra is true.
                                        if(!pokrenutaIgra)
                                            infoAlertDialog(model.getPu(), model.getN(), model.getbO(), model.getbP());
                                    }
                                    else
                                    {
                                        Toast.makeText(SettingsActivity.this, getResources().getString(R.string.error_toast_text), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                }
            }
            else
            {
                Toast.makeText(SettingsActivity.this, getResources().getString(R.string.error_toast_text), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Fills the shared positive dialog with the profile image, the message in ispis and accept and
     * close buttons. Every exit writes to the node named by profile.getmID(), so profile must
     * still be set when a button is tapped.
     */
    private void infoAlertDialog(String profile_url, String protivnikIme, int protivnikPartije, int protivnikPobjede) {
        customDialogPos.setContentView(R.layout.custom_dialog_positive);
        ImageView closeBtn =  customDialogPos.findViewById(R.id.closeAlertPositive);
        // Hides the default image and shows the circular image, sized by Get120dp and loaded by
        // Glide from profile_url.
        customDialogPos.findViewById(R.id.cdImage).setVisibility(View.GONE);
        Glide.with(getApplicationContext()).load(profile_url).into((CircleImageView) customDialogPos.findViewById(R.id.ciwImage));
        customDialogPos.findViewById(R.id.ciwImage).getLayoutParams().height = StaticMethods.Get120dp(getApplicationContext());
        customDialogPos.findViewById(R.id.ciwImage).getLayoutParams().width = StaticMethods.Get120dp(getApplicationContext());
        customDialogPos.findViewById(R.id.ciwImage).setVisibility(View.VISIBLE);
        Button btnAccept = customDialogPos.findViewById(R.id.btnAccept);
        btnAccept.setText(getResources().getString(R.string.btn_accept_text));
        ((TextView)customDialogPos.findViewById(R.id.cdTitle)).setText(getResources().getString(R.string.dialog_challenge_text));
        ((TextView)customDialogPos.findViewById(R.id.cdMessage)).setText(ispis);
        ((TextView)customDialogPos.findViewById(R.id.cdNagrada)).setVisibility(View.GONE);

        // Declining writes i = -1 and clears id, so the listener sees no pending challenge.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogPos.dismiss();
                DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
                dbRef.child("i").setValue(-1);
                dbRef.child("id").setValue("");
            }
        });

        // Back does the same as close, because the dialog is non-cancelable and back would
        // otherwise be ignored.
        customDialogPos.setOnKeyListener( new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogPos.dismiss();
                    DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
                    dbRef.child("i").setValue(-1);
                    dbRef.child("id").setValue("");
                    return true;
                }
                return false;
            }
        });
        // Accepting writes i = 0, clears id and sets p to 1 on the same node. It then hands the
        // opponent's data to OnlineFacebookRoomActivity and opens the room after a 700 ms delay.
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ID is copied now, because profile may be replaced by listener updates before
                // the delayed runnable runs.
                final String tempID = profile.getmID();
                // No other challenge dialog is offered while this one's room is being opened.
                pokrenutaIgra = true;
                customDialogPos.dismiss();
                DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
                dbRef.child("i").setValue(0);
                dbRef.child("id").setValue("");
                FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(tempID)
                        .child("p").setValue(1);
                // These static setters must run before the room activity starts, since it reads
                // them rather than Intent extras.
                OnlineFacebookRoomActivity.setID(profile.getId());
                OnlineFacebookRoomActivity.setInfo(protivnikIme, protivnikPartije, protivnikPobjede, profile_url);
                OnlineFacebookRoomActivity.setPridruzio(true);
                // After 700 ms the flag is cleared, p goes back to 0 and the room reference is
                // set; only then does the room activity start.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pokrenutaIgra = false;
                        FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(tempID)
                                .child("p").setValue(0);
                        OnlineFacebookRoomActivity.setReference(getResources().getString(R.string.database_node_OnlineFB_reference));
                        startActivity(new Intent(SettingsActivity.this, OnlineFacebookRoomActivity.class));
                        Animatoo.animateInAndOut(SettingsActivity.this);
                    }
                }, 700);
            }
        });
        // If showing fails, the challenge is declined in the database just as close does, so it
        // does not stay pending.
        try {
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        }catch (Exception ignored){
            DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
            dbRef.child("i").setValue(-1);
            dbRef.child("id").setValue("");
        }
    }
}
