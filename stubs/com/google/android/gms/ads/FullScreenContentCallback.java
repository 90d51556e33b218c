// Stand-in for Google Mobile Ads' FullScreenContentCallback (com.google.android.gms:play-services-ads
// is not served): what a shown ad tells the app.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
