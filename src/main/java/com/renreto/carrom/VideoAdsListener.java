package com.renreto.carrom;

public interface VideoAdsListener {

    /**
     * The flag is true when the video was skipped or closed before its end.
     */
    void onVideoCompleted(boolean skipped);

    void fail();

}
