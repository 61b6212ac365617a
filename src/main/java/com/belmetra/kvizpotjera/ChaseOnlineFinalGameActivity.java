/*
 * Runs the final board round of an online chase between a player and a tracker, with both devices
 * sharing one Firebase room node at reference/roomCode. Answer clicks write the positions i and t,
 * the next question number p and the marker pR, and the play button writes the turn flags o2 and
 * o1. igraEventListener reacts to every change by repainting the board, starting the mirrored turn
 * timers and showing the current question on both devices. The player's 60-second turn runs first,
 * then the tracker's. The round ends when both flags reach -1, when t reaches i, or when zI
 * becomes 1.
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
 * Firebase value callbacks, CountDownTimer callbacks, Handler runnables and click listeners all
 * run on the main thread here, so the flags and counters below are read and written from one
 * thread. Their correct values depend on the order in which room changes arrive.
 */
public class ChaseOnlineFinalGameActivity extends AppCompatActivity {
    /**
     * Passed in by the caller. An entry is set to 1 once that question number has been shown on
     * this device, and the array is handed with questionsCount to generateQuestionNumber. Its
     * length also bounds the p values the listener accepts. As a static field it is shared by
     * every instance of this class.
     */
    public static int[] questionsHistory; //History of questions
    /**
     * Role flag read from the launch extras. Every branch in the timers, the listener and the
     * click handler splits on it, so both devices run the same code and differ only by this value.
     */
    public static boolean isTracker; // Check if player is tracker
    /**
     * Key of the room node under reference. An empty code skips the zI writes in the leave paths,
     * but initialize and the answer handlers build child(roomCode) without that check.
     */
    public static String roomCode; // Get room code
    /**
     * Reward the player receives on escaping the tracker. It is passed unchanged to
     * ShowCustomDialogPos, both as the token amount and inside the message text.
     */
    public static int points; // Store available points to gain
    /**
     * Passed to generateQuestionNumber together with questionsHistory whenever a new p is written.
     */
    public static int questionsCount; // Number of questions to work with
    /**
     * Used only on the tracker's side when it wins: values 10 and 20 are raised to a reward of 30,
     * and any other value is paid as it is, so 50 pays 50.
     */
    private static int opponentPoints; // Points the opponent played for
    /**
     * Last p accepted from the room, clamped to questionsHistory.length - 1. The tracker's play
     * button and the player's reaction to o1 show this number without waiting for a new p. Being
     * static, it keeps its value across instances and starts at 0.
     */
    private static int exceptionBrojPitanja; // Current question number
    /**
     * Path prefix of the room nodes. Set from the extras in initialize before any database
     * reference is built from it.
     */
    private static String reference = ""; // Get DB reference for online game
    /**
     * Board cells 1 to 40. The move and back methods look each cell up again with findViewById
     * before painting it, so a field stays null until that cell is first repainted.
     */
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btn7;
    private Button btn8;
    private Button btn9;
    private Button btn10;
    private Button btn11;
    private Button btn12;
    private Button btn13;
    private Button btn14;
    private Button btn15;
    private Button btn16;
    private Button btn17;
    private Button btn18;
    private Button btn19;
    private Button btn20;
    private Button btn21;
    private Button btn22;
    private Button btn23;
    private Button btn24;
    private Button btn25;
    private Button btn26;
    private Button btn27;
    private Button btn28;
    private Button btn29;
    private Button btn30;
    private Button btn31;
    private Button btn32;
    private Button btn33;
    private Button btn34;
    private Button btn35;
    private Button btn36;
    private Button btn37;
    private Button btn38;
    private Button btn39;
    private Button btn40;
    /**
     * Three answer buttons sharing odgovoriOnClickListener, which dispatches on their tag.
     * btnAnswer1 also serves as the play and back button depending on the tag it carries.
     */
    private Button btnAnswer1;
    private Button btnAnswer2;
    private Button btnAnswer3;
    private TextView txtInfo;
    private TextView txtTime;
    private TextView txtQuestion;
    /**
     * Tracker-side guard so countDownTimer starts only once when the room first shows o2 == 1. The
     * listener fires on every change, so without it the timer would restart on each answer.
     */
    private boolean playerStarted = false; // Check if player started
    /**
     * Player-side guard. It is set when the player presses play, which also lets callShowQuestion
     * show the player's questions. It is cleared when the player's timer finishes, so that the
     * first o1 == 1 event afterwards starts countDownTimerTracker exactly once.
     */
    private boolean trackerStarted = false; // Check if tracker started
    /**
     * Makes the player's answer buttons get disabled only once, on the first event that shows o1
     * == 1.
     */
    private boolean buttonsDisabled = false; // Player button disabled
    /**
     * Every later room change re-enters the end branches of the listener, so this flag limits the
     * negative dialog to one showing.
     */
    private boolean lostGameAlert = false; // Show lost game alert dialog only once
    /**
     * Cleared when a turn timer ends and when a catch or game over is detected.
     * ShowCustomDialogPos writes zI = 1 for the winner, and this flag stops the loser's listener
     * from treating that write as the opponent leaving and paying the 20-token reward.
     */
    private boolean playerCanLeave = true; // Prevent double alert dialog
    /**
     * Guards every reward path so tokens are paid at most once per round. It is also set on a
     * back-press exit, so this device's own zI = 1 write cannot pay it the leave reward.
     */
    private boolean gotTokens = false; // Prevent double tokens
    /**
     * Gate for callShowQuestion. It is cleared when countDownTimer finishes and set again when a
     * turn starts, so no question is drawn between the two turns.
     */
    private boolean allButtonsVisible = true; // All buttons are visible
    /**
     * Once true, clicks on answer-tagged buttons are ignored. It is set on the player's device
     * when countDownTimer finishes, and on the tracker's device when countDownTimerTracker
     * finishes.
     */
    private boolean timeElapsed = false; // Flag that time elapsed (answers are ignored)
    /**
     * Local copy of the player's position, written to i after each answer. It starts at 1 to match
     * the i = 1 written in initialize, and a wrong answer never takes it below 1.
     */
    private int playerPosition = 1; // Get player position
    /**
     * Local copy of the tracker's position, written to t. It starts at 0 while initialize writes t
     * = -1, so the first correct answer writes t = 1 and the first wrong answer writes t = 0.
     */
    private int trackerPosition = 0; // Get tracker position
    /**
     * Seconds shown on screen. Both timers share it and reset it to 60 before each start. Each
     * tick shows the value and then decrements it, so the first tick shows 60 and leaves 59.
     */
    private int time = 60; // Set the timer for 60 seconds
    private int tokens = 0; // Get tokens player have
    private DatabaseAccess databaseAccess; // Access to database
    /**
     * mp is the looping clock music, while spW and spC play the wrong and correct answer sounds.
     * Any of them may be null if creation failed, which is why every use is wrapped in try.
     */
    private MediaPlayer mp;
    private MediaPlayer spW;
    private MediaPlayer spC;
    /**
     * Created once in initialize and refilled with their layouts on every showing.
     */
    private Dialog customDialogPos; // Custom dialog for positive alert
    private Dialog customDialogNeg; // Custom dialog for negative alert
    /**
     * The room node igraEventListener is attached to. Removing the listener from this reference is
     * how the leave paths stop further room updates.
     */
    private DatabaseReference databaseReference; // Call firebase database
    /**
     * Reassigned to the same room node before most writes. It is shared with the timer callbacks,
     * which write o1 and o2 through it.
     */
    private DatabaseReference updateData; // Reference for data update in database
    /**
     * Back-press counter. Each press raises it and schedules a decrease two seconds later.
     */
    private int exit = 0; // Check exit counter
    /**
     * The player's turn clock, run on both devices: the player starts it on play and the tracker
     * starts it on seeing o2 == 1.
     */
    private CountDownTimer countDownTimer; // Init timer
    /**
     * The tracker's turn clock, run on both devices: the tracker starts it on play and the player
     * starts it on seeing o1 == 1.
     */
    private CountDownTimer countDownTimerTracker; // Init timer tracker

