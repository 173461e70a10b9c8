/*
 * Tween callback scheduled by AfterSelectRunnable. When the delayed timeline fires it, it passes
 * the stored bet amount to the dialog's listener, reached through the runnable's BetClickListener.
 */
package com.renreto.carrom.dialogs;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

public class SelectionCallback implements TweenCallback {
    private final AfterSelectRunnable afterSelect;
    private final int amount;

    public SelectionCallback(AfterSelectRunnable afterSelect, int amount) {
        this.afterSelect = afterSelect;
        this.amount = amount;
    }

    @Override
    public void onEvent(int type, BaseTween<?> source) {
        // The callback type and source are ignored. The listener is non-null here because
        // AfterSelectRunnable schedules this only after checking it.
        afterSelect.clickListener.listener.onBetAmountSelected(amount);
    }
}
