/*
 * Runs the waiting room for a two-player online quiz match over Firebase Realtime Database, in one
 * of two roles picked by static state set before launch. The creating side writes a fresh room
 * under its own ID, then watches the opponent's profile node. When that profile's p field becomes
 * 1, it reads the room and opens the quick-questions screen. The joining side waits a fixed delay,
 * reads the room stored under the opponent's ID once and opens the same screen. The room's zI
 * field carries presence: 0 on resume, 2 on pause and 1 on a confirmed back exit. Either side
 * drops the match with a dialog when it reads 1 or 2.
 */
package com.belmetra.kvizpotjera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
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

public class OnlineFacebookRoomActivity extends AppCompatActivity {
    /**
     * Counts recent back presses. Each press schedules its own decrement two seconds later, so the
     * count reaches 2 only when two presses fall inside that window.
     */
    private int izlaz = 0;
    /**
     * Static role flag: false for the side that creates the room, true for the side that joins it.
     * It must be set through setPridruzio before the activity starts and keeps its value across
     * instances.
     */
    private static boolean pridruzioIgrac = false;
    /**
     * Guards the start sequence so that only the first profile update with p equal to 1 schedules
     * a start. It also stops the negative dialog from appearing once a start is underway.
     */
    private boolean pocelo = false;
    private static String protivnikID, protivnikIme, protivnikUrl;
    private static int  protivnikPartije, protivnikPobjede;
    private TextView txtImeFB, txtImeProtivnik, txtPartijeFB, txtPartijeProtivnik, txtPobjedeFB, txtPobjedeProtivnik;
    private ImageView imgSlikaFB, imgSlikaProtivnik;
    /**
     * Database path for room nodes, set through setReference. Room creation, the zI presence
     * writes and the path handed on to the quiz screen all use it.
     */
    private static String reference = "";
    Dialog customDialogNeg;
    /**
     * True only on the joining side. There it keeps izlaz from ever increasing, so the back key
     * only shows a toast and never exits.
     */
    private boolean igrac = false;

    private RoomModel soba;
    private DatabaseReference databaseReference;
    private String kodSobe = "";
    /**
     * Set just before the quiz screen is started, so the onPause caused by that launch does not
     * mark the room with zI 2.
     */
    private boolean brzaPocinje = false;