    public ChaseOnlineFinalGameActivity() {
        // Runs while the activity is constructed, before any lifecycle method and before any
        // layout or string resource is loaded.
        LocaleUtils.updateConfig(this); // Get current locale language
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before the layout is inflated, because a
        // theme applied after inflation would not affect views that already exist.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // Fullscreen activity
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chase_online_final_game);
        // initialize runs after setContentView because it looks up views and attaches listeners to
        // them.
        initialize();
    }

    // This function will resize all elements in activity
    private void SetSize() {
        //Title Size
        TextView txtInfo = findViewById(R.id.txtInfo);
        // All sizes come from StaticMethods helpers as pixel values, so setTextSize uses
        // COMPLEX_UNIT_PX to keep them from being scaled a second time. The locals in this method
        // shadow the board fields and do not assign them.
        txtInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        TextView txtFinalnoVrijeme = findViewById(R.id.txtFinalnoVrijeme);
        txtFinalnoVrijeme.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        //First row buttons size & height
        Button btnFin1 = findViewById(R.id.btnFin1);
        btnFin1.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        // Width and height get the same GetFinButtons value, so each cell is square. Editing the
        // layout params in place takes effect because SetSize runs from onCreate, before the first
        // layout pass.
        findViewById(R.id.btnFin1).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btnFin1).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btnFin2 = findViewById(R.id.btnFin2);
        btnFin2.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnFin2).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btnFin2).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btnFin3 = findViewById(R.id.btnFin3);
        btnFin3.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnFin3).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btnFin3).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btnFin4 = findViewById(R.id.btnFin4);
        btnFin4.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnFin4).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btnFin4).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btnFin5 = findViewById(R.id.btnFin5);
        btnFin5.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnFin5).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btnFin5).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btnFin6 = findViewById(R.id.btnFin6);
        btnFin6.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnFin6).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btnFin6).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btnFin7 = findViewById(R.id.btnFin7);
        btnFin7.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnFin7).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btnFin7).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        //Second row buttons size & height
        Button btn8 = findViewById(R.id.btn8);
        // The first row uses btnFin1 to btnFin7, and from cell 8 the ids switch to btn8 onward.
        // movePlayer and the other board methods use the same mapping.
        btn8.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn8).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn8).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn9 = findViewById(R.id.btn9);
        btn9.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn9).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn9).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn10 = findViewById(R.id.btn10);
        btn10.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn10).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn10).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn11 = findViewById(R.id.btn11);
        btn11.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn11).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn11).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn12 = findViewById(R.id.btn12);
        btn12.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn12).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn12).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn13 = findViewById(R.id.btn13);
        btn13.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn13).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn13).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn14 = findViewById(R.id.btn14);
        btn14.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn14).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn14).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        //Third row buttons size & height
        Button btn15 = findViewById(R.id.btn15);
        btn15.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn15).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn15).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn16 = findViewById(R.id.btn16);
        btn16.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn16).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn16).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn17 = findViewById(R.id.btn17);
        btn17.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn17).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn17).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn18 = findViewById(R.id.btn18);
        btn18.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn18).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn18).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn19 = findViewById(R.id.btn19);
        btn19.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn19).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn19).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn20 = findViewById(R.id.btn20);
        btn20.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn20).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn20).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn21 = findViewById(R.id.btn21);
        btn21.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn21).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn21).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        //Fourth row buttons size & height
        Button btn22 = findViewById(R.id.btn22);
        btn22.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn22).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn22).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn23 = findViewById(R.id.btn23);
        btn23.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn23).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn23).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn24 = findViewById(R.id.btn24);
        btn24.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn24).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn24).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn25 = findViewById(R.id.btn25);
        btn25.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn25).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn25).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn26 = findViewById(R.id.btn26);
        btn26.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn26).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn26).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn27 = findViewById(R.id.btn27);
        btn27.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn27).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn27).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn28 = findViewById(R.id.btn28);
        btn28.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn28).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn28).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn29 = findViewById(R.id.btn29);
        btn29.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn29).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn29).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        //Fifth row buttons size & height
        Button btn30 = findViewById(R.id.btn30);
        btn30.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn30).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn30).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn31 = findViewById(R.id.btn31);
        btn31.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn31).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn31).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn32 = findViewById(R.id.btn32);
        btn32.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn32).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn32).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn33 = findViewById(R.id.btn33);
        btn33.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn33).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn33).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn34 = findViewById(R.id.btn34);
        btn34.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn34).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn34).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn35 = findViewById(R.id.btn35);
        btn35.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn35).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn35).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn36 = findViewById(R.id.btn36);
        btn36.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn36).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn36).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        //Sixth row buttons size & height
        Button btn37 = findViewById(R.id.btn37);
        btn37.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn37).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn37).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn38 = findViewById(R.id.btn38);
        btn38.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn38).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn38).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn39 = findViewById(R.id.btn39);
        btn39.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn39).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn39).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        Button btn40 = findViewById(R.id.btn40);
        btn40.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btn40).getLayoutParams().width = StaticMethods.GetFinButtons(getApplicationContext());
        findViewById(R.id.btn40).getLayoutParams().height = StaticMethods.GetFinButtons(getApplicationContext());
        //Question answers size
        TextView txtFinalnoPitanje = findViewById(R.id.txtFinalnoPitanje);
        txtFinalnoPitanje.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        // Only the height of the answer buttons is set, to three times the 15dp text size; their
        // width is left to the layout.
        Button btnOdgovorFinalno1 = findViewById(R.id.btnOdgovorFinalno1);
        btnOdgovorFinalno1.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnOdgovorFinalno1).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
        Button btnOdgovorFinalno2 = findViewById(R.id.btnOdgovorFinalno2);
        btnOdgovorFinalno2.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnOdgovorFinalno2).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
        Button btnOdgovorFinalno3 = findViewById(R.id.btnOdgovorFinalno3);
        btnOdgovorFinalno3.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        findViewById(R.id.btnOdgovorFinalno3).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
        // Names and profile pictures
        TextView playerName1 = findViewById(R.id.playerName1);
        playerName1.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        TextView playerName2 = findViewById(R.id.playerName2);
        playerName2.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        // The local name comes from StaticMethods.getFirstName, and the opponent's name comes from
        // a static field filled by ChaseQuickQuestionsActivity. That field must be non-null, or
        // the equalsIgnoreCase check below throws.
        playerName1.setText(StaticMethods.getFirstName(getApplicationContext()));
        playerName2.setText(ChaseQuickQuestionsActivity.protivnikIme);
        findViewById(R.id.playerImage1).getLayoutParams().height = StaticMethods.Get30dp(getApplicationContext());
        findViewById(R.id.playerImage2).getLayoutParams().height = StaticMethods.Get30dp(getApplicationContext());
        // A name equal to "gost" or "guest" in any letter case gets the local placeholder image
        // and no network load. Any other name has its picture URL loaded by Glide into the
        // circular view.
        if (StaticMethods.getFirstName(getApplicationContext()).equalsIgnoreCase("gost") || StaticMethods.getFirstName(getApplicationContext()).equalsIgnoreCase("guest")) {
            CircleImageView navImg = findViewById(R.id.playerImage1);
            navImg.setImageResource(R.drawable.profile_holder);
        } else {
            Glide.with(getApplicationContext()).load(StaticMethods.getPictureUrl(getApplicationContext())).into((CircleImageView) findViewById(R.id.playerImage1));
        }
        if (ChaseQuickQuestionsActivity.protivnikIme.equalsIgnoreCase("gost") || ChaseQuickQuestionsActivity.protivnikIme.equalsIgnoreCase("guest")) {
            CircleImageView navImg = findViewById(R.id.playerImage2);
            navImg.setImageResource(R.drawable.profile_holder);
        } else {
            Glide.with(getApplicationContext()).load(ChaseQuickQuestionsActivity.protivnikImgUrl).into((CircleImageView) findViewById(R.id.playerImage2));
        }
    }

    // Control function of showing questions - checks for player or tracker
    // - Set the question to appear on the screen.
    // - Sets the answer to the appropriate button
    private void callShowQuestion(int questionNumber) {
        // A question is drawn only while time is above 0. After the tick that shows 1, time is 0,
        // and listener events in that last second draw nothing. The tracker draws whenever
        // allButtonsVisible is true, which includes the player's questions during the player's
        // turn while its own buttons stay disabled. The player additionally needs trackerStarted,
        // which is true during its own turn and again once it has seen o1 == 1.
        if (time > 0) {
            if (isTracker && allButtonsVisible) {
                StaticMethods.showQuestion(btnAnswer1, btnAnswer2, btnAnswer3, txtQuestion, databaseAccess, questionNumber);
            } else if (!isTracker && trackerStarted && allButtonsVisible) {
                StaticMethods.showQuestion(btnAnswer1, btnAnswer2, btnAnswer3, txtQuestion, databaseAccess, questionNumber);
            }
        }
    }

    // This function marks the player position on the board
    private void movePlayer(int position) {
        // Paints the cell for a 1-based position with the player's background. Positions 1 to 7
        // map to btnFin1 to btnFin7 and 8 to 40 map to btn8 to btn40. Any other value, such as the
        // tracker's starting -1 or 0, falls to default and paints nothing. Cells are never cleared
        // here, so the player's trail stays coloured until backPlayerPosition resets a cell.
        switch (position) {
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

    // This function marks the tracker position on the board
    private void moveTracker(int position) {
        // Uses the same position-to-cell mapping as movePlayer, but paints the tracker's
        // background. When the tracker catches the player, the listener also calls this with the
        // player's position, so the player's cell turns to the tracker's colour. Positions outside
        // 1 to 40 are ignored.
        switch (position) {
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

    // This function bring back player when answer is incorrect
    // - Resets the field the player left
    private void backPlayerPosition(int position) {
        // Called with i + 1 after the player answers wrong, which resets the cell the player just
        // left to its initial background. Example: a player at 5 answers wrong, i becomes 4, and
        // this resets cell 5. There is no case 1 because i never drops below 1, so the argument is
        // at least 2.
        switch (position) {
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

    // This function bring back tracker when answer is incorrect
    // - The field the tracker left goes back to the player color
    private void backTrackerPosition(int position) {
        // Called with t + 1 after the tracker answers wrong, and repaints that cell with the
        // player's background. Every cell behind the player was painted by movePlayer before the
        // tracker covered it. Example: t drops from 3 to 2, and cell 3 regains the player's
        // colour. Because t is floored at 0, the argument is at least 1.
        switch (position) {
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

    // Function for control of double click Back button exit the game
    @Override
    public void onBackPressed() {
        // Leaves only on the press that brings the counter to exactly 2. Example: a press at 0 s
        // gives 1 and a toast, and a press at 1.5 s gives 2 and the exit runs. With presses at 0 s
        // and 2.5 s, the decrease scheduled at 2 s brings the counter back to 0 first, so the
        // second press only shows the toast again.
        exit++;
        if (exit == 2) {
            // Set before the zI write so this device's own listener, which can still see that
            // change, cannot pay this device the opponent-left reward.
            gotTokens = true; // Prevent multiple tokens
            // Update database
            if (roomCode.length() > 0) {
                // Writing zI = 1 is how the opponent learns that this side left. Its listener pays
                // 20 tokens if its own playerCanLeave is still true.
                updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                updateData.child("zI").setValue(1);
            }
            try {
                // The remove is wrapped in try, so an exception here never blocks the exit below.
                databaseReference.removeEventListener(igraEventListener); // Removing this listener
            } catch (Exception e) {
                // Do nothing
            }
            try {
                mp.stop(); // Stops music
            } catch (Exception e) {
                //Do Nothing
            }
            // When the R.bool.reklame flag is true, the activity finishes only if
            // StaticMethods.interstitialListener returns true. Otherwise it finishes directly.
            if (getResources().getBoolean(R.bool.reklame)) {
                if (StaticMethods.interstitialListener(this)) {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            Toast.makeText(this, R.string.exit_toast_text, Toast.LENGTH_SHORT).show();
        }
        // After 2 sec we reset exit counter
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Every press schedules its own decrease after 2000 ms, so the counter returns to
                // its earlier value once the two-second window passes.
                exit--;
            }
        }, 2000);
    }

    // This function pause music on every without focus
    @Override
    protected void onPause() {
        super.onPause();
        // Music is paused only when getMusic returns 0, the same condition under which onResume
        // and the play button start it. The try covers a null player.
        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                mp.pause();
            } catch (Exception e) {
                //Do Nothing
            }
        }
    }

    // This function resume music on every app focus
    @Override
    protected void onResume() {
        super.onResume();
        // Calls setOnline with 0 on every resume of this screen.
        StaticMethods.setOnline(getApplicationContext(), 0);
        try {
            // This bare call throws on a null player, and the catch then skips the restart. On the
            // first resume after onCreate, the clock created paused in initialize is started here
            // when music is on.
            mp.isPlaying();
            if (StaticMethods.getMusic(getApplicationContext()) == 0) {
                if (!mp.isPlaying()) {
                    mp.start();
                }
            }
        } catch (Exception e) {
            //Do Nothing
        }
    }

    // This function frees the players when the screen is gone
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three media players are released here, so no sound object outlives the screen.
        StaticMethods.releasePlayers(mp, spW, spC);
    }

    // Shows positive alert messages based on situation
    // - Sets message provided as a parameter
    // - Checks for player leaving game
    // - Add tokens to tokens total
    private void ShowCustomDialogPos(final int points, String message, final boolean leaveCheck) {
        // Both timers are cancelled first so neither can later fire onFinish and write o1 or o2
        // after the result is decided. btnAnswer1 is then turned into the back button through its
        // tag, so its next click takes the leave branch of the click listener.
        countDownTimerTracker.cancel();
        countDownTimer.cancel();
        btnAnswer1.setText(getResources().getString(R.string.btn_back)); //changes back button
        btnAnswer1.setTag(getResources().getString(R.string.btn_back));
        btnAnswer1.setBackgroundResource(R.drawable.menu_dugme);
        // Add the reward to the token total
        int tokens = StaticMethods.getToken(getApplicationContext());
        // The local tokens shadows the field. The reward is added to the stored total before the
        // dialog is shown, so it is kept even if showing fails. Example: a stored total of 120 and
        // a reward of 30 store 130.
        tokens = tokens + points;
        StaticMethods.setToken(getApplicationContext(), tokens);
        // Writes zI = 1 for the winner too. The loser already has playerCanLeave false by then, so
        // it does not read this as the opponent leaving.
        if (roomCode.length() > 0) {
            // Update database
            updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
            updateData.child("zI").setValue(1);
        }
        // The count from getPobjede is raised by one and stored, and incrementPobjede is called as
        // well.
        int pobjeda = StaticMethods.getPobjede(getApplicationContext());
        pobjeda = pobjeda + 1;
        StaticMethods.setPobjede(getApplicationContext(), pobjeda);
        StaticMethods.incrementPobjede(getApplicationContext());
        // The dialog object is reused, so setting the layout on each call replaces the views and
        // listeners from any earlier showing.
        customDialogPos.setContentView(R.layout.custom_dialog_green);
        //Get all elements from custom dialog
        ImageView closeBtn;
        Button btnAccept;
        closeBtn = customDialogPos.findViewById(R.id.closeAlertPositive);
        btnAccept = customDialogPos.findViewById(R.id.btnAccept);
        btnAccept.setText("OK");
        TextView tV = customDialogPos.findViewById(R.id.cdTitle);
        tV.setText(getResources().getString(R.string.dialog_reward_text));
        TextView tM = customDialogPos.findViewById(R.id.cdMessage);
        tM.setText(message);
        TextView tN = customDialogPos.findViewById(R.id.cdNagrada);
        // The reward line is "+" followed by the amount and a localized word, for example "+30 "
        // plus that string.
        tN.setText("+" + points + " " + getResources().getString(R.string.tracker_win_text_4));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With leaveCheck true, which is only the opponent-left case, closing the dialog
                // also leaves the room. The leave sequence is the same as the back-press exit: zI
                // write, listener removal, music stop, then finish. With leaveCheck false, the
                // dialog only closes and the board stays visible with the back button.
                if (leaveCheck) {
                    // Update database
                    if (roomCode.length() > 0) {
                        updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                        updateData.child("zI").setValue(1);
                    }
                    try {
                        databaseReference.removeEventListener(igraEventListener); // Removing this listener
                    } catch (Exception e) {
                        // Do nothing
                    }
                    try {
                        mp.stop(); // Stops music
                    } catch (Exception e) {
                        //Do Nothing
                    }
                    if (getResources().getBoolean(R.bool.reklame)) {
                        if (StaticMethods.interstitialListener(ChaseOnlineFinalGameActivity.this)) {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
                customDialogPos.dismiss();
            }
        });
        // setCancelable(false) stops the back key from cancelling the dialog, so this key listener
        // handles back itself. It runs the same path as the close and OK buttons, and returns true
        // to consume the key.
        customDialogPos.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (leaveCheck) {
                        // Update database
                        if (roomCode.length() > 0) {
                            updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                            updateData.child("zI").setValue(1);
                        }
                        try {
                            databaseReference.removeEventListener(igraEventListener); // Removing this listener
                        } catch (Exception e) {
                            // Do nothing
                        }
                        try {
                            mp.stop(); // Stops music
                        } catch (Exception e) {
                            //Do Nothing
                        }
                        if (getResources().getBoolean(R.bool.reklame)) {
                            if (StaticMethods.interstitialListener(ChaseOnlineFinalGameActivity.this)) {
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
        // OK behaves exactly like the close icon, including leaving when leaveCheck is true.
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (leaveCheck) {
                    // Update database
                    if (roomCode.length() > 0) {
                        updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                        updateData.child("zI").setValue(1);
                    }
                    try {
                        databaseReference.removeEventListener(igraEventListener); // Removing this listener
                    } catch (Exception e) {
                        // Do nothing
                    }
                    try {
                        mp.stop(); // Stops music
                    } catch (Exception e) {
                        //Do Nothing
                    }
                    if (getResources().getBoolean(R.bool.reklame)) {
                        if (StaticMethods.interstitialListener(ChaseOnlineFinalGameActivity.this)) {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
                customDialogPos.dismiss();
            }
        });
        // Showing can throw, for example when the activity window is no longer valid. The
        // exception is swallowed, and the tokens and win count are already stored.
        try {
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        } catch (Exception e) {
            //Do nothing
        }
    }

    // Here we show negative alert messages
    private void ShowCustomDialogNeg(String message) {
        // Like the positive dialog, it cancels both timers and turns btnAnswer1 into the back
        // button. It pays nothing and writes nothing to the room.
        countDownTimerTracker.cancel();
        countDownTimer.cancel();
        btnAnswer1.setText(getResources().getString(R.string.btn_back)); //changes back button
        btnAnswer1.setTag(getResources().getString(R.string.btn_back));
        btnAnswer1.setBackgroundResource(R.drawable.menu_dugme);
        // The negative layout's close icon is looked up by the same id as in the positive layout.
        // Every control here only dismisses the dialog, and leaving is done through the back
        // button on the board.
        customDialogNeg.setContentView(R.layout.custom_dialog_negative);
        TextView tV = customDialogNeg.findViewById(R.id.cdnTitle);
        tV.setText(getResources().getString(R.string.game_over_text));
        ImageView closeBtn;
        Button btnAccept;
        closeBtn = customDialogNeg.findViewById(R.id.closeAlertPositive);
        btnAccept = customDialogNeg.findViewById(R.id.btnAccept);
        TextView tM = customDialogNeg.findViewById(R.id.negText);
        tM.setText(message);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogNeg.dismiss();
            }
        });
        // The back key is consumed and only dismisses the dialog, because setCancelable(false)
        // below stops the default cancel.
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
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogNeg.dismiss();
            }
        });
        try {
            customDialogNeg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogNeg.setCancelable(false);
            customDialogNeg.show();
        } catch (Exception e) {
            //Do nothing
        }
    }

    // Start of App activities we initialize everything required
    // - Adding database access
    // - Adding event listener to game
    // - Sets timers for player and tracker
    // - Sets media players
    private void initialize() {
        // The launch extras must be present. getExtras returns null for an intent without extras,
        // and the first getInt would then throw. A missing int key reads as 0 under Bundle's
        // defaults.
        databaseAccess = DatabaseAccess.getInstance(ChaseOnlineFinalGameActivity.this);
        Bundle extras = getIntent().getExtras(); // Get extras data
        questionsCount = extras.getInt("questionsNumber");
        isTracker = extras.getBoolean("isTracker");
        roomCode = extras.getString("roomCode");
        reference = extras.getString("reference");
        points = extras.getInt("points");
        questionsHistory = extras.getIntArray("questionsHistory");
        opponentPoints = extras.getInt("opponentPoints");
        // Sets the sizes of all elements
        SetSize();
        // The two dialogs are created once here and refilled each time they are shown.
        StaticMethods.showBannerAd(this); // Shows advertisement
        customDialogPos = new Dialog(this);
        customDialogNeg = new Dialog(this);
        // Update database
        updateData = FirebaseDatabase.getInstance().getReference(ChaseOnlineFinalGameActivity.reference).child(roomCode);
        // keepSynced keeps this room node cached and current. Both devices run initialize on
        // entry, so both write the same starting state: o1 = 0, o2 = 0, i = 1, t = -1 and p = -1.
        // Each setValue is a separate write, so the listener may see the fields change one at a
        // time.
        updateData.keepSynced(true);
        updateData.child("o1").setValue(0);
        updateData.child("o2").setValue(0);
        updateData.child("i").setValue(1);
        updateData.child("t").setValue(-1);
        updateData.child("p").setValue(-1);
        try {
            // MediaPlayer.create returns null on failure. The following call would then throw into
            // the catch and leave spW and spC unset. The clock is created looping but not started,
            // and onResume or the play button starts it.
            mp = MediaPlayer.create(this, R.raw.clock);
            mp.setLooping(true);
            mp.pause();
            spW = MediaPlayer.create(this, R.raw.wrong);
            spC = MediaPlayer.create(this, R.raw.correct);
        } catch (Exception e) {
            //Do Nothing
        }
        // Loaded into the field, while the reward code reads the stored total again through its
        // own local.
        tokens = StaticMethods.getToken(getApplicationContext()); // Get user tokens
        txtInfo = findViewById(R.id.txtInfo); // Sets text for player turn or tracker turn
        txtTime = findViewById(R.id.txtFinalnoVrijeme); // Sets time at start
        txtQuestion = findViewById(R.id.txtFinalnoPitanje); // Sets question at start
        btnAnswer1 = findViewById(R.id.btnOdgovorFinalno1); // Sets first answer at start
        // The initial play tag routes the first click on btnAnswer1 to the play branch of the
        // shared listener. The other two buttons get their tags when a question is shown.
        btnAnswer1.setTag(getResources().getString(R.string.btn_play)); // Flag that button is used for play button
        btnAnswer1.setOnClickListener(odgovoriOnClickListener);
        btnAnswer2 = findViewById(R.id.btnOdgovorFinalno2); // Sets second answer at start
        btnAnswer2.setOnClickListener(odgovoriOnClickListener);
        btnAnswer3 = findViewById(R.id.btnOdgovorFinalno3); // Sets third answer at start
        btnAnswer3.setOnClickListener(odgovoriOnClickListener);
        // Here we verify that player is tracker and sets texts and buttons
        if (isTracker) {
            // The tracker waits through the player's turn with all answer buttons disabled.
            // Buttons 2 and 3 stay visible so the player's questions can be followed.
            txtInfo.setText(getResources().getString(R.string.player_turn_text));
            txtQuestion.setText(getResources().getString(R.string.player_turn_text));
            btnAnswer1.setEnabled(false);
            btnAnswer2.setEnabled(false);
            btnAnswer3.setEnabled(false);
            btnAnswer2.setVisibility(View.VISIBLE);
            btnAnswer3.setVisibility(View.VISIBLE);
        }
        // Initialization of count down timer
        countDownTimer = new CountDownTimer(60000, 1000) {
            // Example: the first tick shows 60 and leaves time at 59, and each later tick shows
            // one second less. onFinish writes 0 itself instead of relying on the tick count.
            public void onTick(long millisUntilFinished) {
                txtTime.setText(time + " " + getResources().getString(R.string.seconds));
                time--;
            }

            //What happens when tracker or player ran out of time
            public void onFinish() {
                // On the player's device the turn ends: it writes o2 = -1 and sets timeElapsed, so
                // late clicks are ignored. It also clears trackerStarted so the coming o1 == 1 can
                // start countDownTimerTracker, then disables and resets the answer buttons. On the
                // tracker's device it offers the tracker's turn instead.
                txtTime.setText("0 " + getResources().getString(R.string.seconds));
                allButtonsVisible = false;
                if (!isTracker) {
                    trackerStarted = false;
                    // Update database
                    updateData.child("o2").setValue(-1);
                    timeElapsed = true; // after this answers are ignored
                    txtInfo.setText(getResources().getString(R.string.tracker_turn_text));
                    time = 60;
                    txtQuestion.setText(getResources().getString(R.string.tracker_turn_text_title));
                    btnAnswer1.setEnabled(false);
                    btnAnswer2.setEnabled(false);
                    btnAnswer3.setEnabled(false);
                    btnAnswer1.setBackgroundResource(R.drawable.dugme_odgovori);
                    btnAnswer2.setBackgroundResource(R.drawable.dugme_odgovori);
                    btnAnswer3.setBackgroundResource(R.drawable.dugme_odgovori);
                } else {
                    // From here on the tracker cannot claim the opponent-left reward. btnAnswer1
                    // becomes the play button again, enabled, with buttons 2 and 3 hidden until
                    // play is pressed.
                    playerCanLeave = false;
                    time = 60;
                    txtTime.setText("0 " + getResources().getString(R.string.seconds));
                    txtQuestion.setText(getResources().getString(R.string.your_turn_text));
                    btnAnswer2.setVisibility(View.INVISIBLE);
                    btnAnswer3.setVisibility(View.INVISIBLE);
                    btnAnswer1.setBackgroundResource(R.drawable.menu_dugme);
                    btnAnswer1.setText(getResources().getString(R.string.btn_play));
                    btnAnswer1.setTag(getResources().getString(R.string.btn_play));
                    btnAnswer1.setEnabled(true);
                }
            }
        };
        // Tracker countdown timer initialization
        countDownTimerTracker = new CountDownTimer(60000, 1000) {
            // Same tick handling as countDownTimer. Both clocks write the shared time field, which
            // stays consistent because only one of them runs at a time.
            public void onTick(long millisUntilFinished) {
                txtTime.setText(time + " " + getResources().getString(R.string.seconds));
                time--;
            }

            // Tracker have ran out time
            public void onFinish() {
                // Only the tracker writes o1 = -1. On the player's device this only clears
                // playerCanLeave. The listener then sees o1 == -1 and o2 == -1 on both devices and
                // settles the result from i and t.
                txtTime.setText("0 " + getResources().getString(R.string.seconds));
                playerCanLeave = false;
                if (isTracker) {
                    // Update database
                    updateData.child("o1").setValue(-1);
                    timeElapsed = true;
                    // We disable all answer buttons
                    btnAnswer1.setEnabled(false);
                    btnAnswer2.setEnabled(false);
                    btnAnswer3.setEnabled(false);
                    btnAnswer1.setBackgroundResource(R.drawable.dugme_odgovori);
                    btnAnswer2.setBackgroundResource(R.drawable.dugme_odgovori);
                    btnAnswer3.setBackgroundResource(R.drawable.dugme_odgovori);
                }
            }
        };
        // The listener is attached last because its callbacks cancel and start both timers and
        // touch the views set up above. keepSynced may deliver cached room data right after this
        // call.
        databaseReference = FirebaseDatabase.getInstance().getReference().child(reference).child(roomCode);
        databaseReference.addValueEventListener(igraEventListener);
    }

    // Main listener of game
    // - Listens for player/tracker actions
    // - Checks current position of player and tracker
    // - Checks for running out of time or for questions
    ValueEventListener igraEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(DataSnapshot snapshot) { //Refresh when data changed in Firebase
            // Every write by either device arrives here with the full room node. A missing node
            // shows the error toast on each event.
            if (snapshot.exists()) {  //Check if data exist
                RoomModel value = snapshot.getValue(RoomModel.class); //Bring data to RoomModel
                RoomModel room = null;

                // Ignore invalid question numbers
                try {
                    // Accepts p from -1 up to questionsHistory.length. Example: with a length of
                    // 50, p = 50 is accepted and later clamped to 49, while p = 51 drops the whole
                    // event, including board painting and the end checks. A null value or a null
                    // history throws into the catch and is dropped the same way.
                    if (value.getP() >= -1 && value.getP() <= questionsHistory.length) {
                        room = value;
                    }
                } catch (Exception e) {
                    // Do nothing
                }
                if (room != null) {
                    // Disable other player button
                    if (!isTracker && room.getO1() == 1 && !buttonsDisabled) {
                        // When the tracker's turn begins, the player's answer buttons are disabled
                        // once. The answer handlers do not re-enable them, because timeElapsed is
                        // already set.
                        btnAnswer1.setEnabled(false);
                        btnAnswer2.setEnabled(false);
                        btnAnswer3.setEnabled(false);
                        buttonsDisabled = true;
                    }
                    // Opponent left the game, we get the reward
                    if (room.getzI() == 1 && !gotTokens && playerCanLeave) {
                        // The reward needs zI == 1 with gotTokens still false and playerCanLeave
                        // still true. It therefore only applies before a turn timer ends and
                        // before a catch or game over. leaveCheck true makes closing the dialog
                        // leave the room too.
                        gotTokens = true;
                        countDownTimerTracker.cancel();
                        countDownTimer.cancel();
                        ShowCustomDialogPos(20, getResources().getString(R.string.player_left_text) + "20" + getResources().getString(R.string.player_left_text_2), true);
                    }
                    // Check for Player or Tracker move
                    if (room.getpR() == 1) {
                        // pR == 1 is the normal state: both markers are painted at their current
                        // positions. Painting is additive, so cells already coloured stay
                        // coloured.
                        moveTracker(room.getT());
                        movePlayer(room.getI());
                        // Player answered wrong
                        // - We step back player and move tracker
                    } else if (room.getpR() == 2) {
                        moveTracker(room.getT());
                        backPlayerPosition(room.getI() + 1);
                        // Set update
                        updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                        updateData.child("pR").setValue(1);
                    } else {
                        // Tracker answered wrong
                        // - We step back tracker and move player
                        movePlayer(room.getI());
                        // Any other pR value reaches here, including the 3 written by the
                        // tracker's wrong answer. Example: the tracker drops from 3 to 2, so cell
                        // 3 regains the player's colour. pR is then written back to 1, which
                        // triggers one more event.
                        backTrackerPosition(room.getT() + 1);
                        // Set update
                        updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                        updateData.child("pR").setValue(1);
                    }
                    // Check if both timers ran out
                    // - We are game over
                    if (room.getO1() == -1 && room.getO2() == -1) {
                        // Both turns are over. Timers are cancelled and playerCanLeave is cleared
                        // before any dialog, so the winner's zI write cannot be read as a leave.
                        // The result depends only on i and t: the tracker wins when t has reached
                        // i.
                        countDownTimerTracker.cancel();
                        countDownTimer.cancel();
                        playerCanLeave = false;
                        btnAnswer1.setBackgroundResource(R.drawable.menu_dugme);
                        // Tracker caught the player
                        if (room.getI() <= room.getT()) {
                            // A catch: i <= t. Example: i = 6 and t = 6 means the tracker wins,
                            // while i = 7 and t = 6 means the player escapes.
                            btnAnswer1.setEnabled(false);
                            btnAnswer2.setEnabled(false);
                            btnAnswer3.setEnabled(false);
                            // Tracker wins
                            if (isTracker) {
                                // Music is stopped only when getMusic is 0, the condition under
                                // which it was started.
                                if (StaticMethods.getMusic(getApplicationContext()) == 0) {
                                    try {
                                        mp.stop();
                                    } catch (Exception e) {
                                        // Do nothing
                                    }
                                }
                                txtInfo.setText(getResources().getString(R.string.win_text));
                                txtQuestion.setText(getResources().getString(R.string.tracker_win_text_2));
                                moveTracker(room.getI());
                                btnAnswer2.setVisibility(View.INVISIBLE);
                                btnAnswer3.setVisibility(View.INVISIBLE);
                                btnAnswer1.setEnabled(true);
                                if (!gotTokens) {
                                    gotTokens = true;
                                    // Example: an opponent who played for 20 gives the tracker 30
                                    // tokens. One who played for 50 gives 50, and one who played
                                    // for 0 gives 0.
                                    if (opponentPoints == 10 || opponentPoints == 20) {
                                        ShowCustomDialogPos(30, getResources().getString(R.string.tracker_win_text_3) + "30" + getResources().getString(R.string.tracker_win_text_4), false);
                                    } else {
                                        ShowCustomDialogPos(opponentPoints, getResources().getString(R.string.tracker_win_text_3) + opponentPoints + getResources().getString(R.string.tracker_win_text_4), false);
                                    }
                                }
                            } else {
                                // Player loses
                                if (StaticMethods.getMusic(getApplicationContext()) == 0) {
                                    try {
                                        mp.stop();
                                    } catch (Exception e) {
                                        // Do nothing
                                    }
                                }
                                txtInfo.setText(getResources().getString(R.string.player_lost_text_1));
                                txtQuestion.setText(getResources().getString(R.string.player_lost_text_2));
                                moveTracker(room.getI());
                                btnAnswer2.setVisibility(View.INVISIBLE);
                                btnAnswer3.setVisibility(View.INVISIBLE);
                                btnAnswer1.setEnabled(true);
                                btnAnswer1.setText(getResources().getString(R.string.btn_back)); //changes back button
                                btnAnswer1.setTag(getResources().getString(R.string.btn_back));
                                btnAnswer1.setBackgroundResource(R.drawable.menu_dugme);
                                if (!lostGameAlert) {
                                    lostGameAlert = true;
                                    ShowCustomDialogNeg(getResources().getString(R.string.player_lost_text_2));
                                }
                            }
                            // Player escaped the tracker
                        } else {
                            // Player wins
                            if (!isTracker) {
                                // The player escaped and is paid points. gotTokens keeps repeated
                                // end events from paying again.
                                if (StaticMethods.getMusic(getApplicationContext()) == 0) {
                                    try {
                                        mp.stop();
                                    } catch (Exception e) {
                                        // Do nothing
                                    }
                                }
                                txtInfo.setText(getResources().getString(R.string.win_text));
                                txtTime.setText("0 " + getResources().getString(R.string.seconds));
                                txtQuestion.setText(getResources().getString(R.string.player_win_text_3));
                                btnAnswer2.setVisibility(View.INVISIBLE);
                                btnAnswer3.setVisibility(View.INVISIBLE);
                                btnAnswer1.setEnabled(true);
                                if (!gotTokens) {
                                    gotTokens = true;
                                    ShowCustomDialogPos(points, getResources().getString(R.string.player_win_text_1) + points + getResources().getString(R.string.player_left_text_2), false);
                                }
                            } else {
                                // Tracker loses
                                if (StaticMethods.getMusic(getApplicationContext()) == 0) {
                                    try {
                                        mp.stop();
                                    } catch (Exception e) {
                                        // Do nothing
                                    }
                                }
                                txtInfo.setText(getResources().getString(R.string.player_lost_text_1));
                                txtQuestion.setText(getResources().getString(R.string.tracker_lost_text));
                                btnAnswer2.setVisibility(View.INVISIBLE);
                                btnAnswer3.setVisibility(View.INVISIBLE);
                                btnAnswer1.setEnabled(true);
                                if (!lostGameAlert) {
                                    lostGameAlert = true;
                                    ShowCustomDialogNeg(getResources().getString(R.string.tracker_lost_text));
                                }
                            }
                        }
                        // Player is still ahead of the tracker
                    } else if (room.getI() > room.getT()) {
                        // Once the tracker's turn is over, this device's tracker clock is stopped
                        // even if it is still ticking.
                        if (room.getO1() == -1) {
                            countDownTimerTracker.cancel();
                        }
                        // Start the timer of the side whose turn has begun
                        if (room.getO2() == 1 && isTracker) {
                            // The tracker mirrors the player's clock once, when it first sees o2
                            // == 1. The time reset keeps both devices counting from 60.
                            if (!playerStarted) {
                                txtInfo.setText(getResources().getString(R.string.player_turn_text));
                                playerStarted = true;
                                time = 60;
                                countDownTimer.start();
                            }
                        } else if (room.getO1() == 1 && !isTracker && !trackerStarted) {
                            trackerStarted = true;
                            allButtonsVisible = true;
                            txtInfo.setText(getResources().getString(R.string.tracker_turn_text));
                            time = 60;
                            countDownTimerTracker.start();
                            callShowQuestion(exceptionBrojPitanja);
                        }
                        // Show the current question
                        // - Checking if there is question
                        // - Mark it as used in history
                        exceptionBrojPitanja = room.getP();
                        // Example: with 50 questions, p = 50 becomes 49. For p = -1 the value
                        // stays -1, and the branch below then skips drawing and marking.
                        if (exceptionBrojPitanja >= questionsHistory.length) {
                            exceptionBrojPitanja = questionsHistory.length - 1;
                        }
                        if (room.getP() != -1) {
                            // Skipped while time is 1, which holds from the tick that shows 2
                            // until the next tick. A question arriving then is neither drawn nor
                            // marked. When drawn, the number is marked as used in this device's
                            // history, which generateQuestionNumber then receives.
                            if (time - 1 != 0) { // Skip on the last second
                                callShowQuestion(exceptionBrojPitanja);
                                questionsHistory[exceptionBrojPitanja] = 1;
                            }
                        } else if (room.getP() != -1 && trackerStarted) {
                            callShowQuestion(exceptionBrojPitanja);
                            questionsHistory[exceptionBrojPitanja] = 1;
                        }
                        // Tracker caught the player
                        // - We disable all buttons
                    } else if (room.getI() <= room.getT()) {
                        playerCanLeave = false;
                        btnAnswer1.setEnabled(false);
                        btnAnswer2.setEnabled(false);
                        btnAnswer3.setEnabled(false);
                        // Tracker wins
                        if (isTracker) {
                            // Same tracker reward rule as in the game-over branch: 10 or 20 pays
                            // 30, and any other value pays as it is.
                            if (StaticMethods.getMusic(getApplicationContext()) == 0) {
                                try {
                                    mp.stop();
                                } catch (Exception e) {
                                    // Do nothing
                                }
                            }
                            txtInfo.setText(getResources().getString(R.string.win_text));
                            txtQuestion.setText(getResources().getString(R.string.tracker_win_text_2));
                            moveTracker(room.getI());
                            btnAnswer2.setVisibility(View.INVISIBLE);
                            btnAnswer3.setVisibility(View.INVISIBLE);
                            btnAnswer1.setEnabled(true);
                            if (!gotTokens) {
                                gotTokens = true;
                                if (opponentPoints == 10 || opponentPoints == 20) {
                                    ShowCustomDialogPos(30, getResources().getString(R.string.tracker_win_text_3) + "30" + getResources().getString(R.string.tracker_win_text_4), false);
                                } else {
                                    ShowCustomDialogPos(opponentPoints, getResources().getString(R.string.tracker_win_text_3) + opponentPoints + getResources().getString(R.string.tracker_win_text_4), false);
                                }
                            }
                        } else {
                            // Player loses
                            if (StaticMethods.getMusic(getApplicationContext()) == 0) {
                                try {
                                    mp.stop();
                                } catch (Exception e) {
                                    // Do nothing
                                }
                            }
                            txtInfo.setText(getResources().getString(R.string.player_lost_text_1));
                            txtQuestion.setText(getResources().getString(R.string.player_lost_text_2));
                            moveTracker(room.getI());
                            btnAnswer2.setVisibility(View.INVISIBLE);
                            btnAnswer3.setVisibility(View.INVISIBLE);
                            btnAnswer1.setEnabled(true);
                            btnAnswer1.setText(getResources().getString(R.string.btn_back)); //changes back button
                            btnAnswer1.setTag(getResources().getString(R.string.btn_back));
                            btnAnswer1.setBackgroundResource(R.drawable.menu_dugme);
                            if (!lostGameAlert) {
                                lostGameAlert = true;
                                ShowCustomDialogNeg(getResources().getString(R.string.player_lost_text_2));
                            }
                        }
                    }
                }
            } else { //There is no data in Firebase
                // Shown on every event that finds the room node missing.
                Toast.makeText(ChaseOnlineFinalGameActivity.this, getResources().getString(R.string.error_toast_text), Toast.LENGTH_SHORT).show();
            }
        }

        // Read errors are ignored, so the board simply stops updating.
        @Override
        public void onCancelled(DatabaseError databaseError) {
            //Do nothing
        }
    };

    // This is main game logic for questions
    // - Checks for correct position for player or tracker
    // - Sets answers on and off if buttons are clicked
    View.OnClickListener odgovoriOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatch is by tag: "Odgovor1" is handled as the correct answer and the back tag
            // leaves the room. The play tag starts this device's turn, and any other non-null tag,
            // including "", counts as a wrong answer. A click on a view with no tag does nothing.
            if (v != null && v.getTag() != null) {
                // Correct answer
                if (v.getTag().equals("Odgovor1") && !timeElapsed) {
                    // A correct answer needs timeElapsed false. All buttons are disabled at once
                    // so a second tap cannot count twice before the delayed write.
                    btnAnswer1.setEnabled(false);
                    btnAnswer2.setEnabled(false);
                    btnAnswer3.setEnabled(false);
                    if (StaticMethods.getSound(getApplicationContext()) == 0) {
                        try {
                            spC.start(); // If answer is correct respond with sound
                        } catch (Exception e) {
                            //Do nothing
                        }
                    }
                    v.setBackgroundResource(R.drawable.dugme_tacan_odgovor); // If answer is correct respond with color
                    // The 500 ms delay keeps the correct colour on screen before the next question
                    // replaces it. The role's position then rises by one and is written, and a new
                    // p is written. Example: a player at 4 writes i = 5, and the listener paints
                    // cell 5.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (!isTracker) {
                                playerPosition++;
                                // Update database
                                updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                                updateData.child("i").setValue(playerPosition);
                            } else {
                                trackerPosition++;
                                // Update database
                                updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                                updateData.child("t").setValue(trackerPosition);
                            }
                            // Update database
                            updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                            // Both devices run generateQuestionNumber on their own history, but
                            // only the answering device writes p, and both draw the question from
                            // that write.
                            updateData.child("p").setValue(StaticMethods.generateQuestionNumber(questionsHistory, questionsCount,
                                    getApplicationContext()));
                            btnAnswer1.setEnabled(true);
                            btnAnswer2.setEnabled(true);
                            btnAnswer3.setEnabled(true);
                        }
                    }, 500);
                } else if (v.getTag().equals(getResources().getString(R.string.btn_back))) { //if pos1 Button is used for back
                    if (roomCode.length() > 0) {
                        // Update database
                        updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                        updateData.child("zI").setValue(1);
                    }
                    databaseReference.removeEventListener(igraEventListener); // Removing this listener
                    if (getResources().getBoolean(R.bool.reklame)) {
                        if (StaticMethods.interstitialListener(ChaseOnlineFinalGameActivity.this)) {
                            finish();
                        }
                    } else {
                        finish();
                    }
                } else if (v.getTag().equals(getResources().getString(R.string.btn_play))) { // When Button 1 is PLAY button
                    // We play a game music here
                    try {
                        // This creates a new MediaPlayer in place of the paused one from
                        // initialize, which is released first. It starts only when getMusic is 0.
                        StaticMethods.releasePlayers(mp);
                        // The player's from initialize was released above, so the reference is
                        // replaced rather than kept alongside a second one.
                        mp = MediaPlayer.create(getApplicationContext(), R.raw.clock);
                        mp.setLooping(true);
                        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
                            mp.start();
                        }
                    } catch (Exception e) {
                        //Do nothing
                    }
                    // Buttons 2 and 3 are shown for both roles. The branch below decides which
                    // clock starts and which flag is written.
                    btnAnswer2.setVisibility(View.VISIBLE);
                    btnAnswer3.setVisibility(View.VISIBLE);
                    // When player starts a turn we turn on all elements
                    if (!isTracker) {
                        // Clearing the tag stops btnAnswer1 from matching the play branch again.
                        // Writing o2 = 1 makes the tracker start its mirror clock. After 500 ms
                        // the first p is written and both devices draw it.
                        btnAnswer1.setTag("");
                        btnAnswer2.setEnabled(true);
                        btnAnswer3.setEnabled(true);
                        // Update database
                        updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                        updateData.child("o2").setValue(1);
                        countDownTimer.start(); // We start with timer of player
                        trackerStarted = true;
                        allButtonsVisible = true; // We turn on all buttons
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // Update database
                                updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                                updateData.child("p").setValue(StaticMethods.generateQuestionNumber(questionsHistory, questionsCount,
                                        getApplicationContext()));
                            }
                        }, 500);
                    } else {
                        // Tracker starts its turn
                        // - We run the tracker timer
                        allButtonsVisible = true;
                        // The tracker's first question is the last p accepted during the player's
                        // turn, drawn without writing a new p. Writing o1 = 1 makes the player's
                        // device disable its buttons and start its copy of countDownTimerTracker.
                        callShowQuestion(exceptionBrojPitanja);
                        btnAnswer2.setEnabled(true);
                        btnAnswer3.setEnabled(true);
                        // Update database
                        updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                        updateData.child("o1").setValue(1);
                        countDownTimerTracker.start();
                        txtInfo.setText(getResources().getString(R.string.final_game_tittle));
                    }
                } else {
                    // Ignored once timeElapsed is set. Otherwise the tapped button gets the wrong
                    // colour and the button tagged "Odgovor1" gets the correct colour, so the
                    // right answer is visible during the 500 ms pause.
                    if (!timeElapsed) {
                        btnAnswer1.setEnabled(false);
                        btnAnswer2.setEnabled(false);
                        btnAnswer3.setEnabled(false);
                        if (StaticMethods.getSound(getApplicationContext()) == 0) {
                            try {
                                spW.start(); //When answer is incorrect respond with sound
                            } catch (Exception e) {
                                //Do nothing
                            }
                        }
                        v.setBackgroundResource(R.drawable.dugme_pogresan_odgovor); //When answer is incorrect respond with color
                        if (btnAnswer1 != null && btnAnswer1.getTag() != null && btnAnswer1.getTag().equals("Odgovor1")) { //if btn1 is correct we need to mark it for player to see
                            btnAnswer1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                        }
                        if (btnAnswer2 != null && btnAnswer2.getTag() != null && btnAnswer2.getTag().equals("Odgovor1")) { //if btn2 is correct we need to mark it for player to see
                            btnAnswer2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                        }
                        if (btnAnswer3 != null && btnAnswer3.getTag() != null && btnAnswer3.getTag().equals("Odgovor1")) { //if btn3 is correct we need to mark it for player to see
                            btnAnswer3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                        }
                        // After 500 ms the role's position drops by one and is written, then pR is
                        // written as 2 for the player or 3 for the tracker, and then a new p is
                        // written. The listener handles each write as a separate event.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                if (!isTracker) {
                                    // The player is floored at 1, so a wrong answer on cell 1
                                    // rewrites i = 1. backPlayerPosition(2) then resets cell 2,
                                    // even if that cell is empty.
                                    if (playerPosition != 1) {
                                        playerPosition--;
                                    }
                                    // Update database
                                    updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                                    updateData.child("i").setValue(playerPosition);
                                    updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                                    updateData.child("pR").setValue(2);
                                } else {
                                    // The tracker is floored at 0. Example: a tracker at 0 answers
                                    // wrong and writes t = 0, and backTrackerPosition(1) repaints
                                    // cell 1 in the player's colour.
                                    if (trackerPosition != 0) {
                                        trackerPosition--;
                                    }
                                    // Update database
                                    updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                                    updateData.child("t").setValue(trackerPosition);
                                    updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                                    updateData.child("pR").setValue(3);
                                }
                                // Update database
                                updateData = FirebaseDatabase.getInstance().getReference(reference).child(roomCode);
                                // A new question is written after both right and wrong answers, so
                                // the next question appears on both devices when this write
                                // arrives.
                                updateData.child("p").setValue(StaticMethods.generateQuestionNumber(questionsHistory, questionsCount,
                                        getApplicationContext()));
                                btnAnswer1.setEnabled(true);
                                btnAnswer2.setEnabled(true);
                                btnAnswer3.setEnabled(true);
                            }
                        }, 500);
                    }
                }
            }
        }
    };
}
