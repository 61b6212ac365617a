/*
 * Runs a timed single-player quiz: each question gets a ten-second countdown, a correct pick adds
 * 10 points and loads the next question, and a wrong pick or a timeout ends the run. Question
 * numbers come from StaticMethods.generateQuestionNumber, which is given istorijaPitanja (one slot
 * per question, sized from the database count) and returns -1 when none is left. On a wrong answer
 * the player may be offered one rewarded video per run, and earning the reward continues the same
 * run with its score kept. Both ways of ending compare the score with the stored best, add tokens
 * and credit them through a reward dialog, and the restart button resets the run. Delayed steps go
 * through handler, and onDestroy cancels the timer and those steps and releases the players.
 */
package com.belmetra.kvizpotjera;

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
import com.belmetra.kvizpotjera.database.DatabaseAccess;
import com.belmetra.kvizpotjera.helpers.LocaleUtils;
import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.google.firebase.database.DatabaseReference;
import com.yodo1.mas.Yodo1Mas;
import com.yodo1.mas.error.Yodo1MasError;
import com.yodo1.mas.event.Yodo1MasAdEvent;

import java.io.IOException;

public class ClassicGameActivity extends AppCompatActivity {
    private TextView txtPitanje, txtObavjestenje, txtVrijeme, txtBodovi;
    private Button btnOdgovor1, btnOdgovor2, btnOdgovor3, btnPokusajPonovo;
    /**
     * istorijaPitanja is handed to generateQuestionNumber for every question of a run, and a new
     * array is made for each run, which is how ponovoPokreni makes every question eligible again.
     */
    private int brojacPitanja = 0, istorijaPitanja[];
    MediaPlayer mp, spC, spW;
    /**
     * bodovi is the current run's score and is set back to 0 by both run endings. tokeni starts as
     * the stored token count and is raised at the end of a run; the difference from the stored
     * count is the reward shown.
     */
    int bodovi = 0, tokeni = 0;
    Dialog customDialogPos, customDialogReward;
    /**
     * rewarded is set once a video reward is earned, so the next wrong answer in that run ends it
     * without a second offer. krajIgre clears it, and so does the restart listener before a new
     * run.
     */
    private boolean intAdOpen = false, rewarded = false;
    private DatabaseAccess databaseAccess;
    private DatabaseReference databaseReference;
    /**
     * brojPitanja is static, so every instance of this activity shares the count that startGame
     * last read from the database.
     */
    static int brojPitanja;

