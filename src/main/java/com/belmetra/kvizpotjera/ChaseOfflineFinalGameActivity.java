/*
 * Runs a single two-phase race on a board of 40 cells. A tap on the start button begins a
 * 60-second player minute: each right answer moves the player's marker forward, and each wrong
 * answer moves it back. A 2-second pause follows, then a 60-second opponent minute in 250 ms
 * ticks, where every 1750 ms the opponent either advances by chance or misses. Both phases share
 * the position counters, the seconds counter vrijeme and two end flags. The game ends with a loss
 * dialog if the opponent reaches the player, or with a best-score check and a possible 20-token
 * reward if it misses. upisiIstoriju must store the question data before the start tap.
 */
package com.belmetra.kvizpotjera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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

import androidx.appcompat.app.AppCompatActivity;

import com.belmetra.kvizpotjera.database.DatabaseAccess;
import com.belmetra.kvizpotjera.helpers.LocaleUtils;
import com.belmetra.kvizpotjera.helpers.StaticMethods;

import java.util.Random;

/**
 * Every callback here runs on the main thread, so the fields are shared without locking: the click
 * listener, both CountDownTimer callbacks and the handler runnables. Each of these objects was
 * created in onCreate or at construction on that thread.
 */
public class ChaseOfflineFinalGameActivity extends AppCompatActivity {

    /**
     * updateConfig runs while the instance is built, which is before onCreate and before any
     * string in this screen is read through getResources.
     */
    public ChaseOfflineFinalGameActivity() {
        LocaleUtils.updateConfig(this);
    }

    /**
     * txtVrijeme shows the running seconds and, at the end, the best or new-best score line.
     * txtPitanje shows the current question or an end message. txtInfo shows whose turn it is.
     */
    private TextView txtVrijeme;
    private TextView txtPitanje;
    private TextView txtInfo;

    /**
     * btnOdgovor1 has three roles, chosen by its tag. It is the start button while tagged
     * "zapocni", an answer button during play, and the back button once its tag equals the
     * btn_back string.
     */
    private Button btnOdgovor1;
    private Button btnOdgovor2;
    private Button btnOdgovor3;

    /**
     * One seconds counter serves both minutes. The player timer counts it down, its onFinish
     * resets it to 60, and the opponent timer counts it down again. prikaziPitanje draws nothing
     * once it is 1 or lower.
     */
    int vrijeme = 60;
    /**
     * tokeni is read once in onCreate. 20 is added to it, and it is written back through setToken,
     * only when a new best score is reached.
     */
    int tokeni = 0;

    private DatabaseAccess databaseAccess;

    /**
     * The player starts at cell 1 and the opponent at cell 0, one step behind. The opponent
     * catches the player as soon as pozicijaIgraca <= pozicijaTragaca. For example, a player who
     * ends the minute on cell 12 is caught after 12 successful opponent moves.
     */
    int pozicijaIgraca = 1;
    int pozicijaTragaca = 0;
    /**
     * brojac holds the milliseconds counted in the opponent minute. It grows by 250 per tick, so
     * it counts ticks rather than measuring wall time. It is never reset, which matches the single
     * run of that minute.
     */
    int brojac = 0;
    /**
     * Both flags end the opponent's play. pogrijesioTragac is set on a miss and also when the
     * player is caught. potjeraTraje going false stops prikaziPitanje and the move branch of the
     * opponent tick.
     */
    boolean pogrijesioTragac = false;
    boolean potjeraTraje = true;
    /**
     * mp is the looping clock sound. spC and spW are the right-answer and wrong-answer sounds. Any
     * of them may stay null if creation in onCreate threw, which is why each playback call sits in
     * its own try.
     */
    MediaPlayer mp, spC, spW;
    /**
     * countDownTimer runs the player's minute with one-second ticks. countDownTimerTragac runs the
     * opponent's minute with 250 ms ticks. Both are built in onCreate, but neither starts there.
     */
    CountDownTimer countDownTimer, countDownTimerTragac;
    /**
     * Posts the next question after an answer and the start of the chaser's minute, so both can
     * be dropped when the player's minute ends or the screen goes.
     */
    Handler handler = new Handler();

