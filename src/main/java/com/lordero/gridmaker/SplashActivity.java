/*
 * Shows a splash layout for three seconds, then opens MainActivity and finishes, while an
 * interstitial ad loads in the background. A loaded ad is stored in the static interstitialAd
 * field and gets a full-screen callback that clears the field once the ad is shown and starts a
 * new load when it is dismissed.
 */
package com.lordero.gridmaker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SplashActivity extends Activity {

    /**
     * Static, so the last loaded ad outlives this activity; it is null after a failed load or once
     * the ad has been shown.
     */
    public static InterstitialAd interstitialAd;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private void startMainActivity(){
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }
    public void loadInterstitialAd() {
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.interstitialAd), interstitialAdRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                showInterstitialAd();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                interstitialAd = null;
            }
        });
    }
    public void showInterstitialAd()
    {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
        {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Dismissal starts a fresh load, and a successful load registers this same
                // callback again on the new ad.
                loadInterstitialAd();
            }
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
            }
            @Override
            public void onAdShowedFullScreenContent() {
                interstitialAd = null;
            }
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        loadInterstitialAd();
        // Posted on the main looper, so MainActivity starts 3000 ms after creation regardless of
        // ad loading, unless this screen is destroyed first.
        handler.postDelayed(() -> startMainActivity(), 3000);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback and message on this handler, including the
        // delayed start of MainActivity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
