// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms:play-services-ads is not served):
// an empty request, as no ad server is behind this stand-in.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
