/*
 * Runs the final chase round against a computer opponent on a track of 40 cells. One side climbs
 * the track by answering questions for 60 seconds, and then the other side chases that mark for
 * another 60 seconds. The isTracker extra decides whether the user climbs first (false) or chases
 * (true). The bot fills the other phase with random moves chained through delayed Handler posts.
 * Both phases share playerPosition, trackerPosition, time and trackerTurn, and the second phase
 * starts only after the first phase's timer finishes. The round ends when the chaser reaches the
 * climber's cell or the chaser's minute runs out, and a positive or negative dialog reports the
 * result.
 */
package com.belmetra.kvizpotjera;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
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

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.bumptech.glide.Glide;
import com.belmetra.kvizpotjera.database.DatabaseAccess;
import com.belmetra.kvizpotjera.helpers.LocaleUtils;
import com.belmetra.kvizpotjera.helpers.StaticMethods;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Random;

public class BotFinalGameActivity extends AppCompatActivity {

    /**
     * Runs when the system instantiates the activity, before any lifecycle callback, so the
     * LocaleUtils call takes effect ahead of onCreate and the layout inflation in it.
     */
    public BotFinalGameActivity(){
        LocaleUtils.updateConfig(this);
    }

    /**
     * Both result dialogs are created once in initialize and get their layout only when a result
     * is shown. ShowCustomDialogPos uses the first and ShowCustomDialogNeg the second.
     */
    private Dialog customDialogPos;
    private Dialog customDialogNeg;
    /**
     * trackerTurn marks whether the chasing phase is under way. The bot's climbing loop runs while
     * it is false and the bot's chasing loop while it is true, and in tracker mode it also routes
     * the play button to the second phase. theEnd stops the delayed next-question step in
     * checkIfCorrectAnswer once the user's minute is over or a catch has happened.
     */
    private boolean trackerTurn = false, gotTokens = false, theEnd = false;
    private TextView txtInfo, txtTime, txtQuestion;
    /**
     * mp is the looping clock sound, and spW and spC are the wrong-answer and correct-answer
     * sounds. Any of them can stay null if creation fails in initialize, which is why every use of
     * them sits in a try block.
     */
    private MediaPlayer mp, spW, spC;
    /**
     * Fields for the 40 track cells plus the three answer buttons. Each paint method refills a
     * cell field with findViewById whenever it touches that cell, so these fields carry no state
     * from one call to the next.
     */
    private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10, btn11, btn12, btn13, btn14, btn15,
            btn16, btn17, btn18, btn19, btn20, btn21, btn22, btn23, btn24, btn25, btn26, btn27, btn28, btn29, btn30,
            btn31, btn32, btn33, btn34, btn35, btn36, btn37, btn38, btn39, btn40, btnAnswer1, btnAnswer2, btnAnswer3;
    /**
     * Positions count track cells from 1 to 40. The climber starts on cell 1 and the chaser on 0,
     * off the track, so the chaser has caught up as soon as trackerPosition >= playerPosition.
     * time is the seconds counter shown on screen and is shared by both timers. exit counts back
     * presses made within the last two seconds.
     */
    private int playerPosition = 1, trackerPosition = 0, time = 60, tokens = 0, exit = 0;
    /**
     * countDownTimer times the user's own minute and is built once in initialize.
     * countDownTimerBot is created afresh for each bot phase and stays null until the first one
     * starts.
     */
    private CountDownTimer countDownTimerBot, countDownTimer;
    // The turns' delayed steps and the bot's move loops are posted here, so onDestroy can stop them.
    private final Handler handler = new Handler();
    /**
     * Static copies of the round's intent extras, set in initialize. Because they are static, they
     * keep the last round's values after the screen closes, until the next launch overwrites them.
     */
    public static int points, questionsCount;
    public static boolean isTracker;
    public static int[] questionsHistory;
    private DatabaseAccess databaseAccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate and setContentView so that the
        // inflated views pick it up.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole round.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chase_online_final_game);

