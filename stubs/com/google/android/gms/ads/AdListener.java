// Stand-in for the Google Mobile Ads SDK's ad listener: the stand-in ads never load, so it is never called.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }
}
