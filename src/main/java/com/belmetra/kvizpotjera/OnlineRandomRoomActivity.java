/*
 * Runs the waiting room for a random online match: it shows both players' cards, listens to one
 * Realtime Database room node, and either hands off to the online quiz when both sides are present
 * or turns the room into a bot game when the five-second countdown ends with nobody joined.
 * setReference and setPridruzio must be called before launch, because onCreate reads the static
 * path, key and join flag to pick the role. Two seconds after each qualifying room change, a
 * one-off read decides whether to start, to report that the other side left, or to keep waiting.
 */
package com.belmetra.kvizpotjera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.belmetra.kvizpotjera.models.ProfileModel;
import com.belmetra.kvizpotjera.models.RoomModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.Random;

/**
 * The activity plays one of two roles, chosen once in onCreate. The creator shows itself in the FB
 * slots and the opponent in the Protivnik slots. The joiner swaps them, so the room's creator
 * appears in the FB slots and the local player in the Protivnik slots.
 */
public class OnlineRandomRoomActivity extends AppCompatActivity {
    /**
     * izlaz counts back presses still inside their two-second window, and the creator exits when
     * it reaches 2. time is the countdown step, starting at 5 and decremented once per tick.
     */
    private int izlaz = 0, time;
    private TextView txtImeFB, txtPartijeFB, txtPobjedeFB, txtImeProtivnik, txtPartijeProtivnik, txtPobjedeProtivnik;
    /**
     * pocelaIgra is set only when the game is launched, and it blocks both a second launch and the
     * room-closing write in onPause. kreator starts true and is cleared only in the joiner branch
     * of onCreate. firstAttempt lets the first onResume pass silently. The dialog is shown only
     * while pocelo is false.
     */
    private boolean pocelo = false,kreator = true, pocelaIgra = false, firstAttempt;
    private Dialog customDialogNeg;
    private DatabaseReference databaseReference;
    /**
     * Static, so it outlives the instance. On entry it selects the joiner role. While waiting, the
     * listener sets it to true once an opponent is seen, and that stops the bot fallback in
     * onFinish.
     */
    private static boolean pridruzioIgrac;
    /**
     * Set through setReference before the activity starts. reference is the parent node and key is
     * the room child under it. An empty key skips the zI writes in onBackPressed and onPause.
     */
    private static String reference = "", key = "", protivnikID, protivnikIme, protivnikUrl, ID = "";
    /**
     * Opponent stats copied from the fetched profile and shown by setInfo or setIgracInfo.
     * onCreate zeroes them so values from an earlier room don't carry over.
     */
    private static int protivnikPartije, protivnikPobjede;
    private ImageView imgSlikaFB, imgSlikaProtivnik;
    private CountDownTimer countDownTimer;

