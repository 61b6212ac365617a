/*
 * Shows the chase game's menu, with four buttons for the offline quick-questions game, the online
 * menu and two top-10 lists, and watches the profile node keyed by StaticMethods.getID for
 * incoming challenges. When that node's i field becomes 1, the profile named by its id field is
 * read once and a challenge dialog shows that profile's picture and name. Accepting or declining
 * writes i, id and p back to the node keyed by the profile's mID field. The watcher is attached in
 * onCreate and onResume and removed in onPause, and the same callbacks set the online flag to 1 or
 * 0 and start or pause the shared music player. Buttons are detached on each tap and reattached in
 * onResume, so they work again after returning from a launched screen.
 */
package com.belmetra.kvizpotjera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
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
import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.belmetra.kvizpotjera.helpers.Top10Activity;
import com.belmetra.kvizpotjera.models.ProfileModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;

public class ChaseMenuActivity extends AppCompatActivity {

    /**
     * Calls LocaleUtils.updateConfig on this activity at construction, so it runs before onCreate
     * reads any resource.
     */
    public ChaseMenuActivity() { LocaleUtils.updateConfig(this); }

    //BAZA
    private DatabaseReference databaseReference;
    /**
     * One dialog reused for every challenge; infoAlertDialog replaces its content view each time.
     */
    private Dialog customDialogPos;
    /**
     * Latest snapshot of the watched node, replaced on each change; the dialog's handlers read its
     * id and mID when clicked, not when the dialog was built.
     */
    private ProfileModel profile;
    /**
     * Challenge message built by the inner one-shot read just before infoAlertDialog, which puts
     * it in the dialog's message view.
     */
    private String ispis;
    /**
     * True from an accepted challenge until its 700 ms delay ends; while true, new challenge reads
     * still build ispis but show no dialog.
     */
    private boolean pokrenutaIgra = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme is set before super.onCreate so it applies to the window and every inflated view.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chase_menu);
        customDialogPos = new Dialog(this);
        SetSize();
        EnableButtons();
        StaticMethods.showBannerAd(this);
        // A listener is attached only when an ID is stored; otherwise databaseReference stays null
        // until onResume finds one.
        if(StaticMethods.getID(getApplicationContext()).length()>0){
            databaseReference = FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_profile_reference)).child(StaticMethods.getID(getApplicationContext()));
            databaseReference.addValueEventListener(izazovEventListener);
        }
    }

    /**
     * Sizes views from pixel values returned by StaticMethods: each button gets Get20dp as text
     * size in pixels, twice that as height and Get320dp as width, and the top image gets Get190dp
     * as height.
     */
    private void SetSize(){
        findViewById(R.id.imageView).getLayoutParams().height = StaticMethods.Get190dp(getApplicationContext());
        ((Button)findViewById(R.id.btnZapocniOffline)).setTextSize(TypedValue.COMPLEX_UNIT_PX,StaticMethods.Get20dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnZapocniOffline)).getLayoutParams().height=StaticMethods.Get20dp(getApplicationContext())*2;
        ((Button)findViewById(R.id.btnZapocniOffline)).getLayoutParams().width=StaticMethods.Get320dp(getApplicationContext());
        ((Button)findViewById(R.id.btnZapocniOnline)).setTextSize(TypedValue.COMPLEX_UNIT_PX,StaticMethods.Get20dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnZapocniOnline)).getLayoutParams().height=StaticMethods.Get20dp(getApplicationContext())*2;
        ((Button)findViewById(R.id.btnZapocniOnline)).getLayoutParams().width=StaticMethods.Get320dp(getApplicationContext());
        ((Button)findViewById(R.id.btnPobjedeTop)).setTextSize(TypedValue.COMPLEX_UNIT_PX,StaticMethods.Get20dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnPobjedeTop)).getLayoutParams().height=StaticMethods.Get20dp(getApplicationContext())*2;
        ((Button)findViewById(R.id.btnPobjedeTop)).getLayoutParams().width=StaticMethods.Get320dp(getApplicationContext());
        ((Button)findViewById(R.id.btnTragaciTop)).setTextSize(TypedValue.COMPLEX_UNIT_PX,StaticMethods.Get20dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnTragaciTop)).getLayoutParams().height=StaticMethods.Get20dp(getApplicationContext())*2;
        ((Button)findViewById(R.id.btnTragaciTop)).getLayoutParams().width=StaticMethods.Get320dp(getApplicationContext());
    }

    /**
     * Attaches the shared click listener to all four buttons; called from onCreate, onResume and
     * whenever a network action is refused.
     */
    private void EnableButtons(){
        findViewById(R.id.btnZapocniOffline).setOnClickListener(menuOnClickListener);
        findViewById(R.id.btnZapocniOnline).setOnClickListener(menuOnClickListener);
        findViewById(R.id.btnPobjedeTop).setOnClickListener(menuOnClickListener);
        findViewById(R.id.btnTragaciTop).setOnClickListener(menuOnClickListener);
    }

    private void DisableButtons(){
        findViewById(R.id.btnZapocniOffline).setOnClickListener(null);
        findViewById(R.id.btnZapocniOnline).setOnClickListener(null);
        findViewById(R.id.btnPobjedeTop).setOnClickListener(null);
        findViewById(R.id.btnTragaciTop).setOnClickListener(null);
    }

    View.OnClickListener menuOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Detached first so a second tap before the next screen opens starts nothing; onResume
            // reattaches them.
            DisableButtons();
            try {
                Intent intent;
                // A tag matching none of the cases launches nothing and leaves the buttons
                // detached until the next onResume.
                switch (v.getTag().toString()) {
                    case "offline":
                        // Static flag read by ChaseQuickQuestionsActivity, set to false before the
                        // start so the new screen sees it.
                        ChaseQuickQuestionsActivity.online=false;
                        startActivity(new Intent(ChaseMenuActivity.this, ChaseQuickQuestionsActivity.class));
                        Animatoo.animateInAndOut(ChaseMenuActivity.this);
                        break;
                    case "online":
                        // Each network case checks connectivity first; without it nothing is
                        // launched, so the buttons are reattached and a toast is shown.
                        if(StaticMethods.isConnectedToNetworkWithoutPing(getApplicationContext())) {
                            startActivity(new Intent(ChaseMenuActivity.this, ChaseOnlineMenuActivity.class));
                            Animatoo.animateInAndOut(ChaseMenuActivity.this);
                        }
                        else{
                            EnableButtons();
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.internet_toast_text),Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "pobjede":
                        if(StaticMethods.isConnectedToNetworkWithoutPing(getApplicationContext())) {
                            intent = new Intent(ChaseMenuActivity.this, Top10Activity.class);
                            // VrstaIgre selects the list Top10Activity shows: 2 for this button, 3
                            // for the tragaci button.
                            intent.putExtra("VrstaIgre", 2);
                            startActivity(intent);
                            Animatoo.animateInAndOut(ChaseMenuActivity.this);
                        }
                        else{
                            EnableButtons();
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.internet_toast_text),Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case "tragaci":
                        if(StaticMethods.isConnectedToNetworkWithoutPing(getApplicationContext())) {
                            intent = new Intent(ChaseMenuActivity.this, Top10Activity.class);
                            intent.putExtra("VrstaIgre", 3);
                            startActivity(intent);
                            Animatoo.animateInAndOut(ChaseMenuActivity.this);
                        }
                        else{
                            EnableButtons();
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.internet_toast_text),Toast.LENGTH_SHORT).show();
                        }
                        break;
                }

            }
            catch (IOException | InterruptedException e){

            }
        }
    };


    @Override
    public void onBackPressed() {
        // Finishes and plays the same in-and-out transition used when opening screens.
        finish();
        Animatoo.animateInAndOut(ChaseMenuActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the player as not online (0); onResume sets it back to 1.
        StaticMethods.setOnline(getApplicationContext(),0);
        // Guarded because databaseReference stays null when no ID was ever stored.
        try{databaseReference.removeEventListener(izazovEventListener);}catch (Exception ex){}
        // The shared MainActivity.mp is paused only when the music setting reads 0, matching the
        // start in onResume; errors such as a null player are swallowed.
        if(StaticMethods.getMusic(getApplicationContext())==0){
            try{
                MainActivity.mp.pause();
            }
            catch(Exception ex){}
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EnableButtons();
        // Removing first keeps a single registration: onCreate has already added the listener once
        // before the first onResume, and adding again would fire onDataChange twice per change.
        try{databaseReference.removeEventListener(izazovEventListener);}catch (Exception ex){}
        // Builds the reference here when an ID was stored after onCreate; otherwise an existing
        // reference is only re-registered.
        if(StaticMethods.getID(getApplicationContext()).length()>0 && databaseReference==null){
            databaseReference = FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_profile_reference)).child(StaticMethods.getID(getApplicationContext()));
            databaseReference.addValueEventListener(izazovEventListener);
        }
        else if(databaseReference!=null){databaseReference.addValueEventListener(izazovEventListener);}
        StaticMethods.setOnline(getApplicationContext(),1);
        if(StaticMethods.getMusic(getApplicationContext())==0){
            try{
                MainActivity.mp.start();
            }
            catch(Exception ex){}
        }
    }

    /**
     * Fires once on attach and again on each change of the watched node; a missing node or null
     * field throws inside the guarded body and ends in the error toast.
     */
    ValueEventListener izazovEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            try{
                profile = dataSnapshot.getValue(ProfileModel.class);
                // keepSynced keeps the node named by the profile's id field cached locally.
                FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getId()).keepSynced(true);
                // i equal to 1 is the challenge signal; the id field then names the challenger's
                // node, which is read once.
                if(profile.getI()==1){
                    FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_profile_reference)).child(profile.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot challengerSnapshot) {
                            ProfileModel challenger = challengerSnapshot.getValue(ProfileModel.class);
                            // Message is the first text, a space, the challenger's n field, a
                            // space and the second text.
                            ispis = getResources().getString(R.string.dialog_friend_challenge_text)+" "+challenger.getN()+" "+getResources().getString(R.string.dialog_friend_challenge_text2);
                            // No dialog while a previously accepted challenge is still inside its
                            // 700 ms delay.
                            if(!pokrenutaIgra){
                                infoAlertDialog(challenger.getPu(),challenger.getN(),challenger.getbO(),challenger.getbP());
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError error) {
                        }
                    });
                }
            }catch (Exception ex){
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.error_toast_text),Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onCancelled(DatabaseError databaseError) {
        }
    };

    /**
     * Rebuilds the reused dialog from the challenger's picture URL, name and two counts; name and
     * counts are only handed to OnlineFacebookRoomActivity on accept, and ispis must already hold
     * the message.
     */
    private void infoAlertDialog(final String profile_url, final String acname, final int brojPartija, final int brojpob) {
        customDialogPos.setContentView(R.layout.custom_dialog_positive);
        final ImageView cdOK = customDialogPos.findViewById(R.id.closeAlertPositive);
        // The dialog's usual image is hidden and the round image shown instead, loaded by Glide at
        // 120dp square.
        customDialogPos.findViewById(R.id.cdImage).setVisibility(View.GONE);
        Glide.with(getApplicationContext()).load(profile_url).into((CircleImageView)customDialogPos.findViewById(R.id.ciwImage));
        customDialogPos.findViewById(R.id.ciwImage).getLayoutParams().height=StaticMethods.Get120dp(getApplicationContext());
        customDialogPos.findViewById(R.id.ciwImage).getLayoutParams().width=StaticMethods.Get120dp(getApplicationContext());
        customDialogPos.findViewById(R.id.ciwImage).setVisibility(View.VISIBLE);
        final Button btnAccept = customDialogPos.findViewById(R.id.btnAccept);
        btnAccept.setText("Prihvati");
        ((TextView)customDialogPos.findViewById(R.id.cdTitle)).setText("Izazov!");
        ((TextView)customDialogPos.findViewById(R.id.cdMessage)).setText(ispis);
        ((TextView)customDialogPos.findViewById(R.id.cdNagrada)).setVisibility(View.GONE);

        // Declining writes i = -1 and clears id on the node keyed by profile.getmID(), so the i ==
        // 1 check no longer matches there.
        cdOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogPos.dismiss();
                DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
                dbRef.child("i").setValue(-1);
                dbRef.child("id").setValue("");
            }
        });

        // setCancelable(false) below stops back from dismissing by itself, so back is handled here
        // and declines like the close icon; other keys return false and pass on.
        customDialogPos.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
                if ((keyCode == android.view.KeyEvent.KEYCODE_BACK)) {
                    customDialogPos.dismiss();
                    DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
                    dbRef.child("i").setValue(-1);
                    dbRef.child("id").setValue("");
                    return true;
                }
                return false;
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mID is copied now because the delayed runnable writes p on the same node after
                // profile may have been replaced by a newer snapshot.
                final String tempID=profile.getmID();
                // No other challenge dialog is offered while this one's room is being opened.
                pokrenutaIgra=true;
                customDialogPos.dismiss();
                DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
                // Accepting sets i to 0 rather than -1, clears id, and sets p to 1 until the delay
                // ends.
                dbRef.child("i").setValue(0);
                dbRef.child("id").setValue("");
                FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(tempID).child("p").setValue(1);
                // The room screen is configured through static setters before it starts; setID
                // takes the challenger's id from the profile field.
                OnlineFacebookRoomActivity.setID(profile.getId());
                OnlineFacebookRoomActivity.setInfo(acname, brojPartija, brojpob, profile_url);
                OnlineFacebookRoomActivity.setPridruzio(true);
                // After 700 ms the flag is cleared, p returns to 0, the room's node is set and the
                // room opens; a challenge arriving 300 ms after accept builds ispis but shows no
                // dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pokrenutaIgra=false;
                        FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(tempID).child("p").setValue(0);
                        OnlineFacebookRoomActivity.setReference(getResources().getString(R.string.database_node_OnlineFB_reference));
                        startActivity(new Intent(ChaseMenuActivity.this, OnlineFacebookRoomActivity.class));
                        Animatoo.animateInAndOut(ChaseMenuActivity.this);
                    }
                }, 700);
            }
        });

        try{
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        }
        catch (Exception ex){
            // If showing fails, the challenge is declined with the same i = -1 and empty id
            // writes, so it does not stay pending.
            DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
            dbRef.child("i").setValue(-1);
            dbRef.child("id").setValue("");
        }
    }
}
