package com.pellelio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.pellelio.util.AppConstant;
import com.pellelio.util.PreferenceUtility;

/**
 * Launcher screen. It shows for AppConstant.SPLASH_TIME_OUT ms, then hands over to MainActivity in
 * a fresh task. LanguageDialog also restarts the app through it, so the fresh task drops the screens
 * still in the old language. On the first run the intro is put on top of MainActivity, so closing
 * the intro lands on the projects screen.
 */
public class SplashActivity extends AppCompatActivity {
    /**
     * Main-looper handler; the pending start is removed in onDestroy, so leaving the splash early
     * (Back) does not open the app behind the user's back.
     */
    private Handler handler;
    private PreferenceUtility utility;

    private final Runnable startMainRunnable = new Runnable() {
        @Override
        public void run() {
            startMainScreen();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        checkScreenOrientation();
        utility = new PreferenceUtility();
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(startMainRunnable, AppConstant.SPLASH_TIME_OUT);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(PreferenceUtility.onAttach(newBase));
    }

    /**
     * lock the screen orientation
     */
    private void checkScreenOrientation() {
        if (getResources().getBoolean(R.bool.portrait_only)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Starts MainActivity as the root of a new task, with the intro above it on the first run. The
     * first-run flag is the version 15 one: "fist_time" belongs to MainActivity, which seeds the
     * report settings and clears it itself.
     */
    private void startMainScreen() {
        Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if (utility.getVersion15FirstTimeInstall(this)) {
            utility.setAppVersion15FirstTimeInstall(false, this);
            // The last intent is the one shown; MainActivity is created when the intro finishes.
            Intent introIntent = new Intent(SplashActivity.this, PelleLioIntroActivity.class);
            startActivities(new Intent[]{mainIntent, introIntent});
        } else {
            startActivity(mainIntent);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(startMainRunnable);
        }
        super.onDestroy();
    }
}
