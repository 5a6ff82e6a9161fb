/*
 * Shows the app titles in a custom font while an interstitial ad loads. The app moves on to
 * MainActivity either when the user closes the loaded ad or two seconds after the ad fails to
 * load. The ad listener is attached in onResume, and the back button is blocked, so only one of
 * those two paths leaves the screen.
 */
package com.dravono.radiosamfmonline;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends AppCompatActivity {

    private TextView titulo1;
    private TextView titulo2;
    Typeface custom_font;
    /**
     * In seconds; the timer call multiplies it by 1000, so the fallback delay is 2000 ms.
     */
    private int secondsDelayed = 2;
    /**
     * Created only when the ad fails to load.
     */
    Timer waitTimer;
    private InterstitialAd mInterstitialAd;

    @Override
    public void onBackPressed() {
        // Shows a toast without calling super, so back never leaves the splash.
        Toast.makeText(SplashActivity.this, R.string.aguarde, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        MobileAds.initialize(this, getString(R.string.app_id));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.adsintersticial_id));
        // Loading starts here, and onResume attaches the listener that reacts to the result.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        custom_font = Typeface.createFromAsset(getAssets(), "fonts/staravenue.ttf");
        titulo1 = findViewById(R.id.titulo1);
        titulo2 = findViewById(R.id.titulo2);

        titulo1.setTypeface(custom_font);
        titulo2.setTypeface(custom_font);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume replaces the listener with a new one.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // Shows the ad as soon as it loads; the screen then waits for onAdClosed to move
                // on.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // Timer tasks run on a background thread, so starting the activity is posted back
                // with runOnUiThread.
                waitTimer = new Timer();
                waitTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                startActivity();
                            }
                        });
                    }
                }, secondsDelayed * 1000);
            }

            @Override
            public void onAdClosed() {
                startActivity();
            }
        });
    }

    /**
     * A no-argument overload that opens MainActivity and finishes the splash, so back from
     * MainActivity does not return here.
     */
    public void startActivity() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        SplashActivity.this.finish();

    }
}
