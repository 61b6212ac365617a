/*
 * Shows the rules layout full screen and keeps the shared background player and the online flag in
 * step with the lifecycle. On resume it writes online 1 and starts MainActivity.mp when the music
 * setting is 0. On pause it writes 0 and pauses the player again.
 */
package com.belmetra.kvizpotjera;

import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.blogspot.atifsoftwares.animatoolib.Animatoo;
import com.belmetra.kvizpotjera.helpers.LocaleUtils;
import com.belmetra.kvizpotjera.helpers.StaticMethods;

public class RulesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_rules);
    }
    /**
     * LocaleUtils.updateConfig runs in the constructor, so it happens before onCreate and before
     * any layout is inflated.
     */
    public RulesActivity() {
        super();
        LocaleUtils.updateConfig(this);
    }

    @Override
    public void onBackPressed() {
        // Pauses the shared player whatever the music setting is; onPause, which follows, pauses
        // it again only when the setting is 0.
        MainActivity.mp.pause();
        finish();
        Animatoo.animateInAndOut(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StaticMethods.setOnline(getApplicationContext(), 0);
        if( StaticMethods.getMusic(getApplicationContext()) == 0) {
            MainActivity.mp.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StaticMethods.setOnline(getApplicationContext(),1);
        if( StaticMethods.getMusic(getApplicationContext()) == 0) {
            MainActivity.mp.start();
        }
    }
}
