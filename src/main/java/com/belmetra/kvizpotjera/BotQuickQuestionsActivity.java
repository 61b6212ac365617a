/*
 * Runs a timed quick-question round against a bot. Creating the screen charges 40 tokens, adds one
 * played game and prepares the clock and answer sounds. One second later it reads the question
 * count from the database, shows a question and starts a 60-second countdown. Each click scores by
 * button tag, briefly locks all four buttons and then loads another question number from
 * StaticMethods.generateQuestionNumber, which shares the istorijaPitanja array. When time runs
 * out, a positive score is handed to BotGameActivity and a zero score turns the first button into
 * a back button.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class BotQuickQuestionsActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this class. startGame sets it from the
     * database, and it is passed on to BotGameActivity as "questionsNumber".
     */
    static int brojPitanja;
    /**
     * Counts back presses made within the last two seconds. The second one leaves the screen.
     */
    private int izlaz = 0;
    private MediaPlayer mp;
    /**
     * spW plays for a wrong answer and spC for a right one, and only while the sound setting is 0.
     */
    private MediaPlayer spW, spC;
    private CountDownTimer countDownTimer;
    // Every delayed step of this screen is posted here, so onDestroy can drop what is pending.
    private final Handler handler = new Handler();
    private TextView txtPitanje,  txtVrijeme, txtBodovi;
    private Button btnOdgovor1, btnOdgovor2, btnOdgovor3, btnPreskoci;
    /**
     * The round's score. A right answer adds 10 and a wrong one takes off 5, but the score never
     * drops below 0.
     */
    int bodovi = 0;
    /**
     * Seconds left, mirrored from the timer. It drops by one per tick down to 0, and
     * prikaziPitanje reads it to decide whether another question may load.
     */
    int vrijeme = 60;
    /**
     * Set when the timer finishes or when prikaziPitanje declines to load a question. Once set,
     * clicks no longer score or count as wrong.
     */
    boolean kraj = false;
    /**
     * Allocated in startGame with brojPitanja slots. It is passed to every generateQuestionNumber
     * call and then forwarded to BotGameActivity. It stays null until the delayed start has run.
     */
    private int[] istorijaPitanja;
    private DatabaseAccess databaseAccess;

    /**
     * LocaleUtils.updateConfig runs at construction, before onCreate and before any string
     * resource is looked up here.
     */
    public BotQuickQuestionsActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the window is built with
        // it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        databaseAccess = DatabaseAccess.getInstance(this);

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chase_quick_questions);

        // SetSize looks views up by id, so it must come after setContentView.
        SetSize();

        StaticMethods.showBannerAd(this);

        // Every onCreate deducts 40 tokens and then counts one more played game, both stored
        // through StaticMethods.
        int token = StaticMethods.getToken(getApplicationContext());
        token -= 40;
        StaticMethods.setToken(getApplicationContext(), token);

        int partije = StaticMethods.getPartije(getApplicationContext());
        partije++;
        StaticMethods.setPartije(getApplicationContext(), partije);

        // If a player cannot be created, the exception is swallowed. Every later use of mp, spW
        // and spC is also wrapped in try for that reason. The looping clock starts only while the
        // music setting is 0.
        try {
            mp = MediaPlayer.create(this, R.raw.clock);
            mp.setLooping(true);
            spW = MediaPlayer.create(this, R.raw.wrong);
            spC = MediaPlayer.create(this, R.raw.correct);
            if (StaticMethods.getMusic(getApplicationContext()) == 0) {
                mp.start();
            }
        } catch (Exception ignored) {
        }

        // Ticks come every second from 59999 ms, and integer division shows the whole seconds
        // left. For example, 59999 / 1000 shows 59 and 999 / 1000 shows 0. onFinish fires about 60
        // seconds after start.
        countDownTimer = new CountDownTimer(59999, 1000) {
            public void onTick(long millisUntilFinished) {
                txtVrijeme.setText("" + millisUntilFinished / 1000);
                if (vrijeme > 0) {
                    vrijeme--;
                }
            }

            // kraj is set first so that a click landing after this point cannot score.
            public void onFinish() {
                kraj = true;
                try {
                    mp.stop();
                } catch (Exception ignored) {
                }
                txtVrijeme.setText("0" + getResources().getString(R.string.seconds));
                // A positive score moves on to the next stage. A score of 0 ends the round here,
                // with only a back button left.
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

                    // After 2.5 seconds the score, question count and question history go in the
                    // Intent extras to BotGameActivity, and this screen finishes.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            Intent intent = new Intent(BotQuickQuestionsActivity.this, BotGameActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("points" , bodovi);
                            bundle.putInt("questionsNumber" , brojPitanja);
                            bundle.putIntArray("questionHistory" , istorijaPitanja);

                            intent.putExtras(bundle);
                            startActivity(intent);
                            Animatoo.animateInAndOut(BotQuickQuestionsActivity.this);
                            finish();
                        }
                    }, 2500);
                } else {
                    // Giving btnOdgovor1 the back string as its tag routes its next click to the
                    // listener's back branch, which finishes the screen instead of scoring.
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

        // The views are found after the timer is built. This works because the timer only starts
        // in startGame's delayed step, after these fields are set.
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

        // All four buttons stay disabled until startGame's delayed step has shown the first
        // question.
        btnOdgovor2.setEnabled(false);
        btnOdgovor3.setEnabled(false);
        btnOdgovor1.setEnabled(false);
        btnPreskoci.setEnabled(false);

        startGame();
    }

    /**
     * Sets text sizes in pixels from the StaticMethods dp helpers and makes each button three
     * times the 15dp value tall. It fills in both player slots, with the second always shown as
     * the guest with the placeholder image.
     */
    private void SetSize() {
        ((TextView) findViewById(R.id.txtVrijemeBrzeIgre)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get30dp(getApplicationContext()));
        ((TextView) findViewById(R.id.txtBodoviBrzeIgre)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        ((TextView) findViewById(R.id.txtPitanjaBrzeIgre)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnBrziOdgovor1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        (findViewById(R.id.btnBrziOdgovor1)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
        ((Button) findViewById(R.id.btnBrziOdgovor2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        (findViewById(R.id.btnBrziOdgovor2)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
        ((Button) findViewById(R.id.btnBrziOdgovor3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        (findViewById(R.id.btnBrziOdgovor3)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
        ((Button) findViewById(R.id.btnPreskoci)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        (findViewById(R.id.btnPreskoci)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;

        ((TextView) findViewById(R.id.playerName1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((TextView) findViewById(R.id.playerName2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));

        ((TextView) findViewById(R.id.playerName1)).setText(StaticMethods.getFirstName(getApplicationContext()));
        ((TextView) findViewById(R.id.playerName2)).setText(getResources().getString(R.string.guest));

        (findViewById(R.id.playerImage1)).getLayoutParams().height = StaticMethods.Get30dp(getApplicationContext());
        (findViewById(R.id.playerImage2)).getLayoutParams().height = StaticMethods.Get30dp(getApplicationContext());

        // A first name of "gost" or "guest", in any letter case, gets the placeholder image. Any
        // other name has its picture URL loaded with Glide.
        if ((StaticMethods.getFirstName(getApplicationContext()).equalsIgnoreCase("gost")) || (StaticMethods.getFirstName(getApplicationContext()).equalsIgnoreCase("guest")))
            ((CircleImageView) findViewById(R.id.playerImage1)).setImageResource(R.drawable.profile_holder);
        else
            Glide.with(getApplicationContext()).load(StaticMethods.getPictureUrl(getApplicationContext())).into(((CircleImageView) findViewById(R.id.playerImage1)));

        ((CircleImageView) findViewById(R.id.playerImage2)).setImageResource(R.drawable.profile_holder);
    }

    /**
     * Sorts each click by the clicked view's tag, and the order of the checks matters. "Odgovor1"
     * counts as the right answer while kraj is unset, then comes the back tag, then "preskoci"
     * (skip), and any other tag is a wrong answer.
     */
    View.OnClickListener odgovoriOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The right-answer branch checks kraj, so after time runs out a click on it falls
            // through to the later branches.
            if (view.getTag().equals("Odgovor1") && !kraj) {

                if (StaticMethods.getSound(getApplicationContext()) == 0)
                    try {
                        spC.start();
                    } catch (Exception ignored) {
                    }

                // The right answer turns green and adds 10 points, so a score of 15 becomes 25.
                view.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                bodovi = bodovi + 10;
                txtBodovi.setText(bodovi + "");
                btnOdgovor1.setEnabled(false);
                btnOdgovor2.setEnabled(false);
                btnOdgovor3.setEnabled(false);
                btnPreskoci.setEnabled(false);

                // The 350 ms pause leaves the coloured answer visible before the buttons are
                // re-enabled and the next question is shown.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnOdgovor1.setEnabled(true);
                        btnOdgovor2.setEnabled(true);
                        btnOdgovor3.setEnabled(true);
                        btnPreskoci.setEnabled(true);
                        prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja, brojPitanja, getApplicationContext()));
                    }
                }, 350);

            } else if (view.getTag().equals(getResources().getString(R.string.btn_back))) {
                // With the reklame flag on, the screen finishes only when interstitialListener
                // returns true. Otherwise it finishes at once.
                if (getResources().getBoolean(R.bool.reklame)) {
                    if (StaticMethods.interstitialListener(BotQuickQuestionsActivity.this)) {
                        finish();
                    }
                } else {
                    finish();
                }
            } else if (view.getTag().equals("preskoci")) {

                // A skip reveals the right answer by finding the button tagged "Odgovor1" but
                // leaves the score unchanged. If neither of the first two buttons carries that
                // tag, the third is marked.
                if (btnOdgovor1.getTag().equals("Odgovor1"))
                    btnOdgovor1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                else if (btnOdgovor2.getTag().equals("Odgovor1"))
                    btnOdgovor2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                else
                    btnOdgovor3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                btnOdgovor1.setEnabled(false);
                btnOdgovor2.setEnabled(false);
                btnOdgovor3.setEnabled(false);
                btnPreskoci.setEnabled(false);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnOdgovor1.setEnabled(true);
                        btnOdgovor2.setEnabled(true);
                        btnOdgovor3.setEnabled(true);
                        btnPreskoci.setEnabled(true);
                        prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja, brojPitanja, getApplicationContext()));
                    }
                }, 350);
            } else {
                // A wrong answer does nothing once kraj is set.
                if (!kraj) {

                    if (StaticMethods.getSound(getApplicationContext()) == 0)
                        try {
                            spW.start();
                        } catch (Exception ignored) {
                        }

                    if (!view.getTag().toString().equals("preskoci")) {
                        // The penalty is 5 points, floored at 0. For example, 12 becomes 7, while
                        // 5 or 3 both become 0.
                        if (bodovi > 5) {
                            bodovi = bodovi - 5;
                            txtBodovi.setText(bodovi + "");
                        } else {
                            bodovi = 0;
                            txtBodovi.setText(bodovi + "");
                        }
                        view.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                    }

                    // Whatever was clicked, the right answer is marked green so the player sees it
                    // during the 350 ms pause.
                    if (btnOdgovor1.getTag().equals("Odgovor1"))
                        btnOdgovor1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                    else if (btnOdgovor2.getTag().equals("Odgovor1"))
                        btnOdgovor2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                    else
                        btnOdgovor3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                    btnOdgovor1.setEnabled(false);
                    btnOdgovor2.setEnabled(false);
                    btnOdgovor3.setEnabled(false);
                    btnPreskoci.setEnabled(false);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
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
    };

    /**
     * Fills the question text and the three answer buttons for question id through
     * StaticMethods.showQuestion, which reads from databaseAccess.
     */
    private void prikaziPitanje(int id) {

        // No new question loads once vrijeme is 1 or less. The last answer before time runs out
        // leaves the previous question on screen, and kraj keeps it from being answered again.
        if (vrijeme > 1) {
            StaticMethods.showQuestion(btnOdgovor1, btnOdgovor2, btnOdgovor3, txtPitanje, databaseAccess, id);
        } else {
            kraj = true;
        }
    }

    /**
     * Waits one second, then reads the question count, allocates the history, shows the first
     * question, starts the timer and reveals and enables the buttons. If any step throws, a toast
     * is shown and the timer may never start, leaving the buttons disabled.
     */
    private void startGame() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                try {

                    //read from db
                    databaseAccess.open();
                    // The database is opened only for this single read and closed right after.
                    brojPitanja = databaseAccess.getNumberOfQuestions();
                    databaseAccess.close();

                    // One zero-filled slot per question, handed to generateQuestionNumber as the
                    // round's shared history.
                    istorijaPitanja = new int[brojPitanja];

                    prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja, brojPitanja, getApplicationContext()));
                    // The timer starts only after the first question is on screen, so the full 60
                    // seconds go to answering.
                    countDownTimer.start();

                    btnOdgovor1.setVisibility(View.VISIBLE);
                    btnOdgovor2.setVisibility(View.VISIBLE);
                    btnOdgovor3.setVisibility(View.VISIBLE);
                    btnPreskoci.setVisibility(View.VISIBLE);
                    btnOdgovor1.setEnabled(true);
                    btnOdgovor2.setEnabled(true);
                    btnOdgovor3.setEnabled(true);
                    btnPreskoci.setEnabled(true);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_error_toast_text), Toast.LENGTH_SHORT).show();
                }
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // The first press only shows a toast. A second press within two seconds stops the timer
        // and the clock sound before the screen finishes, using the same ad check as the back
        // button.
        izlaz++;
        if (izlaz == 2) {
            countDownTimer.cancel();
            try {
                mp.stop();
            } catch (Exception ignored) {
            }

            if (getResources().getBoolean(R.bool.reklame)) {
                if (StaticMethods.interstitialListener(BotQuickQuestionsActivity.this)) {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.exit_toast_text), Toast.LENGTH_SHORT).show();
        }
        // Every press schedules its own decrement two seconds later, on a new Handler rather than
        // the field. So onDestroy does not cancel these decrements.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                izlaz--;
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The clock is paused and resumed only while the music setting is 0, the same condition
        // under which it was started.
        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                mp.pause();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume stores an online value of 0 through StaticMethods.
        StaticMethods.setOnline(getApplicationContext(), 0);

        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                mp.start();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cleanup happens after super.onDestroy.
        super.onDestroy();
        // Nothing of this round runs after the screen is gone, and its players are freed.
        countDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        StaticMethods.releasePlayers(mp, spW, spC);
    }
}
