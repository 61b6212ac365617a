/*
 * Runs one chase round against a computer opponent. The user's score from the previous stage is
 * compared with a randomly generated bot score, and that comparison decides whether the user is
 * chased or is the tracker. onCreate reads the extras, initialize binds the views and sounds, and
 * decideIfTrackerOrPlayer attaches one of two listeners to the three answer buttons. Each graded
 * answer calls trackerOnMove or playerOnMove, which may advance the other side at random, check
 * for a catch and queue the next question after 500 ms. Both sides' positions are shared ints,
 * where position n is drawn on btn(n-1). A catch shows a dialog and turns the first answer button
 * into a back button, while a chased side that gets through position 8 hands over to
 * BotFinalGameActivity.
 */
package com.belmetra.kvizpotjera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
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
import com.belmetra.kvizpotjera.database.DatabaseAccess;
import com.belmetra.kvizpotjera.helpers.LocaleUtils;
import com.belmetra.kvizpotjera.helpers.StaticMethods;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Random;

public class BotGameActivity extends AppCompatActivity{
    /**
     * Looping background music created in initialize. onPause and onResume pause and restart it,
     * and onDestroy releases it.
     */
    private MediaPlayer mp;
    /**
     * Short sound players for correct and wrong answers. They are played only by the chased-mode
     * listener, and only when the sound setting is 0.
     */
    private MediaPlayer spC;
    private MediaPlayer spW;
    private DatabaseAccess databaseAccess;
    /**
     * Counts back presses in the last two seconds. onBackPressed raises it and schedules a
     * decrement 2000 ms later, so only two presses inside that window leave the screen.
     */
    private int exit = 0;
    /**
     * Both dialogs are created once in initialize and get their layout each time they are shown.
     */
    private Dialog customDialogPos;
    private Dialog customDialogNeg;
    private TextView txtQuestion;
    private Button btnAnswer1, btnAnswer2, btnAnswer3;
    private Button btnTracker;
    private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7;
    /**
     * The tracker's rung starts at 1, which has no ladder button. moveTracker colours btn(n-1) for
     * n from 2 to 8, and a catch happens once this value reaches or passes playerPosition.
     */
    private int trackerPosition = 1;
    /**
     * Holds the bot's generated score until the mode is chosen. In tracker mode botChoosePoints
     * overwrites it with the token amount the bot runs for, which is also what ShowCustomDialogPos
     * awards and what startFinal passes on.
     */
    private int botPoints = 1;
    /**
     * Exclusive bound for nextInt in generateBotPoints, which gives bot scores from 5 to 210 in
     * steps of 5.
     */
    private final int botPointsBound = 43;
    /**
     * The chased side's rung. It stays 0 until a start of 3, 4 or 5 is chosen, and 8 (btn7) is the
     * last rung before the final.
     */
    private int playerPosition = 0;
    /**
     * Score brought in from the previous stage. In chased mode, choosing an offer replaces it with
     * the chosen token amount, and startFinal forwards that value.
     */
    private int playerPoints = 0;
    private int playerTokens = 0; //broj zvezdica koji ispotjera dobija
    /**
     * Passed together with numberOfQuestions to StaticMethods.generateQuestionNumber whenever a
     * new question is needed.
     */
    private int[] questionsHistory;
    private int numberOfQuestions;
    /**
     * True when the user is the tracker and the bot is chased. startFinal uses it to pick which
     * points to forward and sends it as isTracker.
     */
    private boolean tracker = false;

