/*
 * Lets the user pick English or Serbian and saves the choice through StaticMethods. After a short
 * loader dialog, it closes itself and opens MainActivity if the language changed, or
 * SettingsActivity if it stayed the same, passing the result as the "ChangedLanguage" extra. Both
 * button listeners share one loader dialog and disable both buttons on the first tap. Back
 * navigation opens MainActivity unless NotificationOpenedHandler.mainPokrenut is already set.
 */
package com.belmetra.kvizpotjera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.belmetra.kvizpotjera.alerts.LoaderAlertDialog;
import com.belmetra.kvizpotjera.helpers.NotificationOpenedHandler;
import com.belmetra.kvizpotjera.helpers.StaticMethods;

public class ChooseLanguageSettingsActivity extends AppCompatActivity{

    private LoaderAlertDialog loaderAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies before the layout is inflated.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_choose_language);
        StaticMethods.setOnline(getApplicationContext(), 0);

        loaderAlertDialog = new LoaderAlertDialog(ChooseLanguageSettingsActivity.this, "");

        findViewById(R.id.btnEnglish).setOnClickListener(englishOnClickListener);
        findViewById(R.id.btnSerbian).setOnClickListener(serbianOnClickListener);
    }

    /**
     * Detaching both listeners makes later taps do nothing, so no second delayed navigation can be
     * posted while the loader shows.
     */
    private void disableButtons(){
        loaderAlertDialog.show();
        findViewById(R.id.btnEnglish).setOnClickListener(null);
        findViewById(R.id.btnSerbian).setOnClickListener(null);
    }

    OnClickListener englishOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            disableButtons();
            // The check is case-insensitive, so a stored "sr" or "SR" gives true, a 1000 ms delay
            // and MainActivity. A stored "EN" gives false, 500 ms and SettingsActivity.
            boolean changedLanguage = StaticMethods.getLanguage(getApplicationContext()).equalsIgnoreCase("SR");
            int delay = 500;
            final Intent intent;

            if(changedLanguage)
                delay = 1000;

            // The new language is saved only after the old one was read; saving first would make
            // changedLanguage always false.
            StaticMethods.setLanguage(getApplicationContext(), "EN");

            Bundle bundle = new Bundle();
            bundle.putBoolean("ChangedLanguage", changedLanguage);

            if(changedLanguage)
                intent = new Intent(ChooseLanguageSettingsActivity.this, MainActivity.class);
            else
                intent = new Intent(ChooseLanguageSettingsActivity.this, SettingsActivity.class);

            intent.putExtras(bundle);

            // The dialog is dismissed before finish() so it is not left on a closing window.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loaderAlertDialog.dismiss();
                    finish();
                    startActivity(intent);
                }
            }, delay);
        }
    };

    OnClickListener serbianOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            disableButtons();
            // This mirrors the English listener, with the comparison flipped: true only when the
            // stored language was EN.
            boolean changedLanguage = StaticMethods.getLanguage(getApplicationContext()).equalsIgnoreCase("EN");
            int delay = 500;
            final Intent intent;

            if(changedLanguage)
                delay = 1000;

            StaticMethods.setLanguage(getApplicationContext(), "SR");

            Bundle bundle = new Bundle();
            bundle.putBoolean("ChangedLanguage", changedLanguage);

            if(changedLanguage)
                intent = new Intent(ChooseLanguageSettingsActivity.this, MainActivity.class);
            else
                intent = new Intent(ChooseLanguageSettingsActivity.this, SettingsActivity.class);

            intent.putExtras(bundle);

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    loaderAlertDialog.dismiss();
                    finish();
                    startActivity(intent);
                }
            }, delay);
        }
    };

    @Override
    public void onBackPressed() {
        // The flag is set before MainActivity starts, so it is launched once; this screen finishes
        // either way.
        if(!NotificationOpenedHandler.mainPokrenut) {
            NotificationOpenedHandler.mainPokrenut = true;
            Intent intent = new Intent(ChooseLanguageSettingsActivity.this, MainActivity.class);
            startActivity(intent);
        }
        finish();
        Animatoo.animateInAndOut(this);
    }
}
