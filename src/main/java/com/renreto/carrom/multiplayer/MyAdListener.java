package com.renreto.carrom.multiplayer;

/**
 * What became of an interstitial that a caller asked AdsHandler to show.
 */
public interface MyAdListener {

    void onAdShowing();

    void onAdClosed();

    /**
     * This is called instead of onAdShowing when no ad can be shown.
     */
    void onAdFailedToShow();
}