        initialize();
    }

    private void initialize() {

        databaseAccess = DatabaseAccess.getInstance(this);

        // The extras are read without a null check, so the launching screen must always pass a
        // bundle. For a missing key, getInt returns 0, getBoolean returns false and getIntArray
        // returns null.
        Bundle extras = getIntent().getExtras();
        questionsCount = extras.getInt("questionsNumber");
        isTracker = extras.getBoolean("isTracker");
        points = extras.getInt("points");
        questionsHistory = extras.getIntArray("questionsHistory");

        // Sizes are applied before any view gets listeners or text, so the first layout pass
        // already uses them.
        SetSize();
        StaticMethods.showBannerAd(this);

        customDialogPos = new Dialog(this);
        customDialogNeg = new Dialog(this);

        // MediaPlayer.create returns null when a sound cannot be prepared. The next call on that
        // player then throws, the empty catch swallows the exception, and the players after it
        // stay unassigned.
        try {
            mp = MediaPlayer.create(this, R.raw.clock);
            mp.setLooping(true);
            // The clock starts paused; onResume starts it when the music setting allows.
            mp.pause();
            spW = MediaPlayer.create(this, R.raw.wrong);
            spC = MediaPlayer.create(this, R.raw.correct);
        } catch (Exception e) {

        }

        tokens = StaticMethods.getToken(getApplicationContext());
        txtInfo = findViewById(R.id.txtInfo);
        txtTime = findViewById(R.id.txtFinalnoVrijeme);
        txtQuestion = findViewById(R.id.txtFinalnoPitanje);

        btnAnswer1 = findViewById(R.id.btnOdgovorFinalno1);
        // Tags drive the shared click listener. A button tagged with the btn_play string starts a
        // phase, one tagged btn_back leaves, and any other tag is treated as an answer. Before the
        // round starts, only the first button is shown, carrying the play tag.
        btnAnswer1.setTag(getResources().getString(R.string.btn_play));
        btnAnswer1.setText(getResources().getString(R.string.btn_play));
        btnAnswer1.setOnClickListener(answersOnClickListener);

        btnAnswer2 = findViewById(R.id.btnOdgovorFinalno2);
        btnAnswer2.setOnClickListener(answersOnClickListener);
        btnAnswer2.setVisibility(View.INVISIBLE);
        btnAnswer3 = findViewById(R.id.btnOdgovorFinalno3);
        btnAnswer3.setOnClickListener(answersOnClickListener);
        btnAnswer3.setVisibility(View.INVISIBLE);

        // The info line tells the user who moves first: in tracker mode the bot climbs first,
        // otherwise the user does.
        if(isTracker) {
            txtInfo.setText(getResources().getString(R.string.player_turn_text));
        }else {
            txtInfo.setText(getResources().getString(R.string.your_turn_text));
        }

        // The user's minute: 60 000 ms with a tick each second. startGame starts it, and either
        // result dialog cancels it early.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                // Shows time before decrementing it, so the first tick shows 60 and the counter
                // drops by one per tick. onFinish writes 0 itself rather than relying on the
                // counter.
                txtTime.setText(time + " " + getResources().getString(R.string.seconds));
                time--;
            }

            @Override
            public void onFinish() {
                txtTime.setText("0 " + getResources().getString(R.string.seconds));
                theEnd = true;
                btnAnswer1.setEnabled(false);
                btnAnswer2.setEnabled(false);
                btnAnswer3.setEnabled(false);
                btnAnswer1.setBackgroundResource(R.drawable.dugme_odgovori);
                btnAnswer2.setBackgroundResource(R.drawable.dugme_odgovori);
                btnAnswer3.setBackgroundResource(R.drawable.dugme_odgovori);
                // In tracker mode the user was the chaser, so the end of this minute decides the
                // round. Reaching the bot's cell pays out points and anything short of it loses.
                // Example: the bot finished on cell 6 and the user reached only 5, so 5 >= 6 fails
                // and the negative dialog shows.
                if (isTracker) {
                    if(trackerPosition >= playerPosition){
                        ShowCustomDialogPos(points, getResources().getString(R.string.tracker_win_text_2));
                    } else {
                        ShowCustomDialogNeg(getResources().getString(R.string.tracker_lost_text));
                    }
                } else {
                    // In player mode the user's climb is over and the bot now chases. trackerTurn
                    // flips so the chasing loop may run, and the chase starts half a second later
                    // through the shared handler, which onDestroy clears.
                    txtInfo.setText(getResources().getString(R.string.tracker_turn_text));
                    trackerTurn = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startBotAsTracker();
                        }
                    }, 500);
                }
            }
        };

    }

    /**
     * Scales the fixed layout to the device by writing pixel sizes from StaticMethods into each
     * view. Text sizes use COMPLEX_UNIT_PX, so the helper values are applied as pixels with no
     * further density conversion. Layout params are edited in place, which takes effect because
     * the views have not been laid out yet.
     */
    private void SetSize(){
        TextView textView = findViewById(R.id.txtInfo);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        textView = findViewById(R.id.txtFinalnoVrijeme);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        // Each track cell is made square, with its width and height both taken from GetFinButtons,
        // and gets the smaller text size.
        Button button = findViewById(R.id.btnFin1);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnFin1).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btnFin1).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btnFin2);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnFin2).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btnFin2).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btnFin3);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnFin3).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btnFin3).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btnFin4);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnFin4).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btnFin4).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btnFin5);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnFin5).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btnFin5).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btnFin6);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnFin6).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btnFin6).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btnFin7);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnFin7).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btnFin7).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        // From cell 8 on, the ids are btn8 to btn40 instead of the btnFin prefix used for cells 1
        // to 7. The paint methods below use the same mapping.
        button = findViewById(R.id.btn8);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn8).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn8).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn9);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn9).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn9).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn10);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn10).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn10).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn11);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn11).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn11).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn12);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn12).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn12).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn13);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn13).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn13).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn14);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn14).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn14).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn15);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn15).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn15).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn16);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn16).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn16).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn17);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn17).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn17).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn18);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn18).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn18).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn19);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn19).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn19).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn20);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn20).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn20).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn21);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn21).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn21).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn22);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn22).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn22).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn23);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn23).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn23).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn24);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn24).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn24).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn25);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn25).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn25).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn26);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn26).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn26).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn27);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn27).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn27).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn28);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn28).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn28).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn29);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn29).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn29).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn30);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn30).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn30).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn31);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn31).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn31).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn32);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn32).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn32).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn33);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn33).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn33).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn34);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn34).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn34).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn35);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn35).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn35).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn36);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn36).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn36).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn37);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn37).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn37).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn38);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn38).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn38).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn39);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn39).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn39).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        button = findViewById(R.id.btn40);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn40).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn40).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        TextView questionView = findViewById(R.id.txtFinalnoPitanje);
        questionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        button = findViewById(R.id.btnOdgovorFinalno1);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        // The answer buttons keep their layout width; only their height is set, to three times the
        // value used for their text size.
        findViewById(R.id.btnOdgovorFinalno1).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;

        button = findViewById(R.id.btnOdgovorFinalno2);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnOdgovorFinalno2).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;

        button = findViewById(R.id.btnOdgovorFinalno3);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnOdgovorFinalno3).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;

        // The left name and picture belong to the user from the stored first name. The right ones
        // always show the guest string and the placeholder picture for the bot.
        TextView nameView = findViewById(R.id.playerName1);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        nameView = findViewById(R.id.playerName2);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        nameView = findViewById(R.id.playerName1);
        nameView.setText(StaticMethods.getFirstName(getApplicationContext()));
        nameView = findViewById(R.id.playerName2);
        nameView.setText(getResources().getString(R.string.guest));

        findViewById(R.id.playerImage1).getLayoutParams().height = StaticMethods.Get30dp(getApplicationContext());
        findViewById(R.id.playerImage2).getLayoutParams().height = StaticMethods.Get30dp(getApplicationContext());
        // A stored first name equal to gost or guest, ignoring case, gets the placeholder. Any
        // other name has its picture loaded from getPictureUrl into the circular view by Glide.
        if(StaticMethods.getFirstName(getApplicationContext()).equalsIgnoreCase("gost") ||
                StaticMethods.getFirstName(getApplicationContext()).equalsIgnoreCase("guest")) {
            ((CircleImageView) findViewById(R.id.playerImage1)).setImageResource(R.drawable.profile_holder);
        } else {
            Glide.with(getApplicationContext())
                    .load(StaticMethods.getPictureUrl(getApplicationContext()))
                    .into((CircleImageView) findViewById(R.id.playerImage1));
        }
        ((CircleImageView) findViewById(R.id.playerImage2)).setImageResource(R.drawable.profile_holder);

    }

    /**
     * Starts the user's own minute, used for the climb in player mode and for the chase in tracker
     * mode. It resets time and trackerPosition but not playerPosition, because in tracker mode the
     * bot's finishing cell is the target. In player mode trackerPosition stays 0 throughout the
     * climb.
     */
    private void startGame() {
        time = 60;
        trackerPosition = 0;
        btnAnswer1.setVisibility(View.VISIBLE);
        btnAnswer2.setVisibility(View.VISIBLE);
        btnAnswer3.setVisibility(View.VISIBLE);
        btnAnswer1.setEnabled(true);
        btnAnswer2.setEnabled(true);
        btnAnswer3.setEnabled(true);
        // generateQuestionNumber picks a question using questionsHistory and questionsCount, and
        // showQuestion fills the question text and the three answer buttons for it.
        StaticMethods.showQuestion(btnAnswer1, btnAnswer2, btnAnswer3, txtQuestion, databaseAccess, StaticMethods.generateQuestionNumber(questionsHistory, questionsCount, getApplicationContext()));
        countDownTimer.start();
    }

    /**
     * Paints cell broj with the correct-answer drawable to mark the climber's advance. Callers
     * pre-increment from at least 1, so they pass 2 or more. Numbers above 40 hit default and
     * paint nothing, while the caller's counter still grows.
     */
    private void movePlayer(int broj) {
        switch (broj) {
            case 1:
                btn1 = findViewById(R.id.btnFin1);
                btn1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 2:
                btn2 = findViewById(R.id.btnFin2);
                btn2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 3:
                btn3 = findViewById(R.id.btnFin3);
                btn3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 4:
                btn4 = findViewById(R.id.btnFin4);
                btn4.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 5:
                btn5 = findViewById(R.id.btnFin5);
                btn5.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 6:
                btn6 = findViewById(R.id.btnFin6);
                btn6.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 7:
                btn7 = findViewById(R.id.btnFin7);
                btn7.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 8:
                btn8 = findViewById(R.id.btn8);
                btn8.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 9:
                btn9 = findViewById(R.id.btn9);
                btn9.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 10:
                btn10 = findViewById(R.id.btn10);
                btn10.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 11:
                btn11 = findViewById(R.id.btn11);
                btn11.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 12:
                btn12 = findViewById(R.id.btn12);
                btn12.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 13:
                btn13 = findViewById(R.id.btn13);
                btn13.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 14:
                btn14 = findViewById(R.id.btn14);
                btn14.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 15:
                btn15 = findViewById(R.id.btn15);
                btn15.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 16:
                btn16 = findViewById(R.id.btn16);
                btn16.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 17:
                btn17 = findViewById(R.id.btn17);
                btn17.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 18:
                btn18 = findViewById(R.id.btn18);
                btn18.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 19:
                btn19 = findViewById(R.id.btn19);
                btn19.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 20:
                btn20 = findViewById(R.id.btn20);
                btn20.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 21:
                btn21 = findViewById(R.id.btn21);
                btn21.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 22:
                btn22 = findViewById(R.id.btn22);
                btn22.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 23:
                btn23 = findViewById(R.id.btn23);
                btn23.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 24:
                btn24 = findViewById(R.id.btn24);
                btn24.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 25:
                btn25 = findViewById(R.id.btn25);
                btn25.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 26:
                btn26 = findViewById(R.id.btn26);
                btn26.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 27:
                btn27 = findViewById(R.id.btn27);
                btn27.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 28:
                btn28 = findViewById(R.id.btn28);
                btn28.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 29:
                btn29 = findViewById(R.id.btn29);
                btn29.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 30:
                btn30 = findViewById(R.id.btn30);
                btn30.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 31:
                btn31 = findViewById(R.id.btn31);
                btn31.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 32:
                btn32 = findViewById(R.id.btn32);
                btn32.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 33:
                btn33 = findViewById(R.id.btn33);
                btn33.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 34:
                btn34 = findViewById(R.id.btn34);
                btn34.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 35:
                btn35 = findViewById(R.id.btn35);
                btn35.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 36:
                btn36 = findViewById(R.id.btn36);
                btn36.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 37:
                btn37 = findViewById(R.id.btn37);
                btn37.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 38:
                btn38 = findViewById(R.id.btn38);
                btn38.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 39:
                btn39 = findViewById(R.id.btn39);
                btn39.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 40:
                btn40 = findViewById(R.id.btn40);
                btn40.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            default:
                break;
        }
    }

    /**
     * Paints cell broj with the wrong-answer drawable to mark the chaser's advance over the
     * climber's painted path. The chaser starts on 0 and callers pre-increment, so the first call
     * paints cell 1. Numbers above 40 paint nothing.
     */
    private void moveTracker(int broj) {
        switch (broj) {
            case 1:
                btn1 = findViewById(R.id.btnFin1);
                btn1.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 2:
                btn2 = findViewById(R.id.btnFin2);
                btn2.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 3:
                btn3 = findViewById(R.id.btnFin3);
                btn3.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 4:
                btn4 = findViewById(R.id.btnFin4);
                btn4.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 5:
                btn5 = findViewById(R.id.btnFin5);
                btn5.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 6:
                btn6 = findViewById(R.id.btnFin6);
                btn6.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 7:
                btn7 = findViewById(R.id.btnFin7);
                btn7.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 8:
                btn8 = findViewById(R.id.btn8);
                btn8.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 9:
                btn9 = findViewById(R.id.btn9);
                btn9.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 10:
                btn10 = findViewById(R.id.btn10);
                btn10.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 11:
                btn11 = findViewById(R.id.btn11);
                btn11.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 12:
                btn12 = findViewById(R.id.btn12);
                btn12.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 13:
                btn13 = findViewById(R.id.btn13);
                btn13.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 14:
                btn14 = findViewById(R.id.btn14);
                btn14.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 15:
                btn15 = findViewById(R.id.btn15);
                btn15.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 16:
                btn16 = findViewById(R.id.btn16);
                btn16.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 17:
                btn17 = findViewById(R.id.btn17);
                btn17.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 18:
                btn18 = findViewById(R.id.btn18);
                btn18.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 19:
                btn19 = findViewById(R.id.btn19);
                btn19.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 20:
                btn20 = findViewById(R.id.btn20);
                btn20.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 21:
                btn21 = findViewById(R.id.btn21);
                btn21.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 22:
                btn22 = findViewById(R.id.btn22);
                btn22.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 23:
                btn23 = findViewById(R.id.btn23);
                btn23.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 24:
                btn24 = findViewById(R.id.btn24);
                btn24.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 25:
                btn25 = findViewById(R.id.btn25);
                btn25.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 26:
                btn26 = findViewById(R.id.btn26);
                btn26.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 27:
                btn27 = findViewById(R.id.btn27);
                btn27.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 28:
                btn28 = findViewById(R.id.btn28);
                btn28.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 29:
                btn29 = findViewById(R.id.btn29);
                btn29.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 30:
                btn30 = findViewById(R.id.btn30);
                btn30.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 31:
                btn31 = findViewById(R.id.btn31);
                btn31.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 32:
                btn32 = findViewById(R.id.btn32);
                btn32.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 33:
                btn33 = findViewById(R.id.btn33);
                btn33.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 34:
                btn34 = findViewById(R.id.btn34);
                btn34.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 35:
                btn35 = findViewById(R.id.btn35);
                btn35.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 36:
                btn36 = findViewById(R.id.btn36);
                btn36.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 37:
                btn37 = findViewById(R.id.btn37);
                btn37.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 38:
                btn38 = findViewById(R.id.btn38);
                btn38.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 39:
                btn39 = findViewById(R.id.btn39);
                btn39.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            case 40:
                btn40 = findViewById(R.id.btn40);
                btn40.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                break;
            default:
                break;
        }
    }

    /**
     * Repaints cell broj with the starting drawable when the climber steps back off it. There is
     * no case 1, and callers pass a value only while playerPosition is above 1, so cell 1 never
     * changes here. Callers pass the cell being left: for a climber on 5, cell 5 is reset and
     * playerPosition becomes 4.
     */
    private void backPlayerPosition(int broj) {
        switch (broj) {
            case 2:
                btn2 = findViewById(R.id.btnFin2);
                btn2.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 3:
                btn3 = findViewById(R.id.btnFin3);
                btn3.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 4:
                btn4 = findViewById(R.id.btnFin4);
                btn4.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 5:
                btn5 = findViewById(R.id.btnFin5);
                btn5.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 6:
                btn6 = findViewById(R.id.btnFin6);
                btn6.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 7:
                btn7 = findViewById(R.id.btnFin7);
                btn7.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 8:
                btn8 = findViewById(R.id.btn8);
                btn8.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 9:
                btn9 = findViewById(R.id.btn9);
                btn9.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 10:
                btn10 = findViewById(R.id.btn10);
                btn10.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 11:
                btn11 = findViewById(R.id.btn11);
                btn11.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 12:
                btn12 = findViewById(R.id.btn12);
                btn12.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 13:
                btn13 = findViewById(R.id.btn13);
                btn13.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 14:
                btn14 = findViewById(R.id.btn14);
                btn14.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 15:
                btn15 = findViewById(R.id.btn15);
                btn15.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 16:
                btn16 = findViewById(R.id.btn16);
                btn16.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 17:
                btn17 = findViewById(R.id.btn17);
                btn17.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 18:
                btn18 = findViewById(R.id.btn18);
                btn18.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 19:
                btn19 = findViewById(R.id.btn19);
                btn19.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 20:
                btn20 = findViewById(R.id.btn20);
                btn20.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 21:
                btn21 = findViewById(R.id.btn21);
                btn21.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 22:
                btn22 = findViewById(R.id.btn22);
                btn22.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 23:
                btn23 = findViewById(R.id.btn23);
                btn23.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 24:
                btn24 = findViewById(R.id.btn24);
                btn24.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 25:
                btn25 = findViewById(R.id.btn25);
                btn25.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 26:
                btn26 = findViewById(R.id.btn26);
                btn26.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 27:
                btn27 = findViewById(R.id.btn27);
                btn27.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 28:
                btn28 = findViewById(R.id.btn28);
                btn28.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 29:
                btn29 = findViewById(R.id.btn29);
                btn29.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 30:
                btn30 = findViewById(R.id.btn30);
                btn30.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 31:
                btn31 = findViewById(R.id.btn31);
                btn31.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 32:
                btn32 = findViewById(R.id.btn32);
                btn32.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 33:
                btn33 = findViewById(R.id.btn33);
                btn33.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 34:
                btn34 = findViewById(R.id.btn34);
                btn34.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 35:
                btn35 = findViewById(R.id.btn35);
                btn35.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 36:
                btn36 = findViewById(R.id.btn36);
                btn36.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 37:
                btn37 = findViewById(R.id.btn37);
                btn37.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 38:
                btn38 = findViewById(R.id.btn38);
                btn38.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 39:
                btn39 = findViewById(R.id.btn39);
                btn39.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            case 40:
                btn40 = findViewById(R.id.btn40);
                btn40.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                break;
            default:
                break;
        }
    }

    /**
     * Repaints cell broj with the drawable movePlayer uses when the chaser steps back off it, so
     * every cell the chaser leaves takes the climber's look, cell 1 included. Callers pass the
     * cell being left: a chaser on 3 restores cell 3 and moves to 2.
     */
    private void backTrackerPosition(int broj) {
        switch (broj) {
            case 1:
                btn1 = findViewById(R.id.btnFin1);
                btn1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 2:
                btn2 = findViewById(R.id.btnFin2);
                btn2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 3:
                btn3 = findViewById(R.id.btnFin3);
                btn3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 4:
                btn4 = findViewById(R.id.btnFin4);
                btn4.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 5:
                btn5 = findViewById(R.id.btnFin5);
                btn5.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 6:
                btn6 = findViewById(R.id.btnFin6);
                btn6.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 7:
                btn7 = findViewById(R.id.btnFin7);
                btn7.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 8:
                btn8 = findViewById(R.id.btn8);
                btn8.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 9:
                btn9 = findViewById(R.id.btn9);
                btn9.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 10:
                btn10 = findViewById(R.id.btn10);
                btn10.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 11:
                btn11 = findViewById(R.id.btn11);
                btn11.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 12:
                btn12 = findViewById(R.id.btn12);
                btn12.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 13:
                btn13 = findViewById(R.id.btn13);
                btn13.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 14:
                btn14 = findViewById(R.id.btn14);
                btn14.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 15:
                btn15 = findViewById(R.id.btn15);
                btn15.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 16:
                btn16 = findViewById(R.id.btn16);
                btn16.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 17:
                btn17 = findViewById(R.id.btn17);
                btn17.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 18:
                btn18 = findViewById(R.id.btn18);
                btn18.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 19:
                btn19 = findViewById(R.id.btn19);
                btn19.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 20:
                btn20 = findViewById(R.id.btn20);
                btn20.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 21:
                btn21 = findViewById(R.id.btn21);
                btn21.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 22:
                btn22 = findViewById(R.id.btn22);
                btn22.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 23:
                btn23 = findViewById(R.id.btn23);
                btn23.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 24:
                btn24 = findViewById(R.id.btn24);
                btn24.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 25:
                btn25 = findViewById(R.id.btn25);
                btn25.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 26:
                btn26 = findViewById(R.id.btn26);
                btn26.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 27:
                btn27 = findViewById(R.id.btn27);
                btn27.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 28:
                btn28 = findViewById(R.id.btn28);
                btn28.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 29:
                btn29 = findViewById(R.id.btn29);
                btn29.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 30:
                btn30 = findViewById(R.id.btn30);
                btn30.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 31:
                btn31 = findViewById(R.id.btn31);
                btn31.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 32:
                btn32 = findViewById(R.id.btn32);
                btn32.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 33:
                btn33 = findViewById(R.id.btn33);
                btn33.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 34:
                btn34 = findViewById(R.id.btn34);
                btn34.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 35:
                btn35 = findViewById(R.id.btn35);
                btn35.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 36:
                btn36 = findViewById(R.id.btn36);
                btn36.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 37:
                btn37 = findViewById(R.id.btn37);
                btn37.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 38:
                btn38 = findViewById(R.id.btn38);
                btn38.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 39:
                btn39 = findViewById(R.id.btn39);
                btn39.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            case 40:
                btn40 = findViewById(R.id.btn40);
                btn40.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
            default:
                break;
        }
    }

    /**
     * Shows the winning result. It stops the user's clock, turns the first answer button into the
     * back button, credits nagrada to the stored tokens and counts a win, then shows the green
     * dialog. btnAnswer1 is relabelled and retagged, but its enabled state stays as the caller
     * left it.
     */
    @SuppressLint("SetTextI18n")
    private void ShowCustomDialogPos(int nagrada, String message) {
        // Cancelling has no effect when the timer has already finished, as on the paths coming
        // from onFinish or from the bot's timer.
        countDownTimer.cancel();
        btnAnswer1.setText(getResources().getString(R.string.btn_back));
        btnAnswer1.setTag(getResources().getString(R.string.btn_back));
        btnAnswer1.setBackgroundResource(R.drawable.menu_dugme);
        // Tokens are read again from StaticMethods here rather than taken from the tokens field
        // read at start, so the credit is added to the current stored total.
        int novci = StaticMethods.getToken(getApplicationContext()) + nagrada;
        StaticMethods.setToken(getApplicationContext(), novci);
        // The win count goes up through setPobjede with the read value plus one, and
        // incrementPobjede is called as well.
        int brojPobjeda = StaticMethods.getPobjede(getApplicationContext()) + 1;
        StaticMethods.setPobjede(getApplicationContext(), brojPobjeda);
        StaticMethods.incrementPobjede(getApplicationContext());
        // The layout is set on every call, so the views found below are fresh each time the dialog
        // is filled.
        customDialogPos.setContentView(R.layout.custom_dialog_green);
        ImageView closeAlertPositive = customDialogPos.findViewById(R.id.closeAlertPositive);
        Button btnAccept = customDialogPos.findViewById(R.id.btnAccept);
        btnAccept.setText("OK");

        TextView cdTitle = customDialogPos.findViewById(R.id.cdTitle);
        cdTitle.setText(getResources().getString(R.string.dialog_reward_text));
        TextView cdMessage = customDialogPos.findViewById(R.id.cdMessage);
        cdMessage.setText(message);
        TextView cdNagrada = customDialogPos.findViewById(R.id.cdNagrada);
        // Shows the reward as a plus sign, the amount and a label. For example, nagrada 15 gives
        // +15 followed by the tracker_win_text_4 string.
        cdNagrada.setText( "+" +  String.valueOf(nagrada) + " " + getResources().getString(R.string.tracker_win_text_4));
        // All three ways out of this dialog do the same thing: stop the clock sound, leave the
        // screen and dismiss the dialog. With the reklame flag on, finish is called only when
        // interstitialListener returns true. Otherwise the activity stays open under the dismissed
        // dialog.
        closeAlertPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mp.stop();
                } catch(Exception ex){}

                if (getResources().getBoolean(R.bool.reklame)) {
                    if (StaticMethods.interstitialListener(BotFinalGameActivity.this)) {
                        finish();
                    }
                } else {
                    finish();
                }
                // finish does not end the activity at once, so the dismiss still runs while the
                // dialog's window exists.
                customDialogPos.dismiss();
            }
        });
        // The back key takes the same exit path and returns true, so the dialog does not process
        // the key any further.
        customDialogPos.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        try {
                            mp.stop();
                        } catch(Exception ex){}

                        if (getResources().getBoolean(R.bool.reklame)) {
                            if (StaticMethods.interstitialListener(BotFinalGameActivity.this)) {
                                finish();
                            }
                        } else {
                            finish();
                        }
                        customDialogPos.dismiss();
                        return true;
                    default:
                        break;
                }
                // Only the back key is consumed; returning false for every other key leaves it to
                // the dialog's default handling.
                return false;
            }
        });
        // The OK button repeats the close icon's exit path.
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mp.stop();
                } catch(Exception ex){}
                if (getResources().getBoolean(R.bool.reklame)) {
                    if (StaticMethods.interstitialListener(BotFinalGameActivity.this)) {
                        finish();
                    }
                } else {
                    finish();
                }
                customDialogPos.dismiss();
            }
        });
        // Window setup and show run inside a try block. If they fail, the reward has already been
        // stored but no dialog appears.
        try {
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog is not cancelable, so it closes only through the close icon, the OK
            // button or the back key handled above. Each of these also stops the clock and leaves
            // the screen.
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        } catch(Exception ex){}

    }

    /**
     * Shows the losing result. Unlike the positive dialog, its buttons only dismiss it, and no
     * tokens or wins are recorded. The user stays on the screen with a back-tagged btnAnswer1,
     * which leaves through the shared click listener.
     */
    private void ShowCustomDialogNeg(String message) {
        countDownTimer.cancel();
        // The message also stays in the question area after the dialog is dismissed.
        txtQuestion.setText(message);
        btnAnswer1.setText(getResources().getString(R.string.btn_back));
        btnAnswer1.setTag(getResources().getString(R.string.btn_back));
        // The first button is enabled explicitly here, because the callers have usually locked all
        // three answer buttons by this point.
        btnAnswer1.setEnabled(true);
        btnAnswer1.setBackgroundResource(R.drawable.menu_dugme);
        // The other two answer buttons are hidden so that only the back button remains usable.
        btnAnswer2.setVisibility(View.INVISIBLE);
        btnAnswer3.setVisibility(View.INVISIBLE);
        customDialogNeg.setContentView(R.layout.custom_dialog_negative);

        TextView cdnTitle = customDialogNeg.findViewById(R.id.cdnTitle);
        cdnTitle.setText(getResources().getString(R.string.game_over_text));
        ImageView closeAlertPositive = customDialogNeg.findViewById(R.id.closeAlertPositive);
        Button btnAccept = customDialogNeg.findViewById(R.id.btnAccept);
        TextView negText = customDialogNeg.findViewById(R.id.negText);
        negText.setText(message);
        // The close icon, the OK button and the back key all just dismiss the dialog; leaving the
        // screen is left to btnAnswer1.
        closeAlertPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogNeg.dismiss();
            }
        });
        customDialogNeg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        customDialogNeg.dismiss();
                        return true;
                    default:
                        break;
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
        try {
            customDialogNeg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so touches outside the dialog do not close it; only the handlers
            // above do.
            customDialogNeg.setCancelable(false);
            customDialogNeg.show();
        } catch(Exception ex){}
    }

    /**
     * Plays the bot's climb in tracker mode. It resets time, puts playerPosition back on cell 1
     * and starts a one-minute bot timer. It makes one opening move after half a second and starts
     * the move loop after one second. The loop continues until the timer's onFinish sets
     * trackerTurn.
     */
    private void startBotAsPlayer() {
        time = 60;
        playerPosition = 1;
        // A new timer object is made on each call and stored in countDownTimerBot so that
        // onDestroy can cancel it.
        countDownTimerBot = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                txtTime.setText(time + " " + getResources().getString(R.string.seconds));
                time--;
            }

            @Override
            public void onFinish() {
                // Setting trackerTurn when the bot's climb ends stops botPlayerMove at its next
                // check and routes the next play press to startGame.
                txtTime.setText("0 " + getResources().getString(R.string.seconds));
                trackerTurn = true;
                // This phase is only ever started in tracker mode, so this branch prepares the
                // user's chase. It enables a play-tagged first button and empties and disables the
                // other two.
                if (isTracker) {
                    txtInfo.setText(getResources().getString(R.string.your_turn_text));
                    txtQuestion.setText(getResources().getString(R.string.your_turn_text));
                    btnAnswer1.setEnabled(true);
                    btnAnswer1.setTag(getResources().getString(R.string.btn_play));
                    btnAnswer1.setText(getResources().getString(R.string.btn_play));
                    btnAnswer2.setEnabled(false);
                    btnAnswer2.setText("");
                    btnAnswer3.setEnabled(false);
                    btnAnswer3.setText("");
                    btnAnswer1.setBackgroundResource(R.drawable.dugme_odgovori);
                    btnAnswer2.setBackgroundResource(R.drawable.dugme_odgovori);
                    btnAnswer3.setBackgroundResource(R.drawable.dugme_odgovori);
                }
            }
        }.start();
        // The opening move uses a stricter threshold (r > 70) than the loop's steps (r > 65).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Seeding with the current time gives a new sequence on each call; two calls in
                // the same millisecond would get the same sequence.
                Random rand = new Random(System.currentTimeMillis());
                int r = rand.nextInt(100);
                // nextInt(100) yields 0 to 99, so r > 70 matches 71 to 99. That is 29 of 100
                // values that advance the bot; the rest step it back unless it is on cell 1.
                if (r > 70) {
                    movePlayer(++playerPosition);
                } else {
                    if(playerPosition > 1){
                        // The post-decrement passes the cell being left to backPlayerPosition
                        // before playerPosition drops by one.
                        backPlayerPosition(playerPosition--);
                    }
                }
            }
        }, 500);
        // The loop starts half a second after the opening move; each later step is scheduled by
        // botPlayerMove itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                botPlayerMove();
            }
        }, 1000);
    }

    /**
     * Plays the bot's chase in player mode, after the user's minute. The chaser restarts at 0,
     * while playerPosition keeps the user's finishing cell as the target. The move loop begins
     * half a second later.
     */
    private void startBotAsTracker() {
        time = 60;
        trackerPosition = 0;
        countDownTimerBot = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                txtTime.setText(time + " " + getResources().getString(R.string.seconds));
                time--;
            }

            @Override
            public void onFinish() {
                txtTime.setText("0 " + getResources().getString(R.string.seconds));
                // Clearing trackerTurn stops botTrackerMove at its next check.
                trackerTurn = false;
                // The end of the bot's minute decides the round for the user. If the bot has
                // reached the user's cell the user loses; otherwise the user wins points. A catch
                // usually ends the phase earlier in botTrackerMove, which cancels this timer.
                if(trackerPosition >= playerPosition){
                    ShowCustomDialogNeg(getResources().getString(R.string.player_lost_text_2));
                } else {
                    ShowCustomDialogPos(points, getResources().getString(R.string.player_win_text_3));
                }
            }
        }.start();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                botTrackerMove();
            }
        }, 500);
    }

    /**
     * One step of the bot's climbing loop. It shows a fresh question, waits a random 1 to 4
     * seconds, then advances or steps back. 300 ms after that it schedules the next step, provided
     * trackerTurn is still false.
     */
    private void botPlayerMove() {
        Random rand = new Random(System.currentTimeMillis());
        // nextInt(5) gives 0 to 4 and 0 is raised to 1, so the wait is 1000 to 4000 ms. 1000 ms is
        // twice as likely as each other wait, because values 0 and 1 both give one second.
        int r = rand.nextInt(5);
        // The question is only displayed. The answer buttons were disabled before the bot's phase,
        // and the bot's moves are random rather than based on the answers.
        StaticMethods.showQuestion(btnAnswer1, btnAnswer2, btnAnswer3, txtQuestion, databaseAccess, StaticMethods.generateQuestionNumber(questionsHistory, questionsCount, getApplicationContext()));
        if (r == 0) {
            r = r + 1;
        }
        final int br = r * 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Random rand = new Random(System.currentTimeMillis());
                int r = rand.nextInt(100);
                // r > 65 covers 66 to 99, which is 34 of the 100 values, so about a third of the
                // steps advance. The rest step back when above cell 1 and otherwise leave the bot
                // in place.
                if (r > 65) {
                    movePlayer(++playerPosition);
                } else {
                    if(playerPosition > 1){
                        backPlayerPosition(playerPosition--);
                    }
                }
            }
        }, br);
        // The next step is posted 300 ms after the move, so the move always lands first. Once
        // trackerTurn is true the chain stops and no further step is posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!trackerTurn) {
                    botPlayerMove();
                }
            }
        }, br + 300);
    }

    /**
     * One step of the bot's chasing loop. It is timed and weighted like botPlayerMove, plus a
     * catch check right after every move.
     */
    private void botTrackerMove() {
        Random rand = new Random(System.currentTimeMillis());
        int r = rand.nextInt(5);
        // As in botPlayerMove, the question is shown only for the user to watch; the answer
        // buttons were locked when the user's minute ended.
        StaticMethods.showQuestion(btnAnswer1, btnAnswer2, btnAnswer3, txtQuestion, databaseAccess, StaticMethods.generateQuestionNumber(questionsHistory, questionsCount, getApplicationContext()));
        if (r == 0) {
            r = r + 1;
        }
        final int br = r * 1000;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Random rand = new Random(System.currentTimeMillis());
                int r = rand.nextInt(100);
                if (r > 65) {
                    moveTracker(++trackerPosition);
                } else {
                    // The chaser is never pushed below 0; at 0, a failed roll leaves it where it
                    // is.
                    if(trackerPosition > 0){
                        backTrackerPosition(trackerPosition--);
                    }
                }
                // A catch ends the round at once. Cancelling the bot timer keeps its onFinish from
                // showing a second dialog, and clearing trackerTurn stops the loop at its next
                // check. Example: the user finished on cell 4 and the bot on 3 advances to 4; 4 >=
                // 4, so the user loses.
                if(trackerPosition >= playerPosition){
                    countDownTimerBot.cancel();
                    trackerTurn = false;
                    ShowCustomDialogNeg(getResources().getString(R.string.player_lost_text_2));
                }
            }
        }, br);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After a catch, trackerTurn is already false here, so no further step is posted.
                if (trackerTurn) {
                    botTrackerMove();
                }
            }
        }, br + 300);
    }

    /**
     * One listener serves all three answer buttons and routes by the pressed button's current tag.
     * The same button therefore acts as play, answer or back at different points in the round.
     */
    View.OnClickListener answersOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view != null) {
                // Play was pressed. In tracker mode the first press, with trackerTurn still false,
                // runs the bot's climb. The second press, after that climb has set trackerTurn,
                // starts the user's chase. In player mode, play always starts the user's climb.
                if (view.getTag().equals(getResources().getString(R.string.btn_play))) {
                    if (isTracker) {
                        if (!trackerTurn) {
                            // The question is shown with all three buttons visible but disabled,
                            // so the user can watch but not answer while the bot climbs.
                            StaticMethods.showQuestion(btnAnswer1, btnAnswer2, btnAnswer3, txtQuestion, databaseAccess, StaticMethods.generateQuestionNumber(questionsHistory, questionsCount, getApplicationContext()));
                            btnAnswer1.setVisibility(View.VISIBLE);
                            btnAnswer2.setVisibility(View.VISIBLE);
                            btnAnswer3.setVisibility(View.VISIBLE);
                            btnAnswer1.setEnabled(false);
                            btnAnswer2.setEnabled(false);
                            btnAnswer3.setEnabled(false);
                            startBotAsPlayer();
                        } else {
                            startGame();
                        }
                    } else {
                        startGame();
                    }
                } else if (view.getTag().equals(getResources().getString(R.string.btn_back))) {
                    // The transition is set before the finish decision, whichever way that
                    // decision goes.
                    Animatoo.animateInAndOut(BotFinalGameActivity.this);
                    if (getResources().getBoolean(R.bool.reklame)) {
                        if (StaticMethods.interstitialListener(BotFinalGameActivity.this)) {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else {
                    // Any other tag is an answer.
                    checkIfCorrectAnswer(view);
                }
            }
        }
    };

    /**
     * Scores one answer in the user's phase. A correct answer moves the user's piece up one cell,
     * and a wrong one moves it down one if it is above its floor. 300 ms later the next question
     * is shown and the buttons enabled again, unless the phase has ended. In tracker mode the
     * piece is the chaser; otherwise it is the climber.
     */
    private void checkIfCorrectAnswer(View view) {
        // Answers given after time reaches 0 are ignored.
        if (time > 0) {
            // All three buttons are locked at once, so a second tap cannot be scored before the
            // next question arrives.
            btnAnswer1.setEnabled(false);
            btnAnswer2.setEnabled(false);
            btnAnswer3.setEnabled(false);
            // The correct answer is the button whose tag equals Odgovor1; the wrong-answer branch
            // below relies on the same tag to highlight it.
            if (view.getTag().equals("Odgovor1")) {
                // The sound plays only when getSound returns 0, and the try block covers a player
                // that was never created.
                if (StaticMethods.getSound(getApplicationContext()) == 0) {
                    try {
                        spC.start();
                    } catch (Exception ex) {
                    }
                }
                view.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                if(isTracker){
                    moveTracker(++trackerPosition);
                } else {
                    movePlayer(++playerPosition);
                }
                // Only a correct answer can bring the chaser level, so the catch is checked only
                // here. In player mode trackerPosition is 0 and playerPosition is at least 2, so
                // this never fires. In tracker mode, a chaser on 5 who answers correctly against a
                // bot on 6 reaches 6 and wins.
                if(trackerPosition >= playerPosition){
                    btnAnswer1.setEnabled(false);
                    btnAnswer2.setEnabled(false);
                    btnAnswer3.setEnabled(false);
                    btnAnswer1.setBackgroundResource(R.drawable.dugme_odgovori);
                    btnAnswer2.setBackgroundResource(R.drawable.dugme_odgovori);
                    btnAnswer3.setBackgroundResource(R.drawable.dugme_odgovori);
                    // With the timer cancelled, its onFinish will not judge the round a second
                    // time after the catch.
                    countDownTimer.cancel();
                    theEnd = true;
                    ShowCustomDialogPos(points, getResources().getString(R.string.tracker_win_text_2));
                }
            } else {
                if (StaticMethods.getSound(getApplicationContext()) == 0) {
                    try {
                        spW.start();
                    } catch (Exception ex) {
                    }
                }
                view.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                // If neither of the first two buttons carries the Odgovor1 tag, the third is
                // assumed to.
                if (btnAnswer1.getTag().equals("Odgovor1")) {
                    btnAnswer1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                } else if (btnAnswer2.getTag().equals("Odgovor1")) {
                    btnAnswer2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                } else {
                    btnAnswer3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                }
                // The floor is 0 for the chaser and 1 for the climber. The position is lowered
                // first, and the old cell, position plus one, is repainted: a climber on 3 goes to
                // 2 and cell 3 is reset.
                if(isTracker){
                    if(trackerPosition > 0){
                        trackerPosition = trackerPosition - 1;
                        backTrackerPosition(trackerPosition + 1);
                    }
                } else {
                    if(playerPosition > 1){
                        playerPosition = playerPosition - 1;
                        backPlayerPosition(playerPosition + 1);
                    }
                }
            }
            // The next question is loaded 300 ms after the highlights are set, through the shared
            // handler, so onDestroy drops the step if the screen closes first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // theEnd is set when the minute runs out or a catch happens, so a step still
                    // pending at that moment leaves the buttons locked.
                    if (!theEnd) {
                        StaticMethods.showQuestion(btnAnswer1, btnAnswer2, btnAnswer3, txtQuestion, databaseAccess, StaticMethods.generateQuestionNumber(questionsHistory, questionsCount, getApplicationContext()));
                        btnAnswer1.setEnabled(true);
                        btnAnswer2.setEnabled(true);
                        btnAnswer3.setEnabled(true);
                    }
                }
            }, 300);
        }
    }

    /**
     * Leaving takes two back presses within two seconds, and super.onBackPressed is never called,
     * so a single press only shows a toast. Example: presses at 0 s and 1.5 s leave the screen.
     * Presses at 0 s and 2.5 s each show the toast, because the first press's decrement has
     * already run at 2 s.
     */
    @Override
    public void onBackPressed() {
        exit++;
        if (exit == 2) {
            gotTokens = true;
            try {
                mp.stop();
            } catch (Exception ex) {
            }
            if (getResources().getBoolean(R.bool.reklame)) {
                if (StaticMethods.interstitialListener(BotFinalGameActivity.this)) {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            Toast.makeText(BotFinalGameActivity.this, R.string.exit_toast_text, Toast.LENGTH_SHORT).show();
        }
        // Every press, including the one that leaves, schedules its own decrement two seconds
        // later on a new Handler, which onDestroy does not clear.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exit = exit - 1;
            }
        }, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The clock is paused only when getMusic returns 0, the same condition under which
        // onResume starts it.
        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                mp.pause();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // setOnline is called with 0 on every resume.
        StaticMethods.setOnline(getApplicationContext(), 0);
        try {
            // The bare isPlaying call throws if mp is null, which jumps to the catch and skips the
            // start.
            mp.isPlaying();
            if (StaticMethods.getMusic(getApplicationContext()) == 0 && !mp.isPlaying()) {
                // Because the start happens here rather than in initialize, the looping clock
                // begins once the screen is visible and starts again after each pause.
                mp.start();
            }
        } catch (Exception ec) {
        }
    }

    /**
     * Leaving the screen ends both timers and the bot's loops, so no turn or chase goes on after
     * it, and frees the players.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
        // countDownTimerBot is still null if the screen closes before any bot phase has begun.
        if (countDownTimerBot != null) {
            countDownTimerBot.cancel();
        }
        // Passing null removes every pending callback and message on the handler.
        handler.removeCallbacksAndMessages(null);
        // releasePlayers receives all three sound players, any of which may be null if creation
        // failed in initialize.
        StaticMethods.releasePlayers(mp, spW, spC);
    }

}
