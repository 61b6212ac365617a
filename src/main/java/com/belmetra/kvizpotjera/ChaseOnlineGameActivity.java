/*
 * Runs one online chase round between two devices that share a single Firebase room node at
 * reference/kodSobe. Both sides write to that node: their points (iB1, iB2), answer flags (o1 for
 * the room creator, o2 for the other side), the runner position i, the tracker position t, the
 * current question p and a leave flag zI. One ValueEventListener reads each change back and uses
 * it to decide roles, show questions, move the ladder and settle rewards. Only the creator picks
 * each next question, and it does so after both flags reach 1 and are reset to 0. A round ends
 * when t catches i or when a side leaves; when i reaches 9, both flags are set to 2 and the
 * listener opens ChaseOnlineFinalGameActivity.
 */
package com.belmetra.kvizpotjera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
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
import com.belmetra.kvizpotjera.database.DatabaseAccess;
import com.belmetra.kvizpotjera.helpers.LocaleUtils;
import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.belmetra.kvizpotjera.models.RoomModel;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Keeps the whole round in fields, because the click listeners, the wait timer and the room
 * listener all read and change the same positions and flags. Several of these fields are static,
 * so their values outlive a single screen.
 */
public class ChaseOnlineGameActivity extends AppCompatActivity {

    /**
     * btnOdgovor1 to btnOdgovor3 are the answer buttons. btnOdgovor1 is also reused as the play
     * button (tag zapocni) and as the exit button (tag equal to the btn_back string). btn1 to btn7
     * form the ladder: runner position i is drawn on btn(i-1) and tracker position t on btn(t-1).
     */
    private Button btnOdgovor1, btnOdgovor2, btnOdgovor3, btnTragac, btn1, btn2, btn3, btn4, btn5, btn6, btn7;
    private TextView txtPitanje;
    private int exceptionBrojPitanja = 0;
    /**
     * Both dialogs are created once and refilled with setContentView each time one is shown.
     */
    Dialog customDialogPos, customDialogNeg;
    private DatabaseAccess databaseAccess;

    private DatabaseReference databaseReference, databaseReferencePocetak;
    private CountDownTimer countDownTimer;
    /**
     * Seconds shown on btnOdgovor1 while waiting for the opponent's points. It only counts down,
     * since the timer is started at most once per screen.
     */
    int timeWaitLeft = 30;
    /**
     * tragac holds the roles: 0 until decided, 1 when the room creator is the tracker, 2 when the
     * other side is. izlaz counts back presses inside the two-second window. tokeniOdBoova is the
     * stake the runner picked, and bodoviProtivnika is the opponent's latest iB value from the
     * room.
     */
    int pozicijaIgraca, pozicijaTragaca, tragac, izlaz, tokeniOdBoova, bodoviProtivnika;
    /**
     * Own points from the intent. Once the runner picks an offer, this is replaced by the stake,
     * and the stake is what goes on to the final screen.
     */
    public static int bodovi = 10, brojacPitanja;
    MediaPlayer mp, spW, spC;
    /**
     * dobioTokene and izgubioAlert limit rewards and the loss dialog to one per screen, however
     * many snapshots repeat the same state. prvoPitanje stays true until roles are set. uhvacen
     * stops question handling once the round is decided or heading to the final. pocelaFinalna
     * keeps the final screen from being started twice.
     */
    boolean tacanOdgovorTragac, dobioTokene, izgubioAlert, prvoPitanje, prvoPitanjeDugmad, uhvacen, pocelaFinalna;
    public static String kodSobe;
    /**
     * Size of the question pool; it is passed to the question picker and on to the final screen.
     */
    static int brojPitanja = -1;
    /**
     * Number of the last question shown. A snapshot carrying the same p does not redraw the
     * question, since many snapshots arrive per round as the flags change.
     */
    int staroPitanje;
    /**
     * Questions already used; handed to StaticMethods.generateQuestionNumber for each new pick and
     * passed on to the final screen.
     */
    public static int[] istorijaPitanja;
    /**
     * generisaoNovoPitanje keeps the creator from writing more than one new p per round.
     * mozeOdustati turns off the 20-token payout for an opponent leaving once this round is won,
     * lost or moving to the final.
     */
    boolean countDownTimerRunning, generisaoNovoPitanje, mozeOdustati; //u suprotnom brojac se pokrece 2x
    /**
     * Root path of the room nodes in Firebase; every read and write in this class goes to
     * reference/kodSobe under it.
     */
    private static String reference = "";
    /**
     * True on the device that created the room. That device writes o1 and iB1, picks every
     * question, and becomes the tracker when both sides have equal points.
     */
    public static boolean kreator;

    /**
     * LocaleUtils.updateConfig is called from the constructor, which runs before onCreate and
     * before any layout is inflated.
     */
    public ChaseOnlineGameActivity() {
        super();
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views created
        // afterwards.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chase_online_game);

        // Per-screen state starts here. The runner starts at 0 and the tracker at 1, and neither
        // maps to a ladder cell. staroPitanje starts at -1, so the first question with a real
        // number counts as new.
        pozicijaIgraca = 0;
        pozicijaTragaca = 1;
        staroPitanje = -1;
        izlaz = 0;
        tacanOdgovorTragac = false;
        tragac = 0;
        prvoPitanje = true;
        prvoPitanjeDugmad = true;
        dobioTokene = false;
        izgubioAlert = false;
        uhvacen = false;
        countDownTimerRunning = false;
        generisaoNovoPitanje = false;
        pocelaFinalna = false;
        mozeOdustati = true;

        // All six values come from the starting intent. With no extras at all, getExtras returns
        // null and the next line throws.
        Bundle extras = getIntent().getExtras();
        istorijaPitanja = extras.getIntArray("questionHistory");
        brojPitanja = extras.getInt("questionsNumber");
        bodovi = extras.getInt("points");
        kreator = extras.getBoolean("creator");
        kodSobe = extras.getString("code");
        reference = extras.getString("reference");
        // initialize must run after reference and kodSobe are read, because it attaches the room
        // listener to that path.
        initialize();
    }

    private void initialize()
    {
        // Adds one to the stored count of games each time the screen is set up.
        int partija = StaticMethods.getPartije(getApplicationContext());
        partija++;

        // Local question database that prikaziPitanje reads each question from.
        databaseAccess = DatabaseAccess.getInstance(this);

        StaticMethods.setPartije(getApplicationContext(), partija);

        // MediaPlayer.create returns null when it fails. The empty catch then skips the rest of
        // this block, so the sound calls later rely on their own try blocks.
        try{
            mp = MediaPlayer.create(this, R.raw.music);
            mp.setLooping(true);
            spW = MediaPlayer.create(this, R.raw.wrong);
            spC = MediaPlayer.create(this, R.raw.correct);

            // A stored music value of 0 starts the looping track; onPause and onResume use the
            // same test.
            if(StaticMethods.getMusic(getApplicationContext()) == 0)
            {

                mp.start();
            }
        }
        catch (Exception e)
        {

        }

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // SetSize must run after setContentView, because it looks up views and changes their
        // layout params.
        SetSize();

        StaticMethods.showBannerAd(this);

        customDialogPos = new Dialog(this);
        customDialogNeg = new Dialog(this);
        txtPitanje = findViewById(R.id.txtPitanjeOnline);
        btnOdgovor1 = findViewById(R.id.btnOdgovorOnline1);
        btnOdgovor2 = findViewById(R.id.btnOdgovorOnline2);
        btnOdgovor3 = findViewById(R.id.btnOdgovorOnline3);
        btnTragac = findViewById(R.id.btnTragacOnline);
        btn1 = findViewById(R.id.btnOnline1);
        btn2 = findViewById(R.id.btnOnline2);
        btn3 = findViewById(R.id.btnOnline3);
        btn4 = findViewById(R.id.btnOnline4);
        btn5 = findViewById(R.id.btnOnline5);
        btn6 = findViewById(R.id.btnOnline6);
        btn7 = findViewById(R.id.btnOnline7);

        // Waits up to 30 seconds, ticking each second, for the opponent's points. It is started
        // only by the room listener while the other side's iB is still -1, and it is cancelled as
        // soon as roles are decided.
        countDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick lowers the count by one and writes it onto btnOdgovor1, which serves
                // as a countdown display rather than an answer button during the wait.
                timeWaitLeft--;
                btnOdgovor1.setText(timeWaitLeft +"");
            }