    /**
     * These guards make the reward and the loss dialog appear once, even though both the tick and
     * the finish callback of the opponent timer contain the same end branches.
     */
    boolean iskocioAlert = false;
    boolean izgubioAlert = false;
    /**
     * Both dialogs are created once and reused. Their content view and listeners are set each time
     * ShowCustomDialogPos or ShowCustomDialogNeg runs.
     */
    Dialog customDialogPos;
    Dialog customDialogNeg;

    /**
     * Inflates the screen, sizes it, loads sounds and tokens, wires the three answer buttons to
     * one listener, and builds both timers. Nothing moves until the start tap.
     */
    protected void onCreate (Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, so the window and the
        // inflated views pick it up.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chase_offline_final_game);
        // SetSize looks up views by id, so it must run after setContentView has inflated the
        // layout.
        SetSize();
        StaticMethods.showBannerAd(this);
        // The same DatabaseAccess instance is passed to every StaticMethods.showQuestion call
        // through prikaziPitanje.
        databaseAccess = DatabaseAccess.getInstance(this);
        customDialogPos = new Dialog(this);
        customDialogNeg = new Dialog(this);

        try {
            // The clock player is prepared and set to loop but not started here. onResume may
            // start it, and the start tap replaces it.
            mp = MediaPlayer.create(this,R.raw.clock);
            mp.setLooping(true);
            mp.pause();
            spW = MediaPlayer.create(this,R.raw.wrong);
            spC = MediaPlayer.create(this,R.raw.correct);
        }
        catch (Exception e){}

        // tokeni keeps this value for the whole game; only the new-best branch changes it and
        // writes it back.
        tokeni = StaticMethods.getToken(getApplicationContext() );

        txtInfo = findViewById(R.id.txtInfo);
        txtVrijeme = findViewById(R.id.txtFinalnoVrijeme);
        txtPitanje = findViewById(R.id.txtFinalnoPitanje);
        btnOdgovor1 = findViewById(R.id.btnOdgovorFinalno1);
        // The "zapocni" tag makes the first tap on btnOdgovor1 start the game instead of counting
        // as an answer.
        btnOdgovor1.setTag("zapocni");
        // All three buttons share odgoviriOnClickListener, which decides what a tap means from the
        // tapped view's tag alone.
        btnOdgovor1.setOnClickListener(odgovoriOnClickListener);
        btnOdgovor2 = findViewById(R.id.btnOdgovorFinalno2);
        btnOdgovor2.setOnClickListener(odgovoriOnClickListener);
        btnOdgovor3 = findViewById(R.id.btnOdgovorFinalno3);
        btnOdgovor3.setOnClickListener(odgovoriOnClickListener);
        // Each tick shows vrijeme and then lowers it, so the displayed number trails the counter
        // by one. onFinish writes "0" itself rather than relying on the last tick.
        countDownTimer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txtVrijeme.setText(vrijeme + " " + getResources().getString(R.string.seconds));
                vrijeme--;
            }

