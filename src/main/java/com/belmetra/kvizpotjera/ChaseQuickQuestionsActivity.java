/*
 * Runs the timed quick-question round that comes before a chase: a one-minute clock, three answer
 * buttons and a skip button, with points added or taken per answer. Static setters fill in the
 * mode, game code, role, opponent and database path before the screen starts. onCreate builds the
 * sounds, timer and views, and startGame, one second later, loads the question count and shows the
 * first question. Each click scores, marks the right answer, locks the buttons for 350 ms, then
 * asks prikaziPitanje for the next question. The round ends either in the timer's onFinish or in
 * prikaziPitanje once vrijeme is 1 or less; with points it hands the score to the offline or
 * online chase screen after 2.5 s, and with none it turns the first button into a back button.
 */
package com.belmetra.kvizpotjera;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.bumptech.glide.Glide;
import com.belmetra.kvizpotjera.database.DatabaseAccess;
import com.belmetra.kvizpotjera.helpers.LocaleUtils;
import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import de.hdodenhof.circleimageview.CircleImageView;

public class ChaseQuickQuestionsActivity extends AppCompatActivity {
    /**
     * Mode, game code and role are static, set through izaberiTipIgre before the activity starts,
     * and they keep their values from one game to the next until set again. When online, reference
     * and kod together name the shared record that scores are written to.
     */
    public static boolean online;
    public static String kod;
    public static boolean kreator;
    /**
     * Opponent data from protivnikInfo. An empty name is replaced by the localized guest string in
     * onCreate, and a name equal to gost or guest, in any case, shows the placeholder picture
     * instead of loading protivnikImgUrl.
     */
    public static String protivnikIme = "";
    public static String protivnikImgUrl = "";
    /**
     * Database path root set by setReference; it is the parent of the kod child in every score
     * write and is passed on as the reference extra.
     */
    private static String reference = "";
    private TextView txtPitanje;
    private TextView txtVrijeme;
    private TextView txtBodovi;

    private DatabaseAccess databaseAccess;
    /**
     * Total question count, static and filled from the database in startGame; it sizes
     * istorijaPitanja and is forwarded as questionsNumber.
     */
    static int brojPitanja;

    private Button btnOdgovor1;
    private Button btnOdgovor2;
    private Button btnOdgovor3;
    private Button btnPreskoci;
    /**
     * Back presses seen in the last two seconds; onBackPressed exits only when this reaches
     * exactly 2.
     */
    private int izlaz = 0;
    /**
     * Round score: +10 for a right answer, -5 for a wrong one but never below 0, and no change on
     * a skip.
     */
    int bodovi = 0;
    /**
     * Seconds left as this class counts them, lowered once per timer tick down to 0;
     * prikaziPitanje ends the round instead of showing a question when it is 1 or less.
     */
    int vrijeme = 60;

    /**
     * Guards so the 2.5 s hand-off opens the offline (pritisnuoDalje) or online (potjeraPocela)
     * chase only once, since both onFinish and prikaziPitanje can schedule it.
     */
    boolean pritisnuoDalje = false;
    boolean potjeraPocela = false;
    /**
     * Set only by the timer's onFinish; once true, answer clicks neither score nor move on, but
     * the skip and back tags are still handled.
     */
    boolean kraj = false;

    /**
     * mp is the looping clock music, and spW and spC are the wrong-answer and right-answer sounds.
     * All three are created inside a try and each use is wrapped too, so a player that failed to
     * load only leaves the game silent.
     */
    MediaPlayer mp, spW, spC;
    CountDownTimer countDownTimer;
    // Every delayed step of this screen is posted here, so onDestroy can drop what is pending.
    private final Handler handler = new Handler();

    /**
     * History array handed to StaticMethods.generateQuestionNumber, together with the count, on
     * every question request, and forwarded as questionHistory to the chase screen; it stays null
     * until startGame runs.
     */
    private int[] istorijaPitanja;

    /**
     * Applies the locale config at construction, before onCreate inflates any resources.
     */
    public ChaseQuickQuestionsActivity() {
        LocaleUtils.updateConfig(this);
    }