    /**
     * LocaleUtils.updateConfig is called from the constructor, so it runs before onCreate inflates
     * any view.
     */
    public ClassicGameActivity(){LocaleUtils.updateConfig(this);}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that the views built afterwards use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_classic_game);
        initialize();
    }

    /**
     * startGame is called before the views and the timer below are assigned. That works because it
     * only posts its first question to handler 1500 ms later, after this method and onCreate have
     * returned.
     */
    private void initialize(){
        databaseAccess = DatabaseAccess.getInstance(this);
        SetSize();
        startGame();
        StaticMethods.showBannerAd(this);
        prepareVideoCallback();
        customDialogReward = new Dialog(this);
        customDialogPos = new Dialog(this);
        // MediaPlayer.create returns null on failure. setLooping would then throw, the catch
        // swallows it, and the players after it stay unassigned, which is why every later call on
        // them is wrapped in its own try.
        try {
            mp = MediaPlayer.create(this, R.raw.clock);
            mp.setLooping(true);
            spW = MediaPlayer.create(this, R.raw.wrong);
            spC = MediaPlayer.create(this, R.raw.correct);
            // A music setting of 0 starts the looping clock sound. Any other value leaves it
            // silent, and onPause and onResume use the same test.
            if (StaticMethods.getMusic(getApplicationContext()) == 0)
                mp.start();
        } catch (Exception e){ }
        tokeni = StaticMethods.getToken(getApplicationContext());

        // The extra 100 ms makes the first tick show 10 (10100 / 1000 = 10 in integer division)
        // instead of 9, and the ticks then count down roughly to 1 before onFinish.
        countDownTimer = new CountDownTimer(10100, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                txtVrijeme.setText("" + millisUntilFinished / 1000);
            }
            @Override
            public void onFinish() {
                // A timeout goes straight to zaustaviIgru and never reaches the rewarded-video
                // offer that a wrong answer can get.
                zaustaviIgru();
            }
        };

        txtPitanje = findViewById(R.id.txtPitanje);
        txtObavjestenje = findViewById(R.id.txtObavjestenje);
        txtVrijeme = findViewById(R.id.txtVrijeme);
        txtBodovi = findViewById(R.id.txtBodovi);
        btnPokusajPonovo = findViewById(R.id.btnRestart);
        btnPokusajPonovo.setOnClickListener(pokusajPonovoOnClickListener);
        btnOdgovor1 = findViewById(R.id.btnOdgovor1);
        btnOdgovor1.setOnClickListener(odgovoriOnClickListener);
        btnOdgovor2 = findViewById(R.id.btnOdgovor2);
        btnOdgovor2.setOnClickListener(odgovoriOnClickListener);
        btnOdgovor3 = findViewById(R.id.btnOdgovor3);
        btnOdgovor3.setOnClickListener(odgovoriOnClickListener);

    }

    /**
     * One timer serves every question: prikaziPitanje restarts it from the full 10.1 s, and a
     * correct answer, a wrong answer and both run endings cancel it.
     */
    CountDownTimer countDownTimer;
    // The delayed steps of a run are posted here, so onDestroy can drop what is pending.
    private final Handler handler = new Handler();

    /**
     * Restart listener: it counts each press in a stored counter and then decides whether the new
     * run starts now.
     */
    View.OnClickListener pokusajPonovoOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int intAd = StaticMethods.getIntAd(getApplicationContext());
            intAd += 1;
            StaticMethods.setIntAd(getApplicationContext(), intAd);
            // With the reklame flag on, the run restarts only when interstitialListener returns
            // true. Otherwise intAdOpen is set, nothing restarts, and the restart button stays
            // visible for another press.
            if (getResources().getBoolean(R.bool.reklame)) {
                if (StaticMethods.interstitialListener(ClassicGameActivity.this)) {
                    rewarded = false;
                    ponovoPokreni();
                } else {
                    intAdOpen = true;
                }
            } else {
                rewarded = false;
                ponovoPokreni();
            }

        }
    };

    /**
     * The button whose tag equals "Odgovor1" is treated as the correct answer. Any other button is
     * a wrong answer.
     */
    View.OnClickListener odgovoriOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            // All three buttons are disabled first, so a second tap cannot score again or trigger
            // another answer during the 150 ms and 400 ms delays below.
            btnOdgovor1.setEnabled(false);
            btnOdgovor2.setEnabled(false);
            btnOdgovor3.setEnabled(false);

            if (v.getTag().equals("Odgovor1")){
                if (StaticMethods.getSound(getApplicationContext()) == 0){
                    try {
                        spC.start();
                    } catch (Exception e){ }
                }

                v.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                // Cancelling here stops zaustaviIgru from firing during the 400 ms pause. The next
                // prikaziPitanje starts the timer again. For example, three correct answers leave
                // bodovi at 30.
                countDownTimer.cancel();
                bodovi += 10;
                txtBodovi.setText("" + bodovi);
                txtObavjestenje.setTextColor(Color.GREEN);
                txtObavjestenje.setText("+10");
                txtObavjestenje.setVisibility(View.VISIBLE);
                // The +10 notice is cleared after 150 ms, and the next question follows at 400 ms.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        txtObavjestenje.setText("");
                        txtObavjestenje.setVisibility(View.INVISIBLE);
                    }
                }, 150);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Enabled first, so a run that has no question left stays ended.
                        btnOdgovor1.setEnabled(true);
                        btnOdgovor2.setEnabled(true);
                        btnOdgovor3.setEnabled(true);
                        prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja, brojPitanja, getApplicationContext()));
                    }
                }, 400);

            } else {
                if (StaticMethods.getSound(getApplicationContext()) == 0) {
                    try {
                        spW.start();
                    } catch (Exception e){ }
                }
                // The clock sound is paused on a wrong answer. Only ponovoPokreni or onResume
                // starts it again.
                try {
                    mp.pause();
                } catch (Exception e){ }
                v.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                // The wrong pick is marked above, and the button tagged "Odgovor1" is marked as
                // the right one so the player sees both.
                if (btnOdgovor1.getTag().equals("Odgovor1")){
                    btnOdgovor1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                } else if (btnOdgovor2.getTag().equals("Odgovor1")) {
                    btnOdgovor2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                } else {
                    btnOdgovor3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                }

                // The video dialog is offered only when the network check passes, no reward was
                // earned yet in this run, the reklame flag is on and a rewarded ad is loaded.
                // Every other branch ends the run with krajIgre.
                try {
                    if (StaticMethods.isConnectedToNetworkWithoutPing(getApplicationContext())) {
                        if (!rewarded) {
                            countDownTimer.cancel();
                            if (getResources().getBoolean(R.bool.reklame)) {
                                if (Yodo1Mas.getInstance().isRewardedAdLoaded()) {
                                    ShowCustomDialogReward();
                                } else {
                                    krajIgre();
                                }
                            } else {
                                krajIgre();
                            }
                        } else {
                            krajIgre();
                        }
                    } else {
                        krajIgre();
                    }
                } catch (IOException | InterruptedException e) { }
            }
        }
    };

    /**
     * The listener is registered on the Yodo1Mas singleton. Only the earned-reward callback acts:
     * it marks the run as rewarded and continues with a new question after 400 ms, keeping bodovi
     * as it was.
     */
    private void prepareVideoCallback() {
        Yodo1Mas.getInstance().setRewardListener(new Yodo1Mas.RewardListener() {
            @Override
            public void onAdvertRewardEarned(Yodo1MasAdEvent event) {
                rewarded = true;
                // The timer is cancelled again so that no timeout can end the run before the next
                // question restarts it.
                countDownTimer.cancel();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        txtObavjestenje.setText("");
                        txtObavjestenje.setVisibility(View.INVISIBLE);
                    }
                }, 150);
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // Enabled first, so a run that has no question left stays ended.
                        btnOdgovor1.setEnabled(true);
                        btnOdgovor2.setEnabled(true);
                        btnOdgovor3.setEnabled(true);
                        prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja, brojPitanja, getApplicationContext()));
                    }
                }, 400);

            }

            @Override
            public void onAdOpened(Yodo1MasAdEvent event) {

            }

            @Override
            public void onAdClosed(Yodo1MasAdEvent event) {

            }

            @Override
            public void onAdError(Yodo1MasAdEvent event, Yodo1MasError error) {

            }
        });
    }

    /**
     * If the rewarded ad is loaded it is shown, and the outcome arrives through the listener from
     * prepareVideoCallback. Otherwise a toast is shown and the run ends 300 ms later.
     */
    private void adReward() {
        if(Yodo1Mas.getInstance().isRewardedAdLoaded()) {
            Yodo1Mas.getInstance().showRewardedAd(this);
        } else {
            Toast.makeText(this, getResources().getString(R.string.error_loading_video_toast), Toast.LENGTH_SHORT).show();
            // This 300 ms delay runs on a one-off CountDownTimer rather than on handler, so the
            // removeCallbacksAndMessages call in onDestroy does not cover it.
            new CountDownTimer(300, 100){
                @Override
                public void onTick(long arg0) { }
                @Override
                public void onFinish() {
                    krajIgre();
                }
            }.start();
        }
    }

    /**
     * The dialog offers to continue after a wrong answer. The close icon and the back key end the
     * run after 300 ms, and the accept button tries to show the video. It is made non-cancelable,
     * so a touch outside it cannot skip both outcomes.
     */
    private void ShowCustomDialogReward() {

        // The buttons are disabled again so that no answer can be given while the dialog is open.
        btnOdgovor1.setEnabled(false);
        btnOdgovor2.setEnabled(false);
        btnOdgovor3.setEnabled(false);

        customDialogReward.setContentView(R.layout.custom_dialog_positive);
        ImageView closeDialog = customDialogReward.findViewById(R.id.closeAlertPositive);
        ImageView cdImage = customDialogReward.findViewById(R.id.cdImage);
        cdImage.setImageResource(R.drawable.ic_personal_video_black_24dp);
        Button btnAccept = customDialogReward.findViewById(R.id.btnAccept);

        TextView cdTitle = customDialogReward.findViewById(R.id.cdTitle);
        cdTitle.setText(getResources().getString(R.string.game_over_text));
        TextView cdMessage = customDialogReward.findViewById(R.id.cdMessage);
        cdMessage.setText(getResources().getString(R.string.watch_video_dialog_text));
        TextView cdNagrada = customDialogReward.findViewById(R.id.cdNagrada);
        cdNagrada.setVisibility(View.GONE);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogReward.dismiss();
                new CountDownTimer(300, 100){
                    @Override
                    public void onTick(long arg0) { }
                    @Override
                    public void onFinish() {
                        krajIgre();
                    }
                }.start();
            }
        });

        // Only the back key is consumed (true). Every other key returns false and is handled as
        // usual.
        customDialogReward.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogReward.dismiss();
                    new CountDownTimer(300, 100){
                        @Override
                        public void onTick(long arg0) { }
                        @Override
                        public void onFinish() {
                            krajIgre();
                        }
                    }.start();
                    return true;
                } else {
                    return false;
                }
            }
        });

        btnAccept.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogReward.dismiss();
                adReward();
            }
        });

        // Any failure in setting the window background or showing the dialog is swallowed, and the
        // run then neither continues nor ends from here.
        try {
            customDialogReward.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogReward.setCancelable(false);
            customDialogReward.show();
        } catch (Exception e) { }
    }

    /**
     * The tokens are credited here when the dialog is built, not when it is accepted, so closing
     * it by any of its three ways keeps the reward.
     */
    private void ShowCustomDialogPos(final int nag){

        String t1 = "" + nag;
        String s1 = getResources().getString(R.string.dialog_win_text_1);
        String s2 = getResources().getString(R.string.dialog_win_text_2);
        String message = s1 + t1 + s2;
        customDialogPos.setContentView(R.layout.custom_dialog_green);
        ImageView closeDialog = customDialogPos.findViewById(R.id.closeAlertPositive);

        Button btnAccept = customDialogPos.findViewById(R.id.btnAccept);
        btnAccept.setText("OK");
        TextView cdTitle = customDialogPos.findViewById(R.id.cdTitle);
        cdTitle.setText(getResources().getString(R.string.dialog_reward_text));
        TextView cdMessage = customDialogPos.findViewById(R.id.cdMessage);
        cdMessage.setText(message);
        TextView cdNagrada = customDialogPos.findViewById(R.id.cdNagrada);
        cdNagrada.setText("+" + String.valueOf(nag) + getResources().getString(R.string.dialog_win_text_2));

        // This local tokeni shadows the field. The stored count becomes stored + nag, which equals
        // the field tokeni that krajIgre or zaustaviIgru computed. For example, stored 50 and nag
        // 30 give 80.
        int tokeni = nag;
        tokeni += StaticMethods.getToken(getApplicationContext());
        StaticMethods.setToken(getApplicationContext(), tokeni);

        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogPos.dismiss();
            }
        });

        customDialogPos.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogPos.dismiss();
                    return true;
                } else {
                    return false;
                }
            }
        });

        btnAccept.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogPos.dismiss();
            }
        });

        try {
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        } catch (Exception e) { }
    }

    /**
     * Sizes are applied in pixels (COMPLEX_UNIT_PX) from the StaticMethods helpers, and each
     * answer button and the restart button is made three times the Get15dp value tall. This runs
     * before the first layout pass, so changing the layout params in place takes effect.
     */
    private void SetSize() {
        findViewById(R.id.imageView3).getLayoutParams().height = StaticMethods.Get60dp(getApplicationContext());
        ((TextView) findViewById(R.id.txtVrijeme)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get30dp(getApplicationContext()));
        findViewById(R.id.imageView2).getLayoutParams().height = StaticMethods.Get150dp(getApplicationContext());
        ((TextView) findViewById(R.id.txtBodovi)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get30dp(getApplicationContext()));
        ((TextView) findViewById(R.id.txtObavjestenje)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get30dp(getApplicationContext()));
        ((TextView) findViewById(R.id.txtPitanje)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnOdgovor1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnOdgovor1)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
        ((Button) findViewById(R.id.btnOdgovor2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnOdgovor2)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
        ((Button) findViewById(R.id.btnOdgovor3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnOdgovor3)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
        ((Button) findViewById(R.id.btnRestart)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnRestart)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
    }

    /**
     * This starts a new run after a restart. bodovi is already 0 from the run ending, so only the
     * display, the question history and the buttons need resetting, and the first question comes
     * after 400 ms.
     */
    private void ponovoPokreni(){
        if (StaticMethods.getMusic(getApplicationContext()) == 0){
            try {
                mp.start();
            } catch (Exception e){ }
        }
        txtObavjestenje.setText("");
        txtObavjestenje.setVisibility(View.INVISIBLE);
        txtBodovi.setText("0");
        brojacPitanja = 0;
        istorijaPitanja = null;
        // A new array with brojPitanja slots replaces the old history, so no question of the
        // earlier run is excluded.
        istorijaPitanja = new int[brojPitanja];
        btnPokusajPonovo.setVisibility(View.GONE);
        StaticMethods.showBannerAd(this);

        handler.postDelayed(new Runnable() {
            public void run() {
                prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja, brojPitanja, getApplicationContext()));
                btnOdgovor1.setEnabled(true);
                btnOdgovor2.setEnabled(true);
                btnOdgovor3.setEnabled(true);
            }
        }, 400);
    }

    /**
     * A run counts as a new best only when bodovi is strictly greater than the stored best, so a
     * tie keeps the plain score text. A new best is saved and adds 20 tokens.
     */
    private void krajIgre(){
        rewarded = false;
        // The best score is read straight from the "bodovi" preferences file under the key
        // "bodovi", with 0 when nothing is stored yet.
        int najviseBodova = getSharedPreferences("bodovi", MODE_PRIVATE).getInt("bodovi", 0);
        int tokeninovi;
        if (najviseBodova >= bodovi) {
            txtObavjestenje.setText(getResources().getString(R.string.classic_game_score_text) + " " + bodovi + " " + getResources().getString(R.string.points_text));
            txtObavjestenje.setVisibility(View.VISIBLE);
        } else if (najviseBodova < bodovi) {
            txtObavjestenje.setText(getResources().getString(R.string.new_best_score_text) + " " + bodovi + " " + getResources().getString(R.string.points_text));
            txtObavjestenje.setVisibility(View.VISIBLE);
            StaticMethods.setBodovi(getApplicationContext(), bodovi);
            tokeni = tokeni + 20;
        }

        btnOdgovor1.setEnabled(false);
        btnOdgovor2.setEnabled(false);
        btnOdgovor3.setEnabled(false);

        btnPokusajPonovo.setVisibility(View.VISIBLE);
        StaticMethods.showBannerAd(this);
        countDownTimer.cancel();

        // 10 tokens for every 100 points
        int dijeljenik = bodovi / 100;
        int tDoda = dijeljenik * 10;
        tokeni = tokeni + tDoda;
        tokeninovi = tokeni;

        // Reward example: stored tokens 50, a new best of 150 points. Then tokeni = 50 + 20 + (150
        // / 100) * 10 = 80 and nagrada = 30, so the dialog credits 30. A 90-point run that is not
        // a best gives 90 / 100 = 0 and no dialog.
        int nagrada = tokeninovi - StaticMethods.getToken(getApplicationContext());
        if (nagrada > 0) {
            ShowCustomDialogPos(nagrada);
        }

        // The score is reset only after the reward is computed, so the next run starts from 0.
        bodovi = 0;
    }

    /**
     * This ends a run when the timer runs out. Scoring and tokens work as in krajIgre, and it also
     * colours a plain score red, pauses the clock and marks the correct answer. rewarded is not
     * cleared here; the restart listener clears it before the next run.
     */
    private void zaustaviIgru(){
        int najviseBodova = getSharedPreferences("bodovi", MODE_PRIVATE).getInt("bodovi", 0);
        int tokeninovi;

        if (najviseBodova >= bodovi) {
            txtObavjestenje.setTextColor(Color.RED);
            txtObavjestenje.setText(getResources().getString(R.string.classic_game_score_text) + " " + bodovi + " " + getResources().getString(R.string.points_text));
            txtObavjestenje.setVisibility(View.VISIBLE);
        } else if (najviseBodova < bodovi){
            txtObavjestenje.setText(getResources().getString(R.string.new_best_score_text) + " " + bodovi + " " + getResources().getString(R.string.points_text));
            txtObavjestenje.setVisibility(View.VISIBLE);
            StaticMethods.setBodovi(getApplicationContext(), bodovi);
            tokeni = tokeni + 20;
        }

        btnOdgovor1.setEnabled(false);
        btnOdgovor2.setEnabled(false);
        btnOdgovor3.setEnabled(false);
        btnPokusajPonovo.setVisibility(View.VISIBLE);
        StaticMethods.showBannerAd(this);
        countDownTimer.cancel();
        try {
            mp.pause();
        } catch (Exception e){ }

        // 10 tokens for every 100 points
        int dijeljenik = bodovi / 100;
        int tDoda = dijeljenik * 10;
        tokeni = tokeni + tDoda;
        tokeninovi = tokeni;

        int nagrada = tokeninovi - StaticMethods.getToken(getApplicationContext());
        if (nagrada > 0) {
            ShowCustomDialogPos(nagrada);
        }

        bodovi = 0;
        // The player picked nothing, so only the correct button, found by its "Odgovor1" tag, is
        // marked.
        if (btnOdgovor1.getTag().equals("Odgovor1")){
            btnOdgovor1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
        } else if (btnOdgovor2.getTag().equals("Odgovor1")) {
            btnOdgovor2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
        } else {
            btnOdgovor3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
        }
    }

    /**
     * A value of -1 means no question is left. The timer is then not started, the clock pauses,
     * the run ends as krajIgre ends it, and the game-over text is shown.
     */
    private void prikaziPitanje(int broj){
        if (broj != -1) {
            // The countdown restarts from its full length for each question shown.
            countDownTimer.start();
            StaticMethods.showQuestion(btnOdgovor1, btnOdgovor2, btnOdgovor3, txtPitanje, databaseAccess, broj);
        } else {
            try {
                mp.pause();
            } catch (Exception e){ }
            krajIgre();
            // The score text that krajIgre just set is replaced by the game-over text. The best
            // score and the tokens it saved stay as they are.
            txtObavjestenje.setText(getResources().getString(R.string.game_over_text));
            txtObavjestenje.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The database is opened only to read the question count and closed at once. Showing each
     * question passes databaseAccess on to StaticMethods.showQuestion.
     */
    private void startGame(){
        databaseAccess.open();
        brojPitanja = databaseAccess.getNumberOfQuestions();
        databaseAccess.close();

        // The answer buttons become visible and enabled only when the first question is shown,
        // 1500 ms after the screen opens.
        handler.postDelayed(new Runnable() {
            public void run() {
                istorijaPitanja = new int[brojPitanja];
                prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja, brojPitanja, getApplicationContext()));
                btnOdgovor1.setEnabled(true);
                btnOdgovor2.setEnabled(true);
                btnOdgovor3.setEnabled(true);
                btnOdgovor1.setVisibility(View.VISIBLE);
                btnOdgovor2.setVisibility(View.VISIBLE);
                btnOdgovor3.setVisibility(View.VISIBLE);
            }
        }, 1500);
    }

    @Override
    public void onBackPressed() {
        // With the reklame flag on, the screen closes only when interstitialListener returns true.
        // The clock is stopped and the transition runs on every back press, whether or not the
        // screen closes.
        if (getResources().getBoolean(R.bool.reklame)) {
            if (StaticMethods.interstitialListener(this)) {
                finish();
            }
        } else {
            finish();
        }
        try {
            mp.stop();
        } catch (Exception e){ }
        Animatoo.animateInAndOut(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The clock is paused only under the same music setting that started it.
        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                mp.pause();
            } catch (Exception e){ }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored online value is set to 0 each time this screen comes to the front.
        StaticMethods.setOnline(getApplicationContext(), 0);
        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                mp.start();
            } catch (Exception e){ }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving mid-question ends the run's timer and pending steps, so no game-over runs
        // afterwards, and the players are freed.
        countDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        StaticMethods.releasePlayers(mp, spW, spC);
    }
}
