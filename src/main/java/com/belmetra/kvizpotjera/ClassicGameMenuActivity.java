/*
 * Shows the classic game menu, with the best score saved in the "bodovi" preferences, a button
 * that starts ClassicGameActivity and a button that opens Top10Activity when a network is
 * available. For a user with a stored profile it keeps a Firebase value listener on that user's
 * profile node. When the profile's i value is 1, it reads the profile named by its id and offers a
 * challenge dialog. Declining writes i = -1, and accepting writes i = 0, passes the other player's
 * data to OnlineFacebookRoomActivity through static setters and opens it 700 ms later. The
 * listener is removed in onPause and onBackPressed and attached again in onResume.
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

public class ClassicGameMenuActivity extends AppCompatActivity {

    /**
     * Set to true when a challenge is accepted and back to false when the delayed room start runs.
     * While it is true, challenge lookups that finish do not open another dialog.
     */
    private boolean pokrenutaIgra = false;

    //firebase objekti
    DatabaseReference databaseReference;
    //customdialog
    Dialog customDialogPos;

    /**
     * Runs LocaleUtils.updateConfig on the instance when it is constructed, ahead of onCreate and
     * all of its resource lookups.
     */
    public ClassicGameMenuActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // views use it.
        setTheme(R.style.AppTheme);

        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_classic_game_menu);

        // One dialog instance is reused for every challenge, and infoAlertDialog replaces its
        // content view each time it runs.
        customDialogPos = new Dialog(ClassicGameMenuActivity.this);

        SetSize();

        StaticMethods.showBannerAd(ClassicGameMenuActivity.this);

        // Preferences file and key are both "bodovi". With nothing saved the default 0 is used, so
        // a fresh install shows "0" followed by the points text.
        SharedPreferences sharedPreferences = this.getSharedPreferences("bodovi", Context.MODE_PRIVATE);
        int rezultat = sharedPreferences.getInt("bodovi", 0);

        TextView rezultatTextView = (TextView) findViewById(R.id.txtRezultatKlasica);
        rezultatTextView.setText(getResources().getString(R.string.classic_game_best_score_text) + "\n" + rezultat + " " + getResources().getString(R.string.points_text));

        Button btnZapocniKlasicnu = (Button) findViewById(R.id.btnZapocniKlasicnu);
        btnZapocniKlasicnu.setOnClickListener(onClickListener);
        // onClickListener compares this tag with "zapocni" to choose the branch that starts the
        // classic game.
        btnZapocniKlasicnu.setTag("zapocni");

        Button btnTop10 = (Button) findViewById(R.id.btnTop10Klasicna);
        btnTop10.setOnClickListener(onClickListener);

        // Here the profile listener is attached only for a logged-in user. onResume can also
        // attach it when a stored ID exists and no reference has been made yet.
        if(StaticMethods.getLoggedIn(getApplicationContext())) {
            databaseReference =
                    FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_profile_reference)).child(StaticMethods.getID(getApplicationContext()));

            // A value listener is called once with the current data and again on every change, so
            // a challenge written while this menu is open shows up at once.
            databaseReference.addValueEventListener(izazovEventListener);
        }
    }

    /**
     * Called for each change of the user's own profile node. It stores the snapshot in profile,
     * which the dialog's buttons later read for getmID and getId.
     */
    ValueEventListener izazovEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot dataSnapshot) {
            profile = dataSnapshot.getValue(ProfileModel.class);

            // Only an i value of exactly 1 leads to a lookup; the -1 and 0 written by the dialog
            // buttons fall through without doing anything.
            if(profile.getI() == 1)
            {
                // A one-time read of the profile whose key is profile.getId(), to get that
                // player's name, picture URL and the two counts shown in the dialog.
                FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_profile_reference)).child(profile.getId()).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        ProfileModel player = dataSnapshot.getValue(ProfileModel.class);
                        // ispis must be built before infoAlertDialog runs, because the dialog
                        // reads it as its message text.
                        ispis = getResources().getString(R.string.dialog_friend_challenge_text) + " " + player.getN()+" "+getResources().getString(R.string.dialog_friend_challenge_text2);

                        if (!pokrenutaIgra)
                            infoAlertDialog(player.getPu(),player.getN(),player.getbO(),player.getbP());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        }

        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    };

    private ProfileModel profile;

    private String ispis;

    /**
     * Fills the shared dialog with the challenger's picture and message and wires close, back key
     * and accept. All three write to the node under profile.getmID(), so profile must already be
     * set by the listener.
     */
    private void infoAlertDialog(String profile_url, final String imePrezime, final int brojIgara, final int Pobjede) {
        customDialogPos.setContentView(R.layout.custom_dialog_positive);

        final ImageView closeButtonPositive = (ImageView) customDialogPos.findViewById(R.id.closeAlertPositive);

        // The default image is hidden and the circular image is shown in its place, loaded by
        // Glide and sized to the 120dp pixel value from StaticMethods.
        customDialogPos.findViewById(R.id.cdImage).setVisibility(View.GONE);
        Glide.with(getApplicationContext()).load(profile_url).into((CircleImageView) customDialogPos.findViewById(R.id.ciwImage));
        customDialogPos.findViewById(R.id.ciwImage).getLayoutParams().height = StaticMethods.Get120dp(getApplicationContext());
        customDialogPos.findViewById(R.id.ciwImage).getLayoutParams().width = StaticMethods.Get120dp(getApplicationContext());
        customDialogPos.findViewById(R.id.ciwImage).setVisibility(View.VISIBLE);
        final Button btnDialogAccept = (Button) customDialogPos.findViewById(R.id.btnAccept);
        btnDialogAccept.setText(getResources().getString(R.string.btn_accept_text));

        ((TextView) customDialogPos.findViewById(R.id.cdTitle)).setText(getResources().getString(R.string.dialog_challenge_text));
        ((TextView) customDialogPos.findViewById(R.id.cdMessage)).setText(ispis);
        ((TextView) customDialogPos.findViewById(R.id.cdNagrada)).setVisibility(View.GONE);

        closeButtonPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogPos.dismiss();
                // Declining writes i = -1 and clears id. The listener then fires again with i no
                // longer equal to 1, so the dialog is not reopened.
                DatabaseReference drMojInfo = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
                drMojInfo.child("i").setValue(-1);
                drMojInfo.child("id").setValue("");
            }
        });

        // The dialog is set as not cancelable, so the back key is handled here. It does the same
        // reset as the close button and returns true so the key is consumed.
        customDialogPos.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                    customDialogPos.dismiss();
                    DatabaseReference drMojInfo = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
                    drMojInfo.child("i").setValue(-1);
                    drMojInfo.child("id").setValue("");
                    return true;
                }
                return false;
            }
        });

        btnDialogAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // tempID keeps the node key for the delayed runnable, which runs after the dialog
                // is gone.
                final String tempID = profile.getmID();
                // No other challenge dialog is offered while this one's room is being opened.
                pokrenutaIgra = true;

                customDialogPos.dismiss();
                DatabaseReference drMojInfo = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
                // Accepting writes i = 0 instead of -1, and id is cleared in both cases.
                drMojInfo.child("i").setValue(0);
                drMojInfo.child("id").setValue("");
                
                // p stays at 1 on this node only for the 700 ms until the runnable resets it to 0.
                FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(tempID).child("p").setValue(1);

                // OnlineFacebookRoomActivity reads its opponent data from static fields, so these
                // setters must run before it is started.
                OnlineFacebookRoomActivity.setID(profile.getId());
                OnlineFacebookRoomActivity.setInfo(imePrezime, brojIgara, Pobjede, profile_url);
                OnlineFacebookRoomActivity.setPridruzio(true);

                // The Handler is created on the main thread, so the room activity starts there 700
                // ms after the accept tap.
                final Handler timer = new Handler();
                timer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pokrenutaIgra = false;

                        FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(tempID).child("p").setValue(0);

                        OnlineFacebookRoomActivity.setReference(getResources().getString(R.string.database_node_OnlineFB_reference));
                        startActivity(new Intent(ClassicGameMenuActivity.this, OnlineFacebookRoomActivity.class));
                        Animatoo.animateInAndOut(ClassicGameMenuActivity.this);
                    }
                }, 700);
            }
        });

        // If setting up or showing the dialog throws, the same reset as declining is written, so
        // the challenge does not stay at i = 1.
        try {
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        }
        catch (Exception ex)
        {
            DatabaseReference drMojInfo = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
            drMojInfo.child("i").setValue(-1);
            drMojInfo.child("id").setValue("");
        }
    }

    /**
     * All sizes are set in pixels from the StaticMethods helpers, and each button is twice as tall
     * as its text. For example, if Get20dp returns 60, the text is 60 px and each button is 120 px
     * tall.
     */
    private void SetSize()
    {
        findViewById(R.id.imageView).getLayoutParams().height = StaticMethods.Get190dp(getApplicationContext());
        ((TextView) findViewById(R.id.txtRezultatKlasica)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnZapocniKlasicnu)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnZapocniKlasicnu)).getLayoutParams().height = StaticMethods.Get20dp(getApplicationContext()) * 2;
        ((Button) findViewById(R.id.btnTop10Klasicna)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnTop10Klasicna)).getLayoutParams().height = StaticMethods.Get20dp(getApplicationContext()) * 2;
    }

    /**
     * The buttons are turned on and off by attaching or removing the shared listener, not by
     * setEnabled, so taps on a button with no listener do nothing.
     */
    private void EnableButtons()
    {
        findViewById(R.id.btnZapocniKlasicnu).setOnClickListener(onClickListener);
        findViewById(R.id.btnTop10Klasicna).setOnClickListener(onClickListener);
    }

    private void DisableButtons()
    {
        findViewById(R.id.btnZapocniKlasicnu).setOnClickListener(null);
        findViewById(R.id.btnTop10Klasicna).setOnClickListener(null);
    }

    /**
     * Calls to MainActivity.mp are wrapped so that any exception is ignored; the same pattern is
     * used in onPause and onResume.
     */
    @Override
    public void onBackPressed() {
        try {
            MainActivity.mp.pause();
        }
        catch (Exception e)
        {}

        if(StaticMethods.getLoggedIn(getApplicationContext())) {
            try {
                // Removes the challenge listener before finishing, so it can no longer open a
                // dialog; any exception from the call is ignored.
                databaseReference.removeEventListener(izazovEventListener);
            }
            catch (Exception e)
            {}
        }

        finish();
        Animatoo.animateInAndOut(this);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Disabling first stops a second tap from launching another activity while this one is
            // starting. onResume turns the buttons back on.
            DisableButtons();

            if(view.getTag().equals("zapocni")) {
                startActivity(new Intent(ClassicGameMenuActivity.this, ClassicGameActivity.class));
                Animatoo.animateInAndOut(ClassicGameMenuActivity.this);
            }
            else {
                try {
                    // Top10Activity is opened only when this check passes, with VrstaIgre set to
                    // 1. When it fails, the buttons are turned back on and a toast is shown.
                    if (StaticMethods.isConnectedToNetworkWithoutPing(getApplicationContext())) {
                        Intent i = new Intent(ClassicGameMenuActivity.this, Top10Activity.class);
                        i.putExtra("VrstaIgre", 1);
                        startActivity(i);
                        Animatoo.animateInAndOut(ClassicGameMenuActivity.this);
                    }
                    else {
                        EnableButtons();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_toast_text), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException | InterruptedException e) {}
            }
        }
    };

    /**
     * Removes the listener so that no challenge dialog opens while the menu is in the background,
     * marks the user offline with 0, and pauses MainActivity.mp when getMusic returns 0.
     */
    @Override
    protected void onPause() {
        super.onPause();

        try {
            databaseReference.removeEventListener(izazovEventListener);
        }
        catch (Exception e)
        {}

        StaticMethods.setOnline(getApplicationContext(), 0);
        if (StaticMethods.getMusic(getApplicationContext()) == 0)
            try {
                MainActivity.mp.pause();
            }
            catch (Exception ex)
            {}
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Removing the listener before adding it again keeps it from being registered twice when
        // the activity resumes more than once.
        try {
            databaseReference.removeEventListener(izazovEventListener);
        }
        catch (Exception e)
        {}

        // A reference is created here when a stored ID is non-empty and none exists yet. Otherwise
        // an existing reference is reused, and with no reference nothing is attached.
        if(StaticMethods.getID(getApplicationContext()).length() > 0 && databaseReference == null) {
            databaseReference =
                    FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_profile_reference)).child(StaticMethods.getID(getApplicationContext()));

            databaseReference.addValueEventListener(izazovEventListener);
        }
        else
        {
            if (databaseReference != null)
                databaseReference.addValueEventListener(izazovEventListener);
        }

        EnableButtons();

        // Marks the user online with 1, the counterpart of the 0 written in onPause.
        StaticMethods.setOnline(getApplicationContext(), 1);
        if (StaticMethods.getMusic(getApplicationContext()) == 0)
            try
            {
                MainActivity.mp.start();
            }
            catch (Exception ex)
            {}
    }
}
