/*
 * Loads one Google Mobile Ads interstitial and shows it on request, keeping the ad and its ready
 * flag in static fields so every instance of the class shares them. loadAdd starts an asynchronous
 * load whose callback sets or clears both fields, and showAdd shows the ad only while the flag is
 * set and then clears it, so another completed loadAdd is needed before the next show.
 */
package com.quavatra.peace.stressfree.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.quavatra.peace.stressfree.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class Interstitial {
    Context context;
    /**
     * Static, so an ad loaded through one instance can be shown or read through any other; written
     * only by the load callback.
     */
    private static InterstitialAd mInterstitialAd;
    private static boolean isAddLoaded = false;

    public Interstitial(Context context) {
        this.context = context;
    }

    public void loadAdd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(context, context.getResources().getString(R.string.Interstitial_ads_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        isAddLoaded=true;
                        Log.i("ControlsProviderService", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("ControlsProviderService", loadAdError.toString());
                        mInterstitialAd = null;
                        isAddLoaded=false;
                    }
                });
    }

    public void showAdd(Activity activity) {
        // If the ad never loaded or has already been shown, the call does nothing.
        if(isAddLoaded) {
            mInterstitialAd.show(activity);
            // Cleared right after showing so the same ad object is not shown a second time.
            isAddLoaded=false;
        }
    }
    public InterstitialAd getAdd() {
        return mInterstitialAd;
    }
    public boolean isAddLoaded() {
        return isAddLoaded;
    }

}
