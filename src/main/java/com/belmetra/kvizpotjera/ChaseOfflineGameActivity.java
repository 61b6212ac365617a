/*
 * Runs the chase board of an offline quiz round. The player picks one of three starting rows, each
 * with its own points and chaser difficulty, then answers questions while a computer chaser moves
 * down the same column of seven row buttons. Each correct answer moves the player one row. While
 * the player is short of the last row, each answer also gives the chaser a random chance to move
 * one row. Delayed Handler callbacks order each turn: the player moves at once, the chaser after
 * 200 ms and the next question after 350 ms. A capture turns the first answer button into a
 * back-to-menu button; a correct answer on the last row hands the round's data to
 * ChaseOfflineFinalGameActivity.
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
import com.belmetra.kvizpotjera.database.DatabaseAccess;
import com.belmetra.kvizpotjera.helpers.LocaleUtils;
import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.google.firebase.database.DatabaseReference;

import java.util.Random;

// Klasa ChaseOfflineGameActivity je aktivnost iz koje se izvršava glavni dio "Potjera" igre.

public class ChaseOfflineGameActivity extends AppCompatActivity {

    private TextView txtPitanje, txtBodovi;
    private Button btnOdgovor1, btnOdgovor2, btnOdgovor3, btnTragac;
    private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7;
    /**
     * Static round state read from the launching intent in onCreate and passed on to the final
     * screen; bodovi is rescaled once when the player picks a row.
     */
    public static int[] istorijaPitanja;
    static int brojPitanja;
    public static int bodovi;
    private DatabaseReference databaseReference;
    private DatabaseAccess databaseAccess;
    /**
     * Becomes true only when the chaser lands on the player's row. After that, prikaziPitanje
     * shows the loss state instead of a question, and the correct-answer branch of the answer
     * listener is skipped.
     */
    boolean uhvacen = false;
    /**
     * Starts at 0 until a row is chosen, then becomes 2, 3 or 4 and grows by one per correct
     * answer up to 7. The value n means the player stands on button btn n.
     */
    int pozicijaIgraca = 0;
    /**
     * Counts back presses within the last two seconds; see onBackPressed.
     */
    int izlaz=0;
    /**
     * Set to 1 for hard, 2 for medium and 3 for easy. While it is still 0, odigrajPotezTragaca
     * falls to default and the chaser never moves.
     */
    int tezinaTragaca = 0;
    /**
     * Starts at 0, above the board. Each successful chaser move adds one, so the first move paints
     * btn1 and a value of n paints btn n, up to 7.
     */
    int pozicijaTragaca = 0;
    int tokeni = 0;
    /**
     * Keeps the loss dialog to one showing, because both zavrsiIgru and prikaziPitanje can reach
     * it after the same capture.
     */
    boolean izgubioAlert = false;
    Dialog customDialogNeg;
    /**
     * mp is the looping music; spW and spC are the wrong-answer and correct-answer effects. If
     * creation throws, any player not yet created stays null, and each later use sits in a
     * try/catch.
     */
    MediaPlayer mp;
    MediaPlayer spW;
    MediaPlayer spC;

    /**
     * The locale is configured in the constructor, before onCreate inflates any resources.
     */
    public ChaseOfflineGameActivity() {
        LocaleUtils.updateConfig(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the layout inflated below.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chase_offline_game);
        // Must follow setContentView, because SetSize looks up views in that layout.
        SetSize();
        StaticMethods.showBannerAd(this);

        //Preuzmi iz intenta istoriju pitanja, broj pitanja i bodove
        Bundle bundle=getIntent().getExtras();
        // Precondition: the launching intent carries the questionHistory, questionsNumber and
        // points extras.
        istorijaPitanja = bundle.getIntArray("questionHistory");
        brojPitanja = bundle.getInt("questionsNumber");
        bodovi = bundle.getInt("points");
        databaseAccess = DatabaseAccess.getInstance(this);
        customDialogNeg = new Dialog(this);

        // Sound effects
        try {
            mp = MediaPlayer.create(this, R.raw.music);
            mp.setLooping(true);
            spW = MediaPlayer.create(this, R.raw.wrong);
            spC = MediaPlayer.create(this, R.raw.correct);
            // A music setting of 0 starts the loop here; onPause and onResume use the same test to
            // pause and restart it.
            if (StaticMethods.getMusic(getApplicationContext()) == 0) {
                mp.start();
            }
        } catch (Exception e) {}

        //Get tokens
        tokeni = StaticMethods.getToken(getApplicationContext());

        //Bind views
        txtPitanje = (TextView)findViewById(R.id.txtPitanjePotjera);
        txtBodovi = (TextView)findViewById(R.id.txNajboljiRezultat);
        btnOdgovor1 = (Button)findViewById(R.id.btnOdgovor1Potjera);
        // All three answer buttons share one listener, which tells a right answer from a wrong one
        // by the clicked view's tag.
        btnOdgovor1.setOnClickListener(odgovoriOnClickListener);
        btnOdgovor2 = (Button)findViewById(R.id.btnOdgovor2Potjera);
        btnOdgovor2.setOnClickListener(odgovoriOnClickListener);
        btnOdgovor3 = (Button)findViewById(R.id.btnOdgovor3Potjera);
        btnOdgovor3.setOnClickListener(odgovoriOnClickListener);
        btnTragac = (Button)findViewById(R.id.btnTragac);
        btn1 = (Button)findViewById(R.id.btn1);
        btn2 = (Button)findViewById(R.id.btn2);
        btn3 = (Button)findViewById(R.id.btn3);
        btn4 = (Button)findViewById(R.id.btn4);
        btn5 = (Button)findViewById(R.id.btn5);
        btn6 = (Button)findViewById(R.id.btn6);
        btn7 = (Button)findViewById(R.id.btn7);

        //Population
        btn2.setText(bodovi *2+" "+getResources().getString(R.string.points_text));
        // The three offered rows are built here: btn2 doubles the points, btn3 keeps them and btn4
        // halves them with integer division, so 1001 points offer 2002, 1001 and 500. The tags "1"
        // to "3" tell odabirBodova which row was picked.
        btn2.setTag("1");
        btn2.setOnClickListener(odabirBodova);
        btn3.setText(bodovi +" "+getResources().getString(R.string.points_text));
        btn3.setTag("2");
        btn3.setOnClickListener(odabirBodova);
        btn4.setText(bodovi /2+" "+getResources().getString(R.string.points_text));
        btn4.setTag("3");
        btn4.setOnClickListener(odabirBodova);
    }

    /**
     * Every size comes from a StaticMethods helper and is applied as pixels. The rows narrow from
     * 360 dp on btn1 to 80 dp on btn7, and each row is two 15 dp units tall. Text on btn6 and btn7
     * is cut to 95% and 88% of 15 dp. Answer buttons are three units tall, and the question and
     * points texts use 25 dp.
     */
    private void SetSize() {
        ((Button) findViewById(R.id.btnTragac)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnTragac)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 2;

        ((Button) findViewById(R.id.btn1)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button) findViewById(R.id.btn1)).getLayoutParams().width = StaticMethods.Get360dp(getApplicationContext());
        ((Button) findViewById(R.id.btn1)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 2;

        ((Button) findViewById(R.id.btn2)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button) findViewById(R.id.btn2)).getLayoutParams().width = StaticMethods.Get320dp(getApplicationContext());
        ((Button) findViewById(R.id.btn2)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 2;

        ((Button) findViewById(R.id.btn3)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button) findViewById(R.id.btn3)).getLayoutParams().width = StaticMethods.Get280dp(getApplicationContext());
        ((Button) findViewById(R.id.btn3)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 2;

        ((Button) findViewById(R.id.btn4)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button) findViewById(R.id.btn4)).getLayoutParams().width = StaticMethods.Get240dp(getApplicationContext());
        ((Button) findViewById(R.id.btn4)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 2;

        ((Button) findViewById(R.id.btn5)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button) findViewById(R.id.btn5)).getLayoutParams().width = StaticMethods.Get200dp(getApplicationContext());
        ((Button) findViewById(R.id.btn5)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 2;

        ((Button) findViewById(R.id.btn6)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(StaticMethods.Get15dp(getApplicationContext()) * 0.95));
        ((Button) findViewById(R.id.btn6)).getLayoutParams().width = StaticMethods.Get120dp(getApplicationContext());
        ((Button) findViewById(R.id.btn6)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 2;

        ((Button) findViewById(R.id.btn7)).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(StaticMethods.Get15dp(getApplicationContext()) * 0.88));
        ((Button) findViewById(R.id.btn7)).getLayoutParams().width = StaticMethods.Get80dp(getApplicationContext());
        ((Button) findViewById(R.id.btn7)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 2;

        ((TextView) findViewById(R.id.txNajboljiRezultat)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        ((TextView) findViewById(R.id.txtPitanjePotjera)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get25dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnOdgovor1Potjera)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnOdgovor1Potjera)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
        ((Button) findViewById(R.id.btnOdgovor2Potjera)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnOdgovor2Potjera)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
        ((Button) findViewById(R.id.btnOdgovor3Potjera)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get15dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnOdgovor3Potjera)).getLayoutParams().height = StaticMethods.Get15dp(getApplicationContext()) * 3;
    }

    //Odabir težine i osvajanje bodova
    View.OnClickListener odabirBodova = new View.OnClickListener() {
        // The chosen row gets the tag "zauzeto", which pomjeriTragaca tests for a capture. The
        // other two rows are blanked. bodovi is rescaled in place, doubled for hard and halved for
        // easy, so the final screen receives the adjusted value.
        @Override
            public void onClick(View view) {
            // Tag "1" is btn2, the hard row. At the start, the chaser needs two moves to reach
            // btn2, three to reach btn3 and four to reach btn4.
            if (view.getTag().equals("1")) {
                btn3.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn3.setText("");
                btn4.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn4.setText("");
                btn2.setTag("zauzeto");
                btnTragac.setText(getResources().getString(R.string.tracker_offline_hard));
                tezinaTragaca = 1;
                bodovi = bodovi *2;
                // pozicijaIgraca equals the number of the chosen button, which is the index
                // pomjeriPozicijuIgraca switches on.
                pozicijaIgraca = 2;
            } else if (view.getTag() == "2") {
                btn2.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn2.setText("");
                btn4.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn4.setText("");
                btn3.setTag("zauzeto");
                tezinaTragaca = 2;
                btnTragac.setText(getResources().getString(R.string.tracker_offline_medium));
                pozicijaIgraca = 3;
            } else {
                btn2.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn2.setText("");
                btn3.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn3.setText("");
                btn4.setTag("zauzeto");
                tezinaTragaca = 3;
                btnTragac.setText(getResources().getString(R.string.tracker_offline_easy));
                bodovi = bodovi /2;
                pozicijaIgraca = 4;
            }
            //Prikaži prvo pitanje
            prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja, brojPitanja, getApplicationContext()));
            //Nakon odabira težine, ostala dva dugmeta ne smiju biti aktivna
            btn2.setClickable(false);
            // The rows are locked after one choice, so odabirBodova runs at most once per round.
            btn3.setClickable(false);
            btn4.setClickable(false);
            //Nakon odabira težine, pitanja–odgovori treba da postanu vidljivi
            btnOdgovor1.setVisibility(View.VISIBLE);
            btnOdgovor2.setVisibility(View.VISIBLE);
            btnOdgovor3.setVisibility(View.VISIBLE);
        }
    };

    //Provjeri da li je uhvaćena?
    //Uhvati/oslobodi prethodni i pozicioniraj narednu kolonu, pomjeri igrača ili tragaca
    //Prikaži novo pitanje
    View.OnClickListener odgovoriOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag "Odgovor1" marks the correct answer; the wrong branch below relies on it to
            // paint the right button green. After a capture, btnOdgovor1 carries the back tag, so
            // its clicks go to the back branch instead.
            if(view.getTag().equals("Odgovor1") && uhvacen == false)
            {
                if (StaticMethods.getSound(getApplicationContext()) == 0) {
                    try {
                        spC.start();
                    } catch (Exception e) {}
                }
                view.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                // The answer buttons stay disabled until the next question is shown, so a second
                // tap cannot count this answer twice.
                btnOdgovor1.setEnabled(false);
                btnOdgovor2.setEnabled(false);
                btnOdgovor3.setEnabled(false);
                // The row test runs before the move. From row 6 a correct answer moves the player
                // to 7, and only the next correct answer, given on row 7, starts the final. So a
                // round from btn4 takes four correct answers, and one from btn2 takes six.
                if (pozicijaIgraca != 7 ) {

                    //Ako igrač nije stigao na kraj, odigraj potez tragaca i prikaži novo pitanje
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            odigrajPotezTragaca();
                        }
                    }, 200);
                    // The player moves now and the chaser 200 ms later, so the chaser's capture
                    // test sees the player's new row. The player gains one row and the chaser at
                    // most one, so a correct answer never lets the chaser close the gap. Example
                    // on medium: the player is on 3 and the chaser on 2. The player moves to 4 and
                    // frees 3, and the chaser may land on 3 without a capture.
                    pomjeriPozicijuIgraca();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // These run at 350 ms, after the 200 ms chaser move, so prikaziPitanje
                            // already sees any capture that move caused.
                            btnOdgovor1.setEnabled(true);
                            btnOdgovor2.setEnabled(true);
                            btnOdgovor3.setEnabled(true);
                            prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja, brojPitanja, getApplicationContext()));
                        }
                    }, 350);
                }
                else {
                    //Igrač je stigao do kraja, slijedi završna igra.
                    txtPitanje.setText(getResources().getString(R.string.player_final_upcoming_text));
                    // The answer buttons are hidden so they cannot be tapped during the one-second
                    // wait before the final screen.
                    btnOdgovor1.setVisibility(View.INVISIBLE);
                    btnOdgovor2.setVisibility(View.INVISIBLE);
                    btnOdgovor3.setVisibility(View.INVISIBLE);
                    //Stani 1 sekundu, završi i pošalji podatke.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Upiši istoriju u klasu ChaseOfflineFinalGameActivity.
                            ChaseOfflineFinalGameActivity.upisiIstoriju(brojPitanja, tezinaTragaca, bodovi, istorijaPitanja);
                            //Krenimo na posljednji ekran, završni.
                            Intent intent = new Intent(ChaseOfflineGameActivity.this, ChaseOfflineFinalGameActivity.class);
                            // The round data reaches the final screen through the static
                            // upisiIstoriju call above, not through intent extras. finish() closes
                            // this board so back does not return to it.
                            startActivity(intent);
                            Animatoo.animateInAndOut(ChaseOfflineGameActivity.this);
                            finish();
                        }
                    }, 1000);
                }
            }
            else if(view.getTag().equals(getResources().getString(R.string.btn_back))) {
                // With the reklame flag on, the screen closes only when interstitialListener
                // returns true; with it off, the screen closes at once.
                if (getResources().getBoolean(R.bool.reklame)) {
                    if (StaticMethods.interstitialListener(ChaseOfflineGameActivity.this)) {
                        finish();
                    }
                } else {
                    finish();
                }
            } else {
                // Any other tag counts as a wrong answer. The chaser's move is queued before the
                // uhvacen test below, so that test still reads the state from before this move. A
                // capture made by this move shows up when prikaziPitanje runs at 350 ms.
                btnOdgovor1.setEnabled(false);
                btnOdgovor2.setEnabled(false);
                btnOdgovor3.setEnabled(false);
                //Netačan odgovor: tragac vuče potez
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        odigrajPotezTragaca();
                    }
                }, 200);
                if (uhvacen == false) {
                    if (StaticMethods.getSound(getApplicationContext()) == 0) {
                        try {
                            spW.start();
                        } catch (Exception e) {}
                    }
                    view.setBackgroundResource(R.drawable.dugme_pogresan_odgovor);
                    // Only one button is expected to carry the correct tag. If neither of the
                    // first two has it, btnOdgovor3 is painted green.
                    if (btnOdgovor1.getTag().equals("Odgovor1"))
                        btnOdgovor1.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                    else if (btnOdgovor2.getTag().equals("Odgovor1"))
                        btnOdgovor2.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                    else
                        btnOdgovor3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // All three buttons are re-enabled here. If the chaser has just caught
                            // the player, prikaziPitanje disables and hides btnOdgovor2 and
                            // btnOdgovor3 again right after.
                            btnOdgovor1.setEnabled(true);
                            btnOdgovor2.setEnabled(true);
                            btnOdgovor3.setEnabled(true);
                            prikaziPitanje(StaticMethods.generateQuestionNumber(istorijaPitanja, brojPitanja, getApplicationContext()));
                        }
                    }, 350);
                }
            }
        }
    };

    //Pomjeri (prikaži) pitanje
    private void prikaziPitanje(int pitanjeBroj){
        if(pitanjeBroj != -1 && !uhvacen){   //pitanjeBroj != -1 znaci da pitanja nisu istekla i tragaca nije uhvatio
            StaticMethods.showQuestion(btnOdgovor1, btnOdgovor2, btnOdgovor3, txtPitanje, databaseAccess, pitanjeBroj);
        }
        else if(uhvacen) {
            btnOdgovor3.setEnabled(false);
            btnOdgovor2.setEnabled(false);
            btnOdgovor1.setBackgroundResource(R.drawable.menu_dugme);
            btnOdgovor1.setTag(getResources().getString(R.string.btn_back));  //necemo tacan odgovor vratiti, vec samo vratiti u Menu poruka
            btnOdgovor1.setText(getResources().getString(R.string.btn_back));
            txtPitanje.setText(getResources().getString(R.string.player_lost_text_2));
            //Prikaži dijalog poraza samo jednom
            if(!izgubioAlert) {
                izgubioAlert = true;
                ShowCustomDialogNeg(getResources().getString(R.string.player_lost_text_2));
            }
            btnOdgovor2.setVisibility(View.INVISIBLE);
            btnOdgovor3.setVisibility(View.INVISIBLE);
        }
        else {
            // Reached when no questions are left and the player was not caught. The win text shows
            // the current bodovi, and no new question is loaded.
            txtPitanje.setText(getResources().getString(R.string.player_win_text_1) + bodovi
                    + getResources().getString(R.string.player_win_text_2));
        }
    }

    //Preuzmi kolone u kojima se nalazi igrač, i u njoj obriši tekst
    //Pomjeri 1 poziciju pa na novoj obnovi tekst
    private void pomjeriPozicijuIgraca() {
        // Moves the player one row down. The old button gets the plain background and the tag
        // "slobodno"; the next one gets "zauzeto" and the points label. Positions outside 2 to 6,
        // including 7 and the unset 0, fall to default and change nothing.
        switch (pozicijaIgraca) {
            default:
                break;
            case 2:
                btn2.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn2.setTag("slobodno");
                btn2.setText("");
                btn3.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                btn3.setTag("zauzeto");
                btn3.setText(bodovi +" "+getResources().getString(R.string.points_text));
                pozicijaIgraca++;
                break;
            case 3:
                btn3.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn3.setTag("slobodno");
                btn3.setText("");
                btn4.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                btn4.setTag("zauzeto");
                btn4.setText(bodovi +" "+getResources().getString(R.string.points_text));
                pozicijaIgraca++;
                break;
            case 4:
                btn4.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn4.setTag("slobodno");
                btn4.setText("");
                btn5.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                btn5.setTag("zauzeto");
                btn5.setText(bodovi +" "+getResources().getString(R.string.points_text));
                pozicijaIgraca++;
                break;
            case 5:
                btn5.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn5.setTag("slobodno");
                btn5.setText("");
                btn6.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                btn6.setTag("zauzeto");
                btn6.setText(bodovi+" "+ getResources().getString(R.string.points_text));
                pozicijaIgraca++;
                break;
            case 6:
                btn6.setBackgroundResource(R.drawable.dugme_potjera_pocetno);
                btn6.setTag("slobodno");
                btn6.setText("");
                btn7.setBackgroundResource(R.drawable.dugme_tacan_odgovor);
                btn7.setTag("zauzeto");
                btn7.setText(bodovi +" "+getResources().getString(R.string.points_text));
                pozicijaIgraca++;  //stavlja se na 7
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // A second press within two seconds exits. Example: a press at 0 s sets izlaz to 1 and
        // shows the toast, and a press at 1 s makes it 2 and exits. If the second press comes
        // after 2 s, the first decrement has already reset izlaz to 0, so the toast shows again.
        izlaz++;
        if (izlaz==2)
        {
            try {
                // The music is stopped before the screen closes.
                mp.stop();
            } catch (Exception e) {}
            if (getResources().getBoolean(R.bool.reklame)) {
                if (StaticMethods.interstitialListener(ChaseOfflineGameActivity.this)) {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.exit_toast_text), Toast.LENGTH_SHORT).show();
        }
        // Each press queues its own decrement, so every press expires two seconds after it was
        // made.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                izlaz--;
            }
        }, 2000);
    }

    protected void onPause() {
        super.onPause();
        // The music is paused only under the same setting that started it.
        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                mp.pause();
            } catch (Exception e) {}
        }
    }

    protected void onResume() {
        super.onResume();
        StaticMethods.setOnline(getApplicationContext(), 0);
        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                mp.start();
            } catch (Exception e) {}
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The players are freed with the screen that made them.
        StaticMethods.releasePlayers(mp, spW, spC);
    }

    // tezinaTragaca = 1/2/3: tragac se pomjera s vjerovatnoćom 92/82/62%.
    //Random potez:
    private void odigrajPotezTragaca() {
            // temp falls in 0 to 99, so the limits 92, 82 and 62 give the per-turn move chances
            // stated in the comment above.
            Random rand = new Random(System.currentTimeMillis());
            int temp = rand.nextInt(100);
            //Pomjeri najviše 1 polje na dole.
        switch (tezinaTragaca) {
            default:
                break;
            case 1:
                if(temp<92)
                {
                    pozicijaTragaca++;
                    pomjeriTragaca();
                }
                break;
            case 2:
                if(temp<82)
                {
                    pozicijaTragaca++;
                    pomjeriTragaca();
                }
                break;
            case 3:
                if(temp<62)
                {
                    pozicijaTragaca++;
                    pomjeriTragaca();
                }
                break;
        }
    }

    //Pomjeri tragaca; ako stigne do igrača, igra je završena
    private void pomjeriTragaca() {
        // Paints the chaser on the row it has just reached. Earlier rows keep the chaser
        // background, so its trail stays visible. A capture happens when that row carries the
        // player's tag "zauzeto". Positions above 7 fall to default.
        switch (pozicijaTragaca) {
            default:
                break;
        // The player never stands on btn1, since the lowest starting row is btn2, so this case has
        // no capture test.
        case 1:
                btn1.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                break;
            case 2:
                btn2.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                if (btn2.getTag() == "zauzeto") {
                    uhvacen = true;
                    zavrsiIgru();
                }
                break;
            case 3:
                btn3.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                if (btn3.getTag() == "zauzeto") {
                    uhvacen = true;
                    zavrsiIgru();
                }
                break;
            case 4:
                btn4.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                if (btn4.getTag() == "zauzeto") {
                    uhvacen = true;
                    zavrsiIgru();
                }
                break;
            case 5:
                btn5.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                if (btn5.getTag() == "zauzeto") {
                    uhvacen = true;
                    zavrsiIgru();
                }
                break;
            case 6:
                btn6.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                if (btn6.getTag() == "zauzeto") {
                    uhvacen = true;
                    zavrsiIgru();
                }
                break;
            case 7:
                btn7.setBackgroundResource(R.drawable.dugme_potjera_tragac);
                if (btn7.getTag() == "zauzeto") {
                    uhvacen = true;
                    zavrsiIgru();
                }
                break;
        }
    }

    /**
     * Called straight from pomjeriTragaca inside the 200 ms callback, so the loss screen appears
     * before the 350 ms callback runs. The tag change sends the next click on btnOdgovor1 to the
     * back branch of the answer listener.
     */
    private void zavrsiIgru() {
        //Necemo tacan odgovor vratiti, vec samo vratiti u Menu poruka
        btnOdgovor1.setBackgroundResource(R.drawable.menu_dugme);
        btnOdgovor1.setTag(getResources().getString(R.string.btn_back));
        btnOdgovor1.setText(getResources().getString(R.string.btn_back));
        txtPitanje.setText(getResources().getString(R.string.player_lost_text_2));
        //Prikaži dijalog poraza samo jednom
        if(!izgubioAlert) {
            izgubioAlert = true;
            ShowCustomDialogNeg(getResources().getString(R.string.player_lost_text_2));
        }
        btnOdgovor2.setVisibility(View.INVISIBLE);
        btnOdgovor3.setVisibility(View.INVISIBLE);
    }

    /**
     * Reuses the single customDialogNeg and resets its layout on each call. The close image, the
     * accept button and the back key all only dismiss the dialog, and the board stays in its loss
     * state behind it. Any exception while styling or showing the dialog is caught and ignored.
     */
    private void ShowCustomDialogNeg(String text) {
        customDialogNeg.setContentView(R.layout.custom_dialog_negative);
        TextView negTitle = customDialogNeg.findViewById(R.id.cdnTitle);
        negTitle.setText(getResources().getString(R.string.game_over_text));
        ImageView closeImage = customDialogNeg.findViewById(R.id.closeAlertPositive);
        Button btnAccept = customDialogNeg.findViewById(R.id.btnAccept);
        TextView negText = customDialogNeg.findViewById(R.id.negText);
        negText.setText(text);

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogNeg.dismiss();
            }
        });

        customDialogNeg.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogNeg.dismiss();
                    return true;
                }
                else
                    return false;
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogNeg.dismiss();
            }
        });
        try{customDialogNeg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Not cancelable, so a touch outside does not close the dialog. The back key is
            // handled by the key listener above, which dismisses it.
            customDialogNeg.setCancelable(false);
            customDialogNeg.show();}
        catch (Exception e){}
    }
}