    /**
     * The locale is applied in the constructor, before onCreate inflates any string resources.
     */
    public OnlineRandomRoomActivity(){
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window being created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_room);
        TextView txtStart = findViewById(R.id.textView4);
        txtStart.setText(getResources().getString(R.string.game_starting_soon_random_1));
        // firstAttempt must be true before the first onResume, which follows onCreate and clears
        // it without showing the leave warning.
        firstAttempt = true;
        time = 5;
        StaticMethods.showBannerAd(this);
        txtImeFB = findViewById(R.id.txtImeFB);
        txtImeProtivnik = findViewById(R.id.txtImeProtivnik);
        txtPartijeFB = findViewById(R.id.txtPartijeFB);
        txtPartijeProtivnik = findViewById(R.id.txtPartijeProtivnik);
        txtPobjedeFB = findViewById(R.id.txtPobjedeFB);
        txtPobjedeProtivnik = findViewById(R.id.txtPobjedeProtivnik);
        // The opponent fields are static, so they are cleared here before the role branch can
        // display them.
        protivnikIme = ""; protivnikPartije = 0; protivnikPobjede = 0; protivnikUrl = "";
        imgSlikaFB = findViewById(R.id.imgSlikaFB);
        imgSlikaProtivnik = findViewById(R.id.imgSLikaProtivnik);
        // SetSize needs the views found above, and its pridruzioIgrac check swaps the start text
        // for a joiner.
        SetSize(); customDialogNeg = new Dialog(this);
        // Keeps the room under the OnlineRandom node cached and synced, so the single-value read
        // made two seconds after each change sees current data.
        FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_OnlineRandom_reference)).child(key).keepSynced(true);
        // The join flag at entry selects the role. If it is false, this device made the room and
        // shows its own profile in the FB slots.
        if(!pridruzioIgrac){
            databaseReference = FirebaseDatabase.getInstance().getReference().child(reference);
            setInfo();
        }   else {
            kreator = false;
            // The joiner fills its own card into the opponent slots now, and the creator's card
            // arrives later through the listener.
            databaseReference = FirebaseDatabase.getInstance().getReference().child(reference); setIgracInfo();
        }

        // This reassignment replaces the references made in the branch above. Every later
        // removeEventListener call targets this room node, which is the node eventListener is
        // attached to.
        databaseReference = FirebaseDatabase.getInstance().getReference().child(reference).child(key); databaseReference.keepSynced(true); databaseReference.addValueEventListener(eventListener);

        // The timer is five seconds with one-second ticks. The tick handler rotates the start
        // text, and onFinish falls back to a bot if no opponent appeared.
        countDownTimer = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick shows one of the three start strings, chosen by the current step
                // before it is decremented. For example, step 5 shows text 2 and step 4 shows text
                // 3. Steps below 1 fall to the default branch and leave the text unchanged.
                switch(time--){
                    case 1:
                        TextView txtStart = findViewById(R.id.textView4);
                        //novi tekst
                        txtStart.setText(getResources().getString(R.string.game_starting_soon_random_3));
                        break;
                    case 2:
                        TextView txtStart_2 = findViewById(R.id.textView4);
                        //novi tekst
                        txtStart_2.setText(getResources().getString(R.string.game_starting_soon_random_2));
                        break;
                    case 3:
                        TextView txtStart_3 = findViewById(R.id.textView4);
                        //novi tekst
                        txtStart_3.setText(getResources().getString(R.string.game_starting_soon_random_1));
                        break;
                    case 4:
                        TextView txtStart_4 = findViewById(R.id.textView4);
                        //novi tekst
                        txtStart_4.setText(getResources().getString(R.string.game_starting_soon_random_3));
                        break;
                    case 5:
                        TextView txtStart_5 = findViewById(R.id.textView4);
                        //novi tekst
                        txtStart_5.setText(getResources().getString(R.string.game_starting_soon_random_2));
                        break;
                        default: break;
                }
            }
            @Override
            public void onFinish() {
                // Runs the bot fallback only if the listener never saw an opponent. A detected
                // join sets pridruzioIgrac, and this branch is then skipped.
                if(!pridruzioIgrac){
                    DatabaseReference databaseReferenceSoba;
                    try {
                        // The listener is detached first, so the writes below don't trigger
                        // onDataChange on this device and the changed iID can't be read as a real
                        // opponent joining.
                        databaseReference.removeEventListener(eventListener);
                    } catch(Exception e){}
                    databaseReferenceSoba = FirebaseDatabase.getInstance().getReference(reference).child(key);
                    // Writes zI=1, iID "Bot" and kU=0. Because zI is 1 and kU is 0, the start
                    // check in the listener (which needs kU and pR both 1 and zI not 1) can no
                    // longer pass for this room.
                    databaseReferenceSoba.child("zI").setValue(1);
                    databaseReferenceSoba.child("iID").setValue("Bot");
                    databaseReferenceSoba.child("kU").setValue(0);
                    // Fake bot stats: games are 0 to 52 and wins are below games. For example,
                    // broj=20 gives wins from 0 to 19. When broj is 0, the guard skips nextInt(0),
                    // which would throw, and wins stay 0.
                    int broj = new Random(System.currentTimeMillis()).nextInt(53); int broj2 = 0;
                    if(broj > 0){
                        broj2 = new Random(System.currentTimeMillis()).nextInt(broj);
                    }
                    txtImeProtivnik.setText(getResources().getString(R.string.guest));
                    txtPartijeProtivnik.setText(getResources().getString(R.string.played_games) +" " +broj);
                    txtPobjedeProtivnik.setText(getResources().getString(R.string.won_games ) +" " +broj2);
                    imgSlikaProtivnik.setImageResource(R.drawable.profile_holder);
                    try{
                        MainActivity.mp.stop();
                    }catch (Exception e){}
                    // The 1.3-second delay leaves the guest card on screen. The join flag is
                    // checked again so the bot game isn't launched if it was set in the meantime.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!pridruzioIgrac){
                                startActivity(new Intent(OnlineRandomRoomActivity.this, BotQuickQuestionsActivity.class));
                                finish();
                            }
                        }
                    }, 1300);
                }
            }
        }.start();
    }

    /**
     * Listens to the room node. While the game hasn't started and iID is non-empty, it fills the
     * opponent card from the room data, then schedules a delayed check that decides whether to
     * start.
     */
    ValueEventListener eventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
            // A room that no longer exists falls through to the else branch, which shows an error
            // toast and closes the screen.
            if(dataSnapshot.exists()){
                RoomModel room = dataSnapshot.getValue(RoomModel.class);
                // An empty iID means nobody has joined yet, so the listener keeps waiting. After
                // the game has started, further changes are ignored.
                if(room.getiID().length() > 0 && !pocelaIgra){
                    if(kreator) {
                        // For the creator, the opponent is the player in iID. The value "gost"
                        // means a guest with no profile, so a placeholder name and picture are
                        // shown and nothing is fetched.
                        if(room.getiID().equals("gost")){
                            pridruzioIgrac = true; protivnikIme = getResources().getString(R.string.guest);
                            txtImeProtivnik.setText(getResources().getString(R.string.guest) );
                            imgSlikaProtivnik.setImageResource(R.drawable.profile_holder);
                        }else {
                            // Fetches the joined player's profile once and copies its name, game
                            // counts and picture URL into the static opponent fields. Nothing
                            // happens if the profile is missing or the read is cancelled.
                            FirebaseDatabase.getInstance().getReference().child("Profili").child(room.getiID()).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    ProfileModel profileModel = snapshot.getValue(ProfileModel.class);
                                    if(profileModel != null) {
                                        pridruzioIgrac = true; protivnikIme = profileModel.getN(); protivnikPartije = profileModel.getbO(); protivnikPobjede = profileModel.getbP(); protivnikUrl = profileModel.getPu();
                                        setInfo();
                                    }
                                }
                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                }
                            });
                        }
                    }else {
                        // For the joiner, the opponent is the room's creator, stored in kID. The
                        // creator's details go into the FB slots through setIgracInfo.
                        if (!pocelaIgra) {
                            if(room.getkID().equals("gost")){
                                pridruzioIgrac = true; protivnikIme = getResources().getString(R.string.guest);
                                txtImeFB.setText(getResources().getString(R.string.guest));
                                imgSlikaFB.setImageResource(R.drawable.profile_holder);
                            } else {
                                FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_profile_reference)).child(room.getkID()).addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        ProfileModel profileModel = snapshot.getValue(ProfileModel.class);
                                        if(profileModel != null) {
                                            pridruzioIgrac = true; protivnikIme = profileModel.getN(); protivnikPartije = profileModel.getbO(); protivnikPobjede = profileModel.getbP(); protivnikUrl = profileModel.getPu();
                                            setIgracInfo();
                                        }
                                    }
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                    }
                                });
                            }
                        }
                    }
                    //Sigurnosni counter online igrača
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A fresh single read of the room, taken after the two-second delay,
                            // decides the outcome. This read cancels the countdown whenever the
                            // room exists, including when it then keeps waiting.
                            FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_OnlineRandom_reference)).child(key).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    if(snapshot.exists()){
                                        countDownTimer.cancel();
                                        RoomModel currentRoom = snapshot.getValue(RoomModel.class);
                                        // The game starts only when kU and pR are both 1, zI is
                                        // not 1, and no start has happened yet. If zI is 1, the
                                        // other side has left. Any other state does nothing here
                                        // and waits for the next room change.
                                        if(currentRoom.getkU() == 1 && currentRoom.getpR() == 1 && !pocelaIgra && currentRoom.getzI() != 1){
                                            // pocelaIgra is set before launching, so a second
                                            // delayed check cannot start another quiz and onPause
                                            // will not mark the room as closed.
                                            pocelaIgra = true; if(kreator){
                                                ChaseQuickQuestionsActivity.izaberiTipIgre(true, key,true);
                                                if(currentRoom.getiID().equals("gost")){
                                                    ChaseQuickQuestionsActivity.protivnikInfo(getResources().getString(R.string.guest),"");
                                                } else if(protivnikIme != null && protivnikIme.length() > 0){
                                                    // Only the first word of the opponent's name is
                                                    // passed on. For example, "Ana Marić" becomes "Ana".
                                                    // An empty or missing name falls back to the guest
                                                    // label.
                                                    ChaseQuickQuestionsActivity.protivnikInfo(protivnikIme.split(" ", 0)[0], protivnikUrl);
                                                } else {
                                                    ChaseQuickQuestionsActivity.protivnikInfo(getResources().getString(R.string.guest),protivnikUrl);
                                                }
                                                ChaseQuickQuestionsActivity.setReference(reference); startActivity(new Intent(OnlineRandomRoomActivity.this, ChaseQuickQuestionsActivity.class)); Animatoo.animateInAndOut(OnlineRandomRoomActivity.this);
                                            } else{
                                                // Same hand-off as on the creator side, but the last
                                                // argument marks this device as the joiner, and the
                                                // opponent is the room's kID rather than its iID.
                                                ChaseQuickQuestionsActivity.izaberiTipIgre(true, key,false);
                                                if(currentRoom.getkID().equals("gost")){
                                                    ChaseQuickQuestionsActivity.protivnikInfo(getResources().getString(R.string.guest),"");
                                                } else if(protivnikIme != null && protivnikIme.length() > 0){
                                                    ChaseQuickQuestionsActivity.protivnikInfo(protivnikIme.split(" ", 0)[0], protivnikUrl);
                                                } else {
                                                    ChaseQuickQuestionsActivity.protivnikInfo(getResources().getString(R.string.guest),protivnikUrl);
                                                }
                                                ChaseQuickQuestionsActivity.setReference(reference); startActivity(new Intent(OnlineRandomRoomActivity.this, ChaseQuickQuestionsActivity.class)); Animatoo.animateInAndOut(OnlineRandomRoomActivity.this);
                                            } int tokeni = StaticMethods.getToken(getApplicationContext()) - 40;
                                            StaticMethods.setToken(getApplicationContext(),tokeni);
                                            try {
                                                databaseReference.removeEventListener(eventListener);
                                            } catch(Exception e){}
                                            finish();
                                        } else if(currentRoom.getzI() == 1){
                                            try {
                                                databaseReference.removeEventListener(eventListener);
                                            } catch(Exception e){}
                                            showCustomDialogNeg("Nažalost drugi igrač je odustao od igre...");
                                        }
                                    } else {
                                        Toast.makeText(OnlineRandomRoomActivity.this, getResources().getString(R.string.error_toast_text), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {
                                }
                            });
                        }
                    },2000);
                }
            } else
            {
                // A missing room snapshot closes the waiting room after showing an error toast.
                Toast.makeText(getApplicationContext(), "Doslo je do greske.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
    };

    /**
     * Creator layout: the opponent's static fields go to the Protivnik slots, and the local
     * player's stored name, counts and picture go to the FB slots. It is called at start with
     * empty opponent values and again once the profile arrives.
     */
    private void setInfo()
    {
        txtImeProtivnik.setText(protivnikIme );
        txtPartijeProtivnik.setText(getResources().getString(R.string.played_games) +" " + protivnikPartije);
        txtPobjedeProtivnik.setText(getResources().getString(R.string.won_games) +" " + protivnikPobjede);
        Glide.with(getApplicationContext()).load(protivnikUrl).into(imgSlikaProtivnik);

        txtImeFB.setText(StaticMethods.getFirstName(getApplicationContext()) + " " + StaticMethods.getLastName(getApplicationContext()));
        txtPartijeFB.setText(getResources().getString(R.string.played_games) +" " +StaticMethods.getPartije(getApplicationContext()));
        txtPobjedeFB.setText(getResources().getString(R.string.won_games) +" " +StaticMethods.getPobjede(getApplicationContext()));
        Glide.with(getApplicationContext()).load(StaticMethods.getPictureUrl(getApplicationContext())).into(imgSlikaFB);
    }

    /**
     * Joiner layout, the mirror of setInfo: the creator's stats go to the FB slots and the local
     * player's own stats to the Protivnik slots.
     */
    private void setIgracInfo()
    {
        txtImeFB.setText(protivnikIme);
        txtPartijeFB.setText(getResources().getString(R.string.played_games) +" "+protivnikPartije);
        txtPobjedeFB.setText(getResources().getString(R.string.won_games) +" " + protivnikPobjede);
        Glide.with(getApplicationContext()).load(protivnikUrl).into(imgSlikaFB);

        txtImeProtivnik.setText(StaticMethods.getFirstName(getApplicationContext()) + " " + StaticMethods.getLastName(getApplicationContext()));
        txtPartijeProtivnik.setText(getResources().getString(R.string.played_games) +" " +StaticMethods.getPartije(getApplicationContext()));
        txtPobjedeProtivnik.setText(getResources().getString(R.string.won_games) +" " +StaticMethods.getPobjede(getApplicationContext()));
        Glide.with(getApplicationContext()).load(StaticMethods.getPictureUrl(getApplicationContext())).into(imgSlikaProtivnik);
    }

    /**
     * Sets text and image sizes in pixels, using dp values converted by StaticMethods. If the join
     * flag is already set, it also replaces the start text.
     */
    private void SetSize()
    {
        TextView txtStart = findViewById(R.id.textView4); txtStart.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        txtImeFB.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        txtPartijeFB.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        txtPobjedeFB.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        imgSlikaFB.getLayoutParams().width = StaticMethods.Get150dp(getApplicationContext());
        txtImeProtivnik.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        txtPartijeProtivnik.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        txtPobjedeProtivnik.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        imgSlikaProtivnik.getLayoutParams().width = StaticMethods.Get150dp(getApplicationContext());
        if(pridruzioIgrac){
            TextView start = findViewById(R.id.textView4);
            start.setText(getResources().getString(R.string.game_starting_soon));
        }
    }

    /**
     * Any negative outcome detaches the room listener and stops the countdown first, so neither a
     * further room change nor the bot fallback can start a game behind the dialog.
     */
    private void showCustomDialogNeg(String message) {
        try {
            databaseReference.removeEventListener(eventListener);
        } catch(Exception e){}
        // The countdown is cancelled so the bot fallback can't fire while the dialog is showing.
        countDownTimer.cancel();
        customDialogNeg.setContentView(R.layout.custom_dialog_negative);
        TextView tittle = customDialogNeg.findViewById(R.id.cdnTitle);
        tittle.setText(getResources().getString(R.string.info_alert_tittle));
        ImageView closeDialog = customDialogNeg.findViewById(R.id.closeAlertPositive); Button btnAccept = customDialogNeg.findViewById(R.id.btnAccept);
        TextView messageDialog = customDialogNeg.findViewById(R.id.negText); messageDialog.setText(message);
        // Closing by the X only dismisses the dialog and finishes the screen. The listener was
        // already detached at the top of this method.
        closeDialog.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) {customDialogNeg.dismiss(); finish(); Animatoo.animateInAndOut(OnlineRandomRoomActivity.this);}});
        customDialogNeg.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogNeg.dismiss(); finish();
                    try {
                        databaseReference.removeEventListener(eventListener);
                    } catch (Exception e) {}
                    Animatoo.animateInAndOut(OnlineRandomRoomActivity.this);
                    return true;
                } return false;
            }
        });
        btnAccept.setOnClickListener(new View.OnClickListener() {@Override public void onClick(View v) { customDialogNeg.dismiss(); finish(); try{databaseReference.removeEventListener(eventListener);} catch(Exception e){} Animatoo.animateInAndOut(OnlineRandomRoomActivity.this);} });
        // Shown after 300 ms, and only while pocelo is false. It is not cancelable, so the player
        // has to leave through one of the three exits set up above.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!pocelo) {
                    try {
                        customDialogNeg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        customDialogNeg.setCancelable(false);
                        customDialogNeg.show();
                    } catch (Exception e) {}
                }
            }
        },300);
    }

    /**
     * Sets the static join flag that onCreate reads to choose the role. It must be called before
     * the activity starts.
     */
    public static void setPridruzio(boolean bool) {
        pridruzioIgrac = bool;
    }

    /**
     * Stores the room path and key read by onCreate and by the database writes. Like setPridruzio,
     * it must be called before launch.
     */
    public static void setReference(String ref, String k, String pID) {
        reference = ref; key = k; ID = pID;
    }

    /**
     * Each press adds one to izlaz for the creator only and schedules a decrement two seconds
     * later. For example, presses at 0 s and 1 s reach 2 and exit, while presses at 0 s and 2.5 s
     * never pass 1. For a joiner izlaz only drops, so presses show the leave toast.
     */
    @Override
    public void onBackPressed() {
        if(kreator){
            izlaz += 1;
        }
        if(izlaz == 2){
            countDownTimer.cancel();
            DatabaseReference databaseReferenceSoba;
            // On exit, zI=1 is written whenever a key is set. The creator also clears kU, and the
            // joiner clears pR. Either way the start check can't pass for the other device, which
            // then sees zI and shows the left-the-game dialog.
            databaseReferenceSoba = FirebaseDatabase.getInstance().getReference(reference).child(key);
            if(key.length() > 0){
                databaseReferenceSoba.child("zI").setValue(1);
            }
            if(kreator){
                databaseReferenceSoba.child("kU").setValue(0);
                try{MainActivity.mp.stop();} catch(Exception e){}
                try { databaseReference.removeEventListener(eventListener); } catch(Exception e){}
                finish(); Animatoo.animateInAndOut(OnlineRandomRoomActivity.this);
            } else {
                databaseReferenceSoba.child("pR").setValue(0);
                try{MainActivity.mp.stop();} catch(Exception e){}
                try { databaseReference.removeEventListener(eventListener); } catch(Exception e){}
                finish(); Animatoo.animateInAndOut(OnlineRandomRoomActivity.this);
            }
        } else {
            if(kreator){
                Toast.makeText(OnlineRandomRoomActivity.this, R.string.exit_toast_text, Toast.LENGTH_SHORT).show();
            } else{
                Toast.makeText(OnlineRandomRoomActivity.this, getResources().getString(R.string.leave_game_toast), Toast.LENGTH_SHORT).show();
            }
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                izlaz -= 1;
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen before the game starts marks the room with zI=1. The other device's
        // delayed check then reports that this player gave up, and this room can no longer start.
        if(!pocelaIgra){
            DatabaseReference databaseReferenceSoba;
            if(key.length() > 0){
                databaseReferenceSoba = FirebaseDatabase.getInstance().getReference(reference).child(key);
                databaseReferenceSoba.child("zI").setValue(1);
            }
        }
            // The music setting value 0 is the one under which the shared player is paused here
            // and resumed in onResume.
            if(StaticMethods.getMusic(getApplicationContext()) == 0){
                try{MainActivity.mp.pause();} catch(Exception e){}
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the online status in StaticMethods to 0 on every resume.
        StaticMethods.setOnline(getApplicationContext(),0);
        // The first resume directly follows onCreate and passes silently. Any later resume means
        // the player left and came back, and onPause has already written zI=1, so the warning
        // dialog is shown and closes the screen.
        if(firstAttempt){
            firstAttempt = false;
        } else {
            showCustomDialogNeg("Molimo Vas da ne napustate sobu, u suprotnom se drugi igrač neće moći pridružiti...");
        }
        if(StaticMethods.getMusic(getApplicationContext()) == 0){
            try{MainActivity.mp.start();} catch(Exception e){}
        }
    }

    /**
     * However the screen ends, the room stops driving it and the bot fallback cannot fire.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
        try { databaseReference.removeEventListener(eventListener); } catch(Exception e){}
    }
}