            @Override
            public void onFinish() {
                try{ mp.pause(); }catch (Exception e){}
                btnOdgovor1.setEnabled(false);
                btnOdgovor2.setEnabled(false);
                btnOdgovor3.setEnabled(false);
                btnOdgovor1.setBackgroundResource(R.drawable.dugme_odgovori);
                btnOdgovor2.setBackgroundResource(R.drawable.dugme_odgovori);
                btnOdgovor3.setBackgroundResource(R.drawable.dugme_odgovori);
                txtVrijeme.setText("0 " + getResources().getString(R.string.seconds));
                txtInfo.setText(getResources().getString(R.string.tracker_turn_text));
                // This reset must come before countDownTimerTragac starts, because that timer's
                // ticks both show and decrement vrijeme.
                vrijeme = 60;
                txtPitanje.setText(getResources().getString(R.string.tracker_turn_text_title));
                btnOdgovor1.setEnabled(false);
                btnOdgovor2.setEnabled(false);
                btnOdgovor3.setEnabled(false);
                // An answer in the last half second has its next question still pending; dropping
                // it keeps the buttons disabled through the chaser's minute.
                handler.removeCallbacksAndMessages(null);
                // Nothing resets brojac or pozicijaTragaca before this start. The start tag is
                // cleared after its first use, so this path runs once per activity and the
                // opponent always begins at 0.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        countDownTimerTragac.start();
                    }
                }, 2000);

            }
        };
        // Each 250 ms tick checks three cases in order: a finished miss (player wins), a catch
        // (player loses), then a scheduled opponent move. Because the move comes last, a miss or a
        // catch made by a move is acted on at the next tick.
        countDownTimerTragac = new CountDownTimer(60000,250) {
            @Override
            public void onTick(long millisUntilFinished) {
                // brojac grows before the checks, so the first tick sees 250. vrijeme drops on
                // every 4th tick (1000, 2000 ms). The opponent moves on every 7th tick (1750, 3500
                // ms), which allows at most 34 moves in 240 ticks.
                brojac += 250;
                txtVrijeme.setText(vrijeme + " " + getResources().getString(R.string.seconds));
                if (brojac % 1000 == 0)
                    vrijeme--;
                // This branch is reached only after odigrajPotezTragaca has set pogrijesioTragac
                // on an earlier tick while the player was still ahead.
                if (pozicijaIgraca > pozicijaTragaca && pogrijesioTragac) {
                    try { mp.pause(); }catch (Exception e){}
                    // Cancelling inside onTick stops further ticks, and a cancelled CountDownTimer
                    // does not call onFinish, so this end runs once from here.
                    countDownTimerTragac.cancel();
                    SharedPreferences myPrefs = getSharedPreferences("bodoviPotjera", MODE_PRIVATE);
                    int najboljiBodovi = myPrefs.getInt("bodoviPotjera", 0);
                    // The stored best defaults to 0. A tie goes to the new-best branch: with a
                    // stored 15, bodovi 12 shows "15" in red, while bodovi 15 saves 15 again and
                    // can pay the reward.
                    if (najboljiBodovi > bodovi)
                    {
                        txtVrijeme.setTextColor(Color.RED);
                        txtVrijeme.setText(getResources().getString(R.string.best_score_text) + najboljiBodovi);
                    }
                    else
                    {
                        txtVrijeme.setText(getResources().getString(R.string.new_best_score_text) + bodovi + getResources().getString(R.string.new_best_score_text_2));

                        // apply writes the preference asynchronously; the value is already visible
                        // to later getSharedPreferences reads in this process.
                        SharedPreferences.Editor editor = getSharedPreferences("bodoviPotjera", MODE_PRIVATE).edit();
                        editor.putInt("bodoviPotjera", bodovi);
                        editor.apply();
                        // The reward is guarded by iskocioAlert, so 20 tokens are added and stored
                        // once even if onFinish later reaches the same branch.
                        if(!iskocioAlert) {
                            iskocioAlert = true;
                            tokeni += 20;
                            StaticMethods.setToken(getApplicationContext(), tokeni);
                            ShowCustomDialogPos(20);
                        }
                    }
                    // After the end texts, btnOdgovor1 gets the btn_back string as both text and
                    // tag. That is what the click listener compares against to leave the screen.
                    // The other two buttons are hidden.
                    txtPitanje.setText(getResources().getString(R.string.player_win_text_1) + bodovi + getResources().getString(R.string.player_win_text_2));
                    txtInfo.setText(getResources().getString(R.string.tracker_wrong_answer));
                    btnOdgovor1.setBackgroundResource(R.drawable.menu_dugme);
                    btnOdgovor1.setEnabled(true);
                    btnOdgovor1.setTag(getResources().getString(R.string.btn_back));
                    btnOdgovor1.setText(getResources().getString(R.string.btn_back));
                    btnOdgovor2.setVisibility(View.INVISIBLE);
                    btnOdgovor3.setVisibility(View.INVISIBLE);
                }
                else if (pozicijaIgraca <= pozicijaTragaca)
                {
                    try { mp.pause(); }catch (Exception e){}
                    countDownTimerTragac.cancel();
                    potjeraTraje = false;
                    pogrijesioTragac = true;
                    cancel();
                    btnOdgovor3.setEnabled(false);
                    btnOdgovor2.setEnabled(false);
                    btnOdgovor1.setEnabled(true);
                    btnOdgovor1.setBackgroundResource(R.drawable.menu_dugme);
                    btnOdgovor1.setTag(getResources().getString(R.string.btn_back));
                    btnOdgovor1.setText(getResources().getString(R.string.btn_back));
                    txtPitanje.setText(getResources().getString(R.string.player_lost_text_2));
                    // izgubioAlert keeps the loss dialog from opening twice if the finish callback
                    // also takes this branch.
                    if(!izgubioAlert) {
                        izgubioAlert = true;
                        ShowCustomDialogNeg(getResources().getString(R.string.player_lost_text_2));
                    }
                    btnOdgovor2.setVisibility(View.INVISIBLE);
                    btnOdgovor3.setVisibility(View.INVISIBLE);
                }
                else if (!pogrijesioTragac && potjeraTraje && brojac % 1750 == 0)
                {
                    // A question is drawn first, then the move is played. prikaziPitanje skips
                    // drawing once vrijeme is 1 or lower, but the move still happens.
                    prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja,brojPitanja,getApplicationContext() ));
                    odigrajPotezTragaca();
                }
            }

            @Override
            public void onFinish() {
                try { mp.pause(); }catch (Exception e){}
                // This win can happen when the opponent misses on its last move and the minute
                // ends before the next tick checks the flags. The win branch in onTick would
                // otherwise have handled it.
                if (pozicijaIgraca > pozicijaTragaca && pogrijesioTragac) {
                    SharedPreferences myPrefs = getSharedPreferences("bodoviPotjera", MODE_PRIVATE);
                    int najboljiBodovi = myPrefs.getInt("bodoviPotjera", 0);
                    if (najboljiBodovi > bodovi)
                    {
                        txtVrijeme.setTextColor(Color.RED);
                        txtVrijeme.setText(getResources().getString(R.string.best_score_text) + najboljiBodovi);
                    }
                    else
                    {
                        txtVrijeme.setText(getResources().getString(R.string.new_best_score_text) + bodovi + getResources().getString(R.string.new_best_score_text_2));

                        SharedPreferences.Editor editor = getSharedPreferences("bodoviPotjera", MODE_PRIVATE).edit();
                        editor.putInt("bodoviPotjera", bodovi);
                        editor.apply();
                        if(!iskocioAlert) {
                            iskocioAlert = true;
                            tokeni += 20;
                            StaticMethods.setToken(getApplicationContext(), tokeni);
                            ShowCustomDialogPos(20);
                        }
                    }
                    txtPitanje.setText(getResources().getString(R.string.player_win_text_1) + bodovi + getResources().getString(R.string.player_win_text_2));
                    txtInfo.setText(getResources().getString(R.string.tracker_wrong_answer));
                    btnOdgovor1.setBackgroundResource(R.drawable.menu_dugme);
                    btnOdgovor1.setEnabled(true);
                    btnOdgovor1.setTag(getResources().getString(R.string.btn_back));
                    btnOdgovor1.setText(getResources().getString(R.string.btn_back));
                    btnOdgovor2.setVisibility(View.INVISIBLE);
                    btnOdgovor3.setVisibility(View.INVISIBLE);
                }
                else if (pozicijaIgraca <= pozicijaTragaca)
                {
                    potjeraTraje = false;
                    pogrijesioTragac = true;
                    cancel();
                    btnOdgovor3.setEnabled(false);
                    btnOdgovor2.setEnabled(false);
                    btnOdgovor1.setEnabled(true);
                    btnOdgovor1.setBackgroundResource(R.drawable.menu_dugme);
                    btnOdgovor1.setTag(getResources().getString(R.string.btn_back));
                    btnOdgovor1.setText(getResources().getString(R.string.btn_back));
                    txtPitanje.setText(getResources().getString(R.string.player_lost_text_2));
                    if(!izgubioAlert) {
                        izgubioAlert = true;
                        ShowCustomDialogNeg(getResources().getString(R.string.player_lost_text_2));
                    }
                    btnOdgovor2.setVisibility(View.INVISIBLE);
                    btnOdgovor3.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    /**
     * Sets text sizes in pixels from the StaticMethods helpers, makes each of the 40 board cells a
     * square of GetFinButtons pixels, and gives the answer buttons a height of three times the
     * Get15dp value. It runs in onCreate before the first layout pass, so the edited layout params
     * take effect without a relayout request.
     */
    private void SetSize(){
        ((TextView)findViewById(R.id.txtInfo)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        ((TextView)findViewById(R.id.txtFinalnoVrijeme)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));

        ((Button)findViewById(R.id.btnFin1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnFin1)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btnFin1)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btnFin2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnFin2)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btnFin2)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btnFin3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnFin3)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btnFin3)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btnFin4)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnFin4)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btnFin4)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btnFin5)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnFin5)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btnFin5)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btnFin6)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnFin6)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btnFin6)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btnFin7)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnFin7)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btnFin7)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn8)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn8)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn8)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn9)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn9)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn9)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn10)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn10)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn10)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn11)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn11)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn11)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn12)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn12)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn12)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn13)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn13)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn13)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn14)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn14)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn14)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn15)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn15)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn15)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn16)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn16)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn16)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn17)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn17)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn17)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn18)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn18)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn18)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn19)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn19)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn19)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn20)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn20)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn20)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn21)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn21)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn21)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn22)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn22)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn22)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn23)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn23)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn23)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn24)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn24)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn24)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn25)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn25)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn25)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn26)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn26)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn26)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn27)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn27)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn27)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn28)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn28)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn28)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn29)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn29)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn29)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn30)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn30)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn30)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn31)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn31)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn31)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn32)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn32)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn32)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn33)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn33)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn33)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn34)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn34)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn34)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn35)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn35)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn35)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn36)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn36)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn36)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn37)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn37)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn37)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn38)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn38)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn38)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn39)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn39)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn39)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn40)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btn40)).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        ((Button)findViewById(R.id.btn40)).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());

        ((TextView)findViewById(R.id.txtFinalnoPitanje)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOdgovorFinalno1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOdgovorFinalno1)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
        ((Button)findViewById(R.id.btnOdgovorFinalno2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOdgovorFinalno2)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
        ((Button)findViewById(R.id.btnOdgovorFinalno3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOdgovorFinalno3)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
    }

    /**
     * Draws question redniBroj onto the three buttons and the question text through
     * StaticMethods.showQuestion. When vrijeme is 1 or lower, or the chase has ended, the call
     * does nothing and the previous question stays on screen.
     */
    private void prikaziPitanje(int redniBroj)
    {
        if(vrijeme >1 && potjeraTraje) {
            StaticMethods.showQuestion(btnOdgovor1,btnOdgovor2,btnOdgovor3,txtPitanje,databaseAccess,redniBroj);
        }
    }

    /**
     * These are static, so they hold whatever the last upisiIstoriju call stored, across activity
     * instances. tezinaTragaca picks the opponent's success chance, and bodovi is the score
     * compared with the stored best.
     */
    public static int brojPitanja, tezinaTragaca, bodovi;
    public static int[] istorijaPitanja;
    /**
     * Must run before the start tap, because generateQuestionNumber reads istorijaPitanja and
     * brojPitanja on every draw. The array reference itself is stored, so later changes by the
     * caller are seen here.
     */
    public static void upisiIstoriju(int brPit, int tezTrag, int bod, int[] ist)
    {
        brojPitanja = brPit;
        tezinaTragaca = tezTrag;
        istorijaPitanja = ist;
        bodovi = bod;
    }

    /**
     * The board cells are looked up again by id inside each switch case before being recoloured.
     * Cells 1 to 7 use the btnFin ids and cells 8 to 40 use the btn ids.
     */
    Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn10;
    Button btn11, btn12, btn13, btn14, btn15, btn16, btn17, btn18, btn19, btn20;
    Button btn21, btn22, btn23, btn24, btn25, btn26, btn27, btn28, btn29, btn30;
    Button btn31, btn32, btn33, btn34, btn35, btn36, btn37, btn38, btn39, btn40;

    /**
     * Lights cell pozicija with the right-answer background. Positions outside 1 to 40 match no
     * case, so a player who moves past cell 40 keeps advancing in the counter without any cell
     * changing.
     */
    private void pomjeriIgraca(int pozicija) {

        switch (pozicija) {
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
        }
    }

    /**
     * Called with the cell the player is leaving, before the decrement. That cell returns to its
     * starting background, except cell 1, which keeps the lit background so the first cell never
     * goes dark. For example, at 5 cell 5 is reset and the position becomes 4.
     */
    private void vratiIgraca(int pozicija) {

        switch (pozicija)
        {
            case 1:
                btn1 = findViewById(R.id.btnFin1);
                btn1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                break;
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
        }
    }

    /**
     * Branches on the tapped view's tag: "Odgovor1" is a right answer, the btn_back string leaves
     * the screen, "zapocni" starts the game, and any other tag is a wrong answer.
     */
    View.OnClickListener odgovoriOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The position is raised before pomjeriIgraca, so the newly reached cell is lit. For
            // example, going from 3 to 4 colours cell 4.
            if (view.getTag().equals("Odgovor1")) {
                pozicijaIgraca++;
                pomjeriIgraca(pozicijaIgraca);
                // The sound plays only when getSound returns 0.
                if (StaticMethods.getSound(getApplicationContext()) == 0) {
                    try { spC.start(); }catch (Exception e){}
                }
                view.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                // All three buttons stay disabled for the 500 ms pause, so a quick second tap
                // cannot count the same question twice.
                btnOdgovor1.setEnabled(false);
                btnOdgovor2.setEnabled(false);
                btnOdgovor3.setEnabled(false);

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnOdgovor1.setEnabled(true);
                        btnOdgovor2.setEnabled(true);
                        btnOdgovor3.setEnabled(true);
                        prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja,brojPitanja,getApplicationContext()));
                    }
                }, 500);
            }
            else if (view.getTag().equals(getResources().getString(R.string.btn_back))) {
                if (getResources().getBoolean(R.bool.reklame)) {
                    if (StaticMethods.interstitialListener(ChaseOfflineFinalGameActivity.this))
                        finish();
                }
                else
                    finish();
            }
            else if(view.getTag().equals("zapocni"))
            {
                try {
                    // A fresh clock player replaces the one from onCreate, which onResume may have
                    // started and which is released first. It starts only when getMusic returns 0.
                    StaticMethods.releasePlayers(mp);
                    mp = MediaPlayer.create(getApplicationContext(), R.raw.clock);
                    mp.setLooping(true);
                    if (StaticMethods.getMusic(getApplicationContext()) == 0)
                        mp.start();
                }
                catch (Exception e){}
                // Clearing the tag means a later tap on this button no longer matches "zapocni".
                // The player timer starts here, and the first question is drawn right after the
                // other two buttons are shown.
                countDownTimer.start();
                btnOdgovor1.setTag("");
                // Buttons 2 and 3 become visible for play and are made invisible again by each end
                // branch.
                btnOdgovor2.setVisibility(View.VISIBLE);
                btnOdgovor3.setVisibility(View.VISIBLE);
                prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja,brojPitanja,getApplicationContext()));
            }
            else
            {
                // Any tag not matched above counts as a wrong answer. The tapped button turns red,
                // and the button tagged "Odgovor1" is shown as the right one.
                if (StaticMethods.getSound(getApplicationContext()) == 0) {
                    try { spW.start(); }catch (Exception e){}
                }
                view.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                // If neither button 1 nor button 2 carries "Odgovor1", button 3 is lit without
                // checking its tag.
                if (btnOdgovor1.getTag().equals("Odgovor1"))
                    btnOdgovor1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                else if (btnOdgovor2.getTag().equals("Odgovor1"))
                    btnOdgovor2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                else
                    btnOdgovor3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);

                // Resetting the cell comes before the decrement, so it clears the cell being left.
                // At position 1 the position stays at 1 and cell 1 stays lit.
                vratiIgraca(pozicijaIgraca);
                if (pozicijaIgraca != 1)
                    pozicijaIgraca--;

                btnOdgovor1.setEnabled(false);
                btnOdgovor2.setEnabled(false);
                btnOdgovor3.setEnabled(false);

                // This 500 ms pause keeps the red and green colours visible before the next
                // question. It runs on the shared handler, so the player timer's onFinish can drop
                // it.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja,brojPitanja,getApplicationContext()));
                        btnOdgovor1.setEnabled(true);
                        btnOdgovor2.setEnabled(true);
                        btnOdgovor3.setEnabled(true);
                    }
                }, 500);
            }
        }
    };

    /**
     * Draws 0 to 99 from a new Random seeded with the current time. Difficulty 1 moves on 0 to 87
     * (88 in 100), difficulty 2 on 0 to 78 (79 in 100), and difficulty 3 on 0 to 58 (59 in 100).
     * Any other tezinaTragaca matches no case, so the opponent neither moves nor misses.
     */
    private void odigrajPotezTragaca(){

        int myRandomNumber = new Random(System.currentTimeMillis()).nextInt(100);
        switch (tezinaTragaca){
            case 1:
                if (myRandomNumber < 88)
                {
                    pozicijaTragaca++;
                    pomjeriTragaca();
                }
                else
                {
                    // At this call the flags are still unset and the opponent has not moved, so
                    // onFinish matches neither branch and only pauses the clock sound. The flags
                    // set next let the following tick take the win branch.
                    countDownTimerTragac.onFinish();
                    pogrijesioTragac = true;
                    potjeraTraje = false;
                }
                break;
            case 2:
                if (myRandomNumber < 79)
                {
                    pozicijaTragaca++;
                    pomjeriTragaca();
                }
                else
                {
                    countDownTimerTragac.onFinish();
                    pogrijesioTragac = true;
                    potjeraTraje = false;
                }
                break;
            case 3:
                if (myRandomNumber < 59)
                {
                    pozicijaTragaca++;
                    pomjeriTragaca();
                }
                else
                {
                    countDownTimerTragac.onFinish();
                    pogrijesioTragac = true;
                    potjeraTraje = false;
                }
                break;
        }
    }

    /**
     * Paints the opponent's current cell with the wrong-answer background, over the player's lit
     * colour if they share it. Positions outside 1 to 40 change nothing.
     */
    private void pomjeriTragaca()
    {
        switch(pozicijaTragaca)
        {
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
        }
    }

    /**
     * Rebuilds the win dialog each time: the message and the "+" line both include nagrada, and
     * the OK button and close icon both dismiss it.
     */
    private void ShowCustomDialogPos(int nagrada)
    {
        String poruka = getResources().getString(R.string.dialog_win_text_1) + nagrada + getResources().getString(R.string.dialog_win_text_2);
        customDialogPos.setContentView(R.layout.custom_dialog_green);
        final ImageView cp = customDialogPos.findViewById(R.id.closeAlertPositive);
        final Button btnp = customDialogPos.findViewById(R.id.btnAccept);
        btnp.setText("OK");
        final TextView t=customDialogPos.findViewById(R.id.cdTitle);
        t.setText(getResources().getString(R.string.dialog_reward_text));
        final TextView m=customDialogPos.findViewById(R.id.cdMessage);
        m.setText(poruka);
        TextView n = customDialogPos.findViewById(R.id.cdNagrada);
        n.setText("+" + String.valueOf(nagrada) + getResources().getString(R.string.dialog_win_text_2));

        cp.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                customDialogPos.dismiss();
            }
        });

        // The dialog is not cancelable, so this listener is what lets the back key close it;
        // returning true stops the key from reaching the activity.
        customDialogPos.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogPos.dismiss();
                    return true;
                }
                return false;
            }
        });

        btnp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogPos.dismiss();
            }
        });

        // show() can throw if the activity window is already gone; the catch lets the game-end
        // code that called this continue.
        try
        {
            customDialogPos.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        }
        catch (Exception e){}
    }

    /**
     * Same pattern as ShowCustomDialogPos, with a fixed title and the message passed in poruka.
     * The close icon in this layout uses the id closeAlertPositive as well.
     */
    private void ShowCustomDialogNeg(String poruka)
    {
        customDialogNeg.setContentView(R.layout.custom_dialog_negative);
        final TextView t=customDialogNeg.findViewById(R.id.cdnTitle);
        t.setText("KRAJ IGRE!");
        final ImageView cn = customDialogNeg.findViewById(R.id.closeAlertPositive);
        final Button btnn = customDialogNeg.findViewById(R.id.btnAccept);
        final TextView m = customDialogNeg.findViewById(R.id.negText);
        m.setText(poruka);
        cn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                customDialogNeg.dismiss();
            }
        });

        customDialogNeg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogNeg.dismiss();
                    return true;
                }
                return false;
            }
        });

        btnn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogNeg.dismiss();
            }
        });

        try
        {
            customDialogNeg.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
            customDialogNeg.setCancelable(false);
            customDialogNeg.show();
        }
        catch (Exception e){}
    }

    /**
     * super.onBackPressed is not called, so leaving depends entirely on finish() here. With
     * reklame true and interstitialListener returning false, the screen stays open.
     */
    @Override
    public void onBackPressed(){
        try { mp.stop(); }catch (Exception e){}
        if (getResources().getBoolean(R.bool.reklame)) {
            if (StaticMethods.interstitialListener(ChaseOfflineFinalGameActivity.this))
                finish();
        }
        else
            finish();
    }

    /**
     * The clock is paused only when getMusic returns 0, the same setting under which it was
     * started.
     */
    protected void onPause(){
        super.onPause();
        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try { mp.pause(); } catch (Exception e) {}
        }
    }

    /**
     * setOnline is told 0 on every resume. If mp is null, the first isPlaying call throws, and the
     * catch skips the restart.
     */
    protected void onResume(){
        super.onResume();
        StaticMethods.setOnline(getApplicationContext(), 0);
        try {
            mp.isPlaying();
            if (StaticMethods.getMusic(getApplicationContext()) == 0 && !mp.isPlaying())
                mp.start();
        }catch (Exception e){}
    }

    /**
     * Leaving mid-game stops both minutes and what is posted for them, so no result is saved or
     * shown afterwards, and frees the sound players.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        countDownTimer.cancel();
        countDownTimerTragac.cancel();
        handler.removeCallbacksAndMessages(null);
        StaticMethods.releasePlayers(mp, spW, spC);
    }
}
