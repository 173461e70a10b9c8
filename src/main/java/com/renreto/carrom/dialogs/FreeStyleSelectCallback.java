/*
 * Ends the free-style selection when the delay timeline fires. It clears the listener's animating
 * flag so clicks work again, then reports false to the mode listener if one was given.
 */
package com.renreto.carrom.dialogs;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

public class FreeStyleSelectCallback implements TweenCallback {

    public final FreeStyleHideRunnable hideRunnable;

    public FreeStyleSelectCallback(FreeStyleHideRunnable hideRunnable) {
        this.hideRunnable = hideRunnable;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        hideRunnable.clickListener.animating = false;
        if (hideRunnable.clickListener.listener != null)
            hideRunnable.clickListener.listener.onGameModeSelected(false);
    }

}
