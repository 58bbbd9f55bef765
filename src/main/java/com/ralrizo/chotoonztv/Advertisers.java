/*
 * Shows Google Mobile Ads interstitial and banner ads, gated by flags in ActivityMain.settings and
 * by a connectivity check from InternetStatus. The ad unit ids are read from ActivityMain.settings
 * in field initializers when an instance is built, so those settings must be ready before
 * construction. The constructor binds an InternetStatus and an InterstitialAd to the given
 * context. ShowFullBanner loads an interstitial and shows it from the load callback. ShowBanner
 * either hides the ad containers or places a freshly built AdView in the given layout and requests
 * a banner.
 */
package com.ralrizo.chotoonztv;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
import android.support.v7.widget.CardView;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Advertisers {

    private Context context;
    private InternetStatus mInternetStatus;
    /**
     * These three ids are copied from ActivityMain.settings once per instance, so a later settings
     * change is seen only by new instances or through the setters; a null ActivityMain.settings
     * makes construction throw.
     */
    String APP_ID = ActivityMain.settings.getAPP_ID();
    String BANNER_FULL = ActivityMain.settings.getAPP_FULL_BANNER();
    String BANNER_NOTFULL = ActivityMain.settings.getAPP_BANNER();

    private InterstitialAd mInterstitialAd;

    public Advertisers(Context pContext){

        this.context        = pContext;
        INIT();
    }

    /**
     * Runs from the constructor after context is assigned, because both objects are built from
     * that context.
     */
    private void INIT(){
        mInternetStatus  = new InternetStatus(context);
        mInterstitialAd = new InterstitialAd(context);
    }

    public String getAPP_ID() {
        return APP_ID;
    }

    public void setAPP_ID(String APP_ID) {
        this.APP_ID = APP_ID;
    }

    public String getBANNER_FULL() {
        return BANNER_FULL;
    }

    public void setBANNER_FULL(String BANNER_FULL) {
        this.BANNER_FULL = BANNER_FULL;
    }

    public String getBANNER_NOTFULL() {
        return BANNER_NOTFULL;
    }

    public void setBANNER_NOTFULL(String BANNER_NOTFULL) {
        this.BANNER_NOTFULL = BANNER_NOTFULL;
    }

    /**
     * Does nothing unless the full-banner flag is on and InternetStatus reports a connection;
     * otherwise the interstitial is shown from onAdLoaded, and the isLoaded check guards show().
     */
    public void ShowFullBanner(){
        if (ActivityMain.settings.getShowAd_FULLBANNER() && mInternetStatus.IsInternet()) {
            mInterstitialAd.setAdUnitId(BANNER_FULL);
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            });
        }
    }

    /**
     * Has three outcomes: with the banner flag off, only the layout is hidden and emptied and the
     * card is left alone; when offline, both card and layout are hidden but keep their children;
     * when online, both are shown and a new AdView fills the layout. A null card or layout is
     * skipped in every case.
     */
    public void ShowBanner(CardView pCardView,ConstraintLayout pConstraintLayout,AdView pAdView) {
        // show banner ads
        if (!ActivityMain.settings.getShowAd_BANNER()) {
            if (pConstraintLayout != null) {
                pConstraintLayout.setVisibility(View.GONE);
                pConstraintLayout.removeAllViews();
            }
        } else {
            if (!mInternetStatus.IsInternet()) {
                if (pCardView != null) {
                    pCardView.setVisibility(View.GONE);
                }
                if (pConstraintLayout != null) {
                    pConstraintLayout.setVisibility(View.GONE);
                }
            } else {
                if (pCardView != null) {
                    pCardView.setVisibility(View.VISIBLE);
                }
                if (pConstraintLayout != null) {
                    pConstraintLayout.setVisibility(View.VISIBLE);
                }

                // A new AdView is built on every call, and the value passed in pAdView is replaced
                // locally rather than reused.
                pAdView = new AdView(context);
                pAdView.setId(R.id.m_adview);
                // Tying all four edges to the parent with wrap-content size centres the banner
                // inside the layout.
                ConstraintSet set = new ConstraintSet();
                set.connect(pAdView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT, 0);
                set.connect(pAdView.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, 0);
                set.connect(pAdView.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
                set.connect(pAdView.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
                set.constrainWidth(pAdView.getId(), ConstraintSet.WRAP_CONTENT);
                set.constrainHeight(pAdView.getId(), ConstraintSet.WRAP_CONTENT);
                // The layout is emptied first so that repeated calls on the same layout do not
                // stack several AdViews that share one id.
                if (pConstraintLayout != null) {
                    pConstraintLayout.removeAllViews();
                    pConstraintLayout.addView(pAdView);
                    set.applyTo(pConstraintLayout);
                }

                // The banner request is still made when pConstraintLayout is null, although the
                // AdView is then never attached to any layout.
                pAdView.setAdSize(AdSize.BANNER);
                pAdView.setAdUnitId(BANNER_NOTFULL);
                AdRequest adRequest = new AdRequest.Builder().build();
                pAdView.loadAd(adRequest);
            }
        }
    }
}
