/*
 * Lets a user submit a suggested quiz question and answer to a Firebase Realtime Database node. A
 * tap on the send button first runs provjeraSugestije, which checks connectivity, checks that both
 * fields are filled, and enforces a per-day limit using a stored date and counter. If the check
 * passes, the tap builds a NewQuestionModel from the user's stored id and name plus a timestamp,
 * writes it, clears the fields and shows the success dialog. Two Dialog instances created in
 * onCreate are reused for error and success messages. The lifecycle hooks set the online flag to 0
 * and pause or start the shared music player when the music setting reads 0.
 */
package com.belmetra.kvizpotjera;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.belmetra.kvizpotjera.helpers.LocaleUtils;
import com.belmetra.kvizpotjera.helpers.StaticMethods;
import com.belmetra.kvizpotjera.models.NewQuestionModel;
import com.google.firebase.database.FirebaseDatabase;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class NewQuestionsActivity extends AppCompatActivity {
    public NewQuestionsActivity() {
        // LocaleUtils.updateConfig is called at construction, so it runs before onCreate inflates
        // any views.
        LocaleUtils.updateConfig(this);
    }

    /**
     * Both dialogs are created once in onCreate, and each show method resets their content view on
     * every call.
     */
    Dialog customDialogNeg;
    Dialog customDialogPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the views inflated
        // afterwards.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_new_questions);
        findViewById(R.id.btnPosalji).setOnClickListener(posaljiOnClickListener);
        StaticMethods.showBannerAd(this);
        // SetSize looks views up by id, so it must follow setContentView.
        SetSize();
        customDialogNeg = new Dialog(this);
        customDialogPos = new Dialog(this);
    }

    /**
     * Sizes are pixel values from StaticMethods; if Get20dp returned 60, the button text would be
     * 60px and the button 120px tall.
     */
    private void SetSize() {
        View image = findViewById(R.id.imageView);
        image.getLayoutParams().height = StaticMethods.Get190dp(getApplicationContext());
        Button posalji = (Button) findViewById(R.id.btnPosalji);
        posalji.setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        posalji.getLayoutParams().height = StaticMethods.Get20dp(getApplicationContext()) * 2;
    }

    View.OnClickListener posaljiOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Validation also updates the stored daily date and counter, so the counter moves
            // before the write happens.
            if (provjeraSugestije()) {
                String id = StaticMethods.getID(getApplicationContext());
                String name = StaticMethods.getFirstName(getApplicationContext()) + " " + StaticMethods.getLastName(getApplicationContext());
                // Uses the device's local time and default locale; the same string is stored in
                // the model and used for the node key.
                SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
                String sentDate = formatter.format(new Date());
                String textQuestion = ((EditText) findViewById(R.id.txtPrijedlogPitanje)).getText().toString();
                String answerQuestion = ((EditText) findViewById(R.id.txtOdgovor)).getText().toString();
                NewQuestionModel newQuestionModel = new NewQuestionModel(id, name, sentDate, textQuestion, answerQuestion);

                // Node key: user id followed by the digits of the send timestamp
                String url = id + sentDate.replace("-", "").replace(":", "").replace(" ", "");

                // No completion listener is attached; the fields are cleared and the success
                // dialog is shown right after this call, without waiting for the write's outcome.
                FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_SentQuestions_reference)).child(url).setValue(newQuestionModel);

                ((EditText) findViewById(R.id.txtPrijedlogPitanje)).setText("");
                ((EditText) findViewById(R.id.txtOdgovor)).setText("");
                ShowCustomDialogPos();
            }
        }
    };

    /**
     * Returns true only if the device is connected (or the check threw), both fields are
     * non-empty, and today's limit is not reached; as a side effect it records the send in the
     * daily date and counter.
     */
    private boolean provjeraSugestije() {
        String textQuestion = ((EditText) findViewById(R.id.txtPrijedlogPitanje)).getText().toString();
        String answerQuestion = ((EditText) findViewById(R.id.txtOdgovor)).getText().toString();

        // If the connectivity check throws IOException or InterruptedException, the exception is
        // swallowed and validation continues as if connected.
        try {
            Boolean connected = StaticMethods.isConnectedToNetworkWithoutPing(getApplicationContext());

            if (!connected) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_toast_text), Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (IOException | InterruptedException e) {
        }

        // isEmpty only rejects zero-length text, so whitespace-only input passes.
        if (textQuestion.isEmpty() || answerQuestion.isEmpty()) {
            ShowCustomDialogNeg(getResources().getString(R.string.send_questions_alert_text));
            return false;
        }

        // An empty stored date means nothing has been sent yet. Trace for one day: the first send
        // finds an old or empty date, sets the counter to 0, stores today and passes. The second
        // finds today with counter 0, sets it to 1 and passes. The third finds counter 1 and is
        // refused, so at most two sends pass per calendar day.
        String oldDate = StaticMethods.getDatePrijedlogPitanje(getApplicationContext());

        // Only day, month and year are kept, so the limit resets when the device's local date
        // changes.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        String newDate = formatter.format(new Date());

        if (!oldDate.equals(""))
            if (oldDate.equals(newDate)) {
                if (StaticMethods.getPrijedlogPitanjeBrojac(getApplicationContext()) == 1) {
                    ((EditText) findViewById(R.id.txtPrijedlogPitanje)).setText("");
                    ((EditText) findViewById(R.id.txtOdgovor)).setText("");
                    // Disabling the button stops further taps on this screen once the daily limit
                    // is hit.
                    findViewById(R.id.btnPosalji).setEnabled(false);
                    ShowCustomDialogNeg(getResources().getString(R.string.max_send_questions_alert_text));

                    return false;
                } else {
                    StaticMethods.setPrijedlogPitanjeBrojac(getApplicationContext(), 1);
                }
            } else {
                StaticMethods.setPrijedlogPitanjeBrojac(getApplicationContext(), 0);
                StaticMethods.setDatePrijedlogPitanje(getApplicationContext(), newDate);
            }
        else {
            StaticMethods.setPrijedlogPitanjeBrojac(getApplicationContext(), 0);
            StaticMethods.setDatePrijedlogPitanje(getApplicationContext(), newDate);
        }

        return true;
    }

    /**
     * Reapplying the layout on each call gives fresh views, so the message and listeners are bound
     * anew every time the dialog is shown.
     */
    private void ShowCustomDialogNeg(String message) {
        customDialogNeg.setContentView(R.layout.custom_dialog_negative);
        TextView cdNaslov = (TextView) customDialogNeg.findViewById(R.id.cdnTitle);
        cdNaslov.setText(getResources().getString(R.string.error));
        ImageView closeAlert = (ImageView) customDialogNeg.findViewById(R.id.closeAlertPositive);
        Button btnAccept = (Button) customDialogNeg.findViewById(R.id.btnAccept);
        TextView negText = (TextView) customDialogNeg.findViewById(R.id.negText);
        negText.setText(message);

        closeAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogNeg.dismiss();
            }
        });

        // The dialog is made non-cancelable below, so this listener alone handles back: it
        // dismisses and returns true to consume the key.
        customDialogNeg.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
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

        // Any exception while styling or showing is swallowed, so a failed show leaves no dialog
        // instead of crashing.
        try {
            customDialogNeg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogNeg.setCancelable(false);
            customDialogNeg.show();
        } catch (Exception e) {
        }
    }

    /**
     * Same flow as the error dialog, but it uses the green layout with fixed "OK" and "Info!"
     * texts and hides the prize view.
     */
    private void ShowCustomDialogPos() {
        String message = getResources().getString(R.string.question_is_sent_alert_text);
        customDialogPos.setContentView(R.layout.custom_dialog_green);
        ImageView closeAlert = (ImageView) customDialogPos.findViewById(R.id.closeAlertPositive);
        Button btnAccept = (Button) customDialogPos.findViewById(R.id.btnAccept);
        btnAccept.setText("OK");
        TextView cdNaslov = (TextView) customDialogPos.findViewById(R.id.cdTitle);
        cdNaslov.setText("Info!");
        TextView cdMessage = (TextView) customDialogPos.findViewById(R.id.cdMessage);
        cdMessage.setText(message);
        TextView cdPrize = (TextView) customDialogPos.findViewById(R.id.cdNagrada);
        cdPrize.setVisibility(View.GONE);

        closeAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogPos.dismiss();
            }
        });

        customDialogPos.setOnKeyListener(new Dialog.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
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

        try {
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // The transition animation is applied right after finish, so it plays as this screen
        // closes.
        finish();
        Animatoo.animateInAndOut(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // onResume writes the same value, so the online flag reads 0 whenever this screen is
        // paused or in front.
        StaticMethods.setOnline(getApplicationContext(), 0);

        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                // MainActivity.mp is a static player owned elsewhere; if it is null, the
                // NullPointerException is caught and ignored.
                MainActivity.mp.pause();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        StaticMethods.setOnline(getApplicationContext(), 0);

        if (StaticMethods.getMusic(getApplicationContext()) == 0) {
            try {
                // Restarts the same shared player paused in onPause, under the same music-setting
                // condition.
                MainActivity.mp.start();
            } catch (Exception e) {
            }
        }
    }
}