    /**
     * One listener serves all four buttons and tells them apart by tag, not by view: the tag
     * Odgovor1 is scored as the right answer, the back-string tag finishes, preskoci skips, and
     * any other tag counts as wrong.
     */
    View.OnClickListener odgovoriOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Right answer, handled only while the round is running.
            if (v.getTag().equals("Odgovor1") && !kraj) {
                if (StaticMethods.getSound(getApplicationContext()) == 0) {
                    try {
                        spC.start();
                    } catch (Exception e) {
                    }
                }
                v.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                // For example, 25 points become 35 after a right answer.
                bodovi += 10;
                txtBodovi.setText("" + bodovi);
                // Locking every button for the 350 ms delay stops fast taps from scoring twice
                // while the result background is shown.
                btnOdgovor1.setEnabled(false);
                btnOdgovor2.setEnabled(false);
                btnOdgovor3.setEnabled(false);
                btnPreskoci.setEnabled(false);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Actions to do after 350 milliseconds.
                        btnOdgovor1.setEnabled(true);
                        btnOdgovor2.setEnabled(true);
                        btnOdgovor3.setEnabled(true);
                        btnPreskoci.setEnabled(true);
                        // The next question goes through prikaziPitanje, so an answer given late
                        // may end the round here instead of showing another question.
                        prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja, brojPitanja, getApplicationContext()));
                    }
                }, 350);
            } else {
                // The back tag is set only on btnOdgovor1 by the zero-point ending. With ads on,
                // finish runs only when interstitialListener returns true.
                if (v.getTag().equals(getResources().getString(R.string.btn_back))) {
                    if (getResources().getBoolean(R.bool.reklame)) {
                        if (StaticMethods.interstitialListener(ChaseQuickQuestionsActivity.this))
                            finish();
                    } else {
                        finish();
                    }
                } else if (v.getTag().equals("preskoci")) {
                    // The right answer is found by tag; if neither of the first two buttons holds
                    // Odgovor1, the third is taken to hold it.
                    if (btnOdgovor1.getTag().equals("Odgovor1")) {
                        btnOdgovor1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                    } else if (btnOdgovor2.getTag().equals("Odgovor1")) {
                        btnOdgovor2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                    } else {
                        btnOdgovor3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                    }
                    btnOdgovor1.setEnabled(false);
                    btnOdgovor2.setEnabled(false);
                    btnOdgovor3.setEnabled(false);
                    btnPreskoci.setEnabled(false);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Actions to do after 350 milliseconds.
                            btnOdgovor1.setEnabled(true);
                            btnOdgovor2.setEnabled(true);
                            btnOdgovor3.setEnabled(true);
                            btnPreskoci.setEnabled(true);
                            prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja, brojPitanja, getApplicationContext()));
                        }
                    }, 350);
                } else {
                    // Wrong answer, handled only while the round is running.
                    if (!kraj) {
                        if (StaticMethods.getSound(getApplicationContext()) == 0) {
                            try {
                                spW.start();
                            } catch (Exception e) {
                            }
                        }
                        if (!v.getTag().toString().equals("preskoci")) {
                            // Floor at zero: 12 points become 7, while 5 or fewer become 0.
                            if (bodovi > 5) {
                                bodovi -= 5;
                                txtBodovi.setText("" + bodovi);
                            } else {
                                bodovi = 0;
                                txtBodovi.setText("" + bodovi);
                            }
                            v.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                        }
                        // The right answer is marked next to the wrong pick, so both backgrounds
                        // show during the 350 ms pause.
                        if (btnOdgovor1.getTag().equals("Odgovor1")) {
                            btnOdgovor1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                        } else if (btnOdgovor2.getTag().equals("Odgovor1")) {
                            btnOdgovor2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                        } else {
                            btnOdgovor3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                        }
                        btnOdgovor1.setEnabled(false);
                        btnOdgovor2.setEnabled(false);
                        btnOdgovor3.setEnabled(false);
                        btnPreskoci.setEnabled(false);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Actions to do after 350 milliseconds.
                                btnOdgovor1.setEnabled(true);
                                btnOdgovor2.setEnabled(true);
                                btnOdgovor3.setEnabled(true);
                                btnPreskoci.setEnabled(true);
                                prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja, brojPitanja, getApplicationContext()));
                            }
                        }, 350);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView for it to apply to this
        // window.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        if (protivnikIme.equals("")) protivnikIme = getResources().getString(R.string.guest);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chase_quick_questions);
        // The handle is opened only briefly in startGame for the count, and showQuestion gets it
        // again for each question.
        databaseAccess = DatabaseAccess.getInstance(this);
        // SetSize must run after setContentView because it looks up views in the inflated layout.
        SetSize();
        StaticMethods.showBannerAd(this);
        // Failures while creating sounds are swallowed so the round still runs. The clock loop
        // starts only when the music setting reads 0.
        try {
            mp = MediaPlayer.create(this, R.raw.clock);
            mp.setLooping(true);
            spW = MediaPlayer.create(this, R.raw.wrong);
            spC = MediaPlayer.create(this, R.raw.correct);
            if (StaticMethods.getMusic(getApplicationContext()) == 0) mp.start();
        } catch (Exception e) {
        }

        // A timer of about one minute that ticks every second. The label shows whole seconds left,
        // so the first tick shows 59999 / 1000 = 59, while vrijeme drops from 60 to 59 on that
        // same tick.
        countDownTimer = new CountDownTimer(59999, 1000) {

            public void onTick(long millisUntilFinished) {

                txtVrijeme.setText("" + millisUntilFinished / 1000);
                if (vrijeme > 0) vrijeme--;
            }

            // Mirrors the ending in prikaziPitanje but also sets kraj, so any later answer click
            // is ignored.
            public void onFinish() {
                kraj = true;
                try {
                    mp.stop();
                } catch (Exception e) {
                }
                txtVrijeme.setText("0" + getResources().getString(R.string.seconds));
                // With points the player moves on to the chase; with zero the round ends here with
                // only a back button.
                if (bodovi > 0) {
                    btnOdgovor1.setEnabled(false);
                    btnOdgovor2.setEnabled(false);
                    btnOdgovor3.setEnabled(false);
                    btnPreskoci.setEnabled(false);
                    btnOdgovor1.setVisibility(View.INVISIBLE);
                    btnOdgovor2.setVisibility(View.INVISIBLE);
                    btnOdgovor3.setVisibility(View.INVISIBLE);
                    btnPreskoci.setVisibility(View.INVISIBLE);
                    txtBodovi.setText(getResources().getString(R.string.tracker_win_text_3) + bodovi + getResources().getString(R.string.points_text) + "\n" + getResources().getString(R.string.next_level_upcoming_text));
                    txtPitanje.setTextColor(Color.YELLOW);
                    txtPitanje.setText("");
                    // The 2.5 s pause keeps the result text on screen before the next activity
                    // opens.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Offline: the next screen gets the score, path, question count and
                            // history so it can keep drawing questions from the same history.
                            if (!online) {
                                if (!pritisnuoDalje) {
                                    pritisnuoDalje = true;
                                    Intent gameOverIntent = new Intent(ChaseQuickQuestionsActivity.this, ChaseOfflineGameActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("reference", reference);
                                    bundle.putInt("points", bodovi);
                                    bundle.putInt("questionsNumber", brojPitanja);
                                    bundle.putIntArray("questionHistory", istorijaPitanja);
                                    gameOverIntent.putExtras(bundle);
                                    startActivity(gameOverIntent);
                                    Animatoo.animateInAndOut(ChaseQuickQuestionsActivity.this);
                                    finish();
                                }
                            } else {
                                // Online: the creator writes its score to iB1 and the other player
                                // to iB2 under reference/kod. This write happens on every run of
                                // the block, even when the guard below skips the launch.
                                if (kreator)
                                    FirebaseDatabase.getInstance().getReference(reference).child(kod).child("iB1").setValue(bodovi);
                                else
                                    FirebaseDatabase.getInstance().getReference(reference).child(kod).child("iB2").setValue(bodovi);

                                // Stops a second launch if prikaziPitanje has also scheduled a
                                // hand-off.
                                if (!potjeraPocela) {
                                    potjeraPocela = true;
                                    Intent onlineGameIntent = new Intent(ChaseQuickQuestionsActivity.this, ChaseOnlineGameActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("creator", kreator);
                                    bundle.putString("reference", reference);
                                    bundle.putString("code", kod);
                                    bundle.putInt("points", bodovi);
                                    bundle.putInt("questionsNumber", brojPitanja);
                                    bundle.putIntArray("questionHistory", istorijaPitanja);
                                    onlineGameIntent.putExtras(bundle);
                                    startActivity(onlineGameIntent);
                                    Animatoo.animateInAndOut(ChaseQuickQuestionsActivity.this);
                                    finish();
                                }
                            }
                        }
                    }, 2500);
                } else {
                    // Online with zero points still writes 0 to this player's score child.
                    if (online) {
                        if (kreator)
                            FirebaseDatabase.getInstance().getReference(reference).child(kod).child("iB1").setValue(0);
                        else
                            FirebaseDatabase.getInstance().getReference(reference).child(kod).child("iB2").setValue(0);
                    }
                    // Turns the first button into the exit; its new tag sends the next click to
                    // the back branch of the listener.
                    btnOdgovor1.setTag(getResources().getString(R.string.btn_back));
                    btnOdgovor1.setBackgroundResource(R.drawable.menu_dugme);
                    btnOdgovor1.setText(getResources().getString(R.string.btn_back));
                    btnOdgovor2.setEnabled(false);
                    btnOdgovor3.setEnabled(false);
                    btnPreskoci.setEnabled(false);
                    btnOdgovor2.setVisibility(View.INVISIBLE);
                    btnOdgovor3.setVisibility(View.INVISIBLE);
                    btnPreskoci.setVisibility(View.INVISIBLE);
                    txtBodovi.setText(getResources().getString(R.string.zero_points_text));
                    txtPitanje.setTextColor(Color.YELLOW);
                    txtPitanje.setText("");
                }
            }
        };

        // Views are looked up after the timer is built, which works because the timer only reads
        // them once it ticks.
        txtPitanje = findViewById(R.id.txtPitanjaBrzeIgre);
        txtVrijeme = findViewById(R.id.txtVrijemeBrzeIgre);
        txtBodovi = findViewById(R.id.txtBodoviBrzeIgre);

        btnOdgovor1 = findViewById(R.id.btnBrziOdgovor1);
        btnOdgovor1.setOnClickListener(odgovoriOnClickListener);
        btnOdgovor2 = findViewById(R.id.btnBrziOdgovor2);
        btnOdgovor2.setOnClickListener(odgovoriOnClickListener);
        btnOdgovor3 = findViewById(R.id.btnBrziOdgovor3);
        btnOdgovor3.setOnClickListener(odgovoriOnClickListener);
        btnPreskoci = findViewById(R.id.btnPreskoci);
        btnPreskoci.setOnClickListener(odgovoriOnClickListener);
        // All buttons stay disabled until startGame has a question on screen, so no click can
        // reach an empty question.
        btnOdgovor2.setEnabled(false);
        btnOdgovor3.setEnabled(false);
        btnOdgovor1.setEnabled(false);
        btnPreskoci.setEnabled(false);

        startGame();
    }

    /**
     * Sets text sizes in pixels from the StaticMethods dp helpers, and makes each button three
     * times the 15dp value tall; if Get15dp gives 40 px, a button is 120 px high.
     */
    private void SetSize() {
        ((TextView) findViewById(R.id.txtVrijemeBrzeIgre)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get30dp(getApplicationContext()));
        ((TextView) findViewById(R.id.txtBodoviBrzeIgre)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        ((TextView) findViewById(R.id.txtPitanjaBrzeIgre)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnBrziOdgovor1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnBrziOdgovor1).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
        ((Button) findViewById(R.id.btnBrziOdgovor2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnBrziOdgovor2).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
        ((Button) findViewById(R.id.btnBrziOdgovor3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnBrziOdgovor3).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
        ((Button) findViewById(R.id.btnPreskoci)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnPreskoci).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;

        // The player row is shown only online; offline the whole linLay row is removed from the
        // layout.
        if (!online) {
            findViewById(R.id.linLay).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.playerName1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
            ((TextView) findViewById(R.id.playerName2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
            ((TextView) findViewById(R.id.playerName1)).setText(StaticMethods.getFirstName(getApplicationContext()));
            ((TextView) findViewById(R.id.playerName2)).setText(protivnikIme);
            findViewById(R.id.playerImage1).getLayoutParams().height = StaticMethods.Get30dp(getApplicationContext());
            findViewById(R.id.playerImage2).getLayoutParams().height = StaticMethods.Get30dp(getApplicationContext());
            // Guest players, named gost or guest in any case, get the placeholder picture, while
            // others have their picture URL loaded through Glide.
            if (StaticMethods.getFirstName(getApplicationContext()).equalsIgnoreCase("gost") || StaticMethods.getFirstName(getApplicationContext()).equalsIgnoreCase("guest")) {
                ((CircleImageView) findViewById(R.id.playerImage1)).setImageResource(R.drawable.profile_holder);
            } else {
                Glide.with(getApplicationContext()).load(StaticMethods.getPictureUrl(getApplicationContext())).into(((CircleImageView) findViewById(R.id.playerImage1)));
            }
            if (protivnikIme.equalsIgnoreCase("gost") || protivnikIme.equalsIgnoreCase("guest")) {
                ((CircleImageView) findViewById(R.id.playerImage2)).setImageResource(R.drawable.profile_holder);
            } else {
                Glide.with(getApplicationContext()).load(protivnikImgUrl).into(((CircleImageView) findViewById(R.id.playerImage2)));
            }
        }
    }

    /**
     * Shows question number brojPitanja, or ends the round when vrijeme is 1 or less. The
     * parameter shadows the static total, so the bundles below name
     * ChaseQuickQuestionsActivity.brojPitanja to send the count rather than this question's
     * number.
     */
    private void prikaziPitanje(int brojPitanja) {
        if (vrijeme > 1) {
            StaticMethods.showQuestion(btnOdgovor1, btnOdgovor2, btnOdgovor3, txtPitanje, databaseAccess, brojPitanja);
        } else {
            try {
                mp.stop();
            } catch (Exception e) {
            }
            // Forces the clock to zero on screen and in vrijeme. The CountDownTimer keeps running
            // and kraj stays false, so onFinish can still repeat this ending later, and the launch
            // guards keep it to one hand-off.
            vrijeme = 0;
            txtVrijeme.setText("0");
            if (bodovi > 0) {
                btnOdgovor1.setEnabled(false);
                btnOdgovor2.setEnabled(false);
                btnOdgovor3.setEnabled(false);
                btnPreskoci.setEnabled(false);
                btnOdgovor1.setVisibility(View.INVISIBLE);
                btnOdgovor2.setVisibility(View.INVISIBLE);
                btnOdgovor3.setVisibility(View.INVISIBLE);
                btnPreskoci.setVisibility(View.INVISIBLE);
                txtBodovi.setText(getResources().getString(R.string.tracker_win_text_3) + " " + bodovi + " " + getResources().getString(R.string.points_text) + "\n" + getResources().getString(R.string.next_level_upcoming_text));
                txtPitanje.setTextColor(Color.YELLOW);
                txtPitanje.setText("");
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!online) {
                            if (!pritisnuoDalje) {
                                pritisnuoDalje = true;
                                Intent gameOverIntent = new Intent(ChaseQuickQuestionsActivity.this, ChaseOfflineGameActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("reference", reference);
                                bundle.putInt("points", bodovi);
                                bundle.putInt("questionsNumber", ChaseQuickQuestionsActivity.brojPitanja);
                                bundle.putIntArray("questionHistory", istorijaPitanja);
                                gameOverIntent.putExtras(bundle);
                                startActivity(gameOverIntent);
                                Animatoo.animateInAndOut(ChaseQuickQuestionsActivity.this);
                                finish();
                            }
                        } else {
                            if (kreator)
                                FirebaseDatabase.getInstance().getReference(reference).child(kod).child("iB1").setValue(bodovi);
                            else
                                FirebaseDatabase.getInstance().getReference(reference).child(kod).child("iB2").setValue(bodovi);

                            if (!potjeraPocela) {
                                potjeraPocela = true;
                                Intent onlineGameIntent = new Intent(ChaseQuickQuestionsActivity.this, ChaseOnlineGameActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("creator", kreator);
                                bundle.putString("reference", reference);
                                bundle.putString("code", kod);
                                bundle.putInt("points", bodovi);
                                bundle.putInt("questionsNumber", ChaseQuickQuestionsActivity.brojPitanja);
                                bundle.putIntArray("questionHistory", istorijaPitanja);
                                onlineGameIntent.putExtras(bundle);
                                startActivity(onlineGameIntent);
                                Animatoo.animateInAndOut(ChaseQuickQuestionsActivity.this);
                                finish();
                            }
                        }
                    }
                }, 2500);
            } else {
                // Zero-point ending, the same as in onFinish: online writes 0, and the first
                // button becomes the back button.
                if (online) {
                    if (kreator)
                        FirebaseDatabase.getInstance().getReference(reference).child(kod).child("iB1").setValue(0);
                    else
                        FirebaseDatabase.getInstance().getReference(reference).child(kod).child("iB2").setValue(0);
                }
                btnOdgovor1.setTag(getResources().getString(R.string.btn_back));
                btnOdgovor1.setBackgroundResource(R.drawable.menu_dugme);
                btnOdgovor1.setText(getResources().getString(R.string.btn_back));
                btnOdgovor2.setEnabled(false);
                btnOdgovor3.setEnabled(false);
                btnPreskoci.setEnabled(false);
                btnOdgovor2.setVisibility(View.INVISIBLE);
                btnOdgovor3.setVisibility(View.INVISIBLE);
                btnPreskoci.setVisibility(View.INVISIBLE);
                txtBodovi.setText(getResources().getString(R.string.zero_points_text));
                txtPitanje.setTextColor(Color.YELLOW);
                txtPitanje.setText("");
            }
        }
    }

    /**
     * Waits one second, then reads the question count, sizes the history, shows the first
     * question, starts the clock and enables the buttons, in that order so the timer starts with a
     * question already on screen. Any exception shows the connection toast; because enabling comes
     * last, the buttons then stay disabled and the clock may not have started.
     */
    private void startGame() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Actions to do after 1000 milliseconds.
                try {
                    // The database is opened only to read the count and is closed at once.
                    databaseAccess.open();
                    brojPitanja = databaseAccess.getNumberOfQuestions();
                    databaseAccess.close();
                    istorijaPitanja = new int[brojPitanja];
                    prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja, brojPitanja, getApplicationContext()));
                    countDownTimer.start();
                    btnOdgovor1.setVisibility(Button.VISIBLE);
                    btnOdgovor2.setVisibility(Button.VISIBLE);
                    btnOdgovor3.setVisibility(Button.VISIBLE);
                    btnPreskoci.setVisibility(Button.VISIBLE);
                    btnOdgovor1.setEnabled(true);
                    btnOdgovor2.setEnabled(true);
                    btnOdgovor3.setEnabled(true);
                    btnPreskoci.setEnabled(true);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_error_toast_text), Toast.LENGTH_SHORT).show();
                }
            }
        }, 1000);
    }

    /**
     * Exit needs two presses within two seconds: each press raises izlaz, and a delayed task
     * lowers it 2 s later. Presses at 0 s and 1.5 s give 1 then 2, so the screen exits; presses at
     * 0 s and 2.5 s give 1, then 0, then 1 again, so only the toast shows.
     */
    @Override
    public void onBackPressed() {
        izlaz++;
        if (izlaz == 2) {
            // Leaving an online game writes 0 as this player's score and sets pR to -1 in the
            // shared record.
            if (online) {
                if (kreator) {
                    DatabaseReference upitReference = FirebaseDatabase.getInstance().getReference(reference).child(kod);
                    upitReference.child("iB1").setValue(0);
                    upitReference.child("pR").setValue(-1);
                } else {
                    DatabaseReference upitReference = FirebaseDatabase.getInstance().getReference(reference).child(kod);
                    upitReference.child("iB2").setValue(0);
                    upitReference.child("pR").setValue(-1);
                }
            }
            try {
                mp.stop();
            } catch (Exception e) {
            }
            // The timer is cancelled before finishing so onFinish cannot fire while finish waits
            // on an interstitial.
            countDownTimer.cancel();
            if (getResources().getBoolean(R.bool.reklame)) {
                if (StaticMethods.interstitialListener(ChaseQuickQuestionsActivity.this))
                    finish();
            } else {
                finish();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.exit_toast_text), Toast.LENGTH_SHORT).show();
        }
        // This decrement is posted on a new Handler, not the field, so onDestroy does not remove
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Actions to do after 2000 milliseconds.
                izlaz--;
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming follow the same music setting of 0 that started the clock loop in
        // onCreate.
        if (StaticMethods.getMusic(getApplicationContext()) == 0)
            try {
                mp.pause();
            } catch (Exception e) {
            }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StaticMethods.setOnline(getApplicationContext(), 0);
        if (StaticMethods.getMusic(getApplicationContext()) == 0)
            try {
                mp.start();
            } catch (Exception e) {
            }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A hand-off still pending when the player leaves neither writes the score nor opens the
        // chase, and the players are freed.
        countDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        StaticMethods.releasePlayers(mp, spW, spC);
    }

    /**
     * Must be called before the activity starts, since SetSize and every score write read these
     * statics.
     */
    public static void izaberiTipIgre(boolean isOnline, String gameCode, boolean isCreator) {
        online = isOnline;
        kod = gameCode;
        kreator = isCreator;
    }

    /**
     * Stores the opponent's name and picture URL for the player row; an empty name is later shown
     * as the guest string.
     */
    public static void protivnikInfo(String opponentName, String opponentImgUrl) {
        protivnikIme = opponentName;
        protivnikImgUrl = opponentImgUrl;
    }

    /**
     * Sets the database path root that is used above kod and passed on to the chase screen.
     */
    public static void setReference(String newReference) {
        reference = newReference;
    }
}