            @Override
            public void onFinish() {
                // The opponent never showed up, so this side is paid 20 as if the opponent had
                // left, unless a reward was already given, and the room listener is dropped.
                if (!dobioTokene) {
                    dobioTokene = true;
                    ShowCustomDialogPos(20, getResources().getString(R.string.player_left_text) + "20" + getResources().getString(R.string.player_left_text_2), true);
                }
                try{
                    databaseReferencePocetak.removeEventListener(pocetakEventListener);
                }
                catch (Exception e){

                }
            }
        };

        // The listener is attached last, once the views and the timer exist, because its first
        // snapshot can use both right away.
        databaseReferencePocetak = FirebaseDatabase.getInstance().getReference().child(reference).child(kodSobe);
        databaseReferencePocetak.addValueEventListener(pocetakEventListener);

    }

    /**
     * Sizes the header, the ladder and the answer buttons in pixels from the helper's dp values,
     * then shows both names and avatars. The ladder narrows from btn1 at 360dp down to btn7 at
     * 80dp, and each cell is two 15dp units tall. The two last cells use slightly smaller text, at
     * 95 and 90 percent. The answer buttons are three units tall.
     */
    private void SetSize()
    {
        ((Button)findViewById(R.id.btnTragacOnline)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnTragacOnline)).getLayoutParams().height=StaticMethods.Get15dp(getApplicationContext())*2;
        ((Button)findViewById(R.id.btnOnline1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOnline1)).getLayoutParams().width=StaticMethods.Get360dp(getApplicationContext());
        ((Button)findViewById(R.id.btnOnline1)).getLayoutParams().height=StaticMethods.Get15dp(getApplicationContext())*2;
        ((Button)findViewById(R.id.btnOnline2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOnline2)).getLayoutParams().width=StaticMethods.Get320dp(getApplicationContext());
        ((Button)findViewById(R.id.btnOnline2)).getLayoutParams().height=StaticMethods.Get15dp(getApplicationContext())*2;
        ((Button)findViewById(R.id.btnOnline3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOnline3)).getLayoutParams().width=StaticMethods.Get280dp(getApplicationContext());
        ((Button)findViewById(R.id.btnOnline3)).getLayoutParams().height=StaticMethods.Get15dp(getApplicationContext())*2;
        ((Button)findViewById(R.id.btnOnline4)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOnline4)).getLayoutParams().width=StaticMethods.Get240dp(getApplicationContext());
        ((Button)findViewById(R.id.btnOnline4)).getLayoutParams().height=StaticMethods.Get15dp(getApplicationContext())*2;
        ((Button)findViewById(R.id.btnOnline5)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOnline5)).getLayoutParams().width=StaticMethods.Get200dp(getApplicationContext());
        ((Button)findViewById(R.id.btnOnline5)).getLayoutParams().height=StaticMethods.Get15dp(getApplicationContext())*2;
        ((Button)findViewById(R.id.btnOnline6)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(StaticMethods.Get15dp(getApplicationContext())*0.95));
        ((Button)findViewById(R.id.btnOnline6)).getLayoutParams().width=StaticMethods.Get120dp(getApplicationContext());
        ((Button)findViewById(R.id.btnOnline6)).getLayoutParams().height=StaticMethods.Get15dp(getApplicationContext())*2;
        ((Button)findViewById(R.id.btnOnline7)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(StaticMethods.Get15dp(getApplicationContext())*0.90));
        ((Button)findViewById(R.id.btnOnline7)).getLayoutParams().width=StaticMethods.Get80dp(getApplicationContext());
        ((Button)findViewById(R.id.btnOnline7)).getLayoutParams().height=StaticMethods.Get15dp(getApplicationContext())*2;
        ((TextView)findViewById(R.id.txtPitanjeOnline)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOdgovorOnline1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOdgovorOnline1)).getLayoutParams().height=StaticMethods.Get15dp(getApplicationContext())*3;
        ((Button)findViewById(R.id.btnOdgovorOnline2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOdgovorOnline2)).getLayoutParams().height=StaticMethods.Get15dp(getApplicationContext())*3;
        ((Button)findViewById(R.id.btnOdgovorOnline3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOdgovorOnline3)).getLayoutParams().height=StaticMethods.Get15dp(getApplicationContext())*3;

        ((TextView)findViewById(R.id.playerName1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((TextView)findViewById(R.id.playerName2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));

        ((TextView)findViewById(R.id.playerName1)).setText(StaticMethods.getFirstName(getApplicationContext()));
        ((TextView)findViewById(R.id.playerName2)).setText(ChaseQuickQuestionsActivity.protivnikIme);

        // Both avatar images are set to a 30dp height.
        findViewById(R.id.playerImage1).getLayoutParams().height = StaticMethods.Get30dp(getApplicationContext());
        findViewById(R.id.playerImage2).getLayoutParams().height = StaticMethods.Get30dp(getApplicationContext());

        // The own avatar is loaded with Glide from the stored picture URL. The names gost and
        // guest, in any letter case, get the placeholder image instead.
        if(!StaticMethods.getFirstName(getApplicationContext()).equalsIgnoreCase("gost") && !StaticMethods.getFirstName(getApplicationContext()).equalsIgnoreCase("guest")) {
            Glide.with(getApplicationContext()).load(StaticMethods.getPictureUrl(getApplicationContext())).into((CircleImageView) findViewById(R.id.playerImage1));
        }
        else {
            ((CircleImageView) findViewById(R.id.playerImage1)).setImageResource(R.drawable.profile_holder);
        }

        // The opponent's name and picture URL are read from static fields of
        // ChaseQuickQuestionsActivity, so that screen must have set them before this one starts.
        if(!ChaseQuickQuestionsActivity.protivnikIme.equalsIgnoreCase("gost") && !ChaseQuickQuestionsActivity.protivnikIme.equalsIgnoreCase("guest")) {
            Glide.with(getApplicationContext()).load(ChaseQuickQuestionsActivity.protivnikImgUrl).into((CircleImageView) findViewById(R.id.playerImage2));
        }
        else {
            ((CircleImageView) findViewById(R.id.playerImage2)).setImageResource(R.drawable.profile_holder);
        }
    }

    /**
     * Click handler while this device is the runner. It is also the exit path once a dialog turns
     * btnOdgovor1 into the back button. A correct answer moves the runner up one step and
     * publishes i, while on step 8 it starts the final instead. Right or wrong, each answer sets
     * this side's o flag to 1, which lets the listener tell when both sides have answered.
     */
    View.OnClickListener odgovoriIgracOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clearing this flag lets the creator pick a fresh question once both answers are in.
            generisaoNovoPitanje = false;

            // All answer buttons lock after one tap and unlock only when the listener shows the
            // next question.
            btnOdgovor1.setEnabled(false);
            btnOdgovor2.setEnabled(false);
            btnOdgovor3.setEnabled(false);

            // The button tagged Odgovor1 is treated as the correct answer. A tag equal to the
            // btn_back string means a dialog has turned the button into the exit button. Any other
            // tag counts as a wrong answer.
            if(v != null && v.getTag() != null) {

                if (v.getTag().equals("Odgovor1")) {
                    if (StaticMethods.getSound(getApplicationContext()) == 0) {
                        try {
                            spC.start();
                        } catch (Exception e) {

                        }
                    }
                    v.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                    // Example: from i = 7 a correct answer writes i = 8. From i = 8 the runner has
                    // reached the top and goes to the final, so this path never writes i above 8.
                    if (pozicijaIgraca != 8) {
                        pozicijaIgraca++;
                        FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("i").setValue(pozicijaIgraca);

                        // Only this side's flag is written here. The other device writes its own
                        // flag, and the listener acts once both are 1.
                        if (kreator) {
                            FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("o1").setValue(1);
                        }
                        else {
                            FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("o2").setValue(1);
                        }
                    } else {

                        txtPitanje.setText(getResources().getString(R.string.player_final_upcoming_text));

                        // prebaciNaFinalnu writes this side's flag as 2 before i = 9 is written.
                        // The tracker's device then sees i = 9 and answers with its own 2.
                        prebaciNaFinalnu();

                        btnOdgovor1.setVisibility(View.INVISIBLE);
                        btnOdgovor2.setVisibility(View.INVISIBLE);
                        btnOdgovor3.setVisibility(View.INVISIBLE);

                        //i = 9 za finalno pitanje
                        FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("i").setValue(9);
                        // From here on the listener shows no further questions and no longer
                        // resets the flags.
                        uhvacen = true;
                    }

                } else {
                    // The exit branch. Writing zI = 1 marks the room as left for the other device
                    // before this screen stops listening.
                    if (v.getTag().equals(getResources().getString(R.string.btn_back))) {
                        if (kodSobe.length() > 0) {
                            FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("zI").setValue(1);
                        }

                        try {
                            databaseReferencePocetak.removeEventListener(pocetakEventListener);
                        } catch (Exception e) {

                        }

                        // With ads enabled, the screen closes only if
                        // StaticMethods.interstitialListener returns true; otherwise it stays
                        // open.
                        if (getResources().getBoolean(R.bool.reklame)) {

                            if (StaticMethods.interstitialListener(ChaseOnlineGameActivity.this) == true) {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    } else {
                        if (StaticMethods.getSound(getApplicationContext()) == 0) {
                            try {
                                spW.start();
                            } catch (Exception e) {

                            }
                        }
                        v.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);

                        // The correct choice is found again by its Odgovor1 tag and marked green,
                        // so the player sees both the wrong pick and the right one.
                        if (btnOdgovor1.getTag().equals("Odgovor1")) {
                            btnOdgovor1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                        } else if (btnOdgovor2.getTag().equals("Odgovor1")) {
                            btnOdgovor2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                        } else {
                            btnOdgovor3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                        }

                        // A wrong answer still counts as answered. The flag goes to 1 but i does
                        // not change, so the runner stays where it is.
                        if (kreator) {
                            FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("o1").setValue(1);
                        }
                        else {
                            FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("o2").setValue(1);
                        }
                    }
                }
            }
        }
    };

    /**
     * The runner picks one of three stakes offered on btn2, btn3 and btn4, and a higher stake
     * starts it closer to the tracker. Tag 1 gives (bodovi/100)*10+30 at i = 3, tag 2 gives +20 at
     * i = 4, and tag 3 gives +10 at i = 5. Example: with bodovi = 250, integer division gives 2,
     * so the offers are 50, 40 and 30.
     */
    View.OnClickListener odabirBodova = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The two cells not picked are cleared, leaving only the chosen offer on the ladder.
            if (v.getTag().equals("1")) {
                btn3.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn3.setText("");
                btn4.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn4.setText("");

                pozicijaIgraca = 3;

                tokeniOdBoova = (bodovi/100)*10+30;
                // bodovi is overwritten by the stake, so later labels, rewards and the final
                // screen use the stake, not the starting points.
                bodovi = tokeniOdBoova;
            } else if (v.getTag().equals("2")) {
                btn2.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn2.setText("");
                btn4.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn4.setText("");

                tokeniOdBoova = (bodovi/100)*10+20;
                bodovi = tokeniOdBoova;
                pozicijaIgraca = 4;

            } else if (v.getTag().equals("3")) {
                btn2.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn2.setText("");
                btn3.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn3.setText("");

                tokeniOdBoova = (bodovi/100)*10+10;
                bodovi = tokeniOdBoova;
                pozicijaIgraca = 5;
            }
            // The offers can be taken only once.
            btn2.setClickable(false);
            btn3.setClickable(false);
            btn4.setClickable(false);

            // The answer buttons become visible, ready for the first question.
            btnOdgovor1.setVisibility(View.VISIBLE);
            btnOdgovor2.setVisibility(View.VISIBLE);
            btnOdgovor3.setVisibility(View.VISIBLE);

            // The chosen stake replaces this side's iB value in the room, and the tracker's device
            // then reads it as bodoviProtivnika. When no offer tag matched, tokeniOdBoova is still
            // 0 and bodovi is written instead.
            if(kreator)
            {
                if (tokeniOdBoova != 0) {
                    FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("iB1").setValue(tokeniOdBoova); //bitno jer svaki mora imati vrijednost bodova
                } else {
                    FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("iB1").setValue(bodovi); //bitno jer svaki mora imati vrijednost bodova
                }

                // Setting the flag to 1 counts the pick as this side's first move. The tracker's
                // tap on the play button raises the other flag.
                FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("o1").setValue(1);
            }
            else {

                if (tokeniOdBoova != 0) {
                    FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("iB2").setValue(tokeniOdBoova); //bitno jer svaki mora imati vrijednost bodova
                } else {
                    FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("iB2").setValue(bodovi); //bitno jer svaki mora imati vrijednost bodova
                }

                FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("o2").setValue(1);
            }

            // i is published last, which puts the runner on the chosen cell on both devices.
            FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("i").setValue(pozicijaIgraca);
        }
    };


    /**
     * Click handler while this device is the tracker. The play button tagged zapocni, shown once
     * roles are set, only raises this side's flag. Answers raise the flag too, and a correct one
     * also moves the tracker up a step locally. The listener writes the new t only after both
     * sides have answered, so the runner's and the tracker's moves land in the same round.
     */
    View.OnClickListener odgovoriTragacOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            btnOdgovor1.setEnabled(false);
            btnOdgovor2.setEnabled(false);
            btnOdgovor3.setEnabled(false);

            generisaoNovoPitanje = false;

            // A correct answer raises pozicijaTragaca and sets tacanOdgovorTragac. The listener
            // consumes both when it writes t.
            if (v.getTag().equals("Odgovor1")) {
                v.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                if(kreator)
                {
                    FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("o1").setValue(1);
                }
                else {
                    FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("o2").setValue(1);
                }

                tacanOdgovorTragac = true;
                pozicijaTragaca++;

            } else {
                // The play tap: no question is on screen yet, so it only signals that this side is
                // ready.
                if (v.getTag().equals("zapocni")) {

                    if(kreator)
                    {
                        FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("o1").setValue(1);
                    }
                    else {
                        FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("o2").setValue(1);
                    }
                } else {
                    // The same exit path as in the runner's handler, except that the listener is
                    // removed before zI is written.
                    if (v.getTag().equals(getResources().getString(R.string.btn_back))) {

                        try{
                            databaseReferencePocetak.removeEventListener(pocetakEventListener);
                        }
                        catch (Exception e){

                        }

                        if (kodSobe.length() > 0) {
                            FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("zI").setValue(1);
                        }

                        if (getResources().getBoolean(R.bool.reklame)) {

                            if (StaticMethods.interstitialListener(ChaseOnlineGameActivity.this) == true) {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    } else {
                        // A wrong answer leaves the tracker in place but still raises the flag, so
                        // the round can move on.
                        v.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                        if (btnOdgovor1.getTag().equals("Odgovor1")) {
                            btnOdgovor1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                        } else if (btnOdgovor2.getTag().equals("Odgovor1")) {
                            btnOdgovor2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                        } else {
                            btnOdgovor3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                        }

                        if(kreator)
                        {
                            FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("o1").setValue(1);
                        }
                        else {
                            FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("o2").setValue(1);
                        }
                    }
                }
            }
        }
    };

    /**
     * Drives the round from each room snapshot. Each call first checks for the switch to the
     * final, then for an opponent who left. While prvoPitanje is true it settles the roles.
     * Finally it handles questions, moves and the catch when i is not 9, or the tracker's side of
     * the hand-off when i is 9.
     */
    ValueEventListener pocetakEventListener = new ValueEventListener() {

        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {

                RoomModel room = dataSnapshot.getValue(RoomModel.class);

                // Both flags at 2 means both sides have called prebaciNaFinalnu. pocelaFinalna
                // keeps repeated snapshots from starting the final screen twice.
                if (room.getO1() == 2 && room.getO2() == 2 && !pocelaFinalna) {

                    pocelaFinalna = true;

                    // The listener is removed before leaving, so later room changes do not reach
                    // this finishing screen.
                    try{
                        databaseReferencePocetak.removeEventListener(pocetakEventListener);
                    }
                    catch (Exception e){

                    }

                    // This device is the tracker when tragac is 1 on the creator or 2 on the other
                    // side. The two branches differ only in isTracker.
                    if ((tragac == 1 && kreator) || (tragac == 2 && !kreator)) {
                        Intent intent = new Intent(ChaseOnlineGameActivity.this, ChaseOnlineFinalGameActivity.class);
                        Bundle extras = new Bundle();
                        extras.putInt("questionsNumber", brojPitanja);
                        extras.putBoolean("isTracker", true);
                        extras.putString("roomCode", kodSobe);
                        extras.putString("reference", reference);
                        extras.putInt("points", bodovi);
                        extras.putIntArray("questionsHistory", istorijaPitanja);
                        // bodoviProtivnika carries the opponent's last iB value; for a runner
                        // opponent, that is the stake it picked.
                        extras.putInt("opponentPoints", bodoviProtivnika);

                        intent.putExtras(extras);
                        startActivity(intent);
                        Animatoo.animateInAndOut(ChaseOnlineGameActivity.this);
                        // finish does not stop this callback, so the rest of it still runs for the
                        // same snapshot.
                        finish();
                    }
                    else {
                        Intent intent = new Intent(ChaseOnlineGameActivity.this, ChaseOnlineFinalGameActivity.class);
                        Bundle extras = new Bundle();
                        extras.putInt("questionsNumber", brojPitanja);
                        extras.putBoolean("isTracker", false);
                        extras.putString("roomCode", kodSobe);
                        extras.putString("reference", reference);
                        extras.putInt("points", bodovi);
                        extras.putIntArray("questionsHistory", istorijaPitanja);
                        extras.putInt("opponentPoints", bodoviProtivnika);

                        intent.putExtras(extras);
                        startActivity(intent);
                        Animatoo.animateInAndOut(ChaseOnlineGameActivity.this);
                        finish();
                    }
                }

                // zI = 1 written by the other side means it left. This side is then paid 20 once,
                // but not after a catch or the move to the final has cleared mozeOdustati.
                // ShowCustomDialogPos with odustao true then writes zI itself, which pays nothing
                // more because dobioTokene is already set.
                if (room.getzI() == 1 && !dobioTokene && mozeOdustati) {
                    dobioTokene = true;
                    ShowCustomDialogPos(20, getResources().getString(R.string.player_left_text) + "20" + getResources().getString(R.string.player_left_text_2), true);
                }

                // On the creator side the opponent's points are iB2. The value is read on every
                // snapshot, so it follows the stake once the runner picks one.
                if(kreator) {
                    bodoviProtivnika = room.getiB2();

                    // Roles are decided only once. prvoPitanje must stay false afterwards: the
                    // runner's pick overwrites iB1 or iB2 and would otherwise rerun this
                    // comparison with new numbers.
                    if (prvoPitanje) {
                        // -1 means the other side has not written its points yet. The wait timer
                        // starts only on the first such snapshot.
                        if (room.getiB2() == -1) {

                            if (!countDownTimerRunning) {
                                countDownTimerRunning = true;
                                countDownTimer.start();
                            }

                            txtPitanje.setText(getResources().getString(R.string.waiting_player));

                        } else if (room.getiB2() == 0) {

                            // An opponent with 0 points cannot play, so this side is paid 30.
                            // btnOdgovor1, which the dialog turns into the exit button, is wired
                            // to the runner's handler, whose back branch closes the screen.
                            txtPitanje.setText(getResources().getString(R.string.player_had_zero_points));

                            btnOdgovor1.setOnClickListener(odgovoriIgracOnClickListener);
                            if (!dobioTokene) {
                                dobioTokene = true;
                                ShowCustomDialogPos(30); //nagraditi korisnika
                            }

                        } else if (room.getiB1() == room.getiB2()) {
                            // Equal points make the creator the tracker (tragac = 1), with the
                            // tracker's handler on all answer buttons.
                            btnOdgovor1.setOnClickListener(odgovoriTragacOnClickListener);
                            btnOdgovor2.setOnClickListener(odgovoriTragacOnClickListener);
                            btnOdgovor3.setOnClickListener(odgovoriTragacOnClickListener);

                            btn2.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                            btn3.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                            btn4.setBackgroundResource(R.drawable.dugme_potjera_pocetno);

                            // Both stored tracker counters go up once, at the moment the role is
                            // given.
                            StaticMethods.incrementTragacCount(getApplicationContext());
                            StaticMethods.incrementTragac(getApplicationContext());

                            try {
                                countDownTimer.cancel();
                            }
                            catch (Exception e){

                            }

                            txtPitanje.setText(getResources().getString(R.string.your_are_tracker));

                            // The tracker's header shows its own points, and btnOdgovor1 becomes
                            // the play button tagged zapocni.
                            btnTragac.setText(getResources().getString(R.string.tracker) + " " + bodovi + " " + getResources().getString(R.string.points_text));
                            btnOdgovor1.setBackgroundResource(R.drawable.menu_dugme);
                            btnOdgovor1.setText(getResources().getString(R.string.btn_play));
                            btnOdgovor1.setTag("zapocni");

                            tragac = 1;
                            prvoPitanje = false;

                        } else if (room.getiB2() > bodovi) {

                            // The opponent has more points, so it is the tracker (tragac = 2) and
                            // this creator device is the runner. btnOdgovor1 is hidden, and three
                            // stakes appear on btn2 to btn4 for odabirBodova to handle.
                            try {
                                countDownTimer.cancel();
                            }
                            catch (Exception e)
                            {

                            }

                            tragac = 2;

                            txtPitanje.setText(getResources().getString(R.string.choose_points_text));

                            btnOdgovor1.setOnClickListener(odgovoriIgracOnClickListener);
                            btnOdgovor2.setOnClickListener(odgovoriIgracOnClickListener);
                            btnOdgovor3.setOnClickListener(odgovoriIgracOnClickListener);

                            btnOdgovor1.setEnabled(false);
                            btnOdgovor1.setVisibility(View.INVISIBLE);
                            // The runner's header shows the tracker's points.
                            btnTragac.setText(getResources().getString(R.string.tracker) + " " + bodoviProtivnika + " " + getResources().getString(R.string.points_text));

                            // The offer labels use the same formulas as odabirBodova. Example:
                            // bodovi = 180 gives 1*10, so the offers are 40, 30 and 20.
                            btn2.setText((bodovi/100)*10+30 + " " + getResources().getString(R.string.tokens_text));
                            btn2.setOnClickListener(odabirBodova);
                            btn2.setTag("1");
                            btn2.setEnabled(true);

                            btn3.setText((bodovi/100)*10+20 + " " + getResources().getString(R.string.tokens_text));
                            btn3.setOnClickListener(odabirBodova);
                            btn3.setTag("2");
                            btn3.setEnabled(true);

                            btn4.setText((bodovi/100)*10+10 + " " + getResources().getString(R.string.tokens_text));
                            btn4.setOnClickListener(odabirBodova);
                            btn4.setTag("3");
                            btn4.setEnabled(true);

                            prvoPitanje = false;
                        } else {

                            // Otherwise this creator has more points and becomes the tracker, set
                            // up the same way as on a tie.
                            try {
                                countDownTimer.cancel();
                            }
                            catch (Exception e)
                            {

                            }

                            btnOdgovor1.setOnClickListener(odgovoriTragacOnClickListener);
                            btnOdgovor2.setOnClickListener(odgovoriTragacOnClickListener);
                            btnOdgovor3.setOnClickListener(odgovoriTragacOnClickListener);

                            btn2.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                            btn3.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                            btn4.setBackgroundResource(R.drawable.dugme_potjera_pocetno);

                            StaticMethods.incrementTragacCount(getApplicationContext());
                            StaticMethods.incrementTragac(getApplicationContext());

                            btnTragac.setText(getResources().getString(R.string.tracker) + " " + bodovi + " " + getResources().getString(R.string.points_text));
                            txtPitanje.setText(getResources().getString(R.string.your_are_tracker));

                            btnOdgovor1.setBackgroundResource(R.drawable.menu_dugme);
                            btnOdgovor1.setText(getResources().getString(R.string.btn_play));
                            btnOdgovor1.setTag("zapocni");

                            prvoPitanje = false;
                            tragac = 1;

                        }
                    }
                }
                else {

                    // On the other device the roles mirror the creator's. A tie or a higher
                    // creator score gives tragac = 1 with this device as runner. Only a higher own
                    // score makes this device the tracker (tragac = 2).
                    bodoviProtivnika = room.getiB1();

                    if (prvoPitanje) {
                        if (room.getiB1() == -1) {

                            if (!countDownTimerRunning) {
                                countDownTimerRunning = true;
                                countDownTimer.start();
                            }

                            txtPitanje.setText(getResources().getString(R.string.waiting_player));

                        } else if (room.getiB1() == 0) {

                            // When the creator had 0 points, this device gets the same 30-token
                            // payout as on the creator side.
                            txtPitanje.setText(getResources().getString(R.string.player_had_zero_points));

                            btnOdgovor1.setOnClickListener(odgovoriIgracOnClickListener);
                            if (!dobioTokene) {
                                dobioTokene = true;
                                ShowCustomDialogPos(30); //nagraditi korisnika
                            }

                        } else if (room.getiB1() == room.getiB2()) {

                            try {
                                countDownTimer.cancel();
                            }
                            catch (Exception e)
                            {

                            }

                            // A tie makes the creator the tracker, so this device is the runner
                            // and gets the stake offers.
                            tragac = 1;

                            txtPitanje.setText(getResources().getString(R.string.choose_points_text));

                            btnOdgovor1.setOnClickListener(odgovoriIgracOnClickListener);
                            btnOdgovor2.setOnClickListener(odgovoriIgracOnClickListener);
                            btnOdgovor3.setOnClickListener(odgovoriIgracOnClickListener);

                            btnOdgovor1.setEnabled(false);
                            btnOdgovor1.setVisibility(View.INVISIBLE);
                            btnTragac.setText(getResources().getString(R.string.tracker) + " " + bodoviProtivnika + " " + getResources().getString(R.string.points_text));

                            btn2.setText((bodovi/100)*10+30 + " " + getResources().getString(R.string.tokens_text));
                            btn2.setOnClickListener(odabirBodova);
                            btn2.setTag("1");
                            btn2.setEnabled(true);

                            btn3.setText((bodovi/100)*10+20 + " " + getResources().getString(R.string.tokens_text));
                            btn3.setOnClickListener(odabirBodova);
                            btn3.setTag("2");
                            btn3.setEnabled(true);

                            btn4.setText((bodovi/100)*10+10 + " " + getResources().getString(R.string.tokens_text));
                            btn4.setOnClickListener(odabirBodova);
                            btn4.setTag("3");
                            btn4.setEnabled(true);

                            prvoPitanje = false;

                        } else if (room.getiB1() > bodovi) {

                            try {
                                countDownTimer.cancel();
                            }
                            catch (Exception e)
                            {

                            }

                            // The creator has more points and is the tracker; this device is the
                            // runner.
                            tragac = 1;

                            txtPitanje.setText(getResources().getString(R.string.choose_points_text));

                            btnOdgovor1.setOnClickListener(odgovoriIgracOnClickListener);
                            btnOdgovor2.setOnClickListener(odgovoriIgracOnClickListener);
                            btnOdgovor3.setOnClickListener(odgovoriIgracOnClickListener);

                            btnOdgovor1.setEnabled(false);
                            btnOdgovor1.setVisibility(View.INVISIBLE);
                            btnTragac.setText(getResources().getString(R.string.tracker) + " " + bodoviProtivnika + " " + getResources().getString(R.string.points_text));

                            btn2.setText((bodovi/100)*10+30 + " " + getResources().getString(R.string.tokens_text));
                            btn2.setOnClickListener(odabirBodova);
                            btn2.setTag("1");

                            btn3.setText((bodovi/100)*10+20 + " " + getResources().getString(R.string.tokens_text));
                            btn3.setOnClickListener(odabirBodova);
                            btn3.setTag("2");

                            btn4.setText((bodovi/100)*10+10 + " " + getResources().getString(R.string.tokens_text));
                            btn4.setOnClickListener(odabirBodova);
                            btn4.setTag("3");

                            prvoPitanje = false;
                        } else {

                            try {
                                countDownTimer.cancel();
                            }
                            catch (Exception e)
                            {

                            }

                            // This device has more points and becomes the tracker (tragac = 2).
                            // Here btnOdgovor1 is also made visible again as the play button.
                            btnOdgovor1.setOnClickListener(odgovoriTragacOnClickListener);
                            btnOdgovor2.setOnClickListener(odgovoriTragacOnClickListener);
                            btnOdgovor3.setOnClickListener(odgovoriTragacOnClickListener);

                            btn2.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                            btn3.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                            btn4.setBackgroundResource(R.drawable.dugme_potjera_pocetno);

                            StaticMethods.incrementTragacCount(getApplicationContext());
                            StaticMethods.incrementTragac(getApplicationContext());

                            btnTragac.setText(getResources().getString(R.string.tracker) + " " + bodovi + " " + getResources().getString(R.string.points_text));
                            txtPitanje.setText(getResources().getString(R.string.your_are_tracker));
                            btnOdgovor1.setBackgroundResource(R.drawable.menu_dugme);
                            btnOdgovor1.setText(getResources().getString(R.string.btn_play));
                            btnOdgovor1.setVisibility(View.VISIBLE);
                            btnOdgovor1.setTag("zapocni");

                            prvoPitanje = false;
                            tragac = 2;
                        }
                    }
                }

                //i = 9 je finalno pitanje
                if(room.getI() != 9)
                {
                    // While i and t differ the round goes on; when they are equal, the tracker has
                    // caught the runner.
                    if (room.getI() != room.getT()) {
                        // A new question is shown only when p is a real number (not -1), the
                        // runner is not yet caught, and p differs from the last one shown. All
                        // answer buttons then unlock.
                        if (room.getP() != -1 && !uhvacen) {
                            if (room.getP() != staroPitanje) {
                                staroPitanje = room.getP();

                                exceptionBrojPitanja = room.getP();
                                prikaziPitanje(room.getP());
                                btnOdgovor1.setEnabled(true);
                                btnOdgovor2.setEnabled(true);
                                btnOdgovor3.setEnabled(true);
                            }
                        }
                        //OVDJE smo restovali oba!
                        if (room.getO1() == 1 && room.getO2() == 1 && room.getI() != room.getT() && !uhvacen) {

                            // Both sides have answered. If the tracker's answer was right, the
                            // tracker's device publishes the new t once and clears its local flag.
                            if (tacanOdgovorTragac) {
                                tacanOdgovorTragac = false;
                                FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("t").setValue(pozicijaTragaca);
                            }

                            // Both devices may reach this point on the same snapshot, and each
                            // writes the same zeros.
                            FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("o1").setValue(0); //setuj odma da ne bi ponovo dosli ovdje
                            FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("o2").setValue(0); //setuj odma da ne bi ponovo dosli ovdje

                            // The answer buttons are revealed on the first completed round, which
                            // comes after both the play tap and the stake pick.
                            if (prvoPitanjeDugmad) {

                                prvoPitanjeDugmad = false;
                                btnOdgovor1.setVisibility(View.VISIBLE);
                                btnOdgovor2.setVisibility(View.VISIBLE);
                                btnOdgovor3.setVisibility(View.VISIBLE);
                            }

                            // After 200 ms the creator writes the next question number p.
                            // generisaoNovoPitanje keeps the extra snapshots caused by the zero
                            // writes from adding more picks, and the next answer tap clears it for
                            // the following round. The other device never writes p.
                            final Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (kreator && !generisaoNovoPitanje) {
                                        FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("p").setValue(StaticMethods.generateQuestionNumber(istorijaPitanja, brojPitanja, getApplicationContext()));
                                        generisaoNovoPitanje = true;
                                    }
                                }
                            }, 200);
                        }

                        // Board markers are redrawn from the room's i and t on every snapshot
                        // where the two differ.
                        pomjeriPozicijuIgraca(room.getI(), room.getT());
                        pomjeriTragaca(room.getT());
                    } else {
                        // Caught. btnOdgovor1 is enabled so it can act as the exit button that the
                        // dialogs set up.
                        uhvacen = true;
                        btnOdgovor1.setEnabled(true);

                        // The creator, as tracker, wins. The payout is the runner's stake in
                        // bodoviProtivnika, raised to 30 when that stake is 10 or 20. Example: a
                        // 50 stake pays 50, and a 10 stake pays 30.
                        if (tragac == 1 && kreator) {
                            txtPitanje.setText(getResources().getString(R.string.tracker_win_text_2));
                            mozeOdustati = false;

                            if (!dobioTokene) {
                                dobioTokene = true;

                                if(bodoviProtivnika != 10 && bodoviProtivnika != 20) {
                                    ShowCustomDialogPos(bodoviProtivnika);
                                }
                                else {
                                    ShowCustomDialogPos(30);
                                }
                            }
                        } else if (tragac == 2 && kreator) {

                            // The creator, as runner, was caught. It gets a loss message and one
                            // negative dialog, with no tokens.
                            txtPitanje.setText(getResources().getString(R.string.player_lost_text_2));
                            mozeOdustati = false;
                            btnOdgovor1.setEnabled(true);
                            btnOdgovor2.setVisibility(View.INVISIBLE);
                            btnOdgovor3.setVisibility(View.INVISIBLE);

                            if (!izgubioAlert) {
                                izgubioAlert = true;
                                ShowCustomDialogNeg(getResources().getString(R.string.player_lost_text_2));
                            }
                        }

                        // On the other device, a tracker is paid a flat 30 on a catch, and a
                        // runner gets the loss dialog.
                        if (tragac == 2 && !kreator) {
                            if (!dobioTokene) {
                                dobioTokene = true;
                                ShowCustomDialogPos(30); //nagraditi korisnika
                            }
                        } else if (tragac == 1 && !kreator) {
                            txtPitanje.setText(getResources().getString(R.string.player_lost_text_2));
                            mozeOdustati = false;
                            btnOdgovor1.setEnabled(true);
                            btnOdgovor2.setVisibility(View.INVISIBLE);
                            btnOdgovor3.setVisibility(View.INVISIBLE);

                            if (!izgubioAlert) {
                                izgubioAlert = true;
                                ShowCustomDialogNeg(getResources().getString(R.string.player_lost_text_2));
                            }
                        }
                    }
                }
                else{
                    // i = 9: the runner's device already started the hand-off in its click
                    // handler. Here the tracker's device does the same by writing its own flag as
                    // 2. With both flags at 2, the next snapshot opens the final screen.
                    if(tragac == 1 && kreator)
                    {
                        txtPitanje.setText(getResources().getString(R.string.tracker_final_upcoming_text));

                        prebaciNaFinalnu();

                        btnOdgovor1.setVisibility(View.INVISIBLE);
                        btnOdgovor2.setVisibility(View.INVISIBLE);
                        btnOdgovor3.setVisibility(View.INVISIBLE);

                        uhvacen = true;
                    }
                    else if(tragac == 2 && !kreator){
                        txtPitanje.setText(getResources().getString(R.string.tracker_final_upcoming_text));

                        prebaciNaFinalnu();

                        btnOdgovor1.setVisibility(View.INVISIBLE);
                        btnOdgovor2.setVisibility(View.INVISIBLE);
                        btnOdgovor3.setVisibility(View.INVISIBLE);

                        uhvacen = true;
                    }
                }
            }
            else {

                // A missing room node ends the screen with an error toast.
                Toast.makeText(ChaseOnlineGameActivity.this, getResources().getString(R.string.error_toast_text), Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        // Read errors are ignored, and the screen keeps its last state.
        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    };

    /**
     * Shows the reward dialog for a win and adds iznos to the stored tokens. btnOdgovor1 is turned
     * into the exit button tagged with the btn_back string, so whichever answer handler is
     * attached closes the screen on the next tap. Both stored win counters are raised as well.
     */
    private void ShowCustomDialogPos(int iznos) {

        String poruka = getResources().getString(R.string.tracker_win_text_3) + iznos + getResources().getString(R.string.tracker_win_text_4);

        btnOdgovor1.setText(getResources().getString(R.string.btn_back));
        btnOdgovor1.setTag(getResources().getString(R.string.btn_back));

        btnOdgovor2.setVisibility(View.INVISIBLE);
        btnOdgovor3.setVisibility(View.INVISIBLE);

        btnOdgovor1.setBackgroundResource(R.drawable.menu_dugme);

        // Tokens are stored before the dialog is built, so the reward holds even if showing the
        // dialog fails.
        int tokeni = StaticMethods.getToken(getApplicationContext());
        tokeni += iznos;

        StaticMethods.setToken(getApplicationContext(), tokeni);

        int pobjede = StaticMethods.getPobjede(getApplicationContext());
        pobjede++;

        StaticMethods.setPobjede(getApplicationContext(), pobjede);
        StaticMethods.incrementPobjede(getApplicationContext());

        customDialogPos.setContentView(R.layout.custom_dialog_green);

        ImageView closeAlert = (ImageView)customDialogPos.findViewById(R.id.closeAlertPositive);
        Button btnAccept=(Button)customDialogPos.findViewById(R.id.btnAccept);

        btnAccept.setText("OK");

        TextView title = (TextView) customDialogPos.findViewById(R.id.cdTitle);
        title.setText(getResources().getString(R.string.dialog_reward_text));

        TextView message = (TextView) customDialogPos.findViewById(R.id.cdMessage);
        message.setText(poruka);

        TextView nagrada = (TextView) customDialogPos.findViewById(R.id.cdNagrada);
        nagrada.setText("+" + String.valueOf(iznos) + getResources().getString(R.string.tracker_win_text_4));

        // The close icon, the back key and OK only dismiss the dialog; leaving the screen is left
        // to the exit button.
        closeAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogPos.dismiss();
            }
        });

        customDialogPos.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogPos.dismiss();
                    return true;
                }
                return false;
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogPos.dismiss();
            }
        });

        // Showing can throw, for example when the activity is already finishing; the exception is
        // dropped.
        try{
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Reward dialog for an opponent who left or never arrived, paying iznos with text supplied by
     * the caller. It writes zI = 1 at once. With odustao true, each way of closing the dialog
     * writes zI again, stops listening, stops the music and leaves under the same ad rule as the
     * exit button. Both callers in this class pass true.
     */
    private void ShowCustomDialogPos(int iznos, String poruka, boolean odustao) {

        btnOdgovor1.setText(getResources().getString(R.string.btn_back));
        btnOdgovor1.setTag(getResources().getString(R.string.btn_back));

        btnOdgovor2.setVisibility(View.INVISIBLE);
        btnOdgovor3.setVisibility(View.INVISIBLE);

        btnOdgovor1.setBackgroundResource(R.drawable.menu_dugme);

        int tokeni = StaticMethods.getToken(getApplicationContext());
        tokeni += iznos;

        StaticMethods.setToken(getApplicationContext(), tokeni);

        // Writing zI here marks the room as ended; the other device's listener checks zI the same
        // way this one does.
        if (kodSobe.length() > 0) {
            FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("zI").setValue(1);
        }

        int pobjede = StaticMethods.getPobjede(getApplicationContext());
        pobjede++;
        StaticMethods.setPobjede(getApplicationContext(), pobjede);
        StaticMethods.incrementPobjede(getApplicationContext());

        customDialogPos.setContentView(R.layout.custom_dialog_green);

        ImageView closeAlert = (ImageView)customDialogPos.findViewById(R.id.closeAlertPositive);
        Button btnAccept=(Button)customDialogPos.findViewById(R.id.btnAccept);

        btnAccept.setText("OK");

        TextView title = (TextView) customDialogPos.findViewById(R.id.cdTitle);
        title.setText(getResources().getString(R.string.dialog_reward_text));

        TextView message = (TextView) customDialogPos.findViewById(R.id.cdMessage);
        message.setText(poruka);

        TextView nagrada = (TextView) customDialogPos.findViewById(R.id.cdNagrada);
        nagrada.setText("+" + String.valueOf(iznos) + getResources().getString(R.string.tracker_win_text_4));

        closeAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving from the dialog: the room is marked, the listener is dropped and the
                // music stops before finish, so nothing in the room reaches this screen
                // afterwards.
                if (odustao) {
                    if (kodSobe.length() > 0) {
                        FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("zI").setValue(1);
                    }

                    try{
                        databaseReferencePocetak.removeEventListener(pocetakEventListener);
                    }
                    catch (Exception e){

                    }

                    try {
                        mp.stop();
                    } catch (Exception e) {

                    }

                    if (getResources().getBoolean(R.bool.reklame)) {
                        if (StaticMethods.interstitialListener(ChaseOnlineGameActivity.this) == true) {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
                customDialogPos.dismiss();
            }
        });

        customDialogPos.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (odustao) {

                        if (kodSobe.length() > 0) {
                            FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("zI").setValue(1);
                        }

                        try{
                            databaseReferencePocetak.removeEventListener(pocetakEventListener);
                        }
                        catch (Exception e){

                        }

                        try {
                            mp.stop();
                        } catch (Exception e) {

                        }

                        if (getResources().getBoolean(R.bool.reklame)) {
                            if (StaticMethods.interstitialListener(ChaseOnlineGameActivity.this) == true) {
                                finish();
                            }
                        } else {
                            finish();
                        }
                    }
                    customDialogPos.dismiss();
                    return true;
                }
                return false;
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (odustao) {
                    if (kodSobe.length() > 0) {
                        FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("zI").setValue(1);
                    }

                    try{
                        databaseReferencePocetak.removeEventListener(pocetakEventListener);
                    }
                    catch (Exception e){

                    }

                    try {
                        mp.stop();
                    } catch (Exception e) {

                    }

                    if (getResources().getBoolean(R.bool.reklame)) {
                        if (StaticMethods.interstitialListener(ChaseOnlineGameActivity.this) == true) {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
                customDialogPos.dismiss();
            }
        });

        try{
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Loss dialog. It changes no tokens; it only sets up btnOdgovor1 as the exit button and shows
     * the given text.
     */
    private void ShowCustomDialogNeg(String poruka) {

        btnOdgovor1.setText(getResources().getString(R.string.btn_back));
        btnOdgovor1.setTag(getResources().getString(R.string.btn_back));

        btnOdgovor2.setVisibility(View.INVISIBLE);
        btnOdgovor3.setVisibility(View.INVISIBLE);

        btnOdgovor1.setBackgroundResource(R.drawable.menu_dugme);

        customDialogNeg.setContentView(R.layout.custom_dialog_negative);

        TextView title = (TextView) customDialogNeg.findViewById(R.id.cdnTitle);
        title.setText(getResources().getString(R.string.game_over_text));

        ImageView closeAlert = (ImageView)customDialogNeg.findViewById(R.id.closeAlertPositive);
        Button btnAccept=(Button)customDialogNeg.findViewById(R.id.btnAccept);

        TextView message = customDialogNeg.findViewById(R.id.negText);
        message.setText(poruka);

        closeAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogNeg.dismiss();
            }
        });

        customDialogNeg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogNeg.dismiss();
                    return true;
                }
                return false;
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogNeg.dismiss();
            }
        });

        try{
            customDialogNeg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            customDialogNeg.setCancelable(false);
            customDialogNeg.show();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * -1 means the room has no question set and is skipped. Any other number goes to
     * StaticMethods.showQuestion, which fills the text and the three buttons from the local
     * database.
     */
    private void prikaziPitanje(int broj) {

        if (broj != -1) {
            StaticMethods.showQuestion(btnOdgovor1, btnOdgovor2, btnOdgovor3, txtPitanje, databaseAccess, broj);
        }
    }

    /**
     * Draws the runner at position i on cell btn(i-1), for i from 3 to 8; other values, such as 0
     * before the pick or 9 at the final, draw nothing. The cell just below is reset to the plain
     * look when the tracker is further back, and painted as tracker when t is exactly one below i.
     * In any other case both cells get the tracker look. Example: i = 5, t = 3 resets btn3 and
     * marks btn4; i = 5, t = 4 paints btn3 as tracker.
     */
    private void pomjeriPozicijuIgraca(int i, int t) {
        switch (i) {
            case 3:

                // For i = 3 there is no runner cell below btn2, so t only decides whether btn1
                // shows the tracker.
                if (t < 2) {
                    btn2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                    // Both devices label the runner's cell with the runner's stake, which the
                    // tracker's device holds in bodoviProtivnika and the runner's device in
                    // bodovi.
                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn2.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn2.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                } else if (t == 2) {
                    btn1.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                    btn1.setText("");

                    btn2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn2.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn2.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                } else {
                    btn1.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                    btn1.setText("");

                    btn2.setBackgroundResource(R.drawable.dugme_potjera_tragac);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn2.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn2.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                }
                break;
            case 4:

                if (t < 3) {
                    btn2.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                    btn2.setText("");

                    btn3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn3.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn3.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                } else if (t == 3) {
                    btn2.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                    btn2.setText("");

                    btn3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn3.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn3.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                } else {
                    btn2.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                    btn2.setText("");

                    btn3.setBackgroundResource(R.drawable.dugme_potjera_tragac);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn3.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn3.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                }
                break;
            case 5:

                if (t < 4) {
                    btn3.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                    btn3.setText("");

                    btn4.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn4.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn4.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                } else if (t == 4) {
                    btn3.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                    btn3.setText("");

                    btn4.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn4.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn4.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                } else {
                    btn3.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                    btn3.setText("");

                    btn4.setBackgroundResource(R.drawable.dugme_potjera_tragac);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn4.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn4.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                }
                break;
            case 6:

                if (t < 5) {
                    btn4.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                    btn4.setText("");

                    btn5.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn5.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn5.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                } else if (t == 5) {
                    btn4.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                    btn4.setText("");

                    btn5.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn5.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn5.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                } else {
                    btn4.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                    btn4.setText("");

                    btn5.setBackgroundResource(R.drawable.dugme_potjera_tragac);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn5.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn5.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                }
                break;
            case 7:

                if (t < 6) {
                    btn5.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                    btn5.setText("");

                    btn6.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn6.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn6.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                } else if (t == 6) {
                    btn5.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                    btn5.setText("");

                    btn6.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn6.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn6.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                } else {
                    btn5.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                    btn5.setText("");

                    btn6.setBackgroundResource(R.drawable.dugme_potjera_tragac);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn6.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn6.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                }
                break;
            case 8:

                if (t < 7) {
                    btn6.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                    btn6.setText("");

                    btn7.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn7.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn7.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                } else if (t == 7) {
                    btn6.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                    btn6.setText("");

                    btn7.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn7.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn7.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                } else {
                    btn6.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                    btn6.setText("");

                    btn7.setBackgroundResource(R.drawable.dugme_potjera_tragac);

                    if ((kreator && tragac == 1) || (!kreator && tragac == 2)) {
                        btn7.setText(bodoviProtivnika + " " + getResources().getString(R.string.tokens_text));
                    } else {
                        btn7.setText(bodovi + " " + getResources().getString(R.string.tokens_text));
                    }
                }
                break;
        }
    }

    /**
     * Paints the tracker's cell btn(t-1) for t from 2 to 8. t = 1, the start, has no cell. Cells
     * below are not touched here.
     */
    private void pomjeriTragaca(int t) {
        switch (t) {
            case 2:
                btn1.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                break;
            case 3:
                btn2.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                break;
            case 4:
                btn3.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                break;
            case 5:
                btn4.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                break;
            case 6:
                btn5.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                break;
            case 7:
                btn6.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                break;
            case 8:
                btn7.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                break;
        }
    }

    /**
     * Leaving takes two back presses within two seconds. Each press adds 1 to izlaz and schedules
     * taking it away after 2000 ms. Example: presses at 0 s and 1.5 s reach 2 and leave; presses
     * at 0 s and 2.5 s never do, because the first is undone at 2 s. super.onBackPressed is not
     * called, so a single back press never closes the screen.
     */
    @Override
    public void onBackPressed() {

        izlaz++;

        if(izlaz == 2)
        {
            // On leaving, zI = 1 tells the other device; then the music stops and the listener is
            // removed before the screen closes.
            if (kodSobe.length() > 0) {
                FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("zI").setValue(1);
            }

            try{
                mp.stop();
            }
            catch (Exception e)
            {

            }

            try{
                databaseReferencePocetak.removeEventListener(pocetakEventListener);
            }
            catch (Exception e){

            }

            Animatoo.animateInAndOut(this);

            if(getResources().getBoolean(R.bool.reklame)) {

                if(StaticMethods.interstitialListener(ChaseOnlineGameActivity.this)==true) {
                    finish();
                }
            }
            else{
                finish();
            }
        }
        else{
            Toast.makeText(this, R.string.exit_toast_text, Toast.LENGTH_SHORT).show();
        }

        new Handler().postDelayed(new Runnable() {
            @Override public void run()
            {
                izlaz--;
            }
        },2000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Music is paused only when the music setting is on, matching how it was started.
        if(StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                mp.pause();
            }
            catch (Exception e)
            {

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Writes 0 as the stored online state on every resume, then restarts the music when the
        // setting is on.
        StaticMethods.setOnline(getApplicationContext(), 0);
        if(StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {

                mp.start();
            }
            catch (Exception e)
            {

            }
        }
    }

    /**
     * However the screen ends, the wait for the opponent stops paying, the room stops driving it,
     * and the players are freed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cancel works whether or not the wait timer was ever started.
        countDownTimer.cancel();

        try{
            databaseReferencePocetak.removeEventListener(pocetakEventListener);
        }
        catch (Exception e){

        }

        // Releases the music player and both sound players; an exit path may already have stopped
        // the music.
        StaticMethods.releasePlayers(mp, spW, spC);
    }

    /**
     * Marks this side ready for the final by writing its o flag as 2, and from then on stops
     * paying for an opponent's leave. When both flags are 2 the listener opens
     * ChaseOnlineFinalGameActivity. The runner calls this from its last correct answer, and the
     * tracker calls it when it sees i = 9.
     */
    private void prebaciNaFinalnu()
    {
        mozeOdustati = false;

        if(kreator)
        {
            FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("o1").setValue(2);
        }
        else
        {
            FirebaseDatabase.getInstance().getReference(reference).child(kodSobe).child("o2").setValue(2);
        }
    }
}
