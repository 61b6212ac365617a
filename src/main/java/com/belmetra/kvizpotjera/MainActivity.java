/*
 * Serves as the home screen: it sizes the menu, sends menu taps to the other screens, grants a
 * once-a-day token bonus, plays looping background music and loads the ad consent form and banner.
 * When a player ID is stored, it also listens to that player's profile node in Firebase. A change
 * whose getI() is 1 triggers a one-time read of the challenger's profile and a challenge dialog.
 * Accepting that dialog prepares OnlineFacebookRoomActivity through its static setters and opens
 * it after a short delay. The listener and the music follow the lifecycle: onPause detaches and
 * pauses them, onResume reattaches and resumes them, and the pokrenutaIgra flag keeps a second
 * challenge dialog from appearing while a room is being opened.
 */
package com.belmetra.kvizpotjera;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.bumptech.glide.Glide;
import com.belmetra.kvizpotjera.helpers.AppRater;
import com.belmetra.kvizpotjera.helpers.LocaleUtils;
import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.belmetra.kvizpotjera.helpers.Top10MonthlyActivity;
import com.belmetra.kvizpotjera.models.ProfileModel;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;
import com.yodo1.mas.Yodo1Mas;
import com.yodo1.mas.error.Yodo1MasError;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    public static int FBErrorCode = 0;

    /**
     * Runs LocaleUtils.updateConfig on the new instance at construction time, before onCreate and
     * before any layout is inflated.
     */
    public MainActivity() {
        LocaleUtils.updateConfig(this);
    }

    /**
     * Static, so one player outlives individual activity instances; onCreate releases the previous
     * one before creating a new one, and onBackPressed, onPause and onResume all reach it through
     * this field.
     */
    public static MediaPlayer mp;
    /**
     * Challenge message text, written by the one-time profile read just before infoAlertDialog is
     * called; the dialog reads it, so it must be set before the dialog is built.
     */
    private String ispis;
    private static final String APP_PNAME = "com.belmetra.kvizpotjera";
    /**
     * Set on accepting a challenge and cleared 700 ms later when the room opens; while it is true,
     * profile updates do not open another challenge dialog.
     */
    private boolean pokrenutaIgra = false;

    /**
     * Static back-press counter; each press adds one and a delayed task subtracts it two seconds
     * later, so it reaches 2 only when two presses land within that window.
     */
    static int izlaz = 0;
    Button btnTrening;
    Button btnPotjera;
    Button btnPravila;
    Button btnMjesec;
    /**
     * Latest value of this player's profile node, replaced on every change the listener receives;
     * the challenge dialog's buttons read getmID() from it at the moment they fire.
     */
    private ProfileModel profile;
    Dialog customDialogPos;
    Dialog customDialogUpdate;
    Dialog customDialogPomoc;
    Dialog achievementDialog;

    ConsentForm form;
    /**
     * Static reference to this player's profile node, created only when a player ID is stored;
     * otherwise it stays null, which is why onPause and onResume wrap or check their calls on it.
     */
    private static DatabaseReference databaseReference;

    View.OnClickListener profileOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainActivity.this, ProfileActivity.class));
            Animatoo.animateInAndOut(MainActivity.this);
        }
    };

    View.OnClickListener settingsOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            Animatoo.animateInAndOut(MainActivity.this);
        }
    };

    /**
     * Dispatches on the tapped button's tag string rather than on its view ID.
     */
    View.OnClickListener menuOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Listeners are removed first so a quick second tap cannot launch a screen twice;
            // onResume reattaches them when this screen returns, and the no-network branch below
            // reattaches them at once because nothing was launched.
            DisableButtons();
            switch (v.getTag().toString()) {
                case "trening":
                    startActivity(new Intent(MainActivity.this, ClassicGameMenuActivity.class));
                    Animatoo.animateInAndOut(MainActivity.this);
                    break;
                case "online":
                    startActivity(new Intent(MainActivity.this, ChaseMenuActivity.class));
                    Animatoo.animateInAndOut(MainActivity.this);
                    break;
                case "pravila":
                    startActivity(new Intent(MainActivity.this, RulesActivity.class));
                    Animatoo.animateInAndOut(MainActivity.this);
                    break;
                case "mjesec":
                    // The monthly list opens only when a network connection is reported; the
                    // checked IOException and InterruptedException from that check are caught
                    // here.
                    try {
                        if (StaticMethods.isConnectedToNetworkWithoutPing(getApplicationContext())) {
                            startActivity(new Intent(MainActivity.this, Top10MonthlyActivity.class));
                            Animatoo.animateInAndOut(MainActivity.this);
                        } else {
                            EnableButtons();
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_toast_text), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView so the inflated layout
        // picks it up.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        overridePendingTransition(R.transition.fade_in, R.transition.fade_out);
        // A launch with no extras makes getExtras() return null; the resulting exception is
        // swallowed, so only an explicit ChangedLanguage value of true restarts the app through
        // triggerRebirth.
        try {
            if (getIntent().getExtras().getBoolean("ChangedLanguage", false)) {
                triggerRebirth(getApplicationContext());
            }
        } catch (Exception e) {
        }

        // Sizing runs after setContentView because it looks up the inflated views; EnableButtons
        // then stores the four menu buttons in fields, which DisableButtons relies on.
        SetSize();
        EnableButtons();
        AppRater.app_launched(this);
        customDialogPos = new Dialog(this);
        customDialogPomoc = new Dialog(this);
        achievementDialog = new Dialog(this);
        // dnevniBonus runs on every creation but grants only once per day; prepareConsentForm
        // starts an asynchronous load, and the form is shown by its listener.
        dnevniBonus();
        prepareConsentForm();

        try {
            // A player left by an earlier instance is released before it is replaced.
            StaticMethods.releasePlayers(mp);
            mp = MediaPlayer.create(this, R.raw.music);
            mp.setLooping(true);
            // Playback starts only when the stored music setting is 0; otherwise the looping
            // player exists but stays stopped.
            if (StaticMethods.getMusic(getApplicationContext()) == 0)
                mp.start();
        } catch (Exception e) {
        }

        findViewById(R.id.btnProfile).setOnClickListener(profileOnClickListener);
        findViewById(R.id.btnSettings).setOnClickListener(settingsOnClickListener);

        // The settings icon starts spinning here, and onResume restarts the animation each time
        // the screen returns.
        Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        findViewById(R.id.btnSettings).startAnimation(myRotation);


        // Push setup and profile listening happen only for a stored, non-empty player ID; the ID
        // is reused as OneSignal's external user ID, and the first and last name are sent as the
        // "Ime" tag.
        if (StaticMethods.getID(getApplicationContext()).length() > 0) {
            OneSignal.setExternalUserId(StaticMethods.getID(getApplicationContext()));
            OneSignal.sendTag("Ime", StaticMethods.getFirstName(getApplicationContext()) + " " + StaticMethods.getLastName(getApplicationContext()));


            // The registration made here is undone and redone in onResume, which removes the
            // listener before adding it, so the listener ends up attached once.
            databaseReference = FirebaseDatabase.getInstance().getReference()
                    .child(getResources().getString(R.string.database_node_profile_reference))
                    .child(StaticMethods.getID(getApplicationContext()));
            databaseReference.addValueEventListener(izazovEventListener);
        }

        // Ads are initialised only when the reklame boolean resource is true; both init callbacks
        // are empty, and the banner request is issued right after init starts, without waiting for
        // a callback.
        if (getResources().getBoolean(R.bool.reklame)) {
            Yodo1Mas.getInstance().init(MainActivity.this, "YOUR_YODO1_APP_KEY", new Yodo1Mas.InitListener() {
                @Override
                public void onMasInitSuccessful() {
                    // Init successfully
                }

                @Override
                public void onMasInitFailed(Yodo1MasError error) {
                    // Init failed
                }
            });
            StaticMethods.showBannerAd(this);
        }
    }

    /**
     * Receives every change to this player's profile node and acts only when the snapshot exists
     * and getI() is 1. It then keeps the node named by profile.getId() synced and reads that node
     * once to learn who is challenging.
     */
    ValueEventListener izazovEventListener = new ValueEventListener() {
        @Override
        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
            if (dataSnapshot.exists()) {
                profile = dataSnapshot.getValue(ProfileModel.class);
                FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getId()).keepSynced(true);
                if (profile.getI() == 1) {
                    FirebaseDatabase.getInstance().getReference().child(getResources().getString(R.string.database_node_profile_reference)).child(profile.getId())
                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                // This will be a one-time listener

                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    // Any exception here, such as a null data object when the node
                                    // read is empty, goes to the catch path. That path writes -1
                                    // to "i" and clears "id" on this player's own node, so getI()
                                    // is no longer 1 and the challenge is not offered again.
                                    try {
                                        // Get user value
                                        ProfileModel data = snapshot.getValue(ProfileModel.class);


                                        // Builds the message by placing the challenger's getN()
                                        // between two string resources.
                                        ispis = getResources().getString(R.string.dialog_friend_challenge_text) + " " + data.getN() + " " + getResources().getString(R.string.dialog_friend_challenge_text2);

                                        // Skipped while a room is being opened; otherwise the
                                        // dialog receives the challenger's getPu() image URL,
                                        // getN(), getbO() and getbP().
                                        if (pokrenutaIgra == false)
                                            infoAlertDialog(data.getPu(), data.getN(), data.getbO(), data.getbP());

                                    } catch (Exception e) {
                                        DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference))
                                                .child(StaticMethods.getID(getApplicationContext()));
                                        dbRef.child("i").setValue(-1);
                                        dbRef.child("id").setValue("");
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError databaseError) {
                                }
                            });
                }
            }
        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {
        }
    };

    /**
     * Fills customDialogPos with the challenge layout. It hides the plain image and loads the
     * challenger picture from profil_url into the circular view with Glide, sized from Get120dp.
     * Closing or pressing back declines the challenge; the accept button opens the room.
     */
    private void infoAlertDialog(String profil_url, String prot_Ime, int prot_BrojPartija, int prot_BrojPobjeda) {
        customDialogPos.setContentView(R.layout.custom_dialog_positive);
        ImageView closeAlertBTN;
        Button acceptBTN;

        closeAlertBTN = (ImageView) customDialogPos.findViewById(R.id.closeAlertPositive);
        customDialogPos.findViewById(R.id.cdImage).setVisibility(View.GONE);
        CircleImageView circleImageView = (CircleImageView) customDialogPos.findViewById(R.id.ciwImage);
        Glide.with(getApplicationContext()).load(profil_url).into(circleImageView);
        customDialogPos.findViewById(R.id.ciwImage).getLayoutParams().height = StaticMethods.Get120dp(getApplicationContext());
        customDialogPos.findViewById(R.id.ciwImage).getLayoutParams().width = StaticMethods.Get120dp(getApplicationContext());
        customDialogPos.findViewById(R.id.ciwImage).setVisibility(View.VISIBLE);

        acceptBTN = (Button) customDialogPos.findViewById(R.id.btnAccept);
        acceptBTN.setText(getResources().getString(R.string.btn_accept_text));

        ((TextView) customDialogPos.findViewById(R.id.cdTitle)).setText(getResources().getString(R.string.dialog_challenge_text));
        ((TextView) customDialogPos.findViewById(R.id.cdMessage)).setText(ispis);
        ((TextView) customDialogPos.findViewById(R.id.cdNagrada)).setVisibility(View.GONE);

        // Declining dismisses the dialog and writes -1 to "i" and "" to "id" on the node named by
        // profile.getmID(), which leaves getI() at a value the listener ignores.
        closeAlertBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogPos.dismiss();
                DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference))
                        .child(profile.getmID());
                dbRef.child("i").setValue(-1);
                dbRef.child("id").setValue("");
            }
        });

        // The back key is handled here because setCancelable(false) below stops the dialog from
        // closing on back by itself; other keys return false so they are handled normally.
        customDialogPos.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogPos.dismiss();
                    DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference))
                            .child(profile.getmID());
                    dbRef.child("i").setValue(-1);
                    dbRef.child("id").setValue("");
                    return true;
                }
                return false;
            }
        });

        acceptBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Captured now so the delayed task below writes to the same node even if a
                // listener update replaces profile during the delay.
                final String tempID = profile.getmID();
                // No other challenge dialog is offered while this one's room is being opened.
                pokrenutaIgra = true;

                customDialogPos.dismiss();
                final DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(profile.getmID());
                // Setting "i" to 0 takes getI() off 1, so the listener stops offering this
                // challenge.
                dbRef.child("i").setValue(0);
                dbRef.child("id").setValue("");
                // "p" on the captured node is set to 1 now and is set back to 0 when the delayed
                // task runs.
                FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(tempID).child("p").setValue(1);
                // The room activity is configured through static setters, so these calls must
                // happen before the startActivity call in the delayed task.
                OnlineFacebookRoomActivity.setID(profile.getId());

                OnlineFacebookRoomActivity.setInfo(prot_Ime, prot_BrojPartija, prot_BrojPobjeda, profil_url);
                OnlineFacebookRoomActivity.setPridruzio(true);
                // After 700 ms the task clears the flag, resets "p", sets the room's database
                // reference and opens the room, in that order.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        pokrenutaIgra = false;
                        FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference)).child(tempID).child("p").setValue(0);
                        OnlineFacebookRoomActivity.setReference(getResources().getString(R.string.database_node_OnlineFB_reference));
                        startActivity(new Intent(MainActivity.this, OnlineFacebookRoomActivity.class));
                        Animatoo.animateInAndOut(MainActivity.this);
                    }
                }, 700);
            }
        });

        // If showing fails, the challenge fields are reset the same way as on decline, so the
        // challenge does not stay pending.
        try {
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        } catch (Exception e) {
            DatabaseReference dbRef = FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_profile_reference))
                    .child(profile.getmID());
            dbRef.child("i").setValue(-1);
            dbRef.child("id").setValue("");
        }
    }

    /**
     * Explains the profile and offers to open ProfileActivity, with the "never" button hidden;
     * both other buttons and the back key close the dialog.
     */
    private void PomocCustomDialog() {
        customDialogPomoc.setContentView(R.layout.custom_dialog_review);
        ImageView closeAlertBTN;
        Button btnYes;
        Button btnNo;

        closeAlertBTN = (ImageView) customDialogPomoc.findViewById(R.id.closeAlertPositive);
        ((ImageView) customDialogPomoc.findViewById(R.id.cdImage)).setImageResource(R.drawable.ic_person_black_24dp);
        customDialogPomoc.findViewById(R.id.cdImage).getLayoutParams().height = StaticMethods.Get60dp(getApplicationContext());
        btnYes = (Button) customDialogPomoc.findViewById(R.id.btnYes);
        btnNo = (Button) customDialogPomoc.findViewById(R.id.btnNo);

        ((TextView) customDialogPomoc.findViewById(R.id.cdTitle)).setVisibility(View.GONE);

        ((TextView) customDialogPomoc.findViewById(R.id.cdMessage)).setText(getResources().getString(R.string.dialog_profile_explantion));
        ((Button) customDialogPomoc.findViewById(R.id.btnYes)).setText(getResources().getString(R.string.your_profile));
        ((Button) customDialogPomoc.findViewById(R.id.btnNo)).setText("OK");
        ((Button) customDialogPomoc.findViewById(R.id.btnNever)).setVisibility(View.GONE);

        closeAlertBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogPomoc.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogPomoc.dismiss();
                startActivity(new Intent(MainActivity.this, ProfileActivity.class));
                Animatoo.animateInAndOut(MainActivity.this);
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialogPomoc.dismiss();
            }
        });

        customDialogPomoc.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    customDialogPomoc.dismiss();
                    return true;
                }
                return false;
            }
        });

        try {
            customDialogPomoc.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPomoc.setCancelable(false);
            // The shown flag is stored before show() is called, so it is already set even if
            // showing throws.
            StaticMethods.setPomoc(getApplicationContext(), 1);
            customDialogPomoc.show();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a consent form that offers both personalised and non-personalised ads. load() works
     * asynchronously, and the listener shows the form once it has loaded; the other callbacks
     * ignore their results.
     */
    private void prepareConsentForm() {

        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://privacy.example/policy");
        } catch (
                MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        form.load();
    }

    /**
     * Grants 80 tokens when the stored date differs from today's date in dd-MM-yyyy form, then
     * stores today's date so later launches on the same day grant nothing. For example, a balance
     * of 120 becomes 200 on the first launch of a new day; an empty stored date also counts as a
     * new day.
     */
    private void dnevniBonus() {
        String zadnjiDan = StaticMethods.getDateToken(getApplicationContext());
        String DATE_FORMAT_NOW = "dd-MM-yyyy";
        // SimpleDateFormat uses the default time zone, so "today" is the device's local day.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
        String trenutniDan = sdf.format(new Date());
        int token = StaticMethods.getToken(getApplicationContext());

        if (zadnjiDan.equals("") || !zadnjiDan.equals(trenutniDan)) {
            token += 80;
            StaticMethods.setToken(getApplicationContext(), token);
            StaticMethods.setDateToken(getApplicationContext(), trenutniDan);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.got_tokens) + " " + 80 + " " + getResources().getString(R.string.tokens_text), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sizes the header image, the two round buttons and the four menu buttons with the
     * StaticMethods pixel helpers. Each menu button's height is twice its text size, so a Get20dp
     * value of 50 gives 50 px text on a 100 px button.
     */
    private void SetSize() {
        findViewById(R.id.imageView).getLayoutParams().height = StaticMethods.Get190dp(getApplicationContext());

        findViewById(R.id.btnProfile).getLayoutParams().height = StaticMethods.Get35dp(getApplicationContext());
        findViewById(R.id.btnProfile).getLayoutParams().width = StaticMethods.Get35dp(getApplicationContext());

        findViewById(R.id.btnSettings).getLayoutParams().height = StaticMethods.Get35dp(getApplicationContext());
        findViewById(R.id.btnSettings).getLayoutParams().width = StaticMethods.Get35dp(getApplicationContext());

        ((Button) findViewById(R.id.btnTrening)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnTrening)).getLayoutParams().height = StaticMethods.Get20dp(getApplicationContext()) * 2;

        ((Button) findViewById(R.id.btnPotjera)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnPotjera)).getLayoutParams().height = StaticMethods.Get20dp(getApplicationContext()) * 2;

        ((Button) findViewById(R.id.btnPravila)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnPravila)).getLayoutParams().height = StaticMethods.Get20dp(getApplicationContext()) * 2;

        ((Button) findViewById(R.id.btnMjesecnaLista)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnMjesecnaLista)).getLayoutParams().height = StaticMethods.Get20dp(getApplicationContext()) * 2;
    }

    /**
     * Also assigns the button fields that DisableButtons uses, so it must run before any menu tap;
     * onCreate calls it before the screen is interactive.
     */
    private void EnableButtons() {
        btnTrening = (Button) findViewById(R.id.btnTrening);
        btnPotjera = (Button) findViewById(R.id.btnPotjera);
        btnPravila = (Button) findViewById(R.id.btnPravila);
        btnMjesec = (Button) findViewById(R.id.btnMjesecnaLista);

        btnTrening.setOnClickListener(menuOnClickListener);
        btnPotjera.setOnClickListener(menuOnClickListener);
        btnPravila.setOnClickListener(menuOnClickListener);
        btnMjesec.setOnClickListener(menuOnClickListener);
    }

    private void DisableButtons() {
        btnTrening.setOnClickListener(null);
        btnPotjera.setOnClickListener(null);
        btnPravila.setOnClickListener(null);
        btnMjesec.setOnClickListener(null);
    }

    /**
     * Exiting takes two presses within two seconds. On the first press izlaz goes from 0 to 1 and
     * a toast is shown, and the delayed task later returns it to 0. A second press inside that
     * window takes it to 2, stops the music, marks the player offline and ends the process.
     */
    @Override
    public void onBackPressed() {
        izlaz++;

        if (izlaz == 2) {
            try {
                mp.stop();
            } catch (Exception e) {
            }
            StaticMethods.setOnline(getApplicationContext(), 0);
            finish();
            // System.exit ends the whole process after finish, not just this screen.
            System.exit(0);
        } else {
            Toast.makeText(this, R.string.exit_toast_text,
                    Toast.LENGTH_SHORT).show();
        }

        // Every press schedules its own decrement, so each press counts toward the total for
        // exactly two seconds.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                izlaz--;
            }
        }, 2000);
    }

    /**
     * Marks the player offline and detaches the challenge listener so challenges are not acted on
     * while the screen is hidden; the try absorbs the null reference when no ID is stored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StaticMethods.setOnline(getApplicationContext(), 0);
        try {
            databaseReference.removeEventListener(izazovEventListener);
        } catch (Exception e) {
        }

        // Pauses only when the music setting is 0, matching the condition used to start playback.
        if (StaticMethods.getMusic(getApplicationContext()) == 0)
            try {
                mp.pause();
            } catch (Exception e) {
            }
    }

    /**
     * Reattaches and restarts what onPause removed or paused, then marks the player online.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StaticMethods.showBannerAd(MainActivity.this);

        Animation myRotation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);
        findViewById(R.id.btnSettings).startAnimation(myRotation);

        // Removing before adding keeps a single registration, since onCreate has already attached
        // the listener before the first onResume.
        try {
            databaseReference.removeEventListener(izazovEventListener);
        } catch (Exception e) {
        }

        // The reference is built here when a player ID now exists but onCreate built none, for
        // example if the ID was stored after creation; otherwise the existing reference is reused.
        if (StaticMethods.getID(getApplicationContext()).length() > 0 && databaseReference == null) {
            databaseReference = FirebaseDatabase.getInstance().getReference()
                    .child(getResources().getString(R.string.database_node_profile_reference))
                    .child(StaticMethods.getID(getApplicationContext()));
            databaseReference.addValueEventListener(izazovEventListener);
        } else if (databaseReference != null) {
            databaseReference.addValueEventListener(izazovEventListener);
        }

        // Restores the menu listeners that were removed by the tap that left this screen.
        EnableButtons();
        StaticMethods.setOnline(getApplicationContext(), 1);

        if (StaticMethods.getMusic(getApplicationContext()) == 0)
            try {
                mp.start();
            } catch (Exception e) {
            }
    }

    /**
     * Asks the player to update the app. The close icon is hidden and the dialog is not
     * cancelable, so the update button is the only way to dismiss it. The button opens the store
     * page through a market URI and falls back to the web address when no app handles that URI.
     */
    private void ShowCustomDialogUpdate() {
        customDialogUpdate.setContentView(R.layout.custom_dialog_green);
        ImageView closeAlertBTN;
        Button updateBTN;

        closeAlertBTN = (ImageView) customDialogUpdate.findViewById(R.id.closeAlertPositive);
        ((ImageView) customDialogUpdate.findViewById(R.id.cdImage)).setImageResource(R.drawable.ic_system_update_black_24dp);
        updateBTN = (Button) customDialogUpdate.findViewById(R.id.btnAccept);
        updateBTN.setText(getResources().getString(R.string.update_text));

        ((TextView) customDialogUpdate.findViewById(R.id.cdTitle)).setText(getResources().getString(R.string.info_alert_tittle));
        ((TextView) customDialogUpdate.findViewById(R.id.cdMessage)).setText(getResources().getString(R.string.update_text_context));
        ((TextView) customDialogUpdate.findViewById(R.id.cdNagrada)).setVisibility(View.GONE);

        closeAlertBTN.setVisibility(View.GONE);

        updateBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                } catch (ActivityNotFoundException onfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + APP_PNAME)));
                }
                customDialogUpdate.dismiss();
            }
        });

        try {
            customDialogUpdate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogUpdate.setCancelable(false);
            customDialogUpdate.show();
        } catch (Exception e) {
        }
    }

    /**
     * Restarts the app: builds a restart-task intent for the package's launch activity, starts it,
     * then exits the process so the new task begins in a fresh process.
     */
    public static void triggerRebirth(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName componentName = intent.getComponent();
        Intent mainIntent = Intent.makeRestartActivityTask(componentName);
        context.startActivity(mainIntent);
        Runtime.getRuntime().exit(0);
    }

    /**
     * Shows the achievement layout, which closes when the card is tapped or automatically after
     * 2000 ms, whichever comes first.
     */
    private void ShowTestAchievementDialog() {
        achievementDialog.setContentView(R.layout.achievement_unlocked);
        ((CardView) achievementDialog.findViewById(R.id.achievementButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                achievementDialog.dismiss();
            }
        });

        try {
            achievementDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            achievementDialog.setCancelable(false);
            achievementDialog.show();
        } catch (Exception e) {
        }

        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    achievementDialog.dismiss();
                } catch (Exception e) {

                    achievementDialog.dismiss();
                }
            }
        }, 2000);
    }
}
