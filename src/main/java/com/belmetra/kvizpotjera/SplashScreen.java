package com.belmetra.kvizpotjera;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class SplashScreen extends AppCompatActivity {
    /**
     * Matches the 2000 ms fade below, so the next screen opens as the image reaches full opacity.
     */
    private final int SPLASH_DISPLAY_LENGTH = 2000;
    // Holds the delayed start of the next screen, so onDestroy can drop it.
    private final Handler handler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_screen);
        // The fade starts at 30% opacity rather than zero, so the image is visible at once.
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(
                (ImageView) findViewById(R.id.splashscreenImage),
                "alpha",
                0.3f, 1f);
        fadeIn.setDuration(2000);

        AnimatorSet mAnimationSet = new AnimatorSet();

        mAnimationSet.play(fadeIn);
        mAnimationSet.start();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start the language selection screen
                Intent i = new Intent(SplashScreen.this, ChooseLanguageActivity.class);
                // Finishing removes the splash from the back stack, so back from the language
                // screen does not return here.
                startActivity(i);

                // close this activity
                finish();
            }
        }, SPLASH_DISPLAY_LENGTH);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left early opens nothing afterwards.
        handler.removeCallbacksAndMessages(null);
    }
}
