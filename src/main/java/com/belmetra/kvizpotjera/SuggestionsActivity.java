/*
 * Collects a free-text suggestion and writes it to the Firebase Realtime Database under the node
 * named by a string resource. The send button's listener first runs provjeraSugestije, which
 * checks the network, non-empty text and a per-day counter kept through StaticMethods. Only when
 * that returns true is a SuggestionModel built, written, the text cleared and the success dialog
 * shown. Two Dialog objects made in onCreate are refilled and reused for every failure and success
 * message. onPause and onResume both mark the user offline, and pause or restart the shared
 * MainActivity.mp player when the music setting is 0.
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
import com.belmetra.kvizpotjera.models.SuggestionModel;
import com.google.firebase.database.FirebaseDatabase;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SuggestionsActivity extends AppCompatActivity {

    /**
     * Created once in onCreate and reused; each show call resets the content view and listeners,
     * so no state from an earlier message carries over.
     */
    private Dialog customDialogNeg, customDialogPos;

    public SuggestionsActivity() {
        // Set the selected language when this activity is created
        LocaleUtils.updateConfig(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in force when the layout is inflated.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_suggestions);
        findViewById(R.id.btnPosalji).setOnClickListener(posaljiOnClickListener);
        StaticMethods.showBannerAd(this);
        // Must run after setContentView, because it looks up views in the inflated layout.
        SetSize();
        // Assigned after the click listener is attached; this works because the listener only uses
        // the dialogs on a click, which cannot happen before onCreate returns.
        customDialogNeg = new Dialog(this);
        customDialogPos = new Dialog(this);
    }

    /**
     * Values from StaticMethods are used as raw pixel counts (COMPLEX_UNIT_PX), so the button
     * height is twice the text size, the 40dp equivalent.
     */
    private void SetSize(){
        findViewById(R.id.imageView).getLayoutParams().height = StaticMethods.Get190dp(getApplicationContext());
        ((Button) findViewById(R.id.btnPosalji)).setTextSize(TypedValue.COMPLEX_UNIT_PX, StaticMethods.Get20dp(getApplicationContext()));
        ((Button) findViewById(R.id.btnPosalji)).getLayoutParams().height = 2 * StaticMethods.Get20dp(getApplicationContext());
    }

    View.OnClickListener posaljiOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Nothing is sent unless every check passes; a passing check has already updated the
            // daily counter before the write happens.
            if (provjeraSugestije()) {
                String userID = StaticMethods.getID(getApplicationContext());
                String userName = StaticMethods.getFirstName(getApplicationContext()) + " " + StaticMethods.getLastName(getApplicationContext());
                // Device-local time with seconds; the same string is stored in the model and,
                // stripped, used as the record key.
                String date = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date());
                String suggestionContent = ((EditText) findViewById(R.id.txtSugestija)).getText().toString();

                SuggestionModel suggestionModel = new SuggestionModel(userID, userName, date, suggestionContent);
                // Removing '-', ':' and ' ' turns "dd-MM-yyyy HH:mm:ss" into 14 digits
                // "ddMMyyyyHHmmss", appended to the user ID; a second write with the same key
                // would replace the first.
                String reference = userID + date.replace("-","").replace(":","").replace(" ","");
                // The write has no completion listener, so the field is cleared and the success
                // dialog appears without waiting for the server.
                FirebaseDatabase.getInstance().getReference(getResources().getString(R.string.database_node_suggestions_reference)).child(reference).setValue(suggestionModel);
                ((EditText) findViewById(R.id.txtSugestija)).setText("");
                ShowCustomDialogPos();
            }
        }
    };

    // Checks connectivity, non-empty text and the daily suggestion limit
    private boolean provjeraSugestije() {
        String userSuggestionText = ((EditText) findViewById(R.id.txtSugestija)).getText().toString();

        // Only a confirmed lack of network returns false; if the check throws IOException or
        // InterruptedException, the method carries on as if connected.
        try {
            if (!StaticMethods.isConnectedToNetworkWithoutPing(getApplicationContext())) {
                // Nema konekcije
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.internet_toast_text), Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (IOException | InterruptedException e1){
        }

        if (userSuggestionText.isEmpty()) {
            // Ako je tekst sugestije prazan
            ShowCustomDialogNeg(getResources().getString(R.string.send_suggestion_alert_text));
            return false;
        }

        String data = StaticMethods.getDateSugestija(getApplicationContext());
        String trenutniDatum = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        // Trace: on the first send of a new day the counter is reset to 0 and left there; the
        // second send that day finds 0 and sets 1; the third finds 1 and is refused.
        if (data.equals("") || (!data.equals(trenutniDatum))) {
            // if date is empty or it isn't the same as current date

            // obrisi brojac sugesija sa trenutnim datumom sugestija
            StaticMethods.setSugestijaBrojac(getApplicationContext(), 0);
            StaticMethods.setDateSugestija(getApplicationContext(), trenutniDatum);
        }
        else {
            // if date isn't empty and is the same as current date
            if (StaticMethods.getSugestijaBrojac(getApplicationContext()) == 1) {
                // if suggestion counter is exceeded, remove text and disable btn
                ((EditText) findViewById(R.id.txtSugestija)).setText("");
                // The button stays disabled for the rest of this activity instance, since nothing
                // here re-enables it.
                findViewById(R.id.btnPosalji).setEnabled(false);
                ShowCustomDialogNeg(getResources().getString(R.string.max_send_suggestion_alert_text));
                return false;
            }
            else {
                // Povecaj broj sugestija za ovaj dan
                StaticMethods.setSugestijaBrojac(getApplicationContext(), 1);
            }
        }

        return true;
    }

    /**
     * Fills the reused negative dialog with a fixed error title and the given message, then wires
     * close, back and accept to dismiss it.
     */
    private void ShowCustomDialogNeg(String msg){
        customDialogNeg.setContentView(R.layout.custom_dialog_negative);
        TextView title = customDialogNeg.findViewById(R.id.cdnTitle);
        title.setText(getResources().getString(R.string.error));
        ImageView close = customDialogNeg.findViewById(R.id.closeAlertPositive);
        Button acceptBtn = customDialogNeg.findViewById(R.id.btnAccept);
        TextView negativeText = customDialogNeg.findViewById(R.id.negText);
        negativeText.setText(msg);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogNeg.dismiss();
            }
        });
        // setCancelable(false) stops the back key and outside touches from closing the dialog by
        // default, so the back key is handled here and consumed by returning true.
        customDialogNeg.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    customDialogNeg.dismiss();

                    return true;
                }
                return false; // pass on to be processed as normal
            }
        });
        // if button is clicked, close the custom dialog
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogNeg.dismiss();
            }
        });
        // Any exception from getWindow or show is discarded, and in that case no dialog appears.
        try {
            customDialogNeg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogNeg.setCancelable(false);
            customDialogNeg.show();
        } catch (Exception e){
            // Exception occurred
        }
    }

    /**
     * Same pattern as ShowCustomDialogNeg, on the green layout with a fixed title, button text and
     * message, and with the cdNagrada view hidden.
     */
    private void ShowCustomDialogPos(){
        String msg = getResources().getString(R.string.suggestion_is_sent_alert_text);
        customDialogPos.setContentView(R.layout.custom_dialog_green);
        ImageView close = customDialogPos.findViewById(R.id.closeAlertPositive);
        Button acceptBtn = customDialogPos.findViewById(R.id.btnAccept);
        acceptBtn.setText("OK");
        TextView title = customDialogPos.findViewById(R.id.cdTitle);
        title.setText("Info!");
        final TextView messageText = customDialogPos.findViewById(R.id.cdMessage);
        messageText.setText(msg);
        TextView cdNagrada = customDialogPos.findViewById(R.id.cdNagrada);
        cdNagrada.setVisibility(View.GONE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogPos.dismiss();
            }
        });
        customDialogPos.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if(keyCode == KeyEvent.KEYCODE_BACK)
                {
                    customDialogPos.dismiss();

                    return true;
                }
                return false; // pass on to be processed as normal
            }
        });
        // if button is clicked, close the custom dialog
        acceptBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialogPos.dismiss();
            }
        });
        try {
            customDialogPos.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogPos.setCancelable(false);
            customDialogPos.show();
        } catch (Exception e){
            // Exception occurred
        }
    }

    @Override
    public void onBackPressed() {
        // The transition is applied right after finish so it animates this exit.
        finish();
        Animatoo.animateInAndOut(this);
    }

    /** Called when leaving the activity */
    @Override
    protected void onPause() {
        super.onPause();
        // Set to 0 on both pause and resume, so this screen never marks the user as available.
        StaticMethods.setOnline(getApplicationContext(), 0);
        // A value of 0 means music is on; the player is static and shared with MainActivity, so it
        // is null-checked and any error from pause is ignored.
        if(StaticMethods.getMusic(getApplicationContext())==0){
            try{
                if(MainActivity.mp!=null){
                    MainActivity.mp.pause();
                }
            }
            catch(Exception ex) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // deaktiviraj nove igre
        StaticMethods.setOnline(getApplicationContext(), 0);

        // ako je 0 onda je uključena muzika
        if(StaticMethods.getMusic(getApplicationContext())==0){
            try{
                if(MainActivity.mp!=null){
                    // Restarts the shared player on return, matching the pause done in onPause.
                    MainActivity.mp.start();
                }
            }
            catch(Exception ex) {
            }
        }
    }
}
