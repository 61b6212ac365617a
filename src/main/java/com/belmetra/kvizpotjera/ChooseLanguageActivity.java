/*
 * Lets the player choose English or Serbian and then forwards to MainActivity when the first-login
 * flag is 1, or FirstLoginActivity otherwise. If the language flag is already 1, it finishes at
 * once and forwards by the same rule. A tap stores the language code and sets the flag, then after
 * a short wait behind a loader dialog opens the target with a ChangedLanguage extra.
 */
package com.belmetra.kvizpotjera;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.belmetra.kvizpotjera.alerts.LoaderAlertDialog;
import com.belmetra.kvizpotjera.helpers.StaticMethods;

public class ChooseLanguageActivity extends AppCompatActivity{

    private LoaderAlertDialog loaderAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_choose_language);
        overridePendingTransition(R.transition.fade_in, R.transition.fade_out);
        // onCreate still runs to its end after finish(), which only schedules the close.
        if (StaticMethods.getFirstLoginLanguage(getApplicationContext()) == 1) {
            finish();
            if(StaticMethods.getFirstLogin(getApplicationContext())==1){
                startActivity(new Intent(ChooseLanguageActivity.this, MainActivity.class));
            }
            else{
                startActivity(new Intent(ChooseLanguageActivity.this, FirstLoginActivity.class));
            }
        }
        loaderAlertDialog = new LoaderAlertDialog(this, "");
        findViewById(R.id.btnEnglish).setOnClickListener(englishOnClickListener);
        findViewById(R.id.btnSerbian).setOnClickListener(serbianOnClickListener);

    }


    /**
     * Shows the loader and detaches both buttons so a second tap cannot schedule a second launch.
     */
    private void disableButtons(){
        loaderAlertDialog.show();
        findViewById(R.id.btnEnglish).setOnClickListener(null);
        findViewById(R.id.btnSerbian).setOnClickListener(null);
    }

    View.OnClickListener englishOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            disableButtons();
            // langChanged is true only when the stored code was the other language, SR here; the
            // wait then grows from 500 to 1000 ms.
            boolean langChanged = StaticMethods.getLanguage(getApplicationContext()).equalsIgnoreCase("SR");
            int delay = 500;
            if(langChanged){
                delay=1000;
            }
            StaticMethods.setLanguage(getApplicationContext(),"EN");
            StaticMethods.setFirstLoginLanguage(getApplicationContext(),1);
            Bundle bundle = new Bundle();
            bundle.putBoolean("ChangedLanguage", langChanged);
            final Intent intent;
            // Target is chosen by the first-login flag, the same rule as in onCreate.
            if(StaticMethods.getFirstLogin(getApplicationContext())==1){
                intent = new Intent(ChooseLanguageActivity.this, MainActivity.class);
            }
            else{
                intent = new Intent(ChooseLanguageActivity.this, FirstLoginActivity.class);
            }
            intent.putExtras(bundle);
            // Dismisses the loader, finishes this screen and starts the target, so back does not
            // return here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loaderAlertDialog.dismiss();
                    finish();
                    startActivity(intent);
                }
            },delay);

        }
    };

    View.OnClickListener serbianOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            disableButtons();
            // Mirror of the English handler: a stored EN counts as a change, and SR is saved.
            boolean langChanged = StaticMethods.getLanguage(getApplicationContext()).equalsIgnoreCase("EN");
            int delay = 500;
            if(langChanged){
                delay=1000;
            }
            StaticMethods.setLanguage(getApplicationContext(),"SR");
            StaticMethods.setFirstLoginLanguage(getApplicationContext(),1);
            Bundle bundle = new Bundle();
            bundle.putBoolean("ChangedLanguage", langChanged);
            final Intent intent;
            if(StaticMethods.getFirstLogin(getApplicationContext())==1){
                intent = new Intent(ChooseLanguageActivity.this, MainActivity.class);
            }
            else{
                intent = new Intent(ChooseLanguageActivity.this, FirstLoginActivity.class);
            }
            intent.putExtras(bundle);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loaderAlertDialog.dismiss();
                    finish();
                    startActivity(intent);
                }
            },delay);
        }
    };

}