    /**
     * Calls LocaleUtils.updateConfig during construction, so the locale update runs before
     * onCreate inflates any layout.
     */
    public BotGameActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so that it applies to the
        // inflated layout.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chase_online_game);
        // The bot score is generated before the extras are read because decideIfTrackerOrPlayer
        // compares it with the incoming score.
        this.botPoints = generateBotPoints();
        // getExtras is not null-checked, so this screen expects the questionHistory,
        // questionsNumber and points extras to be present.
        Bundle b = getIntent().getExtras();
        questionsHistory = b.getIntArray("questionHistory");
        numberOfQuestions = b.getInt("questionsNumber");
        playerPoints = b.getInt("points");
        // initialize has to run first because decideIfTrackerOrPlayer writes to the views and
        // buttons it binds.
        initialize();
        decideIfTrackerOrPlayer();
    }

    private void initialize(){
        databaseAccess = DatabaseAccess.getInstance(this);

        // Any exception while creating the players is swallowed. Later calls on mp, spC and spW
        // are each wrapped in their own try, so a missing player does not stop the game.
        try{
            mp = MediaPlayer.create(this, R.raw.music);
            mp.setLooping(true);
            spW = MediaPlayer.create(this, R.raw.wrong);
            spC = MediaPlayer.create(this, R.raw.correct);

            // A music setting of 0 means playback is on. The same check guards pausing and
            // resuming in onPause and onResume.
            if(StaticMethods.getMusic(getApplicationContext()) == 0){
                mp.start();
            }
        } catch(Exception ignorable){}

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SetSize runs after setContentView because it changes the layout params of views that are
        // already inflated.
        SetSize();

        StaticMethods.showBannerAd(this);

        // Each dialog is a single reusable instance, so a second catch on the same screen would
        // reuse and re-fill it.
        customDialogPos = new Dialog(this);
        customDialogNeg = new Dialog(this);

        txtQuestion = (TextView) findViewById(R.id.txtPitanjeOnline);

        btnAnswer1 = (Button) findViewById(R.id.btnOdgovorOnline1);
        btnAnswer2 = (Button) findViewById(R.id.btnOdgovorOnline2);
        btnAnswer3 = (Button) findViewById(R.id.btnOdgovorOnline3);

        btnTracker = (Button) findViewById(R.id.btnTragacOnline);

        btn1 = (Button) findViewById(R.id.btnOnline1);
        btn2 = (Button) findViewById(R.id.btnOnline2);
        btn3 = (Button) findViewById(R.id.btnOnline3);
        btn4 = (Button) findViewById(R.id.btnOnline4);
        btn5 = (Button) findViewById(R.id.btnOnline5);
        btn6 = (Button) findViewById(R.id.btnOnline6);
        btn7 = (Button) findViewById(R.id.btnOnline7);
    }

    /**
     * Sets pixel sizes from the StaticMethods dp helpers. Ladder buttons btnOnline1 to btnOnline5
     * narrow from the 360 dp helper down to the 200 dp helper, btnOnline6 and btnOnline7 use the
     * 120 and 80 dp helpers, and every rung is twice the 15 dp size tall. The two narrowest rungs
     * get 95% and 90% text, and the answer buttons are three times the 15 dp size tall. The method
     * then fills in the names and avatars.
     */
    private void SetSize() {
        ((Button)findViewById(R.id.btnTragacOnline)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnTragacOnline)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 2;

        ((Button)findViewById(R.id.btnOnline1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOnline1)).getLayoutParams().width = StaticMethods.Get360dp(getApplicationContext());
        ((Button)findViewById(R.id.btnOnline1)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 2;

        ((Button)findViewById(R.id.btnOnline2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOnline2)).getLayoutParams().width = StaticMethods.Get320dp(getApplicationContext());
        ((Button)findViewById(R.id.btnOnline2)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 2;

        ((Button)findViewById(R.id.btnOnline3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOnline3)).getLayoutParams().width = StaticMethods.Get280dp(getApplicationContext());
        ((Button)findViewById(R.id.btnOnline3)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 2;

        ((Button)findViewById(R.id.btnOnline4)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOnline4)).getLayoutParams().width = StaticMethods.Get240dp(getApplicationContext());
        ((Button)findViewById(R.id.btnOnline4)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 2;

        ((Button)findViewById(R.id.btnOnline5)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOnline5)).getLayoutParams().width = StaticMethods.Get200dp(getApplicationContext());
        ((Button)findViewById(R.id.btnOnline5)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 2;

        ((Button)findViewById(R.id.btnOnline6)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (StaticMethods.Get15dp(getApplicationContext()) * 0.95));
        ((Button)findViewById(R.id.btnOnline6)).getLayoutParams().width = StaticMethods.Get120dp(getApplicationContext());
        ((Button)findViewById(R.id.btnOnline6)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 2;

        ((Button)findViewById(R.id.btnOnline7)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (StaticMethods.Get15dp(getApplicationContext()) * 0.90));
        ((Button)findViewById(R.id.btnOnline7)).getLayoutParams().width = StaticMethods.Get80dp(getApplicationContext());
        ((Button)findViewById(R.id.btnOnline7)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 2;

        ((TextView)findViewById(R.id.txtPitanjeOnline)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));

        ((Button)findViewById(R.id.btnOdgovorOnline1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOdgovorOnline1)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;

        ((Button)findViewById(R.id.btnOdgovorOnline2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOdgovorOnline2)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;

        ((Button)findViewById(R.id.btnOdgovorOnline3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button)findViewById(R.id.btnOdgovorOnline3)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;

        ((TextView)findViewById(R.id.playerName1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((TextView)findViewById(R.id.playerName2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));

        ((TextView)findViewById(R.id.playerName1)).setText(StaticMethods.getFirstName(getApplicationContext()));
        ((TextView)findViewById(R.id.playerName2)).setText(getResources().getString(R.string.guest));

        findViewById(R.id.playerImage1).getLayoutParams().height = StaticMethods.Get30dp(getApplicationContext());
        findViewById(R.id.playerImage2).getLayoutParams().height = StaticMethods.Get30dp(getApplicationContext());

        // A stored first name equal to "gost" or "guest", in any case, gets the placeholder
        // avatar. Any other name has its picture URL loaded into the same view by Glide.
        if(StaticMethods.getFirstName(getApplicationContext()).equalsIgnoreCase("gost") || StaticMethods.getFirstName(getApplicationContext()).equalsIgnoreCase("guest")){
            CircleImageView imageView = (CircleImageView) findViewById(R.id.playerImage1);
            imageView.setImageResource(R.drawable.profile_holder);
        }
        else{
            Glide.with(getApplicationContext())
                    .load(StaticMethods.getPictureUrl(getApplicationContext()))
                    .into((CircleImageView) findViewById(R.id.playerImage1));
        }

        // The opponent always shows the placeholder avatar under the guest label set above.
        CircleImageView botImage = (CircleImageView) findViewById(R.id.playerImage2);
        botImage.setImageResource(R.drawable.profile_holder);
    }

    /**
     * Shown when the user, as tracker, catches the bot. It awards plusTokens, which is the bot's
     * chosen amount, so for example 100 stored tokens plus 30 gives 130. It also updates the win
     * counters and leaves a back button on screen.
     */
    private void ShowCustomDialogPos(int plusTokens){

        String message = getResources().getString(R.string.tracker_win_text_3) + plusTokens + getResources().getString(R.string.tracker_win_text_4);

        // btnAnswer1 keeps whichever answer listener it already had. Both listeners check for the
        // btn_back tag before grading, so tapping it now leaves the screen instead of counting as
        // an answer.
        final Button btnBack = this.btnAnswer1;
        btnBack.setText(getResources().getString(R.string.btn_back));
        btnBack.setTag(getResources().getString(R.string.btn_back));
        btnBack.setEnabled(true);
        this.btnAnswer2.setVisibility(View.INVISIBLE);
        this.btnAnswer3.setVisibility(View.INVISIBLE);
        btnBack.setBackgroundResource(R.drawable.menu_dugme);
        this.txtQuestion.setText(getResources().getString(R.string.tracker_win_text_3) + plusTokens + getResources().getString(R.string.tracker_win_text_4));

        // Reads the stored token count, adds the prize and writes it back.
        int token = StaticMethods.getToken(getApplicationContext());
        token += plusTokens;
        StaticMethods.setToken(getApplicationContext(), token);

        // The stored pobjede value is raised by one through get and set, and incrementPobjede is
        // called as a separate step after that.
        int pobjede = StaticMethods.getPobjede(getApplicationContext());
        pobjede += 1;
        StaticMethods.setPobjede(getApplicationContext(), pobjede);
        StaticMethods.incrementPobjede(getApplicationContext());

        customDialogPos.setContentView(R.layout.custom_dialog_green);
        ImageView closeAlert = (ImageView)customDialogPos.findViewById(R.id.closeAlertPositive);
        final Button accept = (Button)customDialogPos.findViewById(R.id.btnAccept);
        accept.setText("OK");
        final TextView cdTitle = ((TextView)customDialogPos.findViewById(R.id.cdTitle));
        cdTitle.setText(getResources().getString(R.string.dialog_reward_text));
        final TextView cdMessage = ((TextView)customDialogPos.findViewById(R.id.cdMessage));
        cdMessage.setText(message);
        final TextView cdNagrada = ((TextView)customDialogPos.findViewById(R.id.cdNagrada));
        cdNagrada.setText("+" + String.valueOf(plusTokens) + getResources().getString(R.string.tracker_win_text_4));

        // The close icon, the back key and OK all just dismiss the dialog. The game screen with
        // its back button stays underneath.
        closeAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogPos.dismiss();
            }
        });
        customDialogPos.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogPos.dismiss();
                    return true;
                }
                return false;
            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogPos.dismiss();
            }
        });

        // setCancelable(false) stops taps outside the dialog from closing it, so only the three
        // handlers above close it. Any exception while showing it is swallowed.
        try{
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        } catch(Exception ignore){}
    }

    /**
     * Shown when the bot, as tracker, catches the user. It turns btnAnswer1 into the same back
     * button as the win dialog but changes no stored counters.
     */
    private void ShowCustomDialogNeg(String message){
        final Button btnBack = this.btnAnswer1;
        btnBack.setText(getResources().getString(R.string.btn_back));
        btnBack.setTag(getResources().getString(R.string.btn_back));
        btnBack.setEnabled(true);
        this.btnAnswer2.setVisibility(View.INVISIBLE);
        this.btnAnswer3.setVisibility(View.INVISIBLE);
        btnBack.setBackgroundResource(R.drawable.menu_dugme);
        this.txtQuestion.setText(message);

        customDialogNeg.setContentView(R.layout.custom_dialog_negative);
        ((TextView)customDialogNeg.findViewById(R.id.cdnTitle)).setText(getResources().getString(R.string.game_over_text));
        // The negative layout's close icon uses the same id as the positive one.
        ImageView closeAlert = (ImageView)customDialogNeg.findViewById(R.id.closeAlertPositive);
        final Button accept = (Button)customDialogNeg.findViewById(R.id.btnAccept);
        ((TextView)customDialogNeg.findViewById(R.id.negText)).setText(message);

        closeAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogNeg.dismiss();
            }
        });
        customDialogNeg.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogNeg.dismiss();
                    return true;
                }
                return false;
            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogNeg.dismiss();
            }
        });

        try{
            customDialogNeg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogNeg.setCancelable(false);
            customDialogNeg.show();
        } catch(Exception ignore){}
    }

    /**
     * StaticMethods.showQuestion fills the question text and the three buttons for the given
     * question number. Both answer listeners treat the button tagged "Odgovor1" as the correct
     * one.
     */
    private void prikaziPitanje(int rbPitanja){
        StaticMethods.showQuestion(btnAnswer1, btnAnswer2, btnAnswer3, txtQuestion, databaseAccess, rbPitanja);
    }

    /**
     * Colours btn(n-1) for position n from 2 to 8 and never clears an earlier rung, so the tracker
     * leaves a trail. For example, trackerPosition 4 colours btn3. Other values change nothing.
     */
    private void moveTracker(int steps){
        switch (steps){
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
     * Moves the chased marker one rung by clearing btn(n-2) and highlighting btn(n-1) with the
     * playerTokens label. For example, 5 clears btn3 and writes the token amount on btn4.
     * Positions below 4 are never passed here, since starting rungs 3 to 5 are drawn directly.
     */
    private void movePlayer(int steps){
        switch (steps){
            case 4:
                this.btn2.setText("");
                this.btn2.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                this.btn3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                this.btn3.setText(playerTokens + " " + getResources().getString(R.string.tokens_text));
                break;
            case 5:
                this.btn3.setText("");
                this.btn3.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                this.btn4.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                this.btn4.setText(playerTokens + " " + getResources().getString(R.string.tokens_text));
                break;
            case 6:
                this.btn4.setText("");
                this.btn4.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                this.btn5.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                this.btn5.setText(playerTokens + " " + getResources().getString(R.string.tokens_text));
                break;
            case 7:
                this.btn5.setText("");
                this.btn5.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                this.btn6.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                this.btn6.setText(playerTokens + " " + getResources().getString(R.string.tokens_text));
                break;
            case 8:
                this.btn6.setText("");
                this.btn6.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                this.btn7.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                this.btn7.setText(playerTokens + " " + getResources().getString(R.string.tokens_text));
                break;
        }
    }

    /**
     * nextInt(43) returns 0 to 42. A zero becomes 5 and anything else is multiplied by 5, so 17
     * gives 85 and 42 gives 210.
     */
    private int generateBotPoints(){
        Random r = new Random(System.currentTimeMillis());
        int points = r.nextInt(botPointsBound);
        if(points == 0){ return 5; }
        else{ return points * 5; }

    }

    /**
     * The user is chased only when the bot score is strictly higher, so a tie makes the user the
     * tracker. For example, a user score of 120 against a bot score of 85 makes the user the
     * tracker.
     */
    private void decideIfTrackerOrPlayer(){
        if(botPoints > playerPoints){ //player je potjera
            tracker = false;
            this.txtQuestion.setText(getResources().getString(R.string.choose_points_text));
            this.btnAnswer1.setOnClickListener(answersPlayerOnClickListener);
            this.btnAnswer2.setOnClickListener(answersPlayerOnClickListener);
            this.btnAnswer3.setOnClickListener(answersPlayerOnClickListener);
            // The first answer button stays hidden and disabled until an offer is picked.
            // choosePoints shows and enables all three.
            this.btnAnswer1.setEnabled(false);
            this.btnAnswer1.setVisibility(View.INVISIBLE);
            this.btnTracker.setText(getResources().getString(R.string.tracker) + " " + botPoints + " " + getResources().getString(R.string.points_text));
            // The offers are the user's score in whole hundreds times 10, plus 30, 20 or 10.
            // Integer division means 250 gives 20 and offers of 50, 40 and 30, and any score below
            // 100 gives 30, 20 and 10.
            this.btn2.setText(playerPoints/100*10 + 30 + " " + getResources().getString(R.string.tokens_text));
            this.btn2.setOnClickListener(choosePoints);
            // choosePoints reads these tags to learn which rung and which offer was picked.
            this.btn2.setTag("1");
            this.btn3.setText(playerPoints/100*10 + 20 + " " + getResources().getString(R.string.tokens_text));
            this.btn3.setOnClickListener(choosePoints);
            this.btn3.setTag("2");
            this.btn4.setText(playerPoints/100*10 + 10 + " " + getResources().getString(R.string.tokens_text));
            this.btn4.setOnClickListener(choosePoints);
            this.btn4.setTag("3");
        }else {
            tracker = true;
            // The tracker always begins on rung 1, two rungs or more behind any starting rung of
            // 3, 4 or 5.
            this.trackerPosition = 1;
            this.btnAnswer1.setOnClickListener(answersTrackerOnClickListener);
            this.btnAnswer2.setOnClickListener(answersTrackerOnClickListener);
            this.btnAnswer3.setOnClickListener(answersTrackerOnClickListener);
            this.btn2.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
            this.btn3.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
            this.btn4.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
            // Both tracker counters in StaticMethods are incremented once per round played as
            // tracker.
            StaticMethods.incrementTragacCount(getApplicationContext());
            StaticMethods.incrementTragac(getApplicationContext());
            this.btnTracker.setText(getResources().getString(R.string.tracker) + " " + playerPoints + " " + getResources().getString(R.string.points_text));
            this.txtQuestion.setText(getResources().getString(R.string.your_are_tracker));
            this.btnAnswer1.setBackgroundResource(R.drawable.menu_dugme);
            this.btnAnswer1.setText(getResources().getString(R.string.btn_play));
            // btnAnswer1 acts as a start button here. The tracker listener matches this tag and
            // shows the first question instead of grading an answer.
            this.btnAnswer1.setTag(getResources().getString(R.string.your_are_tracker));
            botChoosePoints();
        }
    }

    /**
     * Picks one of the three offers for the bot at random, using the same formula on the bot's
     * score. For example, a bot score of 85 with choice 1 gives 0 + 20 = 20 tokens from rung 4.
     * playerTokens is set so that movePlayer labels the bot's marker with its amount.
     */
    private void botChoosePoints(){
        Random r = new Random(System.currentTimeMillis());
        int choise = r.nextInt(3);
        switch (choise){
            case 0:
                this.btn3.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                this.btn3.setText("");
                this.btn4.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                this.btn4.setText("");
                playerPosition = 3;
                this.botPoints = this.botPoints/100*10 + 30;
                this.playerTokens = this.botPoints;
                this.btn2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                this.btn2.setText(botPoints + " " + getResources().getString(R.string.points_text));
                break;
            case 1:
                this.btn2.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                this.btn2.setText("");
                this.btn4.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                this.btn4.setText("");
                playerPosition = 4;
                this.botPoints = this.botPoints/100*10 + 20;
                this.playerTokens = this.botPoints;
                this.btn3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                this.btn3.setText(botPoints + " " + getResources().getString(R.string.points_text));
                break;
            case 2:
                this.btn2.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                this.btn2.setText("");
                this.btn3.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                this.btn3.setText("");
                playerPosition = 5;
                this.botPoints = this.botPoints/100*10 + 10;
                this.playerTokens = this.botPoints;
                this.btn4.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                this.btn4.setText(botPoints + " " + getResources().getString(R.string.points_text));
                break;
        }
    }

    /**
     * Runs after each answer the chased user gives. nextInt(100) above 70 means 71 to 99, so the
     * bot tracker advances on 29 of 100 values. The catch is checked after that move, so with the
     * user on 5 and the tracker on 4, a step to 5 ends the round.
     */
    private void trackerOnMove(){
        Random r = new Random(System.currentTimeMillis());
        int step = r.nextInt(100);
        if(step > 70){
            this.trackerPosition += 1;
            moveTracker(trackerPosition);
        }
        if(trackerPosition >= playerPosition){
            ShowCustomDialogNeg(getResources().getString(R.string.player_lost_text_2));
        }else{
            // The 500 ms delay keeps the green and red marking visible before the next question is
            // shown and the answers are re-enabled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    prikaziPitanje(StaticMethods.generateQuestionNumber(questionsHistory, numberOfQuestions, getApplicationContext()));
                    btnAnswer1.setEnabled(true);
                    btnAnswer2.setEnabled(true);
                    btnAnswer3.setEnabled(true);
                }
            },500);
        }
    }

    /**
     * Runs after each answer the user gives as tracker. The catch is checked first, because a
     * correct answer has already moved the tracker. A bot that has reached 8 triggers the final
     * only on the next call. Otherwise the bot advances when the draw is above 50, which is 49 of
     * 100 values.
     */
    private void playerOnMove(){
        Random r = new Random(System.currentTimeMillis());
        int step = r.nextInt(100);
        if(trackerPosition >= playerPosition){
            ShowCustomDialogPos(botPoints);
        }else{
            if(playerPosition == 8){
                this.txtQuestion.setText(getResources().getString(R.string.tracker_final_upcoming_text));
                startFinal();
            }else{
                if(step > 50){
                    this.playerPosition += 1;
                    movePlayer(playerPosition);
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        prikaziPitanje(StaticMethods.generateQuestionNumber(questionsHistory, numberOfQuestions, getApplicationContext()));
                        btnAnswer1.setEnabled(true);
                        btnAnswer2.setEnabled(true);
                        btnAnswer3.setEnabled(true);
                    }
                },500);
            }
        }
    }

    /**
     * Hides the answers and, after 2500 ms, starts the final with the amount the chased side runs
     * for: botPoints in tracker mode and playerPoints otherwise. It finishes this screen so back
     * does not return to it.
     */
    private void startFinal(){
        this.btnAnswer1.setVisibility(View.INVISIBLE);
        this.btnAnswer2.setVisibility(View.INVISIBLE);
        this.btnAnswer3.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent finalIntent = new Intent(BotGameActivity.this, BotFinalGameActivity.class);
                Bundle b = new Bundle();
                if(tracker){
                    b.putInt("points", botPoints);
                }else{
                    b.putInt("points", playerPoints);
                }
                b.putInt("questionsNumber", numberOfQuestions);
                b.putIntArray("questionsHistory", questionsHistory);
                b.putBoolean("isTracker", tracker);
                finalIntent.putExtras(b);
                startActivity(finalIntent);
                Animatoo.animateInAndOut(BotGameActivity.this);
                finish();
            }
        }, 2500);
    }

    @Override
    public void onBackPressed() {
        // With one press the count becomes 1 and a toast shows. A second press within 2000 ms
        // makes it 2 and leaves the screen, and each press's delayed decrement later brings the
        // count back down.
        exit++;
        if(exit == 2){
            try {
                mp.stop();
            }catch (Exception ignore){}
            // When ads are on, the screen finishes only if interstitialListener returns true.
            // Otherwise it stays open, although the music has already been stopped.
            if(getResources().getBoolean(R.bool.reklame)){
                if(StaticMethods.interstitialListener(this)) finish();
            }else{
                finish();
            }
            Animatoo.animateInAndOut(this);
        }else{
            Toast.makeText(this, R.string.exit_toast_text, Toast.LENGTH_SHORT).show();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                exit--;
            }
        }, 2000);

    }

    /**
     * Tags "1", "2" and "3" select start rungs 3, 4 and 5 with the hundreds-based amount plus 30,
     * 20 or 10. The other two offer buttons are blanked. For example, a score of 250 and tag "2"
     * gives 40 tokens from rung 4. playerPoints is overwritten so that startFinal forwards the
     * chosen amount.
     */
    View.OnClickListener choosePoints = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getTag().equals("1")){
                btn3.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn3.setText("");
                btn4.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn4.setText("");
                playerPosition = 3;
                playerTokens = playerPoints/100*10 + 30;
                playerPoints = playerTokens;
            }else if(v.getTag().equals("2")){
                btn2.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn2.setText("");
                btn4.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn4.setText("");
                playerTokens = playerPoints/100*10 + 20;
                playerPoints = playerTokens;
                playerPosition = 4;
            }else if(v.getTag().equals("3")){
                btn2.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn2.setText("");
                btn3.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn3.setText("");
                playerTokens = playerPoints/100*10 + 10;
                playerPoints = playerTokens;
                playerPosition = 5;
            }
            // The offer buttons stop reacting after one choice, so the start rung cannot be
            // changed mid-round.
            btn2.setClickable(false);
            btn3.setClickable(false);
            btn4.setClickable(false);
            btnAnswer1.setVisibility(View.VISIBLE);
            btnAnswer2.setVisibility(View.VISIBLE);
            btnAnswer3.setVisibility(View.VISIBLE);
            prikaziPitanje(StaticMethods.generateQuestionNumber(questionsHistory, numberOfQuestions, getApplicationContext()));
            btnAnswer1.setEnabled(true);
            btnAnswer2.setEnabled(true);
            btnAnswer3.setEnabled(true);
        }
    };

    View.OnClickListener answersPlayerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // All answers are disabled before grading so that further taps are ignored until
            // trackerOnMove re-enables them after its delay.
            btnAnswer1.setEnabled(false);
            btnAnswer2.setEnabled(false);
            btnAnswer3.setEnabled(false);
            // Buttons without a tag are ignored, which leaves all three answers disabled.
            if(v != null){
                if(v.getTag() != null) {
                    if (v.getTag().equals("Odgovor1")) {
                        if(StaticMethods.getSound(getApplicationContext()) == 0) try {spC.start();}catch (Exception ignore){}
                        v.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                        // A correct answer below 8 advances one rung and then lets the tracker
                        // move. A correct answer while already on 8 starts the final, so reaching
                        // 8 still needs one more correct answer.
                        if(playerPosition != 8){
                            playerPosition += 1;
                            movePlayer(playerPosition);
                            trackerOnMove();
                        }else{
                            txtQuestion.setText(getResources().getString(R.string.player_final_upcoming_text));
                            startFinal();
                            btnAnswer1.setVisibility(View.INVISIBLE);
                            btnAnswer2.setVisibility(View.INVISIBLE);
                            btnAnswer3.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        // The back button carries the btn_back tag and is checked here before a
                        // wrong answer is graded.
                        if(v.getTag().equals(getResources().getString(R.string.btn_back))){
                            if(getResources().getBoolean(R.bool.reklame)){
                                if(StaticMethods.interstitialListener(BotGameActivity.this)) finish();
                            }else{
                                finish();
                            }
                        }else{
                            if(StaticMethods.getSound(getApplicationContext()) == 0) try {spW.start();}catch (Exception ignore){}
                            v.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                            // After a wrong pick, whichever button holds "Odgovor1" is marked
                            // green. If neither of the first two holds it, the third is assumed
                            // to.
                            if(btnAnswer1.getTag().equals("Odgovor1")){
                                btnAnswer1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                            }else if (btnAnswer2.getTag().equals("Odgovor1")){
                                btnAnswer2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                            }else{
                                btnAnswer3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                            }
                            trackerOnMove();
                        }
                    }
                }
            }
        }
    };

    /**
     * Same disable-then-grade flow for the user as tracker, but with no sounds. A correct answer
     * moves the tracker before playerOnMove checks for a catch, and a wrong one leaves the tracker
     * in place.
     */
    View.OnClickListener answersTrackerOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            btnAnswer1.setEnabled(false);
            btnAnswer2.setEnabled(false);
            btnAnswer3.setEnabled(false);
            if(v.getTag().equals("Odgovor1")){
                v.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                trackerPosition += 1;
                moveTracker(trackerPosition);
                playerOnMove();
            }else {
                // The back tag is checked before the start tag. Any other tag counts as a wrong
                // answer.
                if (v.getTag().equals(getResources().getString(R.string.btn_back))) {
                    if (getResources().getBoolean(R.bool.reklame)) {
                        if (StaticMethods.interstitialListener(BotGameActivity.this))
                            finish();
                    } else {
                        finish();
                    }
                } else if (v.getTag().equals(getResources().getString(R.string.your_are_tracker))){
                    // This first question also makes all three answers visible, since the start
                    // screen showed only btnAnswer1.
                    prikaziPitanje(StaticMethods.generateQuestionNumber(questionsHistory, numberOfQuestions, getApplicationContext()));
                    btnAnswer1.setVisibility(View.VISIBLE);
                    btnAnswer2.setVisibility(View.VISIBLE);
                    btnAnswer3.setVisibility(View.VISIBLE);
                    btnAnswer1.setEnabled(true);
                    btnAnswer2.setEnabled(true);
                    btnAnswer3.setEnabled(true);
                } else{
                    v.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                    if(btnAnswer1.getTag().equals("Odgovor1")){
                        btnAnswer1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                    }else if (btnAnswer2.getTag().equals("Odgovor1")){
                        btnAnswer2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                    }else{
                        btnAnswer3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                    }
                    playerOnMove();
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // The same music-setting check as in initialize, so music that never started is not paused
        // here or started in onResume.
        if(StaticMethods.getMusic(getApplicationContext()) == 0){
            try{
                mp.pause();
            }catch (Exception ignore){}
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets the online flag to 0 on every resume, while this bot round is in front.
        StaticMethods.setOnline(getApplicationContext(), 0);
        if(StaticMethods.getMusic(getApplicationContext()) == 0){
            try{
                mp.start();
            }catch (Exception ignore){}
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The players are freed with the screen that made them.
        StaticMethods.releasePlayers(mp, spW, spC);
    }
}
