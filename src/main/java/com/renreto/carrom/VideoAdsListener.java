package com.renreto.carrom;

public interface VideoAdsListener {

    /**
     * The flag tells whether the video was watched to the end.
     */
    void onVideoCompleted(boolean success);

    void fail();

}