    /**
     * Hands this activity to LocaleUtils.updateConfig before any lifecycle method runs.
     */
    public OnlineFacebookRoomActivity(){
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the layout inflates
        // with it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_room);

        StaticMethods.showBannerAd(this);

        // On the joining side this reference is never replaced, so every later listener removal
        // there targets the room node rather than a profile.
        databaseReference = FirebaseDatabase.getInstance().getReference().child(reference);
        databaseReference.keepSynced(true);

        txtImeFB = (TextView) findViewById(R.id.txtImeFB);
        txtImeProtivnik = (TextView) findViewById(R.id.txtImeProtivnik);
        txtPartijeFB = (TextView) findViewById(R.id.txtPartijeFB);
        txtPartijeProtivnik = (TextView) findViewById(R.id.txtPartijeProtivnik);
        txtPobjedeFB = (TextView) findViewById(R.id.txtPobjedeFB);
        txtPobjedeProtivnik = (TextView) findViewById(R.id.txtPobjedeProtivnik);
        imgSlikaFB = (ImageView) findViewById(R.id.imgSlikaFB);
        imgSlikaProtivnik = (ImageView) findViewById(R.id.imgSLikaProtivnik);

        // Must run after the findViewById calls above, because it resizes those same fields.
        SetSize();

        customDialogNeg = new Dialog(this);

        if(!pridruzioIgrac) {
            setInfo();
            // The room key is this player's own ID from StaticMethods.getID. The creator's quiz
            // start later reads the room under that same ID.
            kodSobe = StaticMethods.getID(getApplicationContext());
            databaseReference = FirebaseDatabase.getInstance().getReference().child(reference);
            RoomModel novaSoba = new RoomModel();
            // Writes a default RoomModel at reference/kodSobe, replacing whatever was stored under
            // that key.
            databaseReference.child(kodSobe).setValue(novaSoba);

            // From here on databaseReference points at the opponent's profile. Every later
            // removeEventListener call on this side detaches from that node.
            databaseReference = FirebaseDatabase.getInstance().getReference()
                    .child(getResources().getString(R.string.database_node_profile_reference)).child(protivnikID);

            databaseReference.addValueEventListener(eventListener);
        }
        else{
            igrac = true;
            setIgracInfo();
            // The creator stored the room under its own ID, so the joiner uses the opponent's ID
            // as the room key.
            kodSobe = protivnikID;
            // Waits 2500 ms, then reads the room once instead of listening for changes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FirebaseDatabase.getInstance().getReference()
                            .child(getResources().getString(R.string.database_node_OnlineFB_reference)).child(protivnikID)
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            try{
                                soba = snapshot.getValue(RoomModel.class);
                                // zI 1 (back exit) and 2 (paused) both end the match with the same
                                // message. pocelo is cleared so the delayed dialog actually
                                // appears.
                                if (soba.getzI() == 1 || soba.getzI() == 2) {
                                    if (soba.getzI() == 2) {
                                        pocelo = false;
                                        ShowCustomDialogNeg(getResources().getString(R.string.left_game_text));
                                    }
                                    else {
                                        pocelo = false;
                                        ShowCustomDialogNeg(getResources().getString(R.string.left_game_text));
                                    }
                                }
                                else {
                                    // Set before startActivity so the pause that the launch
                                    // triggers does not write zI 2.
                                    brzaPocinje = true;
                                    int t = StaticMethods.getToken(getApplicationContext());
                                    // The joiner passes the opponent's ID and false, while the
                                    // creator passes its own ID and true. The quiz screen
                                    // therefore gets the same room ID on both sides along with
                                    // each side's role.
                                    ChaseQuickQuestionsActivity.izaberiTipIgre(true, protivnikID, false);
                                    // Only the first space-separated word of the opponent's name
                                    // is passed on; a two-word name yields just its first word.
                                    ChaseQuickQuestionsActivity.protivnikInfo(protivnikIme.split(" ", 0)[0], protivnikUrl);
                                    ChaseQuickQuestionsActivity.setReference(reference);
                                    startActivity(new Intent(OnlineFacebookRoomActivity.this, ChaseQuickQuestionsActivity.class));
                                    Animatoo.animateInAndOut(OnlineFacebookRoomActivity.this);

                                    // The token balance is read before the launch and then lowered
                                    // by 40, for example from 100 to 60.
                                    StaticMethods.setToken(getApplicationContext(), t - 40);
                                    try{
                                    databaseReference.removeEventListener(eventListener);}
                                    catch (Exception e){}
                                    finish();
                                }
                            }catch (Exception e){
                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_toast_text), Toast.LENGTH_LONG).show();
                                finish();
                            }

                        }

                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                        }
                    });
                }
            }, 2500);
        }
    }

    /**
     * Creator layout: this player's own name, game counts and picture fill the FB views, and the
     * opponent's fill the other side.
     */
    private void setInfo(){
        txtImeProtivnik.setText(protivnikIme);
        txtPartijeProtivnik.setText(getResources().getString(R.string.played_games) + " " + protivnikPartije);
        txtPobjedeProtivnik.setText(getResources().getString(R.string.won_games) + " " + protivnikPobjede);
        Glide.with(getApplicationContext()).load(protivnikUrl).into(imgSlikaProtivnik);

        txtImeFB.setText(StaticMethods.getFirstName(getApplicationContext()) + " " + StaticMethods.getLastName(getApplicationContext()));
        txtPartijeFB.setText(getResources().getString(R.string.played_games) + " " + StaticMethods.getPartije(getApplicationContext()));
        txtPobjedeFB.setText(getResources().getString(R.string.won_games) + " " + StaticMethods.getPobjede(getApplicationContext()));
        Glide.with(getApplicationContext()).load(StaticMethods.getPictureUrl(getApplicationContext())).into(imgSlikaFB);
    }

    /**
     * Joiner layout, the mirror of setInfo: the opponent's data fills the FB views and this
     * player's own data fills the opponent views.
     */
    private void setIgracInfo(){
       txtImeFB.setText(protivnikIme);
        txtPartijeFB.setText(getResources().getString(R.string.played_games) + " " + protivnikPartije);
        txtPobjedeFB.setText(getResources().getString(R.string.won_games) + " " + protivnikPobjede);
        Glide.with(getApplicationContext()).load(protivnikUrl).into(imgSlikaFB);

        txtImeProtivnik.setText(StaticMethods.getFirstName(getApplicationContext()) + " " + StaticMethods.getLastName(getApplicationContext()));
        txtPartijeProtivnik.setText(getResources().getString(R.string.played_games) + " " + StaticMethods.getPartije(getApplicationContext()));
        txtPobjedeProtivnik.setText(getResources().getString(R.string.won_games) + " " + StaticMethods.getPobjede(getApplicationContext()));
        Glide.with(getApplicationContext()).load(StaticMethods.getPictureUrl(getApplicationContext())).into(imgSlikaProtivnik);
    }

    /**
     * Text sizes are given in pixels from StaticMethods values, and both pictures get the same
     * width. On the joining side the header text becomes the game-starting message.
     */
    private void SetSize() {
        ((TextView) findViewById(R.id.textView4)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        txtImeFB.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        txtPartijeFB.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        txtPobjedeFB.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        imgSlikaFB.getLayoutParams().width = StaticMethods.Get150dp(getApplicationContext());
        txtImeProtivnik.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        txtPartijeProtivnik.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        txtPobjedeProtivnik.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        imgSlikaProtivnik.getLayoutParams().width = StaticMethods.Get150dp(getApplicationContext());
        if(pridruzioIgrac){
            ((TextView) findViewById(R.id.textView4)).setText(getResources().getString(R.string.game_starting_soon));
        }
    }

    /**
     * Attached only on the creating side, to the opponent's profile. It fires once when attached
     * and again on every change to that profile.
     */
    ValueEventListener eventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot snapshot) {
            ProfileModel profile = snapshot.getValue(ProfileModel.class);
            if(profile.getP() == 1 && !pocelo){
                pocelo=true;
                // Waits 2600 ms after p turns 1, then reads the creator's room once to check that
                // it is still open.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Recomputes the same ID that was used as the room key in onCreate.
                        kodSobe = StaticMethods.getID(getApplicationContext());
                        FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_OnlineFB_reference))
                                .child(kodSobe).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                RoomModel room = snapshot.getValue(RoomModel.class);
                                // Same exit rule as the joiner: zI 1 or 2 shows the left-game
                                // dialog and clears pocelo so that dialog appears.
                                if (room.getzI() == 1 || room.getzI() == 2) {
                                    if (room.getzI() == 2) {
                                        pocelo = false;
                                        ShowCustomDialogNeg(getResources().getString(R.string.left_game_text));
                                    }
                                    else {
                                        pocelo = false;
                                        ShowCustomDialogNeg(getResources().getString(R.string.left_game_text));
                                    }
                                }
                                else {
                                    brzaPocinje = true;
                                    int t = StaticMethods.getToken(getApplicationContext());
                                    // Passes this player's own ID and true, the creator-side
                                    // counterpart of the joiner's call.
                                    ChaseQuickQuestionsActivity.izaberiTipIgre(true, StaticMethods.getID(getApplicationContext()), true);
                                    ChaseQuickQuestionsActivity.protivnikInfo(protivnikIme.split(" ", 0)[0], protivnikUrl);
                                    ChaseQuickQuestionsActivity.setReference(reference);
                                    startActivity(new Intent(OnlineFacebookRoomActivity.this, ChaseQuickQuestionsActivity.class));
                                    Animatoo.animateInAndOut(OnlineFacebookRoomActivity.this);

                                    // Deducts 40 tokens from the value read before launching, as
                                    // on the joining side.
                                    StaticMethods.setToken(getApplicationContext(), t - 40);
                                    try{
                                    databaseReference.removeEventListener(eventListener);}
                                    catch (Exception e){}
                                    finish();
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                            }
                        });
                    }
                }, 2600);
            }
            // Checked on every profile update, independently of p. The denied dialog still shows
            // only if pocelo is false when its 300 ms delay ends.
            if(profile.getI() == -1){
                ShowCustomDialogNeg(protivnikIme.split(" ", 0)[0] + " " + getResources().getString(R.string.denied_challenge));
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError error) {
        }
    };

    private void ShowCustomDialogNeg(String poruka) {
        try {
            // Detaches the profile listener first, so later profile updates cannot trigger another
            // dialog or a game start.
            databaseReference.removeEventListener(eventListener);
        }
        catch (Exception e){}
        customDialogNeg.setContentView(R.layout.custom_dialog_negative);
        TextView title = (TextView) customDialogNeg.findViewById(R.id.cdnTitle);
        ImageView closeNeg = (ImageView) customDialogNeg.findViewById(R.id.closeAlertPositive);
        Button btnAcc = (Button) customDialogNeg.findViewById(R.id.btnAccept);
        TextView msg = (TextView) customDialogNeg.findViewById(R.id.negText);
        title.setText(getResources().getString(R.string.info_alert_tittle));
        msg.setText(poruka);
        // The accept button, the close icon and the back key all dismiss the dialog, finish the
        // activity and play the same transition.
        btnAcc.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                customDialogNeg.dismiss();
                finish();
                Animatoo.animateInAndOut(OnlineFacebookRoomActivity.this);
            }
        });
        closeNeg.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                customDialogNeg.dismiss();
                finish();
                Animatoo.animateInAndOut(OnlineFacebookRoomActivity.this);
            }
        });
        customDialogNeg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogNeg.dismiss();
                    finish();
                    Animatoo.animateInAndOut(OnlineFacebookRoomActivity.this);
                    return true;
                }
                return false;
            }
        });

        // Shown after 300 ms and only if no start is pending by then. The dialog cannot be
        // cancelled, and any exception raised while showing it is ignored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!pocelo) {
                    try {
                        Window window = customDialogNeg.getWindow();
                        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        customDialogNeg.setCancelable(false);
                        customDialogNeg.show();
                    } catch (Exception e) {
                    }

                }
            }
        },300);
    }

    /**
     * The static setters must all be called before the activity starts, because onCreate reads
     * these values at once. They keep their values for any later instance.
     */
    public static void setID(String id){
        protivnikID = id;
    }

    public static void setPridruzio(boolean pridruzioIgrac){
        OnlineFacebookRoomActivity.pridruzioIgrac = pridruzioIgrac;
    }

    public static void setInfo(String protivnikIme, int protivnikPartije, int protivnikPobjede, String protivnikUrl){
        OnlineFacebookRoomActivity.protivnikIme = protivnikIme;
        OnlineFacebookRoomActivity.protivnikPartije = protivnikPartije;
        OnlineFacebookRoomActivity.protivnikPobjede = protivnikPobjede;
        OnlineFacebookRoomActivity.protivnikUrl = protivnikUrl;
    }

    public static void setReference(String ref){
        OnlineFacebookRoomActivity.reference = ref;
    }

    /**
     * Creator example: a press at 0 s makes izlaz 1 and shows a toast, and a second press at 1 s
     * makes it 2 and exits. If the second press comes at 2.5 s instead, the first decrement has
     * already run and izlaz is only 1 again.
     */
    @Override
    public void onBackPressed() {
        if (!igrac) izlaz++;
        if (izlaz == 2) {
            // Writes zI 1 so the other side's room check treats this player as having left.
            if(kodSobe.length() > 0) FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("zI").setValue(1);
            if(!pridruzioIgrac){
                if(kodSobe.length() > 0) FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("zI").setValue(1);
            }
            // Stops listening to the opponent's profile and stops the shared music player before
            // closing. Failures in either step are swallowed.
            try {
                databaseReference.removeEventListener(eventListener);
            }catch (Exception e){}
            try{
            MainActivity.mp.stop();}catch (Exception e) {}
            finish();
            Animatoo.animateInAndOut(OnlineFacebookRoomActivity.this);
        } else {
            if(!igrac) Toast.makeText(this, R.string.exit_toast_text, Toast.LENGTH_SHORT).show();
            else Toast.makeText(this, getResources().getString(R.string.leave_game_toast), Toast.LENGTH_SHORT).show();
        }
        // Every press schedules this decrement, which closes the two-second window for that press.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                izlaz--;
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        // Marks the room with zI 2 when the screen is paused, unless the quiz screen is being
        // started.
        if(!brzaPocinje) FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("zI").setValue(2);
        super.onPause();
        // The shared player is paused only when the stored music setting is 0.
        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                MainActivity.mp.pause();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        // Writes zI 0 on every resume, including the first one after onCreate, which marks the
        // room as present again after a pause.
        FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("zI").setValue(0);
        super.onResume();
        // Passes 0 to StaticMethods.setOnline each time the screen resumes, and restarts music
        // under the same setting check as onPause.
        StaticMethods.setOnline(getApplicationContext(), 0);
        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                MainActivity.mp.start();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, the opponent's profile no longer reaches it.
        try {
            databaseReference.removeEventListener(eventListener);
        }catch (Exception e){}
    }
}
