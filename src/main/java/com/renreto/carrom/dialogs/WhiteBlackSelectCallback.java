/*
 * Finishes the white-and-black selection when the delay timeline fires. It clears the listener's
 * animating flag so the image responds again, then passes true to the mode listener if it is not
 * null.
 */
package com.renreto.carrom.dialogs;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

public class WhiteBlackSelectCallback implements TweenCallback {

    public final WhiteBlackHideRunnable hideRunnable;

    public WhiteBlackSelectCallback(WhiteBlackHideRunnable hideRunnable) {
        this.hideRunnable = hideRunnable;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        hideRunnable.clickListener.animating = false;
        if (hideRunnable.clickListener.listener != null)
            hideRunnable.clickListener.listener.onGameModeSelected(true);
    }

}
